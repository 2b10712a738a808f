/*
 * Wraps a PopupWindow that holds a list of BSON items, each shown as text plus an image resource.
 * The host activity's window is dimmed while the popup shows and returned to full alpha when it
 * closes. The popup, its adapter and the pixel offsets are built once, in the constructor.
 * setDataList replaces the items on the UI thread, and item clicks go to a listener set on the
 * inner ListView.
 */
package com.renritor.yuzu.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.view.secondhand.SecondPopMenuView;

import java.util.ArrayList;
import java.util.List;

import org.bson.BasicBSONObject;

public class XPopWindow{
	
	private PopupWindow mPopupWindow;
	ListView listView;
	PopAdapter adapter;
	List<BasicBSONObject> dataList = new ArrayList<BasicBSONObject>();
	private SecondPopMenuView.SecondPopMenuViewListener xSecondPopMenuViewListener = null;
	private Activity XActivity;
	/**
	 * Window alpha applied to the activity while the popup is shown.
	 */
	private float alpha = 0.8f;
	private int popWindowOffX;
	private int popWindowOffY;
	
	public XPopWindow(Activity context) {
		this.XActivity = context;
		initView();
	}
	
	private void initView() {
		if(mPopupWindow == null) {
			// The offsets are negated in showPopMenuView, so the popup appears 102dp left of and
			// 5dp below the anchor's bottom-left corner.
			popWindowOffX = Constants.dip2px(XActivity, 102);
			popWindowOffY = Constants.dip2px(XActivity, -5);
			initPopupWindow();
		}
	}
	
	public void setSecondPopMenuViewListener(SecondPopMenuView.SecondPopMenuViewListener xSecondPopMenuViewListener) {
		this.xSecondPopMenuViewListener = xSecondPopMenuViewListener;
	}

	public void showPopMenuView(View parent) {
		// A second call while the popup is showing does nothing, so the dimming is applied only
		// once.
		if(mPopupWindow != null && !mPopupWindow.isShowing()) {
			mPopupWindow.setTouchable(true);
			mPopupWindow.setFocusable(true);
			backgroundAlpha(alpha);
			mPopupWindow.showAsDropDown(parent,-popWindowOffX,-popWindowOffY);
		}
	}

	/**
	 * Alpha is reset here and again by the dismiss listener. popDismiss relies on the listener
	 * alone.
	 */
	public void dismiss() {
		if(mPopupWindow != null) {
			backgroundAlpha(1f);
			mPopupWindow.dismiss();
		}
	}

	private void initPopupWindow() {
		LayoutInflater inflater = XActivity
				.getLayoutInflater();
		View view = inflater.inflate(R.layout.zyl_pop_window_listview, null);
		listView = (ListView) view.findViewById(R.id.listView);
		
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置popWindow弹出窗体的背景
		mPopupWindow.setBackgroundDrawable(XActivity.getResources().getDrawable(R.drawable.icon_tran));
		// 恢复弹窗之前的透明度
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		mPopupWindow.setOutsideTouchable(true);
		// A touch outside closes the popup and is consumed, so it does not reach the views
		// beneath. Other touches pass through.
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 这里如果返回true的话，touch事件将被拦截
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popDismiss();
					return true;
				}
				return false;
			}
		});
		
		adapter = new PopAdapter(XActivity, R.layout.zyl_pop_listview_item, dataList);
		listView.setAdapter(adapter);
		
	}
	
	/**
	 * Copies the given items into the adapter's own list on the UI thread, so it may be called
	 * from any thread. The caller's list is read only when the runnable runs.
	 */
	public void setDataList(final List<BasicBSONObject> dataList){
		XActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				XPopWindow.this.dataList.clear();
				XPopWindow.this.dataList.addAll(dataList);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Returns the live list that backs the adapter, not a copy.
	 */
	public List<BasicBSONObject> getDataList(){
		return dataList;
	}

	/**
	 * FLAG_DIM_BEHIND is added on every call and never cleared here; the visible dimming comes
	 * from the alpha value.
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = XActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		XActivity.getWindow().setAttributes(lp);
		XActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	public void popDismiss() {
		if(mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	
	/**
	 * listView exists from the constructor on, so this can be called straight after construction.
	 */
	public void setOnItemOnClickListenner(AdapterView.OnItemClickListener listener){
		listView.setOnItemClickListener(listener);
	}
	
	class PopAdapter extends XAdapter<BasicBSONObject>{
		public PopAdapter(Context context, int layoutId, List<BasicBSONObject> datas) {
			super(context, layoutId, datas);
		}
		@Override
		public void convert(XViewHolder helper, int position, BasicBSONObject item) {
			// Each item needs a "text" string and an "image" int that is passed to setImage as a
			// drawable resource id.
			helper.setText(R.id.item_text, item.getString("text"));
			helper.setImage(R.id.item_image, item.getInt("image"));
		}
	}

}
