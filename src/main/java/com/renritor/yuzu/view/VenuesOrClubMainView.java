/*
 * Builds and drives a list screen that shows either venues or clubs, chosen by a flag of 1 or 2.
 * The constructor inflates the layout and calls setVenuesOrClub, which sets the title and search
 * hint and, when the flag changes, clears the shared list and reloads it. For clubs, a background
 * thread fetches the user's joined clubs and one page of all clubs through DataBaseHelper. It
 * turns each BSON record into a bean, puts a header row in front of each group, and posts the
 * merge into the list and adapter back to the UI thread. Tapping a club row opens one of two
 * activities, and the left title button reports to a listener.
 */
package com.renritor.yuzu.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubIntroductionActivity;
import com.renritor.yuzu.activity.ClubTabMainActivity;
import com.renritor.yuzu.adapter.VenuesOrClubItemAdapter;
import com.renritor.yuzu.bean.VenuesOrClubItemBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ResourceUtil;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class VenuesOrClubMainView {
	/*** 1 venues 2 club */
	private int MFlag = 1;
	/**
	 * Flag of the data now loaded. It starts at -1 so that the first setVenuesOrClub call always
	 * triggers a load.
	 */
	private int tempFlag = -1;
	private View MView;
	private Activity activity = null;
	public LayoutInflater inflater = null;
	private TextView ivTitleName;
	private ImageButton ivTitleBtnLeft;
	private ImageButton ivTitleBtnRigh;
	private MSearchView search_view;
	private ListView listview;
	private VenuesOrClubItemAdapter adapter = null;
	/**
	 * Backing list shared with the adapter. It is changed only inside runOnUiThread runnables, and
	 * every change is followed by notifyDataSetChanged.
	 */
	ArrayList<VenuesOrClubItemBean> list = new ArrayList<VenuesOrClubItemBean>();
	private VenuesOrClubMainViewListener venuesOrClubMainViewListener = null;
	/**
	 * Paging offset and page size for the all-clubs query.
	 */
	private int skip = 0;
	private int limit = 50;
	// JOIN CLUB LIMIT
	private int mskip = 0;
	private int mlimit = 50;
	/**
	 * mposition and aposition stay -1 until their group's header row has been built, so each load
	 * adds each header only once.
	 */
	private int mposition = -1;
	private int mflag = -1;
	/**
	 * Index at which the joined-club block is inserted, and also the offset of the joined-club
	 * query. At 0 the block goes to the top, ahead of the all-club rows appended later.
	 */
	private int mcount = 0;
	private int aposition = -1;
	// /////////////////////////PROGRESSBAR/////////////////////////////
	private MProgressBar mBar = null;

	public VenuesOrClubMainView(Activity activity, int flag) {
		this.inflater = activity.getLayoutInflater();
		this.activity = activity;
		this.MFlag = flag;
		initView();
	}

	/**
	 * MView is already built by the constructor, so the lazy branch only runs if it is null.
	 */
	public View getContentView() {
		if (MView == null) {
			initView();
		}
		return MView;
	}

	public void setVenuesOrClubMainViewListener(
			VenuesOrClubMainViewListener l) {
		this.venuesOrClubMainViewListener = l;
	}

	private void initView() {
		MView = inflater.inflate(R.layout.yuzu_venuesorclubmain, null);
		ivTitleName = (TextView) MView.findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (ImageButton) MView.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton) MView.findViewById(R.id.ivTitleBtnRigh);
		search_view = (MSearchView) MView.findViewById(R.id.search_view);
		listview = (ListView) MView.findViewById(R.id.listview);
		adapter = new VenuesOrClubItemAdapter(activity,
				list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				VenuesOrClubItemBean tbean = list.get(arg2);
				// Header rows and type-1 (venue) rows do nothing when tapped. Only club rows
				// navigate.
				if (!tbean.isTitle() && tbean.getType() != 1) {
					// Joined clubs open the club tab screen after the shared Constants club id and
					// name are cleared. Other clubs open the introduction screen. Both receive the
					// same club_id and name extras.
					if (tbean.isMyadd()) {
						Constants.club_id = "";
						Constants.club_name = "";
						Intent intent = new Intent();
						intent.setClass(activity, ClubTabMainActivity.class);
						intent.putExtra("club_id", tbean.getId());
						intent.putExtra("name", tbean.getName());
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(activity,
								ClubIntroductionActivity.class);
						intent.putExtra("club_id", tbean.getId());
						intent.putExtra("name", tbean.getName());
						activity.startActivity(intent);
					}

				}
			}
		});
		ivTitleBtnRigh.setImageResource(R.drawable.yuzu_map_selector);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The left button always reports result 0.
				venuesOrClubMainViewListener.CallBack(0);
			}
		});
		// The first call runs while tempFlag is still -1, so the constructor always loads data.
		setVenuesOrClub(MFlag);
	}

	private void getData() {
		if (MFlag == 1) {
			getVenuesData();
		} else {
			getClubData();
		}
	}

	private void getVenuesData() {

	}

	private void getClubData() {
		// Network calls run off the UI thread. Only the list merge and the progress bar are posted
		// back to it.
		new Thread() {
			public void run() {
				showProgressBar();
				final ArrayList<VenuesOrClubItemBean> templist1 = getMYJoinClubData();
				final ArrayList<VenuesOrClubItemBean> templist2 = getAllData();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (templist1.size() > 0) {
							// The joined-club rows are inserted at mcount, and the all-club rows
							// are appended after them. The adapter is refreshed only when a batch
							// is non-empty.
							list.addAll(mcount, templist1);
							adapter.notifyDataSetChanged();
						}
						if (templist2.size() > 0) {
							list.addAll(templist2);
							adapter.notifyDataSetChanged();
						}
					}
				});
				// This is posted right after the merge runnable, so the bar is dismissed after the
				// rows are added.
				hiddenProgressBar();
			}
		}.start();
	}

	private ArrayList<VenuesOrClubItemBean> getMYJoinClubData() {
		// Takes its offset from mcount before querying.
		mskip = mcount;
		ArrayList<VenuesOrClubItemBean> templist = new ArrayList<VenuesOrClubItemBean>();
		BasicBSONObject mresult = DataBaseHelper.getMYJoinClubList(mskip, mlimit);
		// A reply with ok of 0 or less yields an empty list, so nothing is merged.
		if (mresult.getInt("ok") > 0) {
			BasicBSONList tlist = (BasicBSONList) mresult.get("list");
			final int size = tlist.size();
			if (size > 0) {
				templist.addAll(dealMData(tlist));
			}
		}
		return templist;
	}

	private ArrayList<VenuesOrClubItemBean> getAllData() {
		// The offset is the list's current length, and that length counts header rows too. For
		// example, with 20 rows shown, the next query starts at 20.
		skip = list.size();
		ArrayList<VenuesOrClubItemBean> templist = new ArrayList<VenuesOrClubItemBean>();
		BasicBSONObject result = DataBaseHelper.getAllClubList(skip, limit, null);
		if (result.getInt("ok") > 0) {
			BasicBSONList tlist = (BasicBSONList) result.get("list");
			final int size = tlist.size();
			if (size > 0) {
				templist.addAll(dealAllData(tlist));
			}
		}
		return templist;
	}

	private ArrayList<VenuesOrClubItemBean> dealMData(BasicBSONList tlist) {
		final int size = tlist.size();
		ArrayList<VenuesOrClubItemBean> templist = new ArrayList<VenuesOrClubItemBean>();
		// The "my joined clubs" header row is added only for the first batch after a reset.
		if (mposition == -1) {
			VenuesOrClubItemBean obean = new VenuesOrClubItemBean();
			obean.setTitle(true);
			obean.setTitle(ResourceUtil.getString(activity,
					R.string.myjoinclub_str));
			mposition = 0;
			templist.add(obean);
		}
		for (int i = 0; i < size; i++) {
			VenuesOrClubItemBean bean = new VenuesOrClubItemBean();
			BasicBSONObject tbean = (BasicBSONObject) tlist.get(i);
			// mflag is never set back to -1 in the shown code, so the VIP mark goes only to the
			// first row of the first non-empty batch.
			if (i == 0 && mflag == -1) {
				mflag = 1;
				bean.setVip(true);
			}
			// Ids are read only in club mode, so venue beans keep no id.
			if (MFlag == 2) {
				bean.setId(tbean.getString("club_id"));
			}
			bean.setName(tbean.getString("name"));
			bean.setMembernum(tbean.getInt("member_count"));
			bean.setImgUrl(tbean.getString("logo"));
			// Marks the row as joined, which sends taps to the club tab screen.
			bean.setMyadd(true);
			bean.setType(MFlag);
			templist.add(bean);
		}
		return templist;
	}

	private ArrayList<VenuesOrClubItemBean> dealAllData(BasicBSONList tlist) {
		final int size = tlist.size();
		ArrayList<VenuesOrClubItemBean> templist = new ArrayList<VenuesOrClubItemBean>();
		// The "all clubs" header is added once per reset, in the same way as in dealMData.
		if (aposition == -1) {
			VenuesOrClubItemBean obean = new VenuesOrClubItemBean();
			obean.setTitle(true);
			obean.setTitle(ResourceUtil
					.getString(activity, R.string.allclub_str));
			aposition = 0;
			templist.add(obean);
		}
		for (int i = 0; i < size; i++) {
			VenuesOrClubItemBean bean = new VenuesOrClubItemBean();
			BasicBSONObject tbean = (BasicBSONObject) tlist.get(i);
			if (MFlag == 2) {
				bean.setId(tbean.getString("club_id"));
			}
			bean.setType(MFlag);
			bean.setName(tbean.getString("name"));
			bean.setImgUrl(tbean.getString("logo"));
			bean.setMembernum(tbean.getInt("member_count"));
			templist.add(bean);
		}
		return templist;
	}

	/**
	 * The title and hint are updated on every call. Data is reloaded only when the flag differs
	 * from the last loaded one. For example, calling setVenuesOrClub(2) twice loads data once.
	 */
	public void setVenuesOrClub(int flag) {
		MFlag = flag;
		if (MFlag == 1) {
			ivTitleName.setText(ResourceUtil.getString(activity,
					R.string.venueslist_str));
			search_view.search_edit.setHint(
					ResourceUtil.getString(activity,
							R.string.venueslistsearchhinttext_str));
		} else {
			ivTitleName.setText(ResourceUtil.getString(activity,
					R.string.clublist_str));
			search_view.search_edit.setHint(
					ResourceUtil.getString(activity,
							R.string.clublistsearchhinttext_str));
		}
		if (tempFlag != MFlag) {
			tempFlag = MFlag;
			// The offsets and header markers are reset so the new load starts from the top and
			// rebuilds both headers.
			skip = 0;
			mskip = 0;
			mposition = -1;
			aposition = -1;
			// The clear is queued on the UI thread before getData starts the fetch thread, so it
			// runs before the later merge.
			removeData();
			getData();
		}
	}

	private void removeData() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Removing the list from itself empties it.
				list.removeAll(list);
				adapter.notifyDataSetChanged();
			}
		});
	}

	// ///////////////////////////PROGRESSBAR///////////////////////////////////////////////////////////
	public void showProgressBar() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The progress bar is created on first use and reused afterwards.
				if (mBar == null) {
					mBar = new MProgressBar(activity);
				}
				mBar.show();
			}
		});
	}

	public void hiddenProgressBar() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBar != null) {
					mBar.dismiss();
				}
			}
		});
	}

	// ///////////////////////////CALLBACK//////////////////////////////////////////////////////////
	public interface VenuesOrClubMainViewListener {
		/**
		 * Receives a result code from the screen. The shown code sends 0 for the left title
		 * button.
		 */
		public void CallBack(int result);
	}
}
