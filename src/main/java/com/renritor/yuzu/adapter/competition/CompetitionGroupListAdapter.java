/*
 * Renders a settings-style list of CompetitionManageBean rows in four layouts, chosen by each
 * bean's type: 0 is a title/description row with an optional arrow, 1 is an empty spacer, 2 is a
 * title with two radio buttons, and 3 is a single button. getView inflates a layout once per
 * recycled view and keeps its child views in a ViewHolder tag, then binds the bean on every call.
 * Radio choices and button taps go out through ClickInter.rbClick, which is given the row position
 * and two small codes. The adapter-wide ViewType and viewIsEnable flags are read on each bind, so
 * new values apply to rows as they are next drawn.
 */
package com.renritor.yuzu.adapter.competition;

import android.app.Activity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;

import java.util.ArrayList;

public class CompetitionGroupListAdapter extends MBaseAdapter {
	private Activity mActivity;
	private LayoutInflater mLayoutInflater;
	/**
	 * 数据源
	 */
	private ArrayList<CompetitionManageBean> dataList = null;
	/**
	 * Callback for row actions: item is 0 for a radio choice and 1 for the grouping button;
	 * checkboxid is 1 or 2 for the radio that was checked, or 0 for the button.
	 */
	public interface ClickInter{
		void rbClick( int position,int item,int checkboxid);
	}

	/** 1 时标题与描述合并显示 **/
	private int ViewType ;
	/**
	 * When this is 1, type-0 rows put the description inside the title as grey small text and
	 * leave the content view empty; any other value shows the name and the description in separate
	 * views.
	 */
	public int getViewType() {
		return ViewType;
	}

	public void setViewType(int viewType) {
		ViewType = viewType;
	}
	/**
	 * 控件是否可用
	 */
	private boolean viewIsEnable = true;
	/**
	 * The list reference is stored as given, so later changes to it by the caller appear the next
	 * time rows are drawn.
	 */
	public CompetitionGroupListAdapter(Activity activity,
								   ArrayList<CompetitionManageBean> list) {
		mActivity = activity;
		mLayoutInflater = mActivity.getLayoutInflater();
		dataList = list;
	}

	/**
	 * Read only when a listener fires, not when it is created, so the value at tap time is the one
	 * called.
	 */
	private ClickInter clickInter;

	@Override
	public int getCount() {
		return dataList.size() ;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	/**
	 * Only the fields used by the row's layout are filled in; a type-1 holder has every field
	 * null.
	 */
	class ViewHolder {
		TextView title,content;
		ImageView arrow;
		RadioGroup rg;
		RadioButton one_out_line,two_out_line;
		Button grouping;
	}

	public void setClickInter(ClickInter clickInter) {
		this.clickInter = clickInter;
	}
	
	
	/**
	 * The bean type is both the recycling key and the layout switch, so it must lie between 0 and
	 * 3 to fit getViewTypeCount. The list only hands back a convertView that was built for the
	 * same type.
	 */
	@Override
	public int getItemViewType(int position) {
		return dataList.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		final CompetitionManageBean bean = dataList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			if(bean.getType()==0){
				convertView = mLayoutInflater.inflate(R.layout.yuzu_competition_manage_set_item, null);
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.content = (TextView)convertView.findViewById(R.id.content);
				holder.arrow = (ImageView)convertView.findViewById(R.id.arrow);
			}else if(bean.getType()==1){
				convertView = mLayoutInflater.inflate(R.layout.yuzu_competition_nullrow_layout, null);
			}else if(bean.getType()==2){
				convertView = mLayoutInflater.inflate(R.layout.yuzu_list_item_radiobutton, null);
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.rg = (RadioGroup)convertView.findViewById(R.id.rg);
				holder.one_out_line = (RadioButton) convertView.findViewById(R.id.rb1);
				holder.two_out_line = (RadioButton)convertView.findViewById(R.id.rb2);
			}else if(bean.getType()==3){
				convertView = mLayoutInflater.inflate(R.layout.yuzu_orange_button_item, null);
				holder.grouping = (Button)convertView.findViewById(R.id.grouping);
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		if(bean.getType()==0){
			if(ViewType==1){
				// Example: name "A" and describe "B" produce "A<br/><font
				// color='#a1a1a1'><small>B</small></font>", which is a two-line title with a grey
				// second line.
				holder.title.setText(Html.fromHtml(bean.getName()+ "<br/><font color='#a1a1a1'><small>" + bean.getDescribe() + "</small></font>"));
				holder.content.setText("");
			}else{
				holder.title.setText(bean.getName());
				holder.content.setText(bean.getDescribe());
			}
			// Rows with isShow true align the content to the right next to a visible arrow; other
			// rows remove the arrow and align left.
			if(bean.isShow()){
				holder.content.setGravity(Gravity.RIGHT);
				holder.arrow.setVisibility(View.VISIBLE);
			}else{
				holder.arrow.setVisibility(View.GONE);
				holder.content.setGravity(Gravity.LEFT);
			}
		}else if(bean.getType()==2){
			holder.title.setText(bean.getName());
			// Listeners are detached before rg.check. Otherwise checking the button would fire the
			// listener left over from the row this view last showed, and it would report a choice
			// for that row's position.
			holder.one_out_line.setOnCheckedChangeListener(null);
			holder.two_out_line.setOnCheckedChangeListener(null);
			// Any out_line value other than 1 or 2 leaves the group's current check as it is.
			if(bean.getOut_line()==1){
				holder.rg.check(holder.one_out_line.getId());
			}else if(bean.getOut_line()==2){
				holder.rg.check(holder.two_out_line.getId());
			}


			// Only the transition to checked (b true) is reported, so the sibling button being
			// unchecked sends no callback.
			holder.one_out_line.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					if(b){ clickInter.rbClick(position,0,1);}
				}
			});
			holder.two_out_line.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					if(b){ clickInter.rbClick(position,0,2);}
				}
			});
		}else if(bean.getType()==3){
			holder.grouping.setText("随机分组");
			holder.grouping.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clickInter.rbClick(position,1,0);
				}
			});
			// The button follows viewIsEnable; type-1 spacers have no enabled state to set.
			holder.grouping.setEnabled(viewIsEnable);
		}

		// Enable state per layout: type 0 disables the whole row view, and type 2 disables the
		// title and both radios.
		if(bean.getType()==0){
			convertView.setEnabled(viewIsEnable);
		}else if(bean.getType()==2){
			holder.title.setEnabled(viewIsEnable);
			holder.one_out_line.setEnabled(viewIsEnable);
			holder.two_out_line.setEnabled(viewIsEnable);
		}
		return convertView;
	}

	/**
	 * Takes effect as rows are next bound through getView.
	 */
	public void setViewIsEnable(boolean viewIsEnable) {
		this.viewIsEnable = viewIsEnable;
	}
}
