/*
 * Builds a styled dialog whose body shows either a text message or one custom view, and whose
 * header shows either a single title or a three-part title. Each pair of setters switches
 * visibility between these alternatives, so the last call wins. Callers supply text, listeners and
 * colors for the confirm and cancel buttons, and a close control in the three-part header
 * dismisses the dialog.
 */
package com.renritor.yuzu.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.widget.XBackTextView;

public class YZMDialog extends Dialog {

	private TextView title, message_text;
	private Button button, cancel_button;
	private RelativeLayout dialogView;
	private LinearLayout button_view, button_line;
	private RelativeLayout title_sec;
	private TextView title_sec_title,title_sec_title1,title_sec_title2;
	private XBackTextView title_sec_close;
	public YZMDialog(Context context) {
		super(context, R.style.dialog);
		// The layout must be set before initView, since findViewById only finds views once the
		// content view exists.
		setContentView(R.layout.yuzu_dialog);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		message_text = (TextView) findViewById(R.id.message_text);
		button = (Button) findViewById(R.id.button);
		cancel_button = (Button) findViewById(R.id.cancel_button);
		dialogView = (RelativeLayout) findViewById(R.id.dialogView);
		title_sec = (RelativeLayout) findViewById(R.id.title_sec);
		button_view = (LinearLayout) findViewById(R.id.button_view);
		button_line = (LinearLayout) findViewById(R.id.button_line);
		title_sec_title = (TextView)findViewById(R.id.title_sec_title);
		title_sec_title1 = (TextView)findViewById(R.id.title_sec_title1);
		title_sec_title2 = (TextView)findViewById(R.id.title_sec_title2);
		title_sec_close = (XBackTextView)findViewById(R.id.title_sec_close);
		// Only the header close control gets a listener here; the confirm and cancel buttons do
		// nothing until setConfirm or setCancel supply one.
		title_sec_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setMessage(String message) {
		// Drops any view placed by addView so the plain message replaces it.
		dialogView.removeAllViews();
		message_text.setText(message);
		message_text.setVisibility(View.VISIBLE);
	}

	public void setMessage(Spanned message) {
		dialogView.removeAllViews();
		message_text.setText(message);
		message_text.setVisibility(View.VISIBLE);
	}

	public void setTitle(String message) {
		title.setText(message);
		// Hides the three-part header so that setTitle undoes setSecTitle; setSecTitle does the
		// reverse.
		title_sec.setVisibility(View.GONE);
		title.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置多段标题。
	 */
	public void setSecTitle(String ____title, String ____title1, String ____title2) {
		title_sec.setVisibility(View.VISIBLE);
		title.setVisibility(View.GONE);
		title_sec_title.setText(____title);
		title_sec_title1.setText(____title1);
		title_sec_title2.setText(____title2);
	}

	public void addView(View v) {
		// Hides the text message and keeps at most one custom view, because each call removes the
		// previous children first.
		message_text.setVisibility(View.GONE);
		dialogView.removeAllViews();
		dialogView.addView(v);
	}

	public void setButtonBackground(int res) {
		button.setBackgroundResource(res);
	}

	public void setCancelButtonBackground(int res) {
		cancel_button.setBackgroundResource(res);
	}

	public void setButtonColor(int res) {
		// The value goes straight to setTextColor, so callers pass a resolved color value, not a
		// resource id.
		button.setTextColor(res);
	}

	public void setCancelButtonColor(int res) {
		cancel_button.setTextColor(res);
	}

	public void showButton(boolean showButton) {
		if (showButton) {
			button_view.setVisibility(View.VISIBLE);
		} else {
			button_view.setVisibility(View.GONE);
		}
	}

	public void setConfirm(String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(listener);
		// A confirm action always makes the button row visible, even after showButton(false).
		showButton(true);
	}

	public void showButtonLine(boolean showLine) {
		if (showLine) {
			button_line.setVisibility(View.VISIBLE);
		} else {
			button_line.setVisibility(View.GONE);
		}
	}

	public void setCancel(String text, final View.OnClickListener listener) {
		// Unlike setConfirm, this reveals only the cancel button itself, not the whole button row.
		cancel_button.setVisibility(View.VISIBLE);
		cancel_button.setText(text);
		cancel_button.setOnClickListener(listener);
	}
}
