/*
 * Wraps a styled dialog built from the yuzu_dialog layout, with a title, a close button, a message
 * area and one action button. The constructor inflates the layout and binds the views, so every
 * setter can be called right after construction. The body holds either the message text or one
 * custom view. setMessage clears custom views and shows the text, while addView hides the text and
 * replaces any earlier view.
 */
package com.renritor.yuzu.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;

public class MDialog extends Dialog {
	private RelativeLayout head;
	private TextView title;
	private ImageButton close;
	private TextView message_text;
	private Button button;
	private RelativeLayout dialogView;
	
	public MDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.yuzu_dialog);
		initView();
	}
	
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		head = (RelativeLayout) findViewById(R.id.head);
		close = (ImageButton) findViewById(R.id.close); 
		close.setVisibility(View.VISIBLE); // yuzu_dialog hides it for YZMDialog, which has no close there
		message_text = (TextView) findViewById(R.id.message_text);
		button = (Button) findViewById(R.id.button);
		dialogView = (RelativeLayout) findViewById(R.id.dialogView);
		// By default the close button just dismisses. setCancel replaces this listener, so after
		// that call the dialog only closes if the supplied listener dismisses it.
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}
	
	public void setMessage(String message) {
		dialogView.removeAllViews();
		message_text.setText(message);
		message_text.setVisibility(View.VISIBLE);
	}
	
	public void setMessage(Spanned message) {
		dialogView.removeAllViews();
		message_text.setText(message);
		message_text.setVisibility(View.VISIBLE);
	}
	
	public void setTitle(String title) {
		this.title.setText(title);
	}
	
	public void addView(View view) {
		message_text.setVisibility(View.GONE);
		dialogView.removeAllViews();
		dialogView.addView(view);
	}
	
	public void setButtonBackground(int resid) {
		button.setBackgroundResource(resid);
	}
	
	public void showButton(boolean bo) {
		if(bo) {
			button.setVisibility(View.VISIBLE);
		} else button.setVisibility(View.GONE);
	}
	
	/**
	 * Sets the label and listener and makes the button visible; nothing here dismisses the dialog
	 * when the button is tapped.
	 */
	public void setConfirm(String text, android.view.View.OnClickListener onClickListener) {
		button.setText(text);
		button.setOnClickListener(onClickListener);
		showButton(true);
	}
	
	public void setCancel(android.view.View.OnClickListener onClickListener) {
		close.setOnClickListener(onClickListener);
	}
}
