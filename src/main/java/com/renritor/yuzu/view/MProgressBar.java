/*
 * Themed dialog that inflates a progress layout and lets callers change its message; setMessage
 * relies on the constructor having found the message view.
 */
package com.renritor.yuzu.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.renritor.yuzu.R;

public class MProgressBar extends Dialog {
	
	private TextView message;

	public MProgressBar(Context context) {
		super(context, R.style.theme_dialog_alert);
		this.setContentView(R.layout.yuzu_progressbar_dialog);
		message = (TextView) this.findViewById(R.id.message);
	}
	
	public void setMessage(String msg){
		message.setText(msg);
	}
}
