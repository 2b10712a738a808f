/*
 * Lets the user type a place and sends it back to the caller as a BSON-encoded byte array in the
 * result extra "address". The document holds the typed text under both "Value" and "address", plus
 * the city from CityUtil.
 */
package com.renritor.yuzu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renritor.yuzu.util.CityUtil;
import com.renritor.yuzu.util.ToastUtil;

import org.bson.BSON;
import org.bson.BasicBSONObject;

/**
 * 选择地址: the user enters a place, and the result extra "address" (BSON: Value, address, city)
 * goes back to the caller.
 */
public class PoiSearchDemo extends BaseActivity {
	private EditText addressEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		addressEdit = new EditText(this);
		addressEdit.setHint("请输入地址");
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(v -> backAddress());
		layout.addView(addressEdit);
		layout.addView(ok);
		setContentView(layout);
	}

	private void backAddress() {
		String address = addressEdit.getText().toString().trim();
		// Text made only of spaces counts as empty after trim, so the screen stays open with a
		// hint.
		if (TextUtils.isEmpty(address)) {
			ToastUtil.show(this, "请输入地址");
			return;
		}
		BasicBSONObject result = new BasicBSONObject();
		result.put("Value", address);
		result.put("address", address);
		result.put("city", CityUtil.getCurLoactionCity());
		Intent intent = new Intent();
		// BSON.encode turns the document into a byte array, which the caller must decode back into
		// an object.
		intent.putExtra("address", BSON.encode(result));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
