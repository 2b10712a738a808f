/*
 * Shows a fixed set of emoji strings in an eight-column grid built by an ArrayAdapter, and on a
 * tap passes the chosen string to insert. insert first notifies the listener, then writes into
 * whichever EditText setExpEditText bound last; with none bound, a tap only reaches the listener.
 */
package com.renritor.yuzu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

/**
 * Emoji panel. A tapped emoji goes into the bound EditText at its cursor. Before each insert the
 * listener's expressionEditStart runs, so the screen can change or clear the target field.
 */
public class ExpressionView extends GridView {

	public interface ExpressionViewListener {
		void expressionEditStart();
	}

	private static final String[] EXPRESSIONS = {"😀", "😁", "😂", "😃", "😄", "😅", "😆", "😉",
			"😊", "😋", "😎", "😍", "😘", "😜", "😝", "😏", "😒", "😞", "😔", "😢", "😭", "😡",
			"😱", "😴", "👍", "👎", "👏", "🙏", "💪", "🏸", "🎉", "❤"};

	private EditText expEditText;
	private ExpressionViewListener listener;

	public ExpressionView(Context context) {
		this(context, null);
	}

	public ExpressionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(8);
		setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, EXPRESSIONS) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The cast relies on simple_list_item_1 being a single TextView.
				TextView text = (TextView) super.getView(position, convertView, parent);
				text.setGravity(Gravity.CENTER);
				return text;
			}
		});
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position maps straight to the array index, as the adapter is built from
				// the same array.
				insert(EXPRESSIONS[position]);
			}
		});
	}

	public void setExpEditText(EditText editText) {
		this.expEditText = editText;
	}

	public void setExpressionViewListener(ExpressionViewListener listener) {
		this.listener = listener;
	}

	private void insert(String expression) {
		if (listener != null) {
			listener.expressionEditStart();
		}
		if (expEditText == null) {
			return;
		}
		// getSelectionStart and getSelectionEnd can be -1 without a cursor, which is clamped to 0;
		// min and max order the ends so a backwards selection is still replaced, and with start
		// equal to end the emoji is simply inserted.
		int start = Math.max(expEditText.getSelectionStart(), 0);
		int end = Math.max(expEditText.getSelectionEnd(), 0);
		expEditText.getText().replace(Math.min(start, end), Math.max(start, end), expression);
	}
}
