/*
 * Composes a horizontal row of an EditText that takes all spare width and an ImageView with a
 * clear icon, and forwards text, hint, gravity, listeners and enabled state to the field. The text
 * watcher added in the constructor and setEnableView both call updateClearView, so the button's
 * visibility follows the field's length and the enableView flag. Tapping the button empties the
 * field, which fires the watcher and hides the button again.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Text field with a clear button at its end; the button shows while the field is editable and
 * holds text. Text is read and written as a String. android:text, android:hint and
 * android:inputType from the layout go to the field.
 */
public class WithImageEditText extends LinearLayout {

	/**
	 * Indexes 0, 1 and 2 of this array are the positions read back from the TypedArray in the
	 * constructor, so the order here must match those getText and getInt calls.
	 */
	private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint, android.R.attr.inputType};

	private final EditText editText;
	private final ImageView clearView;
	/**
	 * Starts true so a field built from a layout shows the clear button as soon as it holds text.
	 */
	private boolean enableView = true;

	public WithImageEditText(Context context) {
		this(context, null);
	}

	public WithImageEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		editText = new EditText(context);
		editText.setBackground(null);
		clearView = new ImageView(context);
		clearView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		clearView.setVisibility(View.GONE);
		clearView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
			editText.setText(a.getText(0));
			editText.setHint(a.getText(1));
			// Without an inputType in the layout, getInt falls back to plain text.
			editText.setInputType(a.getInt(2, InputType.TYPE_CLASS_TEXT));
			a.recycle();
		}
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateClearView();
			}
		});
		// Width 0 with weight 1 lets the field fill the row to the left of the button.
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(clearView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private void updateClearView() {
		clearView.setVisibility(enableView && editText.length() > 0 ? View.VISIBLE : View.GONE);
	}

	public String getText() {
		return editText.getText().toString();
	}

	public void setText(String text) {
		editText.setText(text);
	}

	public void setHint(CharSequence hint) {
		editText.setHint(hint);
	}

	/**
	 * false makes the field read-only and hides the clear button.
	 */
	public void setEnableView(boolean enable) {
		this.enableView = enable;
		editText.setEnabled(enable);
		editText.setFocusable(enable);
		editText.setFocusableInTouchMode(enable);
		updateClearView();
	}

	@Override
	public void setGravity(int gravity) {
		super.setGravity(gravity);
		// setGravity runs from the constructor before editText is assigned, so the field is
		// skipped then.
		if (editText != null) {
			editText.setGravity(gravity);
		}
	}

	/**
	 * Puts the cursor after the text.
	 */
	public void setSelectionEnd() {
		editText.setSelection(editText.length());
	}

	public void addTextChangedListener(TextWatcher watcher) {
		editText.addTextChangedListener(watcher);
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		editText.setOnFocusChangeListener(listener);
	}

	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		editText.setOnTouchListener(listener);
	}
}
