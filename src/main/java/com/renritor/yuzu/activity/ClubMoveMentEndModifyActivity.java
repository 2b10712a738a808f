/*
 * Edits one feedback value for ClubMoveMentEndActivity. The key and current value arrive as
 * extras. The key picks the title, and the value prefills the input. Confirm validates the input
 * and returns the key and new value with result code 105, while the back button finishes with no
 * result.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

/**
 * 修改活动结束信息
 * 
 */
public class ClubMoveMentEndModifyActivity extends BaseActivity {

	/**
	 * Picks the title in setTitle and is returned unchanged so the caller can match its row.
	 */
	private String key = ""; // 传过来替代显示
	private String value = "";

	private Button confirm_button;
	private EditText value_Edit;
	
	private String movement_id = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_clubmovementendmodify);
		movement_id = getIntent().getStringExtra("movement_id");
		key = getIntent().getStringExtra("key");
		value = getIntent().getStringExtra("value");
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnRigh.setVisibility(View.GONE);
		confirm_button = (Button)findViewById(R.id.confirm_button);
		value_Edit = (EditText)findViewById(R.id.value_Edit);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Must run after value_Edit is found, since setTitle also fills the input with the
		// incoming value.
		setTitle(key);
		
		confirm_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				value = value_Edit.getText().toString();
				// Empty input is refused for every key; play_money and card_last_money must also
				// pass Constants.isNumeric, while other keys accept any text.
				if(value==null||value.length()<1){
					ToastUtil.show(ClubMoveMentEndModifyActivity.this, "请输入数据");
					return;
				}
				if(key.equals("play_money")||key.equals("card_last_money")){
					if(!Constants.isNumeric(value)){
						ToastUtil.show(ClubMoveMentEndModifyActivity.this, "请输入数字");
						return;
					}
				}
				closeActivity();
				
			}
		});
	

	};
	
	private void closeActivity() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("value", value);
				intent.putExtra("key", key);
				// The caller checks only its request code and reads key and value from this
				// intent.
				setResult(105, intent);
				finish();
			}
		});
		
	}

	/**
	 * A key other than these four leaves the title as the layout set it.
	 */
	private void setTitle(String title) {
		if (title.equals("play_time")) {
			ivTitleName.setText("打球时长");
		} else if (title.equals("play_money")) {
			ivTitleName.setText("场地费用");
		} else if (title.equals("card_last_money")) {
			ivTitleName.setText("卡余额");
		} else if (title.equals("note")) {
			ivTitleName.setText("活动备注");
		}
		value_Edit.setText(value);

	}

}
