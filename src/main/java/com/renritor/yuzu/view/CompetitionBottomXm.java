/*
 * Builds a bottom list of choices inside a given parent and reports what the user picks. The
 * constructor inflates the layout, hides it and wires a single item-click handler. That handler
 * either toggles items in multiple-choice mode and reports every checked item, or checks one item,
 * hides the panel and reports that item. setDataSource refills the list, and setVisibility shows
 * or hides the panel.
 */
package com.renritor.yuzu.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.BottomPopWindowAdapter;
import com.renritor.yuzu.bean.BottomPopWindowBean;

import java.util.ArrayList;

/**
 * 类说明：底部选择列表
 *
 */
public class CompetitionBottomXm {

	private ListView album_edit_list;
	private TextView exp_text_view;
	private View showView = null;

	private CompetitionXmListener mCompetitionXmListener = null;
	private CompetitionXmMultipleListener mCompetitionXmMultipleListener = null;
	private BottomPopWindowAdapter adapter = null;

	/**
	 * Chosen by setMultipleChoice; it decides which branch the item click takes.
	 */
	private boolean isMultipleChoice = false;

	/**
	 * The same list object is handed to the adapter, and the setDataSource methods refill it in
	 * place.
	 */
	private ArrayList<BottomPopWindowBean> items = new ArrayList<BottomPopWindowBean>();

	public CompetitionBottomXm(Activity mActivity, ViewGroup parentView) {
		if (parentView == null) {
			// A null parent is rejected before anything is inflated.
			throw new IllegalStateException("parentView is can't null..");
		}

		RelativeLayout pickphotoLayout = (RelativeLayout) mActivity
				.getLayoutInflater().inflate(R.layout.club_photo_list,
						null);
		// The inflated layout is added to the parent and then hidden, so the panel starts hidden
		// until setVisibility(true) is called.
		parentView.addView(pickphotoLayout);
		pickphotoLayout.setVisibility(View.GONE);

		showView = (RelativeLayout) pickphotoLayout
				.findViewById(R.id.album_edit_layout);
		showView.setVisibility(View.GONE);
		// A tap on the panel area itself hides it.
		showView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showView.setVisibility(View.GONE);
			}
		});

		Button album_edit_layout_cancel = (Button) pickphotoLayout
				.findViewById(R.id.album_edit_layout_cancel);
		album_edit_layout_cancel.setVisibility(View.GONE);

		album_edit_list = (ListView) pickphotoLayout
				.findViewById(R.id.album_edit_list);
		exp_text_view = (TextView) pickphotoLayout
				.findViewById(R.id.exp_text_view);

		adapter = new BottomPopWindowAdapter(mActivity, items);
		album_edit_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BottomPopWindowBean item = (BottomPopWindowBean) adapter.getItem(position);

				if (isMultipleChoice) {
					// In multiple-choice mode a tap toggles only this item and keeps the panel
					// open.
					if (item.isIschecked()) {
						item.setIschecked(false);
					} else {
						item.setIschecked(true);
					}

					adapter.notifyDataSetChanged();

					// Reports the full checked set after every toggle, not only the item that
					// changed.
					setmBeanList();

				} else {
					// Unchecks every item first, so at most one stays checked in single-choice
					// mode.
					for (BottomPopWindowBean bean : items) {
						bean.setIschecked(false);
					}

					item.setIschecked(true);
					adapter.notifyDataSetChanged();

					showView.setVisibility(View.GONE);

					if (mCompetitionXmListener != null) {
						mCompetitionXmListener.setOnItemClickListener(item);
					}
				}
			}
		});
	}

	public void setDataSource(Activity mActivity, String[] titleArrays) {

		// A null array leaves the current items unchanged; the adapter is attached to the list on
		// the first data load.
		if (titleArrays != null) {
			items.clear();
			for (String title : titleArrays) {
				items.add(new BottomPopWindowBean(title, false));
			}
			album_edit_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	public void setDataSource(Activity mActivity,
			ArrayList<BottomPopWindowBean> mArrayList) {

		if (mArrayList != null) {
			items.clear();
			items.addAll(mArrayList);
			album_edit_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only changes the mode for later clicks; items already checked stay checked.
	 */
	public void setMultipleChoice(boolean isMultipleChoice) {
		this.isMultipleChoice = isMultipleChoice;

		adapter.setMultipleChoice(isMultipleChoice);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Collects the checked items in list order into a new list. The listener is still called with
	 * an empty list when nothing is checked.
	 */
	private void setmBeanList() {

		ArrayList<BottomPopWindowBean> mBeanList = new ArrayList<BottomPopWindowBean>();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isIschecked()) {
				mBeanList.add(items.get(i));
			}
		}

		if (mCompetitionXmMultipleListener != null) {
			mCompetitionXmMultipleListener.onMultipleFinishListener(mBeanList);
		}
	}

	public void setHeight(int height) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height);
		album_edit_list.setLayoutParams(lp);
	}

	public void setExpText(String message) {
		// Makes the text view visible before setting its message.
		exp_text_view.setVisibility(View.VISIBLE);
		exp_text_view.setText(message);
	}

	public void setVisibility(boolean isShow) {
		// Does nothing until the panel view exists.
		if (showView != null) {
			if (isShow) {
				showView.setVisibility(View.VISIBLE);
			} else {
				showView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 类型说明 :清除所有选中.
	 */
	public void clearSelect() {
		// Does not call either listener, so a cleared selection is not reported.
		for (BottomPopWindowBean bean : items) {
			bean.setIschecked(false);
		}
		adapter.notifyDataSetChanged();
	}

	public void setCompetitionXmListener(
			CompetitionXmListener mCompetitionXmListener) {
		this.mCompetitionXmListener = mCompetitionXmListener;
	}

	public void setmCompetitionXmMultipleListener(
			CompetitionXmMultipleListener mCompetitionXmMultipleListener) {
		this.mCompetitionXmMultipleListener = mCompetitionXmMultipleListener;
	}

	public interface CompetitionXmListener {
		void setOnItemClickListener(BottomPopWindowBean item);
	}

	public interface CompetitionXmMultipleListener {
		void onMultipleFinishListener(ArrayList<BottomPopWindowBean> mBeanList);
	}

}
