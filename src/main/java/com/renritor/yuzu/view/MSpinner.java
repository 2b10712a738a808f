/*
 * Button that opens a single-choice list dialog. The adapter renders the shared data list, and
 * tapping a row marks it checked and stores its text. The dialog's confirm button then closes the
 * dialog and copies the stored text onto the button. setData wraps each string in an
 * EducationBean, appends it after any items already present and refreshes the adapter, so initView
 * must have created that adapter first.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MSpinnerAdapter;
import com.renritor.yuzu.bean.EducationBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.view.dialog.YZMDialog;

import java.util.ArrayList;

public class MSpinner extends LinearLayout {
	private Context context;
	private LayoutInflater inflater;
	ArrayList<EducationBean> data = new ArrayList<EducationBean>();
	private Button button = null;
	private YZMDialog mDialog = null;
	private ListView listView = null;
	private MSpinnerAdapter adapter = null;
	/**
	 * Empty until a row is tapped, so confirming without a tap sets the button text to an empty
	 * string.
	 */
	private String selctedText = "";

	public MSpinner(Context context) {
		super(context);
		initView(context);
	}

	public MSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void setData(ArrayList<String> strList) {
		for (int i = 0; i < strList.size(); i++) {
			EducationBean bean = new EducationBean();
			bean.setText(strList.get(i));
			data.add(bean);
		}
		adapter.notifyDataSetChanged();
	}

	private void initView(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.yuzu_mspinner, this);
		button = (Button) findViewById(R.id.button);
		mDialog = new YZMDialog(context);
		adapter = new MSpinnerAdapter(inflater, data);
		listView = new ListView(context);
		mDialog.addView(listView);
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		// Fixed list height of 180dp, converted to pixels, so long lists scroll inside the dialog.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Constants.dip2px(getContext(), 180));
		listView.setLayoutParams(params);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Clears every other checked flag so at most one row is marked; for example,
				// tapping row 2 of 4 leaves only data.get(2) checked.
				for (int i = 0; i < data.size(); i++) {
					if (i == position) {
						selctedText = data.get(position).getText();
						data.get(position).setIschecked(true);
					} else {
						data.get(i).setIschecked(false);
					}
				}
				adapter.notifyDataSetChanged();

			}
		});

		mDialog.setTitle("请选择");
		mDialog.setConfirm("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				button.setText(selctedText);
			}
		});
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.show();
				}
			}
		});
	}
	/**
	 * Returns the last tapped row's text even if the dialog was closed without confirming.
	 */
	public String getSelectedText(){
		return selctedText;
	}
}
