/*
 * Text watcher that checks an EditText after every change, copies the accepted text into a
 * ClubMovePublishBean and, in number mode, mirrors the value times 100 into a second field. In
 * number mode, empty or non-numeric input shows a toast and resets the field, the other field and
 * the bean to "0".
 */
package com.renritor.yuzu.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.renritor.yuzu.bean.ClubMovePublishBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;

public class MTextWatcher implements TextWatcher {

	private EditText mEdit;
	private EditText othersEdit;

	private Activity mActivity;
	private boolean isNumber = false;
	private ClubMovePublishBean item;

	public MTextWatcher(Activity activity, EditText edit,
			EditText othersEdit2, boolean isNumber, ClubMovePublishBean item) {
		mActivity = activity;
		mEdit = edit;
		othersEdit = othersEdit2;
		this.item = item;
		this.isNumber = isNumber;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (mEdit == null) {
			return;
		}
		String sString = s.toString();
		if (isNumber) {
			if (sString == null || sString.length() < 1
					|| !Constants.isNumeric(sString)) {
				ToastUtil.show(mActivity, "请输入数字");
				mEdit.setText("0");
				if (othersEdit != null) {
					othersEdit.setText("0");
				}
				if (item != null) {
					item.setRightText("0");
				}
				return;
			}
		}
		if (item != null) {
			item.setRightText(sString);
		}
		if (isNumber) {
			// mirror the value, scaled by 100, into the other field
			if (othersEdit != null) {
				// The int cast truncates toward zero, so a parsed value of 1.5 gives 150 and 0.019
				// gives 1.
				othersEdit.setText((int) (Constants.getRealFloat(sString) * 100)
						+ "");
			}
		}
	}

}
