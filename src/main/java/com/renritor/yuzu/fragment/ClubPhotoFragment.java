/*
 * Shows a club's posts and photo album as two ViewPager pages, with a radio group kept in step
 * with the current page in both directions. Page 0 holds the state list and page 1 the photo list,
 * both built from the fragment arguments. The root view is inflated once and cached in mView, and
 * each onCreateView detaches it from any earlier parent. `level` records navigation depth:
 * getMayBack reports whether it is at the top, and backLastLevel resets it on the UI thread.
 */
package com.renritor.yuzu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubPhotoAdapter;
import com.renritor.yuzu.adapter.ClubStateAdapter;
import com.renritor.yuzu.bean.ClubPhotoBean;
import com.renritor.yuzu.view.clubphoto.ClubPhotoListView;
import com.renritor.yuzu.view.clubphoto.ClubPhotoStateListView;
import com.easemob.chatuidemo.adapter.ExpressionPagerAdapter;

import java.util.ArrayList;

public class ClubPhotoFragment extends BaseFragment {

	private static final String IMAGE_FILE_NAME = "Image.jpg";
	private ListView listview;
	private ListView state_listview;// 社团动态
	ClubPhotoAdapter adapter = null;

	LinearLayout addPhoto;
	LinearLayout localPicture, takePhoto;

	ClubStateAdapter clubStateAdapter;
	/**
	 * Request codes, 1 for picking a local picture and 2 for the camera.
	 */
	public int SELECT_PICTURE = 1, SELECT_CAMER = 2;

	ArrayList<ClubPhotoBean> list = new ArrayList<ClubPhotoBean>();
	ArrayList<ClubPhotoBean> clist = new ArrayList<ClubPhotoBean>();

	private int photoSkip = 0, stateSkip = 0;
	private int limit = 50;
	/**
	 * Zero means the top level, the only value for which getMayBack returns true.
	 */
	private int level = 0;

	private String club_id = null;
	private String club_name = "";

	private Activity mActivity;

	private ArrayList<ClubPhotoBean> stateList = new ArrayList<ClubPhotoBean>();
	private ArrayList<ClubPhotoBean> photoList = new ArrayList<ClubPhotoBean>();

	private RadioButton state_button, photo_button1;

	private RadioGroup selector_view;

	private int menuId = 0;

	/**
	 * A callback carrying a level, stored through setPhotoBackMainFragmentListener.
	 */
	public interface PhotoBackMainFragmentListener {
		void PhotoBackMain(int level);
	}

	PhotoBackMainFragmentListener photoBackMainFragmentListener;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mActivity = getActivity();
		// The club id and name come from the arguments, which must be present when the fragment is
		// created.
		club_id = getArguments().getString("club_id");
		club_name = getArguments().getString("club_name");
	}

	@Override
	public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
		// The cached view lets the pages and their listeners be built only once per fragment
		// instance.
		if (mView == null) {
			mView = arg0.inflate(R.layout.yuzu_clubphotofragment, arg1, false);
			initView(mView);
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onAttach(Activity arg0) {
		super.onAttach(arg0);
		this.mActivity = arg0;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	ViewPager xViewPager;

	@Override
	public void initView(View view) {
		selector_view = (RadioGroup) view.findViewById(R.id.selector_view);

		state_button = (RadioButton) view.findViewById(R.id.rank_button);
		photo_button1 = (RadioButton) view.findViewById(R.id.rank_button1);

		// The generic rank buttons are relabelled to name the two pages.
		state_button.setText("动态");
		photo_button1.setText("相册");

		selector_view
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Any checked id other than the state button moves the pager to page 1.
						if (checkedId == state_button.getId()) {
							xViewPager.setCurrentItem(0);
						} else {
							xViewPager.setCurrentItem(1);
						}
					}
				});

		selector_view.check(state_button.getId());

		xViewPager = (ViewPager) view.findViewById(R.id.xViewPager);
		ArrayList<View> mListViews = new ArrayList<View>();

		ClubPhotoListView xClubPhotoListView = new ClubPhotoListView();
		ClubPhotoStateListView xClubPhotoStateListView = new ClubPhotoStateListView();

		// The order of the adds fixes the page indexes, state at 0 and photos at 1, which both
		// listeners rely on.
		mListViews.add(xClubPhotoStateListView.getxView(mActivity,
				getArguments()));
		mListViews.add(xClubPhotoListView.getxView(mActivity, getArguments()));

		xViewPager.setAdapter(new ExpressionPagerAdapter(mListViews));

		// Page changes update the radio group; RadioGroup.check ignores an id that is already
		// checked, so this listener and the radio listener don't keep triggering each other.
		xViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					selector_view.check(state_button.getId());

				} else if (arg0 == 1) {
					selector_view.check(photo_button1.getId());
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void setPhotoBackMainFragmentListener(
			PhotoBackMainFragmentListener photoBackMainFragmentListener) {
		this.photoBackMainFragmentListener = photoBackMainFragmentListener;
	}

	public boolean getMayBack() {
		return (level == 0);
	}

	public void backLastLevel() {

		// Runs on the UI thread so it can be called from any thread; it shows listview again when
		// set and returns level to 0.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (listview != null) {
					listview.setVisibility(View.VISIBLE);
				}
				level = 0;
			}
		});
	}

}
