/*
 * Edits a text through a BSON document passed in intent extras. An optional "data" byte array is
 * decoded, and its "text" field fills the editor. On submit, a new document holding only the
 * edited "text" is encoded and returned with RESULT_OK, and empty input is refused with a toast.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.BSON;
import org.bson.BasicBSONObject;

public class EditContentActitity extends BaseActivity {

	private EditText mEditText;
	private Button mSubmitButton;

	/**
	 * Only the "text" field of the incoming document is read, and the result is built as a new
	 * object, so any other fields are not returned.
	 */
	private BasicBSONObject bsonData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyl_edit_content_layout);
		initView();
	}

	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleName.setText("编辑内容");
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditContentActitity.this.finish();
			}
		});
		ivTitleBtnLeft.setVisibility(View.VISIBLE);

		mEditText = (EditText) findViewById(R.id.mEditText);
		mSubmitButton = (Button) findViewById(R.id.mSubmitButton);
		
		// Without the extra, or with a null array, the editor starts empty.
		if (getIntent().hasExtra("data")) {
			byte[] data = getIntent().getByteArrayExtra("data");
			if (data != null) {
				bsonData = (BasicBSONObject) BSON.decode(data);
				mEditText.setText(bsonData.getString("text"));
			}
		}

		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check is on the raw text, so whitespace-only input is accepted and returned.
				if (TextUtils.isEmpty(mEditText.getText().toString())) {
					ToastUtil.show(EditContentActitity.this, "请输入内容！");
				} else {
					BasicBSONObject object = new BasicBSONObject();
					object.put("text", mEditText.getText().toString());
					Intent data = new Intent();
					data.putExtra("data", BSON.encode(object));
					setResult(RESULT_OK, data);
					EditContentActitity.this.finish();
				}
			}
		});
	}

}
