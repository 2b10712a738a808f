/*
 * Builds the settlement list for a club activity. Each bean is either a row separator (isRow) or a
 * cell whose showNum picks what it shows: 1 is a member card and 2 is a submit area. A member
 * card's background is chosen from whether its neighbours are separators, so consecutive cards
 * draw as one grouped block with top, middle, bottom or standalone shapes. A filled card shows the
 * avatar, name, headcount, payment text, free-times count and a user-type badge; an unfilled card
 * shows an add placeholder. A settle listener can be stored through setSettleMoveMent, though
 * getView never calls it.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMoveMentSettleBean;
import com.renritor.yuzu.view.ImageAndTextButton;
import com.renritor.yuzu.view.RoundImageView;

import java.util.ArrayList;

public class ClubMovementSettleAdapter extends MBaseAdapter {

	LayoutInflater inflater = null;

	ArrayList<ClubMoveMentSettleBean> list = null;

	private Activity activity;

	public ClubMovementSettleAdapter(Activity activity,
			ArrayList<ClubMoveMentSettleBean> list) {
		this.list = list;
		inflater = activity.getLayoutInflater();
		this.activity = activity;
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
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflate and look up every child only for a fresh row; recycled rows reuse the cached
		// holder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.yuzu_clubmovementsettlelistitem, null);
			viewHolder.message = ((TextView) convertView
					.findViewById(R.id.message));
			viewHolder.Roundhead_view = (RoundImageView) convertView
					.findViewById(R.id.Roundhead_view);
			viewHolder.arrow_view = ((LinearLayout) convertView
					.findViewById(R.id.arrow_view));
			viewHolder.head_flag = ((ImageView) convertView
					.findViewById(R.id.head_flag));
			viewHolder.message_layout = ((LinearLayout) convertView
					.findViewById(R.id.message_layout));
			viewHolder.message_layout1 = ((LinearLayout) convertView
					.findViewById(R.id.message_layout1));
			viewHolder.row_layout = ((LinearLayout) convertView
					.findViewById(R.id.row_layout));
			viewHolder.addLayout = ((LinearLayout) convertView
					.findViewById(R.id.addLayout));
			viewHolder.content = ((LinearLayout) convertView
					.findViewById(R.id.content));
			viewHolder.settle_button = ((ImageAndTextButton) convertView
					.findViewById(R.id.settle_button));
			viewHolder.line_layout = ((LinearLayout) convertView
					.findViewById(R.id.line_layout));
			viewHolder.submitLayout = (LinearLayout) convertView
					.findViewById(R.id.submitLayout);
			viewHolder.person_number = (TextView) convertView.findViewById(R.id.person_number);
			viewHolder.person_av = (TextView) convertView.findViewById(R.id.person_av);
			viewHolder.freetimes = (TextView) convertView.findViewById(R.id.freetimes);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ClubMoveMentSettleBean mb = list
				.get(position);

		// background type chosen from whether the neighbouring items are row separators
		int bgtype = -1;
		// Interior positions compare both neighbours. A cell with separators on both sides is
		// standalone (4), or -1 when showNum is 2; a separator only above gives top (1); a
		// separator only below gives bottom (2); no separator gives middle (3). For example, [row,
		// A, B, row] gives A (position 1) type 1 and B (position 2) type 2.
		if (position >= 1 && position < list.size() - 1) {
			ClubMoveMentSettleBean oldBean = list
					.get(position - 1);
			ClubMoveMentSettleBean nextBean = list
					.get(position + 1);
			if (!mb.isRow() && oldBean.isRow() && nextBean.isRow()) {
				if (mb.getShowNum() == 2) {
					bgtype = -1;
				} else {
					bgtype = 4;
				}
			} else if (!mb.isRow() && oldBean.isRow()
					&& !nextBean.isRow()) {
				bgtype = 1;
			} else if (!mb.isRow() && !oldBean.isRow()
					&& nextBean.isRow()) {
				bgtype = 2;
			} else if (!mb.isRow() && !oldBean.isRow()
					&& !nextBean.isRow()) {
				bgtype = 3;
			}
		} else if (position == list.size() - 1 && position > 0) {
			ClubMoveMentSettleBean oldBean = list
					.get(position - 1);
			if (!mb.isRow() && !oldBean.isRow()) {
				bgtype = 2;
			} else if (!mb.isRow() && oldBean.isRow()) {
				if (mb.getShowNum() == 2) {
					bgtype = -1;
				} else {
					bgtype = 4;
				}
			}
		}
		// Separator rows hide the member and submit areas. A separator at position 0 also hides
		// its row layout, so only later separators draw one.
		if (mb.isRow()) {
			viewHolder.message_layout.setVisibility(View.GONE);
			viewHolder.submitLayout.setVisibility(View.GONE);
			if (position > 0) {
				viewHolder.row_layout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.row_layout.setVisibility(View.GONE);
			}
		} else {
			viewHolder.row_layout.setVisibility(View.GONE);
			// The divider line is hidden first and shown again only for top (1) and middle (3)
			// cards, which always have another card below them.
			if (mb.getShowNum() == 1) {
				viewHolder.message_layout.setVisibility(View.VISIBLE);
				viewHolder.submitLayout.setVisibility(View.GONE);
				viewHolder.line_layout.setVisibility(View.GONE);
				// With bgtype -1 no background is set, so the card keeps whatever background it
				// was inflated or last recycled with.
				switch (bgtype) {
				case 1:
					viewHolder.message_layout
							.setBackgroundResource(R.drawable.yuzu_maintopbg);
					viewHolder.line_layout.setVisibility(View.VISIBLE);
					break;
				case 2:
					viewHolder.message_layout
							.setBackgroundResource(R.drawable.yuzu_mainbottombg);
					break;
				case 3:
					viewHolder.message_layout
							.setBackgroundResource(R.drawable.yuzu_mainmiddlebg);
					viewHolder.line_layout.setVisibility(View.VISIBLE);
					break;
				case 4:
					viewHolder.message_layout
							.setBackgroundResource(R.drawable.yuzu_mainbg);
					break;
				default:
					break;
				}
				// isIscontent separates a filled member card from an empty slot, which shows the
				// add layout instead.
				if (mb.isIscontent()) {
					viewHolder.content.setVisibility(View.VISIBLE);
					viewHolder.addLayout.setVisibility(View.GONE);
					viewHolder.Roundhead_view.setImgUrl(mb
							.getHeadUrl(), mb.getSex());
					viewHolder.message.setText(mb.getName());
					viewHolder.person_number.setText(mb.getPersonNumebr()+"人");
					// For yubi payment each part is added only when it is above zero. For example,
					// fee 30 and yubi 5 give 人民币：30,羽币：5; fee 0 and yubi 5 give 羽币：5; both zero
					// give empty text.
					if(mb.isYubiZhifu()){
						String text = "";
						if(mb.getTotalFee()>0){
							text += "人民币：" + mb.getTotalFee() + ",";
						}
						if(mb.getYubiNum()>0){
							text += "羽币：" + mb.getYubiNum();
						}
						viewHolder.person_av.setText(text);
					}else{
						viewHolder.person_av.setText("人民币："+mb.getTotalFee());
					}
					viewHolder.freetimes.setText(""+mb.getUfreetimes());
					
					// INVISIBLE rather than GONE keeps the arrow's space, so card contents stay
					// aligned whether or not the arrow shows.
					if (mb.isIsshow()) {
						viewHolder.arrow_view
								.setVisibility(View.VISIBLE);
					} else {
						viewHolder.arrow_view
								.setVisibility(View.INVISIBLE);
					}
					setHeadFlag(viewHolder.head_flag, mb);
				} else {
					viewHolder.content.setVisibility(View.GONE);
					viewHolder.addLayout.setVisibility(View.VISIBLE);
				}

			} else if (mb.getShowNum() == 2) {
				viewHolder.message_layout.setVisibility(View.GONE);
				viewHolder.line_layout.setVisibility(View.GONE);
				viewHolder.submitLayout.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Maps the user-type label to a badge drawable; the 临打 and 代报 labels share player_type_4. A
	 * null, empty or unrecognised label hides the badge with INVISIBLE, which keeps its layout
	 * space.
	 */
	private void setHeadFlag(ImageView 
			head_flag,
			ClubMoveMentSettleBean mb) {
		if (mb.getUsertype() != null && mb.getUsertype().length() > 0) {
			head_flag.setVisibility(View.VISIBLE);
			if (mb.getUsertype().equals("签到")) {
				head_flag.setImageResource(R.drawable.player_type_1);
			} else if (mb.getUsertype().equals("新人")) {
				head_flag.setImageResource(R.drawable.player_type_3);
			} else if (mb.getUsertype().equals("空降")) {
				head_flag.setImageResource(R.drawable.player_type_2);
			} else if (mb.getUsertype().equals("临打")) {
				head_flag.setImageResource(R.drawable.player_type_4);
			} else if (mb.getUsertype().equals("代报")) {
				head_flag.setImageResource(R.drawable.player_type_4);
			} else {
				head_flag.setVisibility(View.INVISIBLE);
			}
		} else {
			head_flag.setVisibility(View.INVISIBLE);
		}
	}

	

	class ViewHolder {
		RoundImageView Roundhead_view;
		LinearLayout arrow_view;
		TextView message;
		TextView person_number;
		TextView person_av;
		TextView freetimes;
		ImageView head_flag;
		LinearLayout message_layout;
		LinearLayout message_layout1;
		LinearLayout row_layout;
		LinearLayout addLayout;
		LinearLayout content;
		ImageAndTextButton settle_button;
		LinearLayout line_layout;
		LinearLayout submitLayout;
	}

	/**
	 * Public and set only through setSettleMoveMent; nothing in this adapter invokes it.
	 */
	public ClubMovementSettleListener settleListener;

	/**
	 * Callback for starting a settlement, to be supplied by the hosting screen.
	 */
	public interface ClubMovementSettleListener {
		public void SettleMovement();
	}

	public void setSettleMoveMent(ClubMovementSettleListener _settleListener) {
		this.settleListener = _settleListener;
	}

}
