/*
 * Backs a city picker list with sticky section headers. Each CitySelectedBean's dataType picks how
 * its row is drawn: a single city name, up to three city buttons, or a location row whose look
 * follows the bean's state. A row shows its section title only when its title differs from the row
 * above. As the list scrolls, onScroll passes the first visible position to PinnedHeaderListView.
 * That view then asks getPinnedHeaderState and configurePinnedHeader how to draw the floating
 * header. Button taps go to the CustomAdapterButtonListener set from outside.
 */
package com.renritor.yuzu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.CitySelectedBean;
import com.renritor.yuzu.util.CityUtil;
import com.renritor.yuzu.view.PinnedHeaderListView;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		PinnedHeaderListView.PinnedHeaderAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = CustomAdapter.class.getSimpleName();

	private Context mContext;

	/**
	 * Holds the title most recently written into the pinned header by configurePinnedHeader. It is
	 * empty until that first runs.
	 */
	private String headerValue = "";

	private LayoutInflater mLayoutInflater;

	private ArrayList<CitySelectedBean> mData;
	/**
	 * Must be set before any city or location button can be tapped, because the click handlers
	 * call it without a null check. It gets the tapped Button and the row's bean.
	 */
	private CustomAdapterButtonListener LocationListener;

	public CustomAdapter(Context pContext, ArrayList<CitySelectedBean> pData) {
		this.mContext = pContext;
		this.mData = pData;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	private class ViewHolder {
		TextView title;
		LinearLayout title_view;
		TextView content;
		Button button1;
		Button button2;
		Button button3;
		LinearLayout city_button_view;
		LinearLayout city_name_view;
		LinearLayout location_view;
		LinearLayout location_auto;
		LinearLayout location_hand;
		Button Location_button;
		
	}
	
	public void setCustomAdapterButtonListener(CustomAdapterButtonListener Listener ){
		this.LocationListener = Listener;
	}
	
	public interface CustomAdapterButtonListener{
		void onClick(Button v, CitySelectedBean cityBean);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CitySelectedBean bean;
		final ViewHolder viewHolder;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.yuzu_citylistview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.title_view = (LinearLayout) convertView
					.findViewById(R.id.title_view);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.button1 = (Button) convertView
					.findViewById(R.id.button1);
			viewHolder.button2 = (Button) convertView
					.findViewById(R.id.button2);
			viewHolder.button3 = (Button) convertView
					.findViewById(R.id.button3);
			viewHolder.city_button_view = (LinearLayout) convertView
					.findViewById(R.id.city_button_view);
			viewHolder.city_name_view = (LinearLayout) convertView
					.findViewById(R.id.city_name_view);
			viewHolder.city_button_view = (LinearLayout) convertView
					.findViewById(R.id.city_button_view);
			viewHolder.location_auto = (LinearLayout) convertView.findViewById(R.id.location_auto);
			viewHolder.location_view = (LinearLayout) convertView.findViewById(R.id.location_view);
			viewHolder.location_hand = (LinearLayout) convertView.findViewById(R.id.location_hand);
			viewHolder.Location_button = (Button) convertView.findViewById(R.id.Location_button);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		bean = mData.get(position);
		// Each branch sets the visibility of all three sections, so a recycled row never keeps the
		// section shown for its previous item.
		if (bean.getDataType() == 1) {
			viewHolder.city_name_view.setVisibility(View.VISIBLE);
			viewHolder.city_button_view.setVisibility(View.GONE);
			viewHolder.location_view.setVisibility(View.GONE);
			viewHolder.content.setText(bean.getCity_name());
		} else if (bean.getDataType() == 2) {
			viewHolder.city_name_view.setVisibility(View.GONE);
			viewHolder.city_button_view.setVisibility(View.VISIBLE);
			viewHolder.location_view.setVisibility(View.GONE);
			String[] citys = bean.getCitys();
			if(citys!=null){
				
				// Only lengths 1 to 3 are handled; any other length leaves the buttons' text and
				// visibility as the recycled view last had them. Unused buttons are INVISIBLE, not
				// GONE, so the filled ones keep their column positions.
				int clength = citys.length;
				if (clength == 1) {
					viewHolder.button1.setVisibility(View.VISIBLE);
					viewHolder.button2.setVisibility(View.INVISIBLE);
					viewHolder.button3.setVisibility(View.INVISIBLE);
					viewHolder.button1.setText(citys[0]);
				} else if (clength == 2) {
					viewHolder.button1.setVisibility(View.VISIBLE);
					viewHolder.button2.setVisibility(View.VISIBLE);
					viewHolder.button3.setVisibility(View.INVISIBLE);
					viewHolder.button1.setText(citys[0]);
					viewHolder.button2.setText(citys[1]);
				} else if (clength == 3) {
					viewHolder.button1.setVisibility(View.VISIBLE);
					viewHolder.button2.setVisibility(View.VISIBLE);
					viewHolder.button3.setVisibility(View.VISIBLE);
					viewHolder.button1.setText(citys[0]);
					viewHolder.button2.setText(citys[1]);
					viewHolder.button3.setText(citys[2]);
				}
				// All three buttons pass the same row bean, so the listener tells the cities apart
				// by the Button it receives, for example by its text.
				viewHolder.button1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LocationListener.onClick((Button)v, bean);
					}
				});
				viewHolder.button2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LocationListener.onClick((Button)v, bean);
					}
				});
				viewHolder.button3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LocationListener.onClick((Button)v, bean);
					}
				});
			} else {
				// A button row with a null city array shows no city section at all.
				viewHolder.city_button_view.setVisibility(View.GONE);	
			}
		
		} else if(bean.getDataType() == 3){
			viewHolder.location_view.setVisibility(View.VISIBLE);
			viewHolder.city_name_view.setVisibility(View.GONE);
			viewHolder.city_button_view.setVisibility(View.GONE);
			// State 0 shows the automatic location section. State 1 shows the located city from
			// CityUtil.acurCity on a solid main-colour button, and state 2 shows a retry label on
			// the outlined drawable. Other non-zero states show the manual section with the button
			// left as it was.
			if(bean.getState()==0){
				viewHolder.location_auto.setVisibility(View.VISIBLE);
				viewHolder.location_hand.setVisibility(View.GONE);
			}else{
				viewHolder.location_auto.setVisibility(View.GONE);
				viewHolder.location_hand.setVisibility(View.VISIBLE);
				if(bean.getState()==1){
					viewHolder.Location_button.setBackgroundColor(mContext.getResources().getColor(R.color.maincolor1));
					viewHolder.Location_button.setText(CityUtil.acurCity);
					viewHolder.Location_button.setTextColor(mContext.getResources().getColor(R.color.white));
				}else if (bean.getState()==2){
					viewHolder.Location_button.setBackgroundResource(R.drawable.yuzu_citybuttondrawable);
					viewHolder.Location_button.setTextColor(mContext.getResources().getColor(R.color.maintextcolor13));
					viewHolder.Location_button.setText("重新获取");
				}
				
				// The click listener is attached only in the manual section, where the button can
				// be tapped.
				viewHolder.Location_button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LocationListener.onClick((Button)v, bean);
					}
				});
			}
		} else if(bean.getDataType() == 0){
			viewHolder.city_name_view.setVisibility(View.GONE);
			viewHolder.city_button_view.setVisibility(View.GONE);
			viewHolder.location_view.setVisibility(View.GONE);
		}
		// A title is drawn inline only at the first row of each section. Later rows of the same
		// section rely on the pinned header instead.
		if (needTitle(position)) {

			viewHolder.title.setText(bean.getcTitle());

			viewHolder.title_view.setVisibility(View.VISIBLE);

		} else {

			viewHolder.title_view.setVisibility(View.GONE);

		}

		return convertView;
	}

	@Override
	public int getCount() {
		// A null data list yields an empty adapter rather than an exception.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions past the end. isMove relies on this so that looking past the
		// last row is safe.
		return mData != null && position < getCount() ? mData.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView can reposition the header, so other list types are ignored.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public int getPinnedHeaderState(int position) {
		// 大于顶部项的范围
		if (getCount() == 0 || position < 0) {
			// 0 means no header should be drawn. 2 means the next row starts a different section,
			// so the header is being pushed out. 1 means the header stays pinned.
			return 0;
		}

		// 移动到下一个不同的标题的项目
		if (isMove(position)) {
			return 2;
		}

		// 正常
		return 1;
	}

	@Override
	public void configurePinnedHeader(View headerView, int position, int alpaha) {
		// The header text is changed only for a non-empty title. An item without one leaves the
		// header showing the previous section's text, though headerValue still takes the empty
		// value.
		CitySelectedBean itemEntity = mData.get(position);

		headerValue = itemEntity.getcTitle();
		if (!TextUtils.isEmpty(headerValue)) {
			TextView headerTextView = ((TextView) headerView
					.findViewById(R.id.header));
			headerTextView.setText(headerValue);
		}

	}

	public String getHeaderValue() {
		return headerValue;
	}

	/**
	 * 判断是否需要添加头文件
	 */
	private boolean needTitle(int position) {
		// Example: with titles A, A, B, positions 0 and 2 get a header and position 1 does not,
		// since it matches the row before it.
		boolean flag = true;
		if (position == 0) {
			return flag;
		}
		if (position < 0) {
			flag = false;
			return flag;
		}

		CitySelectedBean currentEntity = mData.get(position);
		CitySelectedBean beforeEntity = mData.get(position - 1);
		if (currentEntity == null || beforeEntity == null) {
			flag = false;
			return flag;
		}

		String currentTitle = currentEntity.getcTitle();
		String beforeTitle = beforeEntity.getcTitle();

		// A missing title on either row suppresses the header rather than treating null as a new
		// section.
		if (beforeTitle == null
				|| currentTitle == null
				|| (currentTitle != null && currentTitle.equals(beforeTitle))) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 判断当前项是否移动下一个title项了
	 */
	private boolean isMove(int position) {
		boolean flag = false;
		CitySelectedBean currentEntity = mData.get(position);
		// Uses getItem instead of mData.get so the last position gets null here and returns false
		// instead of running past the list.
		CitySelectedBean afterEntity = (CitySelectedBean) getItem(position + 1);
		if (currentEntity == null || afterEntity == null) {
			flag = false;
			return flag;
		}

		String currentTitle = currentEntity.getcTitle();
		String afterTitle = afterEntity.getcTitle();

		// Example: with titles A, B, position 0 returns true, because its next row opens section
		// B.
		if (currentTitle != null && afterTitle != null
				&& !currentTitle.equals(afterTitle)) {
			flag = true;
		}
		return flag;
	}

}
