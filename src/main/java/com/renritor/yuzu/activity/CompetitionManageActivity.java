/*
 * Hosts one of several competition screens in a single container and picks the fragment from the
 * integer extra "mFragMentFlag". onCreate first copies the intent extras into fields, then
 * initView uses those fields to set up the title bar. initView then builds the chosen fragment and
 * passes it most of those values as its argument bundle. Both the toolbar back button and the
 * hardware back key ask the current fragment's backLastActivity whether the activity should close.
 */
package com.renritor.yuzu.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renritor.yuzu.R;
import com.renritor.yuzu.fragment.BaseFragment;
import com.renritor.yuzu.fragment.competition.CompetitionAddPersonsFragment;
import com.renritor.yuzu.fragment.competition.CompetitionChooseProjectFragment;
import com.renritor.yuzu.fragment.competition.CompetitionGroupListFragment;
import com.renritor.yuzu.fragment.competition.CompetitionManageFragment;
import com.renritor.yuzu.fragment.competition.CompetitionModifiProjectFragment;
import com.renritor.yuzu.fragment.competition.CompetitionPersonListFragment;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

public class CompetitionManageActivity extends BaseFragmentActivity {
	
	/**
	 * Values 0–7 select a fragment in getFragMent; any other value leaves mCurrentFragment null. A
	 * missing extra defaults to 0, which shows CompetitionManageFragment.
	 */
	private int 	mFragMentFlag 		= 0;//用于判断加载哪一个界面 0:比赛列表,1:用户比赛出组界面 2:修改组 3:比赛人员 4：比赛分组 5：比赛项目界面 6:队伍添加 7:选择项目 
	private String 	mTitle 				= "";
	private String 	mRightTitle 		= "";
	/**
	 * Set only by getFragMent. While it is null, both back handlers do nothing, so the activity
	 * can't be closed by back.
	 */
	private BaseFragment 	mCurrentFragment 	= null;
	private String	competition_id 		= null;
	private String  club_id 			= null;
	private String 	user_id				= null;
	private String 	user_name			= null;
	private String 	partner_user_id 	= null;
	private	String  partner 			= null;
	private String 	join_id 			= null;
	private String  item_type 			= null;
	/**
	 * Read from the extra "bs" but handed to the fragment under the key "item_meg".
	 */
	private byte[] item_meg;
	private byte[] group_bs;
	private String competition_xm = "";
	private int singleOrDouble = 0;
	private int ViewType = 0;
	public FragmentManager fm;
	private ArrayList<String> signUpPersonList = null;
	private ArrayList<String> project_list;//项目
	private ArrayList<String> checked_project_list;//已选择的项目
	private int from_create=0;
	int group;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		super.onAttachedToWindow();
		setContentView(R.layout.yuzu_competition_manage_layout);
		
		// The extras must be read before initView, because the title bar and the fragment's bundle
		// are built from these fields. Missing string extras stay null and missing int extras
		// become 0.
		mFragMentFlag 		= getIntent().getIntExtra("mFragMentFlag", 0);
		from_create			= getIntent().getIntExtra("from_create", 0);
		mTitle				= getIntent().getStringExtra("mTitle");
		mRightTitle 		= getIntent().getStringExtra("mRightTitle");
		competition_xm		= getIntent().getStringExtra("competition_xm");
		competition_id 		= getIntent().getStringExtra("competition_id");
		partner_user_id	 	= getIntent().getStringExtra("partner_user_id");
		partner 			= getIntent().getStringExtra("partner");
		club_id 			= getIntent().getStringExtra("club_id");
		user_id 			= getIntent().getStringExtra("user_id");
		user_name 			= getIntent().getStringExtra("user_name");
		join_id				= getIntent().getStringExtra("join_id");
		item_type 			= getIntent().getStringExtra("item_type");
		item_meg			= getIntent().getByteArrayExtra("bs");
		group_bs 			= getIntent().getByteArrayExtra("group_bs");
		ViewType 			= getIntent().getIntExtra("ViewType", 0);
		signUpPersonList 	= getIntent().getStringArrayListExtra("signUpPersonList");
		singleOrDouble 		= getIntent().getIntExtra("singleOrDouble", 0);
		group 				= getIntent().getIntExtra("group", 0);
		project_list		= getIntent().getStringArrayListExtra("project_list");
		checked_project_list		= getIntent().getStringArrayListExtra("checked_project_list");
		initView();
		
	}

	@Override
	public void initView()
	{
		// fm must be assigned before initFragment runs, since changeFragment opens its transaction
		// on it.
		fm = getSupportFragmentManager();
		
		ivTitleName 	= (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft 	= (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh 	= (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		mainTopbar 	   = (RelativeLayout) findViewById(R.id.mainTopbar);
		
		mainTopbar.setBackgroundColor(Color.parseColor("#FF8D30"));
		// Hidden by default; it only appears below when a right title was passed.
		ivTitleBtnRigh.setVisibility(View.GONE);
		if(mTitle != null)
		{
			ivTitleName.setText(mTitle);
		}
		if(mRightTitle != null)
		{
			ivTitleBtnRigh.setText(mRightTitle);
			ivTitleBtnRigh.setVisibility(View.VISIBLE);
			if(LogE.isLog){
				LogE.e("wbb", "mFragMentFlag: "+mFragMentFlag);
				LogE.e("wbb", "mRightTitle: "+mRightTitle);
			}
			// For flag 1 with this right title, the button stays only for an administrator or
			// manager whose club_id is longer than 4 characters. For example, a club_id of "1234"
			// hides it, and so does a null one.
			if(mRightTitle.equals("添加")&& mFragMentFlag==1){
				if(Constants.isAdminstrator||Constants.isManager){
					if(club_id!=null&&club_id.length()>4){
						ivTitleBtnRigh.setVisibility(View.VISIBLE);
					}else{
						ivTitleBtnRigh.setVisibility(View.GONE);
					}
				}else{
					ivTitleBtnRigh.setVisibility(View.GONE);
				}
			}
			ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}else{
			ivTitleBtnRigh.setVisibility(View.GONE);
		}
		
		
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		// The activity closes only when the fragment returns true; a false answer keeps it open.
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentFragment != null) {
					if (mCurrentFragment.backLastActivity()) {
						finish();
					}
				}
			}
		});
		
		// getFragMent also stores the fragment in mCurrentFragment, so the back handlers query the
		// fragment that is actually shown.
		initFragment(getFragMent());
		
	}

	public void initFragment(Fragment fragment)
	{
		// Passing true makes changeFragment skip addToBackStack, so this first fragment is not a
		// back-stack entry.
		changeFragment(fragment, true);
	}

	private void changeFragment(Fragment fragment, boolean addToBackStack) {
		FragmentTransaction beginTransaction = fm.beginTransaction();
		beginTransaction.replace(R.id.fragment_content, fragment);
		// Arguments are attached before the commit, and only to a fragment without arguments, so a
		// fragment that already has a bundle keeps it.
		putValuesToFragment(fragment);  
		if (!addToBackStack) {
			beginTransaction.addToBackStack(null);
		}
		// commitAllowingStateLoss lets the replace go ahead even after the activity state was
		// saved. If the activity is later restored, that change may be lost.
		beginTransaction.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCurrentFragment != null) {
				if (mCurrentFragment.backLastActivity()) {
					finish();
				}
			}
			return true;
		}
		// The back key is consumed, so the system never finishes the activity by itself. Closing
		// depends only on the fragment's answer. Other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	private void putValuesToFragment(Fragment fragment) {
		// mTitle and mFragMentFlag are not passed on, so the fragment learns its role only from
		// the other values.
		if (fragment.getArguments() == null) {
			Bundle bundle = new Bundle();
			bundle.putString("competition_id", competition_id);
			bundle.putString("club_id", club_id);
			bundle.putInt("ViewType", ViewType);
			bundle.putInt("from_create", from_create);
			bundle.putByteArray("group_bs", group_bs);
			bundle.putInt("group", group);
			bundle.putInt("singleOrDouble", singleOrDouble);
			bundle.putStringArrayList("signUpPersonList",signUpPersonList);
			bundle.putString("competition_xm", competition_xm);
			bundle.putString("item_type", item_type);
			bundle.putByteArray("item_meg", item_meg);
			bundle.putString("user_id", user_id);
			bundle.putString("join_id", join_id);
			bundle.putString("partner_user_id", partner_user_id);
			bundle.putString("partner", partner);
			bundle.putString("user_name", user_name);			
			bundle.putString("mRightTitle", mRightTitle);	
			bundle.putStringArrayList("project_list",project_list);
			bundle.putStringArrayList("checked_project_list",checked_project_list);
			fragment.setArguments(bundle);
		}
	}

	private Fragment getFragMent()
	{
		// Flags 1 and 2 create the same fragment class, and so do 3 and 4. Because the flag itself
		// is not put in the bundle, each pair differs only in the other extras.
		switch (mFragMentFlag) {
		case 0:
			mCurrentFragment = new CompetitionManageFragment();//比赛管理
			break;
		case 1:
			mCurrentFragment = new CompetitionPersonListFragment();//个人比赛出组
			break;
		case 2:
			mCurrentFragment = new CompetitionPersonListFragment();//修改组
			break;
		case 3:
			mCurrentFragment = new CompetitionGroupListFragment();//比赛人员
			break;
		case 4:
			mCurrentFragment = new CompetitionGroupListFragment();//同上
			break;
		case 5:
			mCurrentFragment = new CompetitionModifiProjectFragment();//比赛项目
			break;
		case 6:
			mCurrentFragment = new CompetitionAddPersonsFragment();//添加队伍人员
			break;
		case 7:
			// Runs on into default, whose break ends the switch just as a break here would.
			mCurrentFragment = new CompetitionChooseProjectFragment();//选择项目
		default:
			break;
		}
		// Returns the field, so for an unknown flag this is whatever it held before; on the single
		// call from initView that is null.
		return mCurrentFragment;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
