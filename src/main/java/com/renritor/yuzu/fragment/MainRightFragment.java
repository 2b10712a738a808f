/*
 * Shows a list of user messages. onCreateView builds a RightFragmentAdapter over the shared list,
 * then initView binds the list view and calls getData. getData fetches one page on a background
 * thread through DataBaseHelper.getUserMessageList, and dealData posts an adapter refresh back to
 * the UI thread through the attached activity. The list field is the adapter's backing data, so
 * any change to it must be followed by notifyDataSetChanged on the UI thread.
 */
package com.renritor.yuzu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.RightFragmentAdapter;
import com.renritor.yuzu.bean.RightFragmentBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.view.MListView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class MainRightFragment extends BaseFragment implements View.OnClickListener {

	private MListView listview;
	private RelativeLayout nomessage_view;
	private RightFragmentAdapter adapter;
	private Activity mActivity;
	private ArrayList<RightFragmentBean> list = new ArrayList<RightFragmentBean>();
	private LayoutInflater mInflater;
	private RightFragmentListener rightFragmentListener;
	/**
	 * skip is the paging offset and is recomputed from the list size before each fetch; limit caps
	 * a page at 50 records.
	 */
	private int skip = 0;
	private int limit = 50;

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = mInflater.inflate(R.layout.yuzu_main_right_fragment, container, false);
		adapter = new RightFragmentAdapter(mInflater, list);
		initView(mainView);
		return mainView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mInflater = LayoutInflater.from(mActivity);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	public void initView(View view) {
		listview = (MListView) view.findViewById(R.id.listview);
		nomessage_view = (RelativeLayout) view.findViewById(R.id.nomessage_view);
		listview.setAdapter(adapter);
		getData();
	}

	private void setListener() {

	}

	@Override
	public void onClick(View v) {

	}

	public void setRightFragmentListener(RightFragmentListener rightFragmentListener) {
		this.rightFragmentListener = rightFragmentListener;
	}

	public interface RightFragmentListener {
		public void CallBack(int num);
	}

	// get message data
	private void getData() {
		// The offset equals the number of rows already held, so with 50 rows loaded the next
		// request starts at 50.
		skip = list.size();

		new Thread() {
			@Override
			public void run() {
				BasicBSONObject obj = DataBaseHelper.getUserMessageList(skip, limit);
				// Only a positive ok value with a non-empty list reaches dealData; any other
				// response leaves the list and screen unchanged.
				int ok = obj.getInt("ok");

				if (ok > 0) {
					BasicBSONList listArray = (BasicBSONList) obj.get("list");
					int size = listArray.size();
					if (size > 0) {
						dealData(listArray);
					}
				}
			}
		}.start();
	}

	public void dealData(BasicBSONList array) {
		int size = array.size();

		for (int i = 0; i < size; i++) {
			BasicBSONObject object = (BasicBSONObject) array.get(i);

		}

		// Adapter changes must run on the UI thread; mActivity is set in onAttach and onCreate, so
		// this needs the fragment to be attached.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}
}
