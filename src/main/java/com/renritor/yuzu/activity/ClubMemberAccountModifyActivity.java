/*
 * Edits one user-profile field, chosen by the "key" extra (name, sex, birthday, phone or qq),
 * prefilled from the "value" extra and labelled with the "name" extra. setTitleAndHint shows
 * either the text box or the two-option sex selector, and for birthday makes the text box open a
 * DatePickerDialog whose result updateDisplay writes back as year-month-day. The confirm button
 * checks the value and then calls DataBaseHelper.updateUserInfo on a background thread. On success
 * the screen closes with result code 101 and the new value is stored in Constants.userInfo and
 * saved under "user"; on failure the returned "error" text is shown. The field value is shared: it
 * holds either the typed text or the selected sex.
 */
package com.renritor.yuzu.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.Calendar;

import org.bson.BasicBSONObject;

@SuppressWarnings("deprecation")
public class ClubMemberAccountModifyActivity extends BaseActivity {

	private EditText value_Edit;
	private Button confirm_button;
	/**
	 * Compared against literal field names to pick the layout in setTitleAndHint and the checks
	 * run on confirm.
	 */
	private String key = "";

	/**
	 * Starts as the intent's value; for sex, setSelectorView overwrites it, and for every other
	 * key the confirm handler replaces it with the edit text. Whatever it holds at confirm is what
	 * gets sent.
	 */
	private String value = "";
	private LinearLayout other;
	private  LinearLayout sex_checked;

	/**
	 * mMonth is zero-based as in Calendar; setDateTime seeds these fields with today and the
	 * picker replaces them.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	private String name = "";

	private View man_selector;
	private View woman_selector;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_memberaccountmodify);
		key = getIntent().getStringExtra("key");
		value = getIntent().getStringExtra("value");
		name = getIntent().getStringExtra("name");
		if (TextUtils.isEmpty(key)) {
			finish();
		}
		initView();
	}
	@Override
	public void initView() {
		super.initView();
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView)findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);

		sex_checked = (LinearLayout)findViewById(R.id.sex_checked);
		other = (LinearLayout) findViewById(R.id.other);
		value_Edit = (EditText) findViewById(R.id.value_Edit);
		confirm_button = (Button) findViewById(R.id.confirm_button);

		woman_selector = findViewById(R.id.woman_selector);
		man_selector = findViewById(R.id.man_selector);

		((TextView)woman_selector.findViewById(R.id.item_name)).setText(getResources().getString(R.string.woman_str));
		((TextView)man_selector.findViewById(R.id.item_name)).setText(getResources().getString(R.string.man_str));

		woman_selector.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectorView(woman_selector);
			}
		});

		man_selector.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectorView(man_selector);
			}
		});

		// The title and hint are fixed Chinese prefixes followed by the field label taken from the
		// "name" extra.
		ivTitleName.setText("修改" + name);
		value_Edit.setHint("请输入您的" + name);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
        ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This must run after the selectors and edit text are looked up, because it reads and
		// changes them.
		setTitleAndHint(key);
		confirm_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// For sex, value already holds the selection. Appending "" turns the Editable into
				// a String.
				if (!key.equals("sex"))
					value = value_Edit.getText() + "";

				// Rejects empty input and input made only of whitespace.
				if (value==null || value.length() < 1 || value.trim().length() < 1) {
					ToastUtil.show(ClubMemberAccountModifyActivity.this, "数据不能为空");
					return;
				}

				// The limit applies to the trimmed length, but the untrimmed value is what gets
				// sent, so 15 letters with surrounding spaces pass along with their spaces.
				if (value.trim().length() > 15) {
					ToastUtil.show(ClubMemberAccountModifyActivity.this, "数据不能过长！");
					return;
				}

				if (key.equals("phone")) {
					if (!Constants.isMobileNO(value)) {
						ToastUtil.show(ClubMemberAccountModifyActivity.this, "请输入正确的手机号");
						return;
					}
				}

				if (key.equals("qq")) {
					// With the length check above, a QQ number must be numeric and have 5 to 15
					// characters once trimmed, so "1234" is rejected.
					if (!Constants.isNumeric(value) || value.trim().length()<5) {
						ToastUtil.show(ClubMemberAccountModifyActivity.this, "请输入正确的QQ号");
						return;
					}
				}
				// The update runs off the main thread. closeActivty uses runOnUiThread to get back
				// to it before finishing.
				new Thread(){
					@Override
					public void run() {
						showProgressBar();
						BasicBSONObject object = DataBaseHelper.updateUserInfo(key, value);
						hiddenProgressBar();
						// Any "ok" above zero counts as success. The cache update and the SQL save
						// run on this background thread after the finish has been queued.
						if (object.getInt("ok") > 0) {
							closeActivty();
							Constants.userInfo.put(key, value);
							SqlBaseHelper.saveSQLData(Constants.userInfo, "user");
						} else {
							ToastUtil.show(ClubMemberAccountModifyActivity.this,
									object.getString("error"));
						}
					}
				}.start();
			}
		});
	}

	/**
	 * The views are compared by identity, and any view that is neither selector changes nothing.
	 * Each item_flag marks the chosen option.
	 */
	private void setSelectorView(View selectorView){
		if(woman_selector==selectorView){
			value = "女";
			woman_selector.findViewById(R.id.item_flag).setVisibility(View.VISIBLE);
			man_selector.findViewById(R.id.item_flag).setVisibility(View.INVISIBLE);
		}else if(man_selector==selectorView){
			value = "男";
			woman_selector.findViewById(R.id.item_flag).setVisibility(View.INVISIBLE);
			man_selector.findViewById(R.id.item_flag).setVisibility(View.VISIBLE);
		}
	}

	private void closeActivty() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("modify", 1);
				// Code 101 with extra modify=1 tells the caller that the field changed.
				setResult(101, intent);
				finish();
			}
		});
	}

	private void setTitleAndHint(String keyName) {
		if (TextUtils.isEmpty(keyName)) {
			return;
		}
		if (keyName.equals("name")) {
			value_Edit.setText(value);
			value_Edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			other.setVisibility(View.VISIBLE);
			sex_checked.setVisibility(View.GONE);
		} else if (keyName.equals("sex")) {
			// Any stored value other than the woman string, including an empty one, selects man.
			if (value.equals("女")) {
				setSelectorView(woman_selector);
			}else{
				setSelectorView(man_selector);
			}
			other.setVisibility(View.GONE);
			sex_checked.setVisibility(View.VISIBLE);
		} else if (keyName.equals("birthday")) {
			value_Edit.setText(value);
			other.setVisibility(View.VISIBLE);
			sex_checked.setVisibility(View.GONE);
			// setDateTime prepares the picker date and shows today's date only when no value is stored.
			setDateTime();
			// Each tap opens a new picker that starts at mYear/mMonth/mDay.
			value_Edit.setOnClickListener(new DateButtonOnClickListener());
		} else if (keyName.equals("phone")) {
			value_Edit.setText(value);
			value_Edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			other.setVisibility(View.VISIBLE);
			sex_checked.setVisibility(View.GONE);
		} else if (keyName.equals("qq")) {
			value_Edit.setText(value);
			value_Edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			other.setVisibility(View.VISIBLE);
			sex_checked.setVisibility(View.GONE);
		}
	}

	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		if (TextUtils.isEmpty(value)) {
			updateDisplay();
		}
	}

	private void updateDisplay() {
		// Month is shifted to one-based and both month and day get a leading zero below 10, so
		// mMonth 0 and mDay 7 give "-01-07" after the year.
		value_Edit.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-")
				.append((mDay) < 10 ? "0" + (mDay) : (mDay)).toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Storing the picked date means the next picker opens at that date and not at today.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	class DateButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			new DatePickerDialog(ClubMemberAccountModifyActivity.this, mDateSetListener, mYear, mMonth, mDay).show();
		}
	}
}
