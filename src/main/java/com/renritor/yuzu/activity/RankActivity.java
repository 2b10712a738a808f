/*
 * Shows a paged ranking list of either people (state 1) or clubs (state 2), with three dropdown
 * filters and, for people, a footer row holding the signed-in user's own rank. Filter popups are
 * built in setFilterState from the bean lists filled by getFilterList. Picking an entry updates
 * the matching filter id, clears the list and calls loadData. loadData asks DataBaseHelper for the
 * next page on a worker thread, using the current filter ids and the city and province from
 * Constants. The parsed rows are appended to the shared list on the UI thread through refresh, and
 * the first load runs once, on the first window-focus change.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.RankFilterAdapter;
import com.renritor.yuzu.adapter.RankListAdapter;
import com.renritor.yuzu.bean.RankFilterBean;
import com.renritor.yuzu.bean.RankListBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.widget.CircleImageView;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class RankActivity extends ListBaseActivity {
	XBackTextView ivTitleBtnLeft;
	TextView ivTitleName;
	ListView listView;
	FrameLayout foot_content;
	RankListAdapter adapter;
	/**
	 * Offset of the next page, recomputed as list.size() in loadData; with limit 20, after two
	 * full pages skip is 40.
	 */
	int skip = 0;
	int limit = 20;
	/**
	 * Backing list of the RankListAdapter; it is changed only inside runOnUiThread blocks (refresh
	 * and clearData).
	 */
	ArrayList<RankListBean> list = new ArrayList<RankListBean>();
	
	boolean isChecking;
	/**
	 * 1 selects the person ranking and 2 the club ranking; loadData sends no request for any other
	 * value.
	 */
	int state;
	LinearLayout spinnerid1, spinnerid2, spinnerid3, half_bg;
	TextView select_text1, select_text2, select_text3;
	ArrayList<RankFilterBean> sex_list_person = new ArrayList<RankFilterBean>();
	ArrayList<RankFilterBean> nearby_list_person = new ArrayList<RankFilterBean>();
	ArrayList<RankFilterBean> score_list_person = new ArrayList<RankFilterBean>();
	PopupWindow popupWindow1, popupWindow2, popupWindow3;
	RankFilterAdapter filterAdapter;
	/**
	 * Row id of the last tapped filter entry; resetData compares it with 1 (level) and 2 (sex),
	 * and treats anything else as the range filter.
	 */
	long filter_id;
	int score_id_club = 1, nearby_id_club = 1;
	/**
	 * Person defaults equal the ids of the first entry in each filter list (按水平 = 2, 全部性别 = 0, 附近
	 * = 1), which initPopupWindow marks as selected.
	 */
	int sex_id_person = 0, nearby_id_person = 1, score_id_person = 2;
	private TextView compete_level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.yuzu_rank_list);

		initView();
	}

	@Override
	public void initView() {
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);

		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setText("说明");
		ivTitleBtnRigh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Constants.gotoOpenWeb(RankActivity.this,
						"http://wp.sportclub.example/discovery.php?menu=explain",
						3, null);
			}
		});

		// The filter bean lists must be filled before setFilterState builds popups from them;
		// initFilter only wires the spinner clicks.
		getFilterList();
		
		initFilter();

		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("中羽联排名");

		// listView must be found before initPersonInformation, which adds the footer to it.
		listView = (ListView) findViewById(R.id.listView);
		foot_content = (FrameLayout) findViewById(R.id.foot_content);

		initPersonInformation();

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on the footer row has position == list.size(), so list.get throws and the
				// empty catch makes the tap do nothing.
				try {
					BasicBSONObject user = new BasicBSONObject();
					user.put("userid", list.get(position).getId());
					Constants.showUserDetail(RankActivity.this, user);
				} catch (Exception e) {
				}
			}
		});

		// Pull-to-load fetches the next page, because loadData takes its offset from the current
		// list size.
		getSwipeRefreshLayout().setOnLoadListener(
				new SwipeRefreshLayout.OnLoadListener() {

					@Override
					public void onLoad() {
						loadData();
					}
				});

		adapter = new RankListAdapter(this, list);

		listView.setAdapter(adapter);

		// Dimming overlay shown while a filter popup is open; tapping it closes every popup.
		half_bg = (LinearLayout) findViewById(R.id.half_bg);
		half_bg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setDismissInPopwindow();

				half_bg.setVisibility(View.GONE);
			}
		});
	}

	LinearLayout personContent;
	TextView rank_person;
	CircleImageView header;
	TextView name, address;
	TextView level;
	ImageView sex, dan_grading;

	BasicBSONObject my_rank;

	/**
	 * Inflates the "my rank" row, hides the parts that belong to other row types, and attaches it
	 * to the list as a hidden footer until dealMyRank fills it.
	 */
	private void initPersonInformation() {
		personContent = (LinearLayout) inflater.inflate(
				R.layout.zyl_total_rank_tail_myrank_layout, null);
		personContent.findViewById(R.id.person_content).setBackgroundColor(
						getResources().getColor(R.color.halfwhitetran1));
		personContent.findViewById(R.id.line);
		TextView distance = (TextView) personContent.findViewById(R.id.distance);
		rank_person = (TextView) personContent.findViewById(R.id.rank_person);
		TextView rank2 = (TextView) personContent.findViewById(R.id.rank2);
		header = (CircleImageView) personContent.findViewById(R.id.header);
		View space = personContent.findViewById(R.id.space);
		name = (TextView) personContent.findViewById(R.id.name);
		address = (TextView) personContent.findViewById(R.id.address);
		sex = (ImageView) personContent.findViewById(R.id.sex);
		dan_grading = (ImageView) personContent.findViewById(R.id.dan_grading);
		level = (TextView) personContent.findViewById(R.id.level);

		personContent.findViewById(R.id.list_item_content).setVisibility(
				View.GONE);

		compete_level = (TextView) personContent.findViewById(R.id.compete_level);
		
		compete_level.setVisibility(View.VISIBLE);
		dan_grading.setVisibility(View.VISIBLE);
		space.setVisibility(View.GONE);
		rank2.setText("11");
		// INVISIBLE keeps the rank column's width so the row lines up with list items, whereas
		// GONE would collapse it.
		rank2.setVisibility(View.INVISIBLE);
		rank_person.setVisibility(View.VISIBLE);
		distance.setVisibility(View.GONE);

		personContent.setVisibility(View.GONE);
		
		// Added before listView.setAdapter, an order that older ListView versions require for
		// footers.
		listView.addFooterView(personContent);
	}

	private void initFilter() {
		spinnerid1 = (LinearLayout) findViewById(R.id.spinnerid1);
		select_text1 = (TextView) findViewById(R.id.select_text1);
		spinnerid1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popups exist only after setFilterState has run, so taps made before the
				// first focus change are ignored.
				if (popupWindow1 != null) {
					popupWindow1.setFocusable(true);
					popupWindow1.setTouchable(true);

					popupWindow1.showAsDropDown(spinnerid1, 0, 0);

					half_bg.setVisibility(View.VISIBLE);
				}
			}
		});

		spinnerid2 = (LinearLayout) findViewById(R.id.spinnerid2);
		select_text2 = (TextView) findViewById(R.id.select_text2);
		spinnerid2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow2 != null) {
					popupWindow2.setFocusable(true);
					popupWindow2.setTouchable(true);

					popupWindow2.showAsDropDown(spinnerid2, 0, 0);

					half_bg.setVisibility(View.VISIBLE);
				}
			}
		});

		spinnerid3 = (LinearLayout) findViewById(R.id.spinnerid3);
		select_text3 = (TextView) findViewById(R.id.select_text3);
		spinnerid3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow3 != null) {
					popupWindow3.setTouchable(true);
					popupWindow3.setFocusable(true);

					popupWindow3.showAsDropDown(spinnerid3, 0, 0);

					half_bg.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Rebuilds the filters for the current state. Both branches first dismiss and drop the old
	 * popups, then reset the labels and filter ids to their defaults.
	 */
	private void setFilterState() {
		if (state == 1) {
			setDismissInPopwindow();
			setNullInPopwindow();
			
			spinnerid2.setVisibility(View.VISIBLE);
			
			select_text1.setText("按水平");
			select_text2.setText("全部性别");
			select_text3.setText("附近");
			
			// These defaults match index 0 of each list, which initPopupWindow selects, so the
			// labels, the selection and the request all agree.
			score_id_person = 2;
			sex_id_person = 0;
			nearby_id_person = 1;
			
			popupWindow1 = initPopupWindow(spinnerid1, select_text1,
					score_list_person, score_id_person);
			popupWindow2 = initPopupWindow(spinnerid2, select_text2,
					sex_list_person, sex_id_person);
			popupWindow3 = initPopupWindow(spinnerid3, select_text3,
					nearby_list_person, nearby_id_person);
		} else {
			setDismissInPopwindow();
			setNullInPopwindow();
			
			// The club ranking has no sex filter, so its spinner is hidden and no popups are built
			// in this branch.
			spinnerid2.setVisibility(View.GONE);
			
			select_text1.setText("按等级");
			select_text3.setText("全城");
			
			score_id_club = 1;
			nearby_id_club = 1;
			
			// The user's own rank applies only to the person ranking.
			personContent.setVisibility(View.GONE);
		}
	}
	
	// 关闭所有popwindow
	private void setDismissInPopwindow() {
		if (popupWindow1 != null) {
			popupWindow1.dismiss();
		}
		
		if (popupWindow2 != null) {
			popupWindow2.dismiss();
		}
		
		if (popupWindow3 != null) {
			popupWindow3.dismiss();
		}
		
		half_bg.setVisibility(View.GONE);
	}

	// 释放所有popwindow
	private void setNullInPopwindow() {
		// Dropping the references lets the next setFilterState build fresh popups, and it makes
		// the spinner click handlers do nothing in the meantime.
		if (popupWindow1 != null) {
			popupWindow1 = null;
		}
		
		if (popupWindow2 != null) {
			popupWindow2 = null;
		}
		
		if (popupWindow3 != null) {
			popupWindow3 = null;
		}
		
		if (half_bg != null) {
			half_bg.setVisibility(View.GONE);
		}
	}

	private RankFilterAdapter produceRankFilterAdapter(
			ArrayList<RankFilterBean> list) {
		return new RankFilterAdapter(this, list);
	}

	/**
	 * Builds one dropdown for the anchor view postion. Its list shows beans; choosing a row
	 * relabels txt through resetData, which reloads the ranking, and then closes all popups.
	 */
	private PopupWindow initPopupWindow(final View postion,
			final TextView txt, final ArrayList<RankFilterBean> beans, int rank_sort) {
		LinearLayout l_content = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.mypinner_dropdown, null);
		final ListView filterListView = (ListView) l_content
				.findViewById(R.id.listView);

		final RankFilterAdapter filterAdapter = produceRankFilterAdapter(beans);

		filterListView.setAdapter(filterAdapter);
		
		PopupWindow pwindo = new PopupWindow(postion);
		// The width comes from the anchor as laid out; before the first layout getWidth() returns
		// 0, which is one reason popups are built only after window focus.
		pwindo.setWidth(postion.getWidth());
		
		MLog.i("postion_width", postion.getWidth() + "");
		
		pwindo.setHeight(LayoutParams.WRAP_CONTENT);
		
		pwindo.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuzu_rank_filter_bg));
		pwindo.setOutsideTouchable(true);
		pwindo.setContentView(l_content);
		
		//销毁监听 
        pwindo.setOnDismissListener(new OnDismissListener() {  
             
            @Override  
            public void onDismiss() {  
                // Resets the anchor's background whenever the popup closes, whether by selection,
                // by an outside touch or by setDismissInPopwindow.
                postion.setBackgroundResource(R.drawable.yuzu_rank_filter_bg);  
            }  
        });  

		filterListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				filter_id = id;

				resetData(txt, position, filterAdapter, beans);

				setDismissInPopwindow();
			}
		});

		// A new popup starts with its first entry selected.
		setSelectInFilter(beans, 0);

		filterAdapter.notifyDataSetChanged();
		
		return pwindo;
	}

	/**
	 * Stores the chosen bean id in the filter field for the current state, updates the label and
	 * the checked row, then clears the list and loads from offset 0.
	 */
	private void resetData(TextView txt, int position,
			RankFilterAdapter filterAdapter, ArrayList<RankFilterBean> beans) {
		// In the club branch, type 2 (sex) changes nothing, type 1 sets the level, and any other
		// type sets the range.
		if (state == 2) {
			// 俱乐部排行
			if (filter_id == 1L) {
				score_id_club = beans.get(position).getId();
			} else if (filter_id != 2L) {
				nearby_id_club = beans.get(position).getId();
			}
		} else {
			// 个人排行
			if (filter_id == 1L) {
				score_id_person = beans.get(position).getId();
			} else if (filter_id == 2L) {
				sex_id_person = beans.get(position).getId();
			} else {
				nearby_id_person = beans.get(position).getId();
			}
		}

		txt.setText(beans.get(position).getContent());

		setSelectInFilter(beans, position);

		filterAdapter.notifyDataSetChanged();

		// clearData posts its removal to the UI thread before loadData starts the fetch.
		clearData();

		loadData();
	}

	/**
	 * Marks only the entry at position as selected. A position outside the list leaves every entry
	 * unselected, and an empty list is untouched.
	 */
	private void setSelectInFilter(ArrayList<RankFilterBean> beans, int position) {
		for (int i = 0; i < beans.size(); i++) {
			if (position == i) {
				beans.get(i).setSelect(true);
			} else {
				beans.get(i).setSelect(false);
			}
		}
	}

	// 筛选类型：1 水平/等级，2 性别，3 范围
	private void getFilterList() {
		// Each bean carries a display text, the id sent to the server, and its filter type.
		sex_list_person.add(getFilterBeans("全部性别", 0, 2L));
		sex_list_person.add(getFilterBeans("男", 1, 2L));
		sex_list_person.add(getFilterBeans("女", 2, 2L));

		score_list_person.add(getFilterBeans("按水平", 2, 1L));
		score_list_person.add(getFilterBeans("按等级", 1, 1L));

		nearby_list_person.add(getFilterBeans("附近", 1, 3L));
		nearby_list_person.add(getFilterBeans("全城", 2, 3L));
		nearby_list_person.add(getFilterBeans("全省", 3, 3L));
		nearby_list_person.add(getFilterBeans("全国", 4, 3L));
	}

	/**
	 * Small factory used by getFilterList to fill a RankFilterBean.
	 */
	public RankFilterBean getFilterBeans(String content, int id, long type) {
		RankFilterBean bean = new RankFilterBean();
		bean.setContent(content);
		bean.setId(id);
		bean.setType(type);

		return bean;
	}

	/**
	 * Runs the request on a worker thread and hands the rows to dealPersonData or dealClubData. It
	 * then calls showReFreshLayout(false) whether the request succeeded or not.
	 */
	@Override
	public void loadData() {
		ThreadUtils.newThreadExe(new Runnable() {

			@Override
			public void run() {
				// The local variable state holds the province and shadows the field, which is why
				// the mode check below reads RankActivity.this.state.
				String city = null, state = null;

				// Constants.addressObject wins whenever it is non-null, even without an address
				// field; curaddressObject is consulted only when addressObject is null, and
				// otherwise city and state stay null.
				if (Constants.addressObject != null) {
					if (Constants.addressObject.containsField("address")) {
						BasicBSONObject address = (BasicBSONObject) Constants.addressObject
								.get("address");

						city = address.getString("City");
						state = address.getString("State");
					}
				} else {
					if (Constants.curaddressObject != null) {
						if (Constants.curaddressObject.containsField("address")) {
							BasicBSONObject address = (BasicBSONObject) Constants.curaddressObject
									.get("address");

							city = address.getString("City");
							state = address.getString("State");
						}
					}
				}

				skip = list.size();

				if (RankActivity.this.state == 1) {
					// 个人
					BasicBSONObject result = DataBaseHelper.getPersonRank(skip,
							limit, score_id_person, sex_id_person,
							nearby_id_person, city, state);

					// my_rank is read before the ok check, so the value from a failed response is
					// still kept.
					if (result.containsField("my_rank")) {
						my_rank = (BasicBSONObject) result.get("my_rank");
					}

					// An ok value of 0 or less counts as failure and shows the server's error
					// text.
					if (result.getInt("ok") > 0) {
						// 成功
						BasicBSONList data = (BasicBSONList) result.get("list");

						dealPersonData(data);
					} else {
						// 失败
						ToastUtil.show(RankActivity.this,
								result.getString("error"));
					}
				} else if (RankActivity.this.state == 2) {
					BasicBSONObject result = DataBaseHelper.getClubRank(skip,
							limit, score_id_club, nearby_id_club, city, state);

					if (result.getInt("ok") > 0) {
						// 成功
						BasicBSONList data = (BasicBSONList) result.get("list");

						dealClubData(data);
					} else {
						// 失败
						ToastUtil.show(RankActivity.this,
								result.getString("error"));
					}
				}
				
				showReFreshLayout(false);
			}
		});
	}

	/**
	 * Maps each person entry to a RankListBean of type 0 and appends the batch through refresh.
	 */
	private void dealPersonData(BasicBSONList data) {
		ArrayList<RankListBean> tempList = new ArrayList<RankListBean>();

		for (Object obj : data) {
			BasicBSONObject info = (BasicBSONObject) obj;

			RankListBean bean = new RankListBean();

			bean.setId(info.getString("user_id"));
			bean.setName(info.getString("name"));
			bean.setCompetitive(info.getInt("competitive"));
			bean.setLiveness(info.getInt("liveness"));
			// The sex is stored as 1 when the server sends 男 and as 0 for anything else.
			if (info.getString("sex").equals("男")) {
				bean.setSex(1);
			} else {
				bean.setSex(0);
			}
			bean.setAvatar(info.getString("avatar"));
			bean.setLv(info.getInt("lv"));
			bean.setDistance(info.containsField("city") && !TextUtils.isEmpty(info.getString("city")) ?
					info.getString("distance") : info.getString("distance"));
			bean.setRank_in_img(info.getString("grade_img"));
			bean.setGrade(info.getString("grade"));
			
			bean.setType(0);
			
			bean.setGym(info.getString("club_name"));

			tempList.add(bean);
		}

		refresh(tempList);
		
		// Posted after refresh's runnable, so the footer is updated after the new rows are added.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dealMyRank();
			}
		});
	}
	
	/**
	 * Fills the footer from my_rank, but only for a signed-in user. Each field is set only when
	 * present, so a missing key leaves the previous text or image.
	 */
	private void dealMyRank() {
		if (my_rank != null && Constants.IsUserLogin()) {
			personContent.setVisibility(View.VISIBLE);
			if (my_rank.containsField("lv")) {
				level.setText(my_rank.getInt("lv") + "级");
			}

			// The same rule as in dealPersonData: 男 gives 1 (the male icon); a missing or other
			// value gives 0.
			int userSex = my_rank.containsField("sex")
					&& my_rank.getString("sex").equals("男") ? 1
					: 0;

			if (my_rank.containsField("avatar")) {
				ImageLoadUtils.loadImage(my_rank.getString("avatar"), header);
			}

			if (my_rank.containsField("name")) {
				name.setText(my_rank.getString("name"));
			}
			
			if (my_rank.containsField("my_rank")) {
				address.setText("当前排名     " + my_rank.getString("my_rank"));
			}
			
			if (my_rank.containsField("grade_img")) {
				ImageLoadUtils.loadImage(my_rank.getString("grade_img"), dan_grading);
			}
			
			if (my_rank.containsField("grade")) {
				// 级别
				compete_level.setText(my_rank.getString("grade"));
			}

			if (userSex == 1) {
				sex.setImageResource(R.drawable.movement_apply_member_man);
			} else {
				sex.setImageResource(R.drawable.movement_apply_member_wuman);
			}
		}
	}

	/**
	 * Maps each club entry to a RankListBean of type 1; clubs carry a logo and gym instead of a
	 * user id, avatar or grade.
	 */
	private void dealClubData(BasicBSONList data) {
		ArrayList<RankListBean> tempList = new ArrayList<RankListBean>();

		for (Object obj : data) {
			BasicBSONObject info = (BasicBSONObject) obj;

			RankListBean bean = new RankListBean();

			bean.setName(info.getString("name"));
			bean.setCompetitive(info.getInt("competitive"));
			bean.setLiveness(info.getInt("liveness"));
			bean.setLogo(info.getString("logo"));
			bean.setGym(info.getString("gym"));
			bean.setLv(info.getInt("lv"));
			bean.setDistance(info.getString("distance"));
			
			bean.setType(1);

			tempList.add(bean);
		}

		refresh(tempList);
	}

	/**
	 * Appends and notifies on the UI thread, because loadData calls this from its worker thread.
	 */
	private void refresh(final ArrayList<RankListBean> tempList) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Empties the shared list on the UI thread so the next loadData starts at skip 0.
	 */
	private void clearData() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				list.removeAll(list);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * The isFirstCome guard makes this first-focus setup run once. It selects the person ranking,
	 * builds the filters now that the anchors have widths, and loads the first page.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (isFirstCome) {
			half_bg.setVisibility(View.GONE);
			
			state = 1;
			
			setFilterState();
			
			clearData();

			loadData();
			
			isFirstCome = false;
		}
		
		super.onWindowFocusChanged(hasFocus);
	}
	
	boolean isFirstCome = true;

	@Override
	protected void onDestroy() {
		// Closes any open popup before the window goes away, then drops the references.
		setDismissInPopwindow();
		setNullInPopwindow();
		
		super.onDestroy();
	}
}
