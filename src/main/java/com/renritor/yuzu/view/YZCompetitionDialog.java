/*
 * A dialog with the dialog style that shows a title, a content text, a checkbox and up to two
 * buttons. Both buttons start hidden, and each appears only after setConfirm or setCancel gives it
 * text. The confirm button, the checkbox and the divider view are exposed through getters so
 * callers can change them directly.
 */
package com.renritor.yuzu.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renritor.yuzu.R;

public class YZCompetitionDialog extends Dialog {
	
	private TextView title;
	private TextView content;
	private Button confirm_button;
	private Button cancel_button;
	private CheckBox protect_button;
	private View line;
	
	public YZCompetitionDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.yuzu_competition_dialog);
		initView();
	}
	
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		confirm_button = (Button) findViewById(R.id.confirm_button);
		cancel_button = (Button) findViewById(R.id.cancel_button);
		protect_button = (CheckBox) findViewById(R.id.protect_button);
		// Keeping both buttons hidden means a dialog shows only the actions a caller sets up.
		cancel_button.setVisibility(View.GONE);
		confirm_button.setVisibility(View.GONE);
		line = findViewById(R.id.line);
	}
	
	public void setTitle(String title) {
		this.title.setText(title);
	}
	
	public void setTitle(Spanned title) {
		this.title.setText(title);
	}
	

	
	public void setContent(String content) {
		this.content.setText(content);
	}
	
	public void setContent(Spanned content) {
		this.content.setText(content);
	}
	
	public void setTitleVisible(boolean visible) {
		// Hidden titles use GONE, so they take no space in the layout.
		if(visible) {
			this.title.setVisibility(View.VISIBLE);
		} else {
			this.title.setVisibility(View.GONE);
		}
	}
	
	public void setConfirm(String text, View.OnClickListener listener) {
		this.confirm_button.setText(text);
		this.confirm_button.setVisibility(View.VISIBLE);
		// A null listener keeps any earlier listener, but the button is still shown with the new
		// text.
		if(listener != null)
			this.confirm_button.setOnClickListener(listener);
	}
	
	public void setCancel(String text, View.OnClickListener listener) {
		this.cancel_button.setText(text);
		this.cancel_button.setVisibility(View.VISIBLE);
		if(listener != null)
			this.cancel_button.setOnClickListener(listener);
	}

	public Button getConfirm_button() {
		return confirm_button;
	}

	public View getLine() {
		return line;
	}

	public CheckBox getProtect_button() {
		return protect_button;
	}
}
