/*
 * Search bar widget that inflates its layout into itself and reports searches through one listener
 * callback, onKeyDown(boolean), whose argument is true when the text is empty. Typing, the search
 * button, the Enter key and the clear button all feed that callback and update isSearchIng, which
 * tells whether non-empty text was last typed or submitted. The logo, clear button and
 * no_focus_view switch between an idle look and an editing look. cancelAutoSearch stops text
 * changes from calling the listener, leaving the button, Enter and clear as triggers.
 */
package com.renritor.yuzu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;

public class AppleSearchView extends LinearLayout {
    private LayoutInflater inflater;
    private EditText search_edit;
    private ImageView search_logo_view;
    private View clean_view;
    private TextView v_hint_text;
    /**
     * Set only by the attribute constructor; while it is null, hiddenKeyBorad does nothing.
     */
    private Context mContext = null;
    private AppleSearchViewListener mAppleSearchViewListener = null;
    private TextView search_btn;
    private LinearLayout no_focus_view;
    private LinearLayout mLayout;
    private boolean isSearchIng = false;
    /**
     * While true, every text change calls the listener.
     */
    private boolean autoSearch = true;


    public AppleSearchView(Context context) {
        super(context);
        initView(context);
    }

    public AppleSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.yuzu_competition_search_layout, this);
        mLayout = (LinearLayout) findViewById(R.id.mLayout);
        search_edit = (EditText) findViewById(R.id.search_edit);
        search_logo_view = (ImageView) findViewById(R.id.search_logo_view);
        clean_view = findViewById(R.id.clean_view);
        v_hint_text = (TextView) findViewById(R.id.v_hint_text);
        search_btn = (TextView) findViewById(R.id.search_btn);
        no_focus_view = (LinearLayout) findViewById(R.id.no_focus_view);
        search_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCleanView(false);
            }
        });
        // Touch also switches to the editing look; returning false lets the EditText still handle
        // the touch, so focus and the cursor work as usual.
        search_edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showCleanView(false);
                return false;
            }
        });
        search_edit.setOnKeyListener(onKeyListener);
        clean_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearchIng = false;
                showCleanView(true);
                hiddenKeyBorad();
                // setText fires onTextChanged, which notifies the listener when autoSearch is on,
                // so the listener then receives true twice; the explicit call below notifies it
                // even when autoSearch is off.
                search_edit.setText("");
                if (mAppleSearchViewListener != null) {
                    mAppleSearchViewListener.onKeyDown(true);
                }
            }
        });
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenKeyBorad();
                if(mAppleSearchViewListener != null) {
                    // Empty text reports true and clears isSearchIng; any other text, even only
                    // spaces, reports false.
                    isSearchIng = !TextUtils.isEmpty(getText());
                    mAppleSearchViewListener.onKeyDown(TextUtils.isEmpty(getText()));
                }
            }
        });
        search_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mAppleSearchViewListener != null) {
                    isSearchIng = !TextUtils.isEmpty(getText());
                    if (autoSearch) {
                        mAppleSearchViewListener.onKeyDown(TextUtils.isEmpty(getText()));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // after is the number of characters about to be inserted, so only insertions
                // switch to the editing look and deletions leave the look as it is.
                if (after > 0) {
                    no_focus_view.setVisibility(View.GONE);
                    clean_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public void cancelAutoSearch() {
        autoSearch = false;
    }


    private void showCleanView(boolean isShow) {
        search_logo_view.setVisibility(isShow ? View.GONE : View.VISIBLE);
        // true gives the idle look, with no_focus_view shown and the logo and clear button hidden;
        // false gives the editing look.
        no_focus_view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        clean_view.setVisibility(!isShow ? View.VISIBLE : View.GONE);
    }

    private OnKeyListener onKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the down event of Enter is consumed; its up event returns false and passes on.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                hiddenKeyBorad();
                // Unlike the button, Enter ignores text that is empty after trimming, so
                // whitespace-only input sends nothing but still hides the keyboard.
                if (null != mAppleSearchViewListener && null != getText() && getText().trim().length() > 0) {
                    isSearchIng = true;
                    mAppleSearchViewListener.onKeyDown(false);
                }
                return true;
            }
            return false;
        }
    };

    public void setHiddenSearch(){
        search_btn.setVisibility(View.GONE);
    }

    public boolean isSearchIng(){
        return isSearchIng;
    }

    public void setHintText(String text) {
        v_hint_text.setText(text);
    }

    public String getText() {
        return search_edit.getText().toString();
    }

    public void setAppleSearchViewListener(AppleSearchViewListener listener) {
        this.mAppleSearchViewListener = listener;
    }

    public interface AppleSearchViewListener {
        public void onKeyDown(boolean auto);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter is reported as not handled here instead of going to the LinearLayout default.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void hiddenKeyBorad() {
        if (mContext != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public void clean() {
        // Same reset as the clear button, without its explicit listener call; the listener still
        // hears from onTextChanged while autoSearch is on.
        isSearchIng = false;
        showCleanView(true);
        hiddenKeyBorad();
        search_edit.setText("");
    }

    public void setBackground(int colorRes){
        // The argument goes to setBackgroundColor as it is, so it must be a color value, not a
        // resource id.
        mLayout.setBackgroundColor(colorRes);
    }
}
