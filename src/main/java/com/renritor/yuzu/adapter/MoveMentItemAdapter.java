/*
 * Renders one flat list that mixes three kinds of entries. Separator rows have isRow 1. Header
 * entries have istitle other than 0, and movement entries fill the rest. Runs of non-row entries
 * are drawn as one grouped card: getView picks a top, middle, bottom or single background by
 * comparing each entry's isRow flag with its neighbours'. Header text depends on moveFlag and
 * order, which setMoveNumMap sets, and also on Constants.checkTimeType. They are read only at bind
 * time, so they must be set before rows are bound.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.MoveMentMessageBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.view.HorizontalListImageView;
import com.renritor.yuzu.view.RoundImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MoveMentItemAdapter extends MBaseAdapter {
	LayoutInflater inflater = null;
	ArrayList<MoveMentMessageBean> list = null;
	/**
	 * Formats distances with exactly one decimal, for example 3.46 becomes "3.5" and 0.04 becomes
	 * "0.0".
	 */
	DecimalFormat dfFormat=new DecimalFormat("#####0.0");
	private Activity activity;
	/**
	 * Used in getfilterTitle only when it is 0, 1 or 2, as an index into Constants.threeDays.
	 */
	private int moveFlag=0;
	/**
	 * Chooses the header's count text in getView: above 1 a count from the list size, 0 distance
	 * plus count, any other value the bean's own count.
	 */
	private int order = 0;

	public MoveMentItemAdapter(Activity activity, ArrayList<MoveMentMessageBean> aList) {
		list = aList;
		inflater = activity.getLayoutInflater();
		this.activity=activity;
		
	}
	public void setMoveNumMap(int key, int order) {
		moveFlag=key;
		this.order = order;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.yuzu_movementitem, null);

			viewHolder.main_layout = (LinearLayout) convertView
					.findViewById(R.id.main_layout);

			viewHolder.title_layout = (LinearLayout) convertView
					.findViewById(R.id.title_layout);

			viewHolder.content_layout = (RelativeLayout) convertView
					.findViewById(R.id.content_layout);

			viewHolder.row_layout = (LinearLayout) convertView
					.findViewById(R.id.row_layout);

			viewHolder.line_layout = (LinearLayout) convertView
					.findViewById(R.id.line_layout);
			viewHolder.venve_name = (TextView) convertView
					.findViewById(R.id.venve_name);
			
			viewHolder.venve_intance = (TextView) convertView
					.findViewById(R.id.venve_intance);

			viewHolder.message_text = (TextView) convertView
					.findViewById(R.id.message_text);
			viewHolder.adrress_view = (TextView) convertView
					.findViewById(R.id.adrress_view);

			viewHolder.orgnizer = (RoundImageView) convertView.findViewById(R.id.orgnizer);

			viewHolder.movement_time = (TextView) convertView
					.findViewById(R.id.movement_time);

			viewHolder.person_number = (TextView) convertView
					.findViewById(R.id.person_number);

			viewHolder.person_av = (TextView) convertView
					.findViewById(R.id.person_av);

			viewHolder.signup_logo = (ImageView) convertView
					.findViewById(R.id.signup_logo);

			viewHolder.movement_state = (TextView) convertView
					.findViewById(R.id.movement_state);

			viewHolder.movement_state_flag = (ImageView) convertView
					.findViewById(R.id.movement_state_flag);

			viewHolder.right=(RelativeLayout) convertView.findViewById(R.id.right);
			viewHolder.listImgView=(HorizontalListImageView) convertView.findViewById(R.id.listImgView);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MoveMentMessageBean bean = list.get(position);
		// Codes are 1 top, 2 bottom, 3 middle and 4 single. The isRow entries act as group
		// boundaries. Example with isRow values [1,0,0,0,1]: position 1 has a row before it and
		// gets 1. Position 2 gets 3. Position 3 has a row after it and gets 2.
		int bgtype = -1;
		// Position 0 and a one-entry list skip both branches. So does a non-row entry with rows on
		// both sides. These keep -1, and the switch below sets no background for them.
		if (position >= 1 && position < list.size() - 1) {
			MoveMentMessageBean lastbean = list.get(position - 1);
			MoveMentMessageBean nextbean = list.get(position + 1);
			if (bean.getIsRow() == 1 && lastbean.getIsRow() == 1
					&& nextbean.getIsRow() == 1) {
				bgtype = 4;
			} else if (bean.getIsRow() == 0 && lastbean.getIsRow() == 1
					&& nextbean.getIsRow()==0) {
				// 头部
				
				bgtype = 1;
			} else if (bean.getIsRow()==0&&lastbean.getIsRow()==0&&nextbean.getIsRow()==1) {
				//底部
				bgtype = 2;
			} else if (bean.getIsRow()==0&&lastbean.getIsRow()==0&&nextbean.getIsRow()==0) {
				// 中间
				bgtype = 3;
			}
		} else if (position == list.size() - 1 && position > 0) {
			// The last entry has no successor, so only the previous flag decides: a non-row entry
			// before it gives bottom, a row before it gives single.
			MoveMentMessageBean lastbean = list.get(position - 1);
			if (bean.getIsRow() == 0&&lastbean.getIsRow()==0) {
				// 底部
				bgtype = 2;
			}else if (bean.getIsRow()==0 && lastbean.getIsRow()==1) {
				bgtype = 4;
			}
		}

		if (bean.getIsRow() == 1) {
			viewHolder.row_layout.setVisibility(View.VISIBLE);

			viewHolder.main_layout.setVisibility(View.GONE);
			
			viewHolder.line_layout.setVisibility(View.GONE);
		} else {
			viewHolder.row_layout.setVisibility(View.GONE);

			viewHolder.main_layout.setVisibility(View.VISIBLE);
			
			// The line layout is reset to GONE before the switch, and only cases 1 and 3 show it
			// again. A recycled view therefore never keeps it from an earlier entry.
			viewHolder.line_layout.setVisibility(View.GONE);
			
			switch (bgtype) {
			case 1:
				viewHolder.main_layout.setBackgroundResource(R.drawable.yuzu_maintopbg);
				viewHolder.line_layout.setVisibility(View.VISIBLE);
				break;
			case 2:
				viewHolder.main_layout.setBackgroundResource(R.drawable.yuzu_mainbottombg);
				break;
			case 3:
				viewHolder.main_layout.setBackgroundResource(R.drawable.yuzu_mainmiddlebg);
				viewHolder.line_layout.setVisibility(View.VISIBLE);
				break;
			case 4:
				viewHolder.main_layout.setBackgroundResource(R.drawable.yuzu_mainbg);
				break;
			default:
				break;
			}
			
				// istitle 0 shows the movement details, and any other value shows the header
				// layout in the same card.
				if (bean.getIstitle() == 0) {
					viewHolder.content_layout.setVisibility(View.VISIBLE);

					viewHolder.title_layout.setVisibility(View.GONE);

					viewHolder.message_text.setText(bean.getTitle() + "\n");

					viewHolder.movement_time.setText(bean.getStime());

					// A limit of 0 shows "无限制": 3 people give "3/无限制", and with a limit of 8
					// "3/8人".
					viewHolder.person_number.setText(bean.getPersonNumebr()
							+ "/"
							+ (bean.getLimit() == 0 ? "无限制" : (bean.getLimit() + "人")));

					viewHolder.person_av.setText(bean.getPayed() + "元");

					// Only state flags 2 and 4 get the green marker, and every other value gets
					// red.
					if (bean.getMovementstateFlag() == 4||bean.getMovementstateFlag() == 2) {
						viewHolder.movement_state_flag
								.setImageResource(com.renritor.yuzu.R.drawable.mstate_green_big);
					} else {
						viewHolder.movement_state_flag
						.setImageResource(com.renritor.yuzu.R.drawable.mstate_red_big);
					}

					// The sign-up logo appears only for a positive flag, and it is hidden
					// otherwise so a recycled row does not keep it.
					if (bean.getSignUplogoFlag() > 0) {
						viewHolder.signup_logo.setVisibility(View.VISIBLE);
					} else {
						viewHolder.signup_logo.setVisibility(View.GONE);
					}
					viewHolder.movement_state
							.setText(" " + bean.getMovementstate());

					viewHolder.adrress_view.setText(bean.getAddress());
					viewHolder.listImgView.loadNetData(bean, activity, viewHolder.person_number);
					// 下载logo
					viewHolder.orgnizer.setImgUrl(bean.getOrganizers_avatar(), bean.getOrganizers_sex());
				} else {
					
					viewHolder.content_layout.setVisibility(View.GONE);

					viewHolder.title_layout.setVisibility(View.VISIBLE);

					viewHolder.venve_name.setText(getfilterTitle(bean.getTitle()));
					// Example: with order 2 and 12 entries the text is "共10场". With order 0,
					// distance 3.46 and 5 movements it is "3.5km(5场)". With order 1 and 5
					// movements it is "共5场".
					if (order>1) {
						viewHolder.venve_intance.setText("共"+(list.size()-2)+"场");
					}else if (order==0) {
						viewHolder.venve_intance.setText(dfFormat.format(bean.getIntence())+"km(" + bean.getMovenum()+"场)");
					}else {
						viewHolder.venve_intance.setText("共"+bean.getMovenum()+"场");
					}
				}
			
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout main_layout;
		LinearLayout title_layout;
		RelativeLayout content_layout;
		LinearLayout line_layout;
		LinearLayout row_layout;
		TextView venve_name;
		TextView venve_intance;
		TextView message_text;
		TextView adrress_view;
		
		RoundImageView orgnizer;

		TextView person_number;
		TextView person_av;
		TextView movement_time;
		ImageView person_add;

		ImageView signup_logo;
		TextView movement_state;
		ImageView movement_state_flag;
		RelativeLayout right;
		HorizontalListImageView listImgView;
	}
	/**
	 * Returns the given title unchanged unless moveFlag is 0 to 2 and Constants.checkTimeType is
	 * non-negative. In that case it returns threeDays[moveFlag] joined with
	 * timeDays[checkTimeType] and drops the bean's title. checkTimeType is only checked for being
	 * non-negative, so it must also be a valid index of Constants.timeDays.
	 */
	private String getfilterTitle(String tilte) {
		String ftilte=tilte;
		if (moveFlag>=0&&moveFlag<3 && Constants.checkTimeType>=0) {
			ftilte=Constants.threeDays[moveFlag]+Constants.timeDays[Constants.checkTimeType];
		}
		return ftilte;
	}
}
