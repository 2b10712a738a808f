/*
 * Shows one editable text field under a top bar set up from intent extras, and hands the edited
 * text back to the caller. onCreate copies every extra into a field before calling initView,
 * because initView reads those fields to build the bar and the field. The right button runs
 * saveContent, which rejects blank input and otherwise finishes with RESULT_OK and a "content"
 * extra. The left button finishes without setting a result.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

public class EditTextActivity extends BaseActivity {
	private String content = null;
	private String title = "";
	private String right_title = "";
	String top_color="";
	String title_color="";
    private EditText content_Edit;
    
    /**
     * Defaults to 0 when the extra is missing, and 0 leaves the layout's own input type in place.
     */
    int input_type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyl_competition_exp_layout);

		title = getIntent().getStringExtra("title");
		right_title = getIntent().getStringExtra("right_title");
		content = getIntent().getStringExtra("content");
		top_color = getIntent().getStringExtra("top_color");
		title_color = getIntent().getStringExtra("title_color");
		input_type=getIntent().getIntExtra("input_type", 0);

		initView();
	}

	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		mainTopbar = (RelativeLayout)findViewById(R.id.mainTopbar);
//		default back icon
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		// Color.parseColor throws IllegalArgumentException on text it cannot read, such as "red1".
		// The empty catch keeps the layout's bar color in that case, while a value like "#FF0000"
		// is applied.
		if (top_color!=null&&!top_color.equals("")) {
			try {
				mainTopbar.setBackgroundColor(Color.parseColor(top_color));
			}catch (Exception e){
			}
		}
//  apply custom title color
		if (title_color!=null&&!title_color.equals("")) {
			try {
				// parseColor runs before each setter, so a bad color throws at this first call and
				// none of the three changes in this block take effect.
				ivTitleName.setTextColor(Color.parseColor(title_color));
				ivTitleBtnRigh.setTextColor(Color.parseColor(title_color));
				ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back_1);
			}catch (Exception e){

			}
		}
     if (title!=null){
		ivTitleName.setText(title);
	 }else {
		 ivTitleName.setText("描述");
	 }
        // Only a missing extra hides the right button, and then the text cannot be saved. An empty
        // string still shows the button with no label.
        if (right_title!=null){
			ivTitleBtnRigh.setVisibility(View.VISIBLE);
			ivTitleBtnRigh.setText(right_title);
		}else {
			ivTitleBtnRigh.setVisibility(View.GONE);
		}

		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		
		 content_Edit = (EditText)findViewById(R.id.content_Edit);
	
		 content_Edit.setHint("输入文字...");
		 if(input_type!=0){
			 content_Edit.setInputType(input_type);
		 }
		 if (content!=null){
			 content_Edit.setText(content);
		 }
		
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveContent();
			}
		});
	}
	private void saveContent(){
		// The check trims, so input of only spaces counts as empty and shows a toast. The value
		// returned below is untrimmed, so surrounding whitespace is kept.
		if(content_Edit.getText().toString().trim().length()<1){
			ToastUtil.show(this, "请输入内容！");
			return;
		}
		Intent intent=new Intent();
		intent.putExtra("content", content_Edit.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}

}
