/*
 * Shows the names of a CityBean list on a NumberPicker and maps the picker's value back to a list
 * index. Turning reports through selecting; going idle, or setDefault, reports through endSelect.
 * Each lookup checks the value against the list size, because an empty list still shows one blank
 * entry at 0.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.renritor.yuzu.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel over a list of places (CityBean). While it turns, selecting reports the place under the
 * centre; when it stops, endSelect reports the place's id, name and index.
 */
public class ScrollerNumberPicker extends NumberPicker {

	public interface OnSelectListener {
		void selecting(int id, String text);

		void endSelect(int id, String text, int selectIndex);
	}

	private List<CityBean> dataList = new ArrayList<CityBean>();
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context) {
		this(context, null);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The picker's inner text field cannot take focus, so values are changed only by turning.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setWrapSelectorWheel(false);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (onSelectListener != null && newVal < dataList.size()) {
					onSelectListener.selecting(dataList.get(newVal).getId(), dataList.get(newVal).getCity_name());
				}
			}
		});
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					notifyEndSelect();
				}
			}
		});
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.onSelectListener = listener;
	}

	public void setData(List<CityBean> list) {
		dataList = list == null ? new ArrayList<CityBean>() : list;
		// At least one entry: an empty list shows one blank name, and otherwise the loop
		// overwrites names[0]. Three places give a range of 0 to 2.
		String[] names = new String[Math.max(1, dataList.size())];
		names[0] = "";
		for (int i = 0; i < dataList.size(); i++) {
			names[i] = dataList.get(i).getCity_name();
		}
		// Clearing the names first means the old array is never read against the new range.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(names.length - 1);
		setDisplayedValues(names);
		setValue(0);
	}

	/**
	 * Selects the entry at index and reports it through endSelect.
	 */
	public void setDefault(int index) {
		if (index < 0 || index >= dataList.size()) {
			return;
		}
		setValue(index);
		// setValue from code does not call the value listener, so the selection is reported here.
		notifyEndSelect();
	}

	public int getListSize() {
		return dataList.size();
	}

	public String getSelectedText() {
		int index = getValue();
		return index < dataList.size() ? dataList.get(index).getCity_name() : "";
	}

	private void notifyEndSelect() {
		int index = getValue();
		if (onSelectListener != null && index < dataList.size()) {
			CityBean bean = dataList.get(index);
			onSelectListener.endSelect(bean.getId(), bean.getCity_name(), index);
		}
	}
}
