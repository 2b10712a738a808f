/*
 * Hosts a club's pages in one activity: the club id and name arrive as intent extras, and a
 * five-entry bottom menu swaps fragments into one shared container while reshaping the shared
 * title bar for each page. menuId records the current entry and decides what the title back button
 * does; on the photo page the photo fragment first steps back a level. Each fragment is created
 * once, gets the id and name as arguments the first time it is shown, and is reused on later
 * switches. The public setters setAdminView and setClubMovementMeg let other code toggle the
 * manage button and the unread badge. Images picked from the photo options come back in
 * onActivityResult and are forwarded to the upload screen.
 */
package com.renritor.yuzu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renritor.yuzu.R;
import com.renritor.yuzu.fragment.ClubCompetitionFragment;
import com.renritor.yuzu.fragment.ClubHomePageFragment;
import com.renritor.yuzu.fragment.ClubMoveMentListFragment;
import com.renritor.yuzu.fragment.ClubPhotoFragment;
import com.renritor.yuzu.fragment.ClubRankTotalFragment;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ClubMainPageActivity extends FragmentActivity {
	/**
	 * Set in initView and used by every changeFragment call, so it must be assigned before any
	 * fragment is shown.
	 */
	public FragmentManager fm;

	RadioButton left_rb;
	RadioButton right_rb;
	public LinearLayout rb_content;
	public TextView club_main_page_intro;
	public TextView club_info;

	LinearLayout nav_menu;
	public XBackTextView ivTitleBtnLeft;
	public XBackTextView ivTitleBtnRigh;
	public TextView ivTitleName;
	TextView menuId_Button;
	TextView menuId1;
	TextView menuId2;
	TextView menuId3;
	TextView menuId4;
	/** 0首页 1活动 2排行 3比赛 4照片 */
	private int menuId = 0;
	private String club_id = "";
	private String club_name = "";
	/**
	 * Starts false, so the home bar hides the manage button until setAdminView(true) is called.
	 */
	private boolean isAdmin = false;// 是否管理员

	TextView message_tip_view;

	ClubHomePageFragment clubHomePageFragment;
	ClubMoveMentListFragment clubMoveMentListFragment;
	ClubCompetitionFragment clubCompetitionFragment;
	ClubRankTotalFragment clubRankTotalFragment;
	ClubPhotoFragment clubPhotoFragment;
	private static final String IMAGE_FILE_NAME = "Image.jpg";

	LinearLayout addPhoto;
	LinearLayout takePhoto;
	LinearLayout localPicture;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_clubmainpage);
		// 接收club_id，club_name
		club_id = this.getIntent().getStringExtra("club_id");
		club_name = this.getIntent().getStringExtra("club_name");
		// finish() only schedules the close, so execution still continues into initView below.
		if (club_id == null || club_id.length() < 1) {
			this.finish();
		}
		initView();
	}

	private void initView() {
		fm = getSupportFragmentManager();

		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);

		rb_content = (LinearLayout) findViewById(R.id.rb_content);

		left_rb = (RadioButton) rb_content.findViewById(R.id.left_rb);
		right_rb = (RadioButton) rb_content.findViewById(R.id.right_rb);

		club_main_page_intro = (TextView) findViewById(R.id.club_main_page_intro);
		club_info = (TextView) findViewById(R.id.club_info);

		nav_menu = (LinearLayout) findViewById(R.id.nav_menu);
		menuId_Button = (TextView) findViewById(R.id.menuId);
		menuId1 = (TextView) findViewById(R.id.menuId1);
		menuId2 = (TextView) findViewById(R.id.menuId2);
		menuId3 = (TextView) findViewById(R.id.menuId3);
		menuId4 = (TextView) findViewById(R.id.menuId4);

		if (club_name != null) {
			// The title drops the substring 俱乐部 from the club name, so a name ending in it shows
			// without it; later the move and rank pages and the photo back step restore the full
			// name.
			ivTitleName.setText(club_name.replace("俱乐部", ""));
		}

		message_tip_view = (TextView) findViewById(R.id.message_tip_view);

		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 照片页面先返回上一级
				if (menuId == 4) {
					// getMayBack decides between closing the activity and letting the photo
					// fragment go back one level; in the second case the full club name replaces
					// any title that PhotoBackMain set.
					if (clubPhotoFragment.getMayBack()) {
						ClubMainPageActivity.this.finish();
					} else {
						clubPhotoFragment.backLastLevel();

						if (club_name != null) {
							ivTitleName.setText(club_name);
						}
					}
				} else {
					ClubMainPageActivity.this.finish();
				}
			}
		});

		addPhoto = (LinearLayout) findViewById(R.id.add_photo);
		addPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The panel toggles itself on tap; both picker options below also hide it after
				// launching the picker.
				if (addPhoto.getVisibility() == View.GONE) {
					addPhoto.setVisibility(View.VISIBLE);
				} else {
					addPhoto.setVisibility(View.GONE);
				}
			}
		});
		takePhoto = (LinearLayout) findViewById(R.id.club_photo_take_photos);
		takePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both options make the same picker call with the same flag, so they behave alike.
				Constants.gotoPickImage(ClubMainPageActivity.this, true);
				addPhoto.setVisibility(View.GONE);
			}
		});
		localPicture = (LinearLayout) findViewById(R.id.club_photo_local_pictures);
		localPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Constants.gotoPickImage(ClubMainPageActivity.this, true);
				addPhoto.setVisibility(View.GONE);
			}
		});

		// Marks the home entry selected to match the home fragment that is shown last below.
		menuId_Button.setSelected(true);
		setMenuOnClick();

		// These instances live for the whole activity, so each keeps the arguments bundle it was
		// given on its first showing.
		clubHomePageFragment = new ClubHomePageFragment();
		clubMoveMentListFragment = new ClubMoveMentListFragment();
		clubCompetitionFragment = new ClubCompetitionFragment();
		clubRankTotalFragment = new ClubRankTotalFragment();
		clubPhotoFragment = new ClubPhotoFragment();
		clubPhotoFragment
				.setPhotoBackMainFragmentListener(new BackMainFragmentListener());

		if (Constants.isJoinClub(club_id)) {
			initFragment(clubMoveMentListFragment);
		}
		// Initial transactions skip the back stack, so the last one, the home page, is what the
		// container shows, and the earlier ones are not restored by a back press.
		initFragment(clubMoveMentListFragment);
		initFragment(clubHomePageFragment);

		// 删除活动的缓存
		SqlBaseHelper.deleteClubCache();

		// The home bar hides mainTopbar; menuOnClick makes it visible again for the other entries.
		setHomePageBar();
		nav_menu.setVisibility(View.VISIBLE);
		MobclickAgent.onEvent(this, "mob_club_main");
	}

	/**
	 * A positive count is shown as text on the badge (3 shows "3"); zero or a negative count hides
	 * it.
	 */
	public void setClubMovementMeg(int num) {
		if (num > 0) {
			message_tip_view.setVisibility(View.VISIBLE);
			message_tip_view.setText(num + "");
		} else {
			message_tip_view.setVisibility(View.GONE);
		}

	}

	/**
	 * Public switches go on the back stack, unlike initFragment.
	 */
	public void changeFragment(Fragment targetFragment) {
		changeFragment(targetFragment, false);
	}

	public void initFragment(Fragment targetFragment) {
		changeFragment(targetFragment, true);
	}

	/**
	 * Shared path for both public entry points; isInitial only controls whether the transaction is
	 * added to the back stack.
	 */
	private void changeFragment(Fragment targetFragment, boolean isInitial) {
		FragmentTransaction transaction = fm.beginTransaction();
		// 使用Fragment#setArguments(Bundle bundle)方法来传递参数
		// set参数前先判断是否存在参数
		if (targetFragment.getArguments() == null) {
			Bundle bundle = new Bundle();
			bundle.putString("club_id", club_id);
			bundle.putString("club_name", club_name);
			targetFragment.setArguments(bundle);
		}

		// replace removes whatever fragment the container held before adding the target.
		transaction.replace(R.id.fragment_content, targetFragment);
		if (!isInitial) {
			transaction.addToBackStack(null);
		}
		// Allowing state loss keeps a commit made after the state was saved from throwing, at the
		// cost of that change possibly not surviving a restore.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Each entry passes its own index, which becomes menuId and picks the switch case in
	 * menuOnClick.
	 */
	private void setMenuOnClick() {
		menuId_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuOnClick(0, menuId_Button);
			}

		});
		menuId1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuOnClick(1, menuId1);
			}

		});
		menuId2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuOnClick(2, menuId2);
			}

		});
		menuId3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuOnClick(3, menuId3);
			}

		});
		menuId4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuOnClick(4, menuId4);
			}

		});
	}

	// 设置导航所选择
	private void setMenuSelected(TextView textView) {
		// A child of nav_menu is either the TextView itself or a RelativeLayout whose first child
		// is the TextView; only the tapped one ends up selected and all the others are cleared.
		int count = nav_menu.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = nav_menu.getChildAt(i);
			TextView child = null;
			if (view instanceof TextView) {
				child = (TextView) view;
			} else if (view instanceof RelativeLayout) {
				RelativeLayout child0 = (RelativeLayout) view;
				child = (TextView) child0.getChildAt(0);
			}

			if (child != null) {
				if (textView == child) {
					child.setSelected(true);
				} else {
					child.setSelected(false);
				}
			}
		}
	}

	/**
	 * The top bar is made visible first and each bar setter then adjusts it; for code 0,
	 * setHomePageBar hides it again.
	 */
	private void menuOnClick(int code, TextView view) {
		menuId = code;
		setMenuSelected(view);
		this.findViewById(R.id.mainTopbar).setVisibility(View.VISIBLE);
		switch (menuId) {
		case 0:
			changeFragment(clubHomePageFragment);
			setHomePageBar();
			break;
		case 1:
			changeFragment(clubMoveMentListFragment);
			setMoveTopBar();
			break;
		case 2:
			changeFragment(clubRankTotalFragment);
			setMoveAndRankTopBar();
			break;
		case 3:
			changeFragment(clubCompetitionFragment);
			setCompetitionTopBar();
			break;
		case 4:

		{
			changeFragment(clubPhotoFragment);
			setPhotoTopBar();
		}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果是直接从相册获取
		if (resultCode != RESULT_OK) {
			return;
		}
		// Only request code 117 is acted on; other successful results fall straight through to
		// super.
		switch (requestCode) {

		case 117:
			if (data != null) {
				ArrayList<String> arr = data
						.getStringArrayListExtra("select_result");
				if (arr != null) {
					if (arr.size() > 0) {
						// Only the first selected path is used; an empty list does nothing, and a
						// path that fails isPicture shows a toast.
						String path = arr.get(0);
						if (Constants.isPicture(path)) {
							Intent intent = new Intent(this,
									ClubPhotoUploadingActivity.class);
							intent.putExtra("club_id", club_id);
							intent.putExtra("club_name", club_name);
							intent.putExtra("path", path);
							startActivity(intent);
						} else {
							ToastUtil.show(ClubMainPageActivity.this,
									"请选择图片文件！");
						}
					}
				}
			}
			break;
		default:
			break;
		}

		// Results that are not OK return earlier, so super only sees successful results.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 照片页面头部
	private void setPhotoTopBar() {
		// On the photo page the right button shows the upload image and opens the same picker as
		// the add-photo options.
		rb_content.setVisibility(View.GONE);
		ivTitleName.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setImageResource(R.drawable.photo_uploading_btn_bg, true);
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clubPhotoFragment != null) {
					Constants.gotoPickImage(ClubMainPageActivity.this, true);
				}
			}
		});
	}

	// 回复默认头部设置
	private void setHomePageBar() {
		// The right button becomes a manage entry only when isAdmin is true, opening
		// ClubManageActivity with the club id and name.
		this.findViewById(R.id.mainTopbar).setVisibility(View.GONE);
		rb_content.setVisibility(View.GONE);
		ivTitleName.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setVisibility(View.GONE);
		if (isAdmin) {
			ivTitleBtnRigh.setVisibility(View.VISIBLE);
			ivTitleBtnRigh.setText("管理");
			ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ClubMainPageActivity.this,
							ClubManageActivity.class);
					intent.putExtra("club_id", club_id);
					intent.putExtra("club_name", club_name);
					startActivity(intent);

				}
			});
		} else {
			ivTitleBtnRigh.setVisibility(View.GONE);
		}

	}

	// 设置是否有管理权限
	public void setAdminView(boolean isAdmin) {
		// Re-running setHomePageBar applies the new flag at once.
		this.isAdmin = isAdmin;
		setHomePageBar();
	}

	private void setMoveAndRankTopBar() {
		rb_content.setVisibility(View.GONE);
		ivTitleName.setVisibility(View.VISIBLE);
		// Restores the full name, including the part the initial title removed.
		ivTitleName.setText(club_name);
		ivTitleBtnRigh.setVisibility(View.GONE);
	}

	private void setMoveTopBar() {
		rb_content.setVisibility(View.GONE);
		ivTitleName.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setVisibility(View.GONE);
	}

	private void setCompetitionTopBar() {
		rb_content.setVisibility(View.GONE);
		ivTitleName.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setVisibility(View.GONE);
	}

	/**
	 * Receives the photo fragment's back state; an endBack of 1 sets the title to 返回, and any
	 * other value leaves it unchanged.
	 */
	class BackMainFragmentListener implements ClubPhotoFragment.PhotoBackMainFragmentListener {

		@Override
		public void PhotoBackMain(int endBack) {

			if (endBack == 1) {
				ivTitleName.setText("返回");
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event is still passed to super after finish().
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击了返回键
			// The hardware back key closes the activity on every page, unlike the title back
			// button, which on the photo page first steps back inside the fragment.
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
