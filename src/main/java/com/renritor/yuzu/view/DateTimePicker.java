package com.renritor.yuzu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.renritor.yuzu.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker with an optional time picker and a confirm button. On confirm the picked value is
 * written to the bound TextView (if any) and the listener is called back. Values read back as
 * "yyyy-MM-dd HH:mm" (getDateTimeStr), "yyyy-MM-dd" (getDateTimeNoHour) or milliseconds
 * (getLongTime).
 */
public class DateTimePicker extends LinearLayout {

	public interface DateTimePickerListener {
		void callBack();
	}

	private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private DatePicker datePicker;
	private TimePicker timePicker;
	private TextView showTimeView;
	private DateTimePickerListener listener;
	private boolean showTime = true;
	private boolean checkTime = false;

	public DateTimePicker(Context context) {
		this(context, null);
	}

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// the date as wheels: a month calendar above the clock would push the confirm button off a phone's screen
		datePicker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
		datePicker.setCalendarViewShown(false);
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		Button confirm = new Button(context);
		confirm.setText("确定");
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		addView(datePicker);
		addView(timePicker);
		addView(confirm);
	}

	/**
	 * Starts the picker the given number of hours from now.
	 */
	public void setAddDateHour(int hours) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, hours);
		setCalendar(c);
	}

	/**
	 * true: a time before now is refused on confirm.
	 */
	public void setCheckTime(boolean checkTime) {
		this.checkTime = checkTime;
	}

	/**
	 * false hides the time part, for picking a day only.
	 */
	public void setTimePicker(boolean show) {
		this.showTime = show;
		timePicker.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets the picker to a "yyyy-MM-dd HH:mm" value; other text leaves it unchanged.
	 */
	public void setTimeView(String time) {
		if (time == null) {
			return;
		}
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(dateTimeFormat.parse(time));
			setCalendar(c);
		} catch (ParseException e) {
		}
	}

	public void updateDate(int year, int month, int day) {
		datePicker.updateDate(year, month, day);
	}

	public void setShowTimeView(TextView textView, DateTimePickerListener listener) {
		this.showTimeView = textView;
		this.listener = listener;
	}

	public void setDateTimePickerListener(DateTimePickerListener listener) {
		this.listener = listener;
	}

	public String getDateTimeStr() {
		return dateTimeFormat.format(getCalendar().getTime());
	}

	public String getDateTimeNoHour() {
		return dateFormat.format(getCalendar().getTime());
	}

	public long getLongTime() {
		return getCalendar().getTimeInMillis();
	}

	private Calendar getCalendar() {
		Calendar c = Calendar.getInstance();
		c.clear();
		if (showTime) {
			c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
					timePicker.getHour(), timePicker.getMinute());
		} else {
			c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		}
		return c;
	}

	private void setCalendar(Calendar c) {
		datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(c.get(Calendar.MINUTE));
	}

	private void confirm() {
		if (checkTime && getLongTime() < System.currentTimeMillis()) {
			ToastUtil.show(getContext(), "请选择正确的时间");
			return;
		}
		if (showTimeView != null) {
			showTimeView.setText(showTime ? getDateTimeStr() : getDateTimeNoHour());
		}
		if (listener != null) {
			listener.callBack();
		}
	}
}
