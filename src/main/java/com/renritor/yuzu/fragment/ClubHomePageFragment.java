/*
 * Shows one club's home page: a header with logo, name, rank-tier member counts, member avatars
 * and a join or account button, a list of timeline entries, and a footer with the club text and a
 * load-more row. onCreate reads club_id and club_name from the arguments, and initView builds the
 * header and footer, wires the clicks and calls getData. Network calls run on worker threads and
 * post their view updates through runOnUiThread. Those threads write the shared fields isJoinClub,
 * permission and the share texts, which later clicks read, so each button uses whatever the most
 * recent response set.
 */
package com.renritor.yuzu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMainPageActivity;
import com.renritor.yuzu.activity.ClubManageActivity;
import com.renritor.yuzu.activity.ClubMemberActivity;
import com.renritor.yuzu.activity.ClubMemberYubiAccountActivity;
import com.renritor.yuzu.activity.MLoginActivity;
import com.renritor.yuzu.adapter.ClubHomePageTimeAdapter;
import com.renritor.yuzu.bean.ClubMoveMentTimeBean;
import com.renritor.yuzu.bean.MoveMentMessageBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ShareKeyUtils;
import com.renritor.yuzu.util.ShareMessageUtils;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.HorizontalListImageView;
import com.renritor.yuzu.view.XCommonAdView;
import com.renritor.yuzu.view.XPopWindow;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.CircleImageView;
import com.renritor.yuzu.widget.XBackTextView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

 public class ClubHomePageFragment  extends BaseFragment {
	private Activity mActivity;
	private Button page_button;
	private TextView club_info;
	private ListView listview;
	/**
	 * Membership state. It is 1 when joined, set from Constants.isJoinClub or from a server "ok"
	 * value; 2 disables the button with a waiting text; 0 and 3 leave applying possible.
	 */
	private int isJoinClub=0;
	private View footerView;
	private View headView;
	private ClubHomePageTimeAdapter adapter=null;
	private TextView sword;
	private TextView liveness;
	private CircleImageView club_logo;
	private RelativeLayout club_intro_view;
	private TextView member_info_free;
	/**
	 * Holds the whole timeline from the last response, while the adapter first gets only its first
	 * four entries.
	 */
	private ArrayList<ClubMoveMentTimeBean> datalist=new ArrayList<ClubMoveMentTimeBean>();
	private HorizontalListImageView club_member_list;
	private String club_id=null;
	private String club_name ="";
	private TextView member_diamond,member_gold,member_silver,member_bronze;
	private TextView club_member_number;
	/**
	 * Server permission level: above 0 adds the manage menu item and sets isAdmin, and 10 or more
	 * sets isSuperAdmin for the member screen.
	 */
	private int permission=0;
	private RelativeLayout load_more,club_info_view;
	private int member_count=0;
	private String group_name ="",competitive_point="";
	XPopWindow popwindow;
	/**
	 * Share texts used by the menu's share item; they stay empty until the home page response has
	 * been handled.
	 */
	String content="",intro="",url="",cover="";
	LinearLayout club_member_not_add_join;
	RelativeLayout my_account_view;
	TextView club_name_tv;
	private XCommonAdView xCommonAdView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
        // The arguments must exist; a null club_id makes getData skip every request and only hide
        // the progress bar.
        club_id = getArguments().getString("club_id");
        club_name = getArguments().getString("club_name");
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated view is cached in mView, so initView and its requests run once per fragment
		// instance rather than on each view re-creation.
		if (mView == null) {
			mView = inflater.inflate(R.layout.yuzu_clubhomepagefragment, container, false);
			initView(mView);
		} 
		// Detaching the cached view from its old parent keeps the container from rejecting a view
		// that already has a parent.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}
	

	@Override
	public void onStop() {
		super.onStop();
	}
	
	

	@Override
	public void initView(View view) {
        view.findViewById(R.id.mainTopbar).setBackgroundColor(Color.TRANSPARENT);
		XBackTextView tv_back = (XBackTextView) view.findViewById(R.id.ivTitleBtnLeft);
		tv_back.setImageResource(R.drawable.top_icon_back2);
		tv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mActivity.finish();

			}
		});
		ImageView btn_back = (ImageView) view.findViewById(R.id.ivUserMore);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// popwindow is assigned further down in initView, before any tap can reach this
				// listener.
				popwindow.showPopMenuView(v);

			}
		});
		popwindow=new XPopWindow(mActivity);

		listview = (ListView) view.findViewById(R.id.listview);
		footerView = mActivity.getLayoutInflater().inflate(R.layout.yuzu_club_home_page_exit_layout, null); 
		headView = mActivity.getLayoutInflater().inflate(R.layout.yuzu_clubhomepage_head, null); 
		club_logo=(CircleImageView) headView.findViewById(R.id.club_logo);
		xCommonAdView = (XCommonAdView) headView.findViewById(R.id.xCommonAdView);

		club_logo.setImageResource(R.drawable.default_club_logo_small);
		club_name_tv=(TextView) headView.findViewById(R.id.club_name);
		club_name_tv.setText(club_name);
        club_info = (TextView) footerView.findViewById(R.id.club_info);
        sword=(TextView) headView.findViewById(R.id.sword);
        liveness=(TextView) headView.findViewById(R.id.liveness);
        club_member_number=(TextView) headView.findViewById(R.id.club_member_number);
        page_button = (Button) headView.findViewById(R.id.page_button);
        member_info_free = (TextView) headView.findViewById(R.id.member_info_free);
        club_member_not_add_join=(LinearLayout) headView.findViewById(R.id.club_member_not_add_join);
        my_account_view=(RelativeLayout) headView.findViewById(R.id.my_account_view);
        club_intro_view=(RelativeLayout) footerView.findViewById(R.id.club_intro_view);
        load_more=(RelativeLayout) footerView.findViewById(R.id.load_more);
        club_member_list=(HorizontalListImageView)headView.findViewById(R.id.club_member_list);
        club_info_view=(RelativeLayout) headView.findViewById(R.id.club_info_view);
        // Must run before any response arrives, because setDanGrading writes into the four count
        // views that this call looks up.
        setDangradingNum();//段位
        club_member_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 Intent newIntent = new Intent();
					newIntent.putExtra("club_id", club_id);
					newIntent.putExtra("club_name", club_name);
					newIntent.putExtra("viewType",7);
					// permission is read at tap time, so the flags follow the newest server value;
					// e.g. 5 gives isAdmin true and isSuperAdmin false.
					newIntent.putExtra("isAdmin", permission>0);
					newIntent.putExtra("isSuperAdmin", permission>=10);
					
					newIntent.setClass(mActivity, ClubMemberActivity.class);
					mActivity.startActivity(newIntent);
			}
		});
        club_info_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 Intent newIntent = new Intent();
					newIntent.putExtra("club_id", club_id);
					newIntent.putExtra("club_name", club_name);
					newIntent.putExtra("viewType",7);
					newIntent.putExtra("isAdmin", permission>0);
					newIntent.putExtra("isSuperAdmin", permission>=10);
					newIntent.setClass(mActivity, ClubMemberActivity.class);
					mActivity.startActivity(newIntent);
			}
		});
        my_account_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mActivity, ClubMemberYubiAccountActivity.class);
				intent.putExtra("club_id", club_id);
				intent.putExtra("viewType", 1);
				mActivity.startActivity(intent);
			}
		});
        load_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Hides the row and hands the full datalist to the adapter in place of the
				// four-entry preview.
				load_more.setVisibility(View.GONE);
				setAdapterData(datalist);
			}
		});
        // Header and footer are added before setAdapter, which older ListView implementations
        // require.
        listview.addHeaderView(headView);
        // A local membership check sets 1 before the button and menu are built; otherwise the
        // value stays 0 until getData asks the server.
        if(Constants.isJoinClub(club_id)){
        	isJoinClub=1;
        }
        setPageButton();
        listview.addFooterView(footerView);
        adapter=new ClubHomePageTimeAdapter(mActivity);
        listview.setAdapter(adapter);
        // Built here with permission still 0, so the manage item can only appear after getData
        // rebuilds the menu.
        setpopWindow();
        
        popwindow.setOnItemOnClickListenner(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				popwindow.popDismiss();
				// The position indexes the list built in setpopWindow, so the stored type, not the
				// position, picks the action; e.g. joined with permission 0 gives [share, exit],
				// where position 1 is type 3.
				BasicBSONObject object=popwindow.getDataList().get(position);
				int type=object.getInt("type");
				if(type==1){
					// Sends whatever url, content, intro and cover hold at tap time; the
					// listener's callbacks are empty, so the share result is ignored.
					ShareMessageUtils.shareMessage(mActivity,url, 
							new UMShareListener() {
								@Override
								public void onCancel(SHARE_MEDIA arg0) {
								}
								@Override
								public void onError(SHARE_MEDIA arg0, Throwable arg1) {
								}
								@Override
								public void onResult(SHARE_MEDIA arg0) {
								}
							},1, 
							new String[]{url,content,intro,cover,"club_info",club_id});
				}else if(type==2){
					Intent newIntent = new Intent();
					newIntent.setClass(mActivity, ClubManageActivity.class);
					newIntent.putExtra("club_id", club_id);
					newIntent.putExtra("club_name", club_name);
					startActivity(newIntent);
				}else if(type==3){
					 // Leaving the club only starts after the user confirms in this dialog.
					 final YZMDialog yzMDialog= new YZMDialog(mActivity);
	                 yzMDialog.setTitle("系统提示");
	                 yzMDialog.setMessage("您确定要退出该俱乐部吗？");
	                 yzMDialog.setConfirm("确定", new View.OnClickListener() {

	 					@Override
	 					public void onClick(View arg0) {
	 						yzMDialog.dismiss();
	 						exitClub();
	 					}
	 				});
	                 yzMDialog.show();
				}
				
			}
		});
        
        getData();

	}
	/**
	 * On a successful share it records a "share_friend" analytics event and shows a toast; cancel
	 * and error do nothing.
	 */
	class InviteSnsPostListener implements UMShareListener {
    	@Override
		public void onResult(SHARE_MEDIA arg0) {
    		MobclickAgent.onEvent(mActivity, "share_friend");
			ToastUtil.show(mActivity, "分享成功！");
		}
		@Override
		public void onCancel(SHARE_MEDIA arg0) {
		}
		@Override
		public void onError(SHARE_MEDIA arg0, Throwable arg1) {
		}

    }
	UMImage image;
	/**
	 * On the UI thread, it first sets intro and url from ShareKeyUtils.shareUrl, then replaces
	 * url, title, description and cover with server fields when info is present. Any exception is
	 * caught and ignored, leaving whatever values were set so far.
	 */
	private void setShareContent(final BasicBSONObject info) {
		if (mActivity != null && !mActivity.isFinishing()) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						intro=content+"\n"+ShareKeyUtils.shareUrl;
						url=ShareKeyUtils.shareUrl;
						
						image =new UMImage(mActivity,R.drawable.ic_launcher);
						if (info != null){
							content=info.getString("share_title");


							url="http://share.example/wxindex.php?menu=club&opt=info&id="+club_id;
							intro=info.getString("share_description");
							cover=info.getString("logo");
	
							image.setTargetUrl(url);
							image.setTitle(content);
							image.setThumb(info.getString("share_description"));
							image =new UMImage(mActivity,cover);
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}
	
	
	/**
	 * Rebuilds the menu from the current state: share always comes first, manage only when joined
	 * with permission above 0, and exit whenever joined. Its local list shadows the timeline field
	 * of the same name.
	 */
	private void setpopWindow(){
		ArrayList<BasicBSONObject> datalist=new ArrayList<BasicBSONObject>();
		datalist.add(getpopItemData(1, "分享", R.drawable.zyl_club_share));
		if(isJoinClub==1){
			if(permission>0){
				datalist.add(getpopItemData(2, "管理", R.drawable.zyl_club_manage));

			}
			datalist.add(getpopItemData(3, "退出俱乐部", R.drawable.zyl_exit_club));

		}
		popwindow.setDataList(datalist);
	}
	/**
	 * Packs one menu entry as a BSON object with "type", "text" and "image" keys; the item click
	 * reads "type" back.
	 */
	private BasicBSONObject getpopItemData(int type,String text,int image){
		BasicBSONObject object=new BasicBSONObject();
		object.put("type", type);
		object.put("text", text);
		object.put("image", image);
		return object;
	}
	/**
	 * Walks the dan_grading children in order and fills index 0 to 3 as diamond, gold, silver and
	 * bronze. Any child past index 3 is left as it is. The layout needs at least four LinearLayout
	 * children, because setDanGrading writes into all four count views.
	 */
	private void setDangradingNum() {
		LinearLayout dan_Grading = (LinearLayout) headView.findViewById(R.id.dan_grading);
		for (int i = 0; i < dan_Grading.getChildCount(); i++) {
			LinearLayout linearLayout = (LinearLayout) dan_Grading.getChildAt(i);
			if (i == 0) {
				ImageView rank_image = (ImageView) linearLayout
						.findViewById(R.id.medal_image);
				rank_image.setImageResource(R.drawable.club_diamond);
				TextView rank_text = (TextView) linearLayout
						.findViewById(R.id.medal_name);
				rank_text.setText("钻石");
				member_diamond= (TextView) linearLayout
						.findViewById(R.id.medal_people_num);
			} else if (i == 1) {
				ImageView rank_image = (ImageView) linearLayout
						.findViewById(R.id.medal_image);
				rank_image.setImageResource(R.drawable.club_gold);
				TextView rank_text = (TextView) linearLayout
						.findViewById(R.id.medal_name);
				rank_text.setText("黄金");
				member_gold= (TextView) linearLayout
						.findViewById(R.id.medal_people_num);
			} else if (i == 2) {
				ImageView rank_image = (ImageView) linearLayout
						.findViewById(R.id.medal_image);
				rank_image.setImageResource(R.drawable.club_silver);
				TextView rank_text = (TextView) linearLayout
						.findViewById(R.id.medal_name);
				rank_text.setText("白银");
				member_silver= (TextView) linearLayout
						.findViewById(R.id.medal_people_num);
			} else if (i == 3) {
				ImageView rank_image = (ImageView) linearLayout
						.findViewById(R.id.medal_image);
				rank_image.setImageResource(R.drawable.club_copper);
				TextView rank_text = (TextView) linearLayout
						.findViewById(R.id.medal_name);
				rank_text.setText("青铜");
				member_bronze= (TextView) linearLayout
						.findViewById(R.id.medal_people_num);
			}
		}
	}

	/**
	 * Joined users get the account summary. Everyone else gets an enabled apply button, or a
	 * disabled waiting button when the state is 2. Each call replaces the click listener, so
	 * calling it again after the state changes updates both the look and the action.
	 */
	private void setPageButton() {
		if (isJoinClub==1) {
			setAcctountView();
			
		}else {
			page_button.setBackgroundResource(R.drawable.yuzu_competition_next_button);
			page_button.setTextColor(Color.parseColor("#ffffff"));
			if(isJoinClub==2){
				page_button.setEnabled(false);
				page_button.setText("请等待会长审核");
			}else {
				page_button.setEnabled(true);
				page_button.setText("申请加入俱乐部");
			}
			page_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Only states 0 and 3 send a request, so a tap in any other state does
					// nothing.
					if(isJoinClub==0 || isJoinClub==3)
						applyJoinClub();
				}
			});
		}
	}
	/**
	 * Sends the leave request on a new thread and then refreshes the logged-in user's data. When
	 * "ok" is above 0 it removes the footer and closes the activity. The server's "error" text is
	 * shown as a toast in both outcomes.
	 */
	private void exitClub(){
		showProgressBar();
		new Thread() {
			public void run() {
				BasicBSONObject object = DataBaseHelper.userExitClub(club_id);		
				Constants.userLoginByUserExistBYMain();
				hiddenProgressBar();
				if(object.getInt("ok")>0){
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							listview.removeFooterView(footerView);
							mActivity.finish();
						}
					});
				}
				ToastUtil.show(mActivity, object.getString("error"));
			}
		}.start();
	}
	
	/**
	 * A user who is not logged in is sent to the login screen with loginType 1. Otherwise the
	 * request runs on a new thread, and a positive "ok" becomes the new state; e.g. 2 turns the
	 * button into the disabled waiting one, and 1 switches to the account summary. After a 600 ms
	 * pause it refreshes login data, then rebuilds the button and the menu on the UI thread.
	 */
	private void applyJoinClub(){
		if(Constants.IsUserLogin()){
			  new Thread() {
				public void run() {
					showProgressBar();
					BasicBSONObject object = DataBaseHelper.applyAddClub(club_id);
					if(LogE.isLog)
						LogE.e("wbb", "object222: "+object.toString());
					if(object.getInt("ok")>0){
						ToastUtil.show(mActivity, object.getString("error"));
						isJoinClub=object.getInt("ok");
						try {
							sleep(600);
						} catch (InterruptedException e) {
						}
						Constants.userLoginByUserExistBYMain();
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								setPageButton();
								setpopWindow();
							}
						});
					}else{
						ToastUtil.show(mActivity, object.getString("error"));
					}
					hiddenProgressBar();
				}
			}.start();
		}else{
			Intent newIntent = new Intent();
			newIntent.setClass(mActivity, MLoginActivity.class);
			newIntent.putExtra("loginType", 1);
			startActivity(newIntent);
		}
	}
	/**
	 * Starts the avatar load on its own thread, then fetches the home page info on another. For
	 * users not marked as joined, it also asks for the join state, and a positive "ok" replaces
	 * isJoinClub before the button is redrawn.
	 */
	private void getData() {
		showProgressBar();
		loadClubMemberList();
		ThreadUtils.newThreadExe(new Runnable() {

			@Override
			public void run() {
				if(club_id!=null){
					final BasicBSONObject object =DataBaseHelper.getClubMainPageInfo(club_id);
					if(isJoinClub!=1){
						BasicBSONObject object2=DataBaseHelper.getAddClubState(club_id);
						if(object2.getInt("ok")>0){
							isJoinClub=object2.getInt("ok");
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									setPageButton();
								}
							});
						}
					}
					if(object.getInt("ok")>0){
						if(LogE.isLog)
							LogE.e("wbb", "俱乐部主页信息返回: "+object.toString());
						String logo=object.getString("logo");
						 String clubinfo=object.getString("content").trim();
						 // permission is stored before setpopWindow runs below, so the rebuilt
						 // menu includes manage for admins.
						 permission=object.getInt("permission");
						 member_count=object.getInt("member_count");
						 group_name=object.getString("group_name");
						 // A missing club_competitive turns into "0".
						 competitive_point=object.getInt("club_competitive",0)+"";
						 String liveness =object.getString("liveness");
						 String competitive =object.getString("competitive");
						 // A null or empty group name is replaced with a placeholder label.
						 if(group_name==null || group_name.length()<1)
							 group_name="暂无";
						 
						 setSwordAndLiveness(liveness,competitive);
						setLogoImg(logo);
						 setClubInfo(clubinfo);
						 setDanGrading(object);
						 setpopWindow();
						 // The timeline may be missing; dealData treats null like an empty list.
						 BasicBSONList list=(BasicBSONList) object.get("timeline");
						dealData(list);
						setShareContent(object);
						content=object.getString("share_title");
					}else{
						ToastUtil.show(mActivity, ""+object.getString("error"));	
					}
					// The member count, the admin view and the ads load even when "ok" was not
					// positive, using the defaults of 0 and empty strings.
					showClubOtherInfo();
					xCommonAdView.loadAdListByType(2, club_id);
				}
				hiddenProgressBar();
			}
		});
	}
	
	/**
	 * A null or empty url shows the default logo. Any other value is loaded through the link that
	 * ImageLoadUtils.getAliLink builds for 300 by 300.
	 */
	private void setLogoImg(final String url){
		if(mActivity==null)
			return;
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if((url==null) || (url.length()<1)){
					club_logo.setImageResource(R.drawable.default_club_logo);

				}else{
					setHeadLogoImg(url, club_logo);
				}
			}
		});
	}
	private void setHeadLogoImg(String logo_url,ImageView memberLogo){
		ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(logo_url, 300, 300),memberLogo);
	}
	private void setClubInfo(final String clubinfo){
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				club_info.setText(clubinfo.trim());
			}
		});
	}
	
	/**
	 * Posts both header stats to the UI thread, putting its label text in front of each value.
	 */
	private void setSwordAndLiveness(final String liveness,final String competitive){
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				TextView sword = (TextView) headView.findViewById(R.id.liveness);
				sword.setText("战斗力 "+competitive);
				TextView liveness_tv = (TextView) headView.findViewById(R.id.sword);
				liveness_tv.setText("活跃度 "+liveness);
			}
		});
	}
	
	/**
	 * Fills the four tier counts with a "人" suffix and replaces club_name with the server's name,
	 * which later intents then carry.
	 */
	private void setDanGrading(final BasicBSONObject object){
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				member_diamond.setText(object.getString("member_diamond")+"人");
				member_gold.setText(object.getString("member_gold")+"人");
				member_silver.setText(object.getString("member_silver")+"人");
				member_bronze.setText(object.getString("member_bronze")+"人");
			
				 club_name = object.getString("club_name");
				 club_name_tv.setText(club_name);
			}
		});
	}
	
	/**
	 * Runs only while the activity is alive and a user is loaded. The cast means the fragment must
	 * be hosted by ClubMainPageActivity.
	 */
	private void showClubOtherInfo(){
		if(mActivity!=null && !mActivity.isFinishing() && Constants.userInfo!=null){
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					club_member_number.setText(Html.fromHtml("<font color='#333333'>成员</font> <font color='#666666'>"+member_count+"人</font>"));
					((ClubMainPageActivity)mActivity).setAdminView(permission>0);
				}
			});
		}
	}
	/**
	 * Converts each timeline entry to a bean, setting the address only when that field exists.
	 * Then it replaces datalist and shows at most four entries. E.g. 7 entries show 4 and make the
	 * load-more row visible, and tapping it shows all 7. With 3 entries, all 3 show and the row
	 * keeps its layout visibility.
	 */
	private void dealData(BasicBSONList list){
		ArrayList<ClubMoveMentTimeBean> tempdatalist=new ArrayList<ClubMoveMentTimeBean>();
		if((list!=null) && list.size()>0){
			int length=list.size();
			for(int i=0;i<length;i++){
				BasicBSONObject object=(BasicBSONObject) list.get(i);
				ClubMoveMentTimeBean info=new ClubMoveMentTimeBean();
				info.setTime(object.getString("time"));
				info.setDetailtime(object.getString("movement_time"));
				if(object.containsField("address") ){
						info.setVenve(object.getString("address"));
				}
				tempdatalist.add(info);
			}
		}
		datalist.clear();
		datalist.addAll(tempdatalist);
		ArrayList<ClubMoveMentTimeBean> dealdata=new ArrayList<ClubMoveMentTimeBean>();
		// Caps the preview at four: min(size, 4).
		int length=tempdatalist.size()<4?tempdatalist.size():4;
		for(int i=0;i<length;i++){
			dealdata.add(tempdatalist.get(i));
		}
		setAdapterData(dealdata);
		final ArrayList<ClubMoveMentTimeBean> finallist=tempdatalist;
		runUIThread(new Runnable() {
			
			@Override
			public void run() {
				if(finallist.size()>4){
					load_more.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * The adapter is always updated on the UI thread, because callers run on worker threads.
	 */
	private void setAdapterData(final ArrayList<ClubMoveMentTimeBean> list){
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			});
	}
	
	/**
	 * Balance and vouchers default to "0". It scans the cached account list for entries whose
	 * club_id matches, and the last match wins. The balance goes through Constants.getRealFloat
	 * and Constants.dfFormat before it is shown.
	 */
	private void setAcctountView(){
		String accountBalance="0";
		String freeTimes="0";
		 if((Constants.userAccount!=null) && Constants.userAccount.getInt("ok")>0){
				BasicBSONList list=(BasicBSONList) Constants.userAccount.get("list");
				int length=list.size();
				for(int i=0;i<length;i++){
					BasicBSONObject object=(BasicBSONObject) list.get(i);
					if((club_id !=null) && object.getString("club_id").equals(club_id)){
						 accountBalance=object.getString("balance");
						 freeTimes=object.getString("free_times");
					}
				}
		 }
		page_button.setBackgroundResource(R.drawable.zyl_gray_bg_e4e4e4);
		page_button.setTextColor(Color.parseColor("#737373"));
		page_button.setEnabled(true);
		page_button.setText(Html.fromHtml("我的账户&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; 会费余额<font color='#0ab090'>  "+Constants.dfFormat.format(Constants.getRealFloat(accountBalance))+"</font>元     活动劵<font color='#0ab090'>  "+freeTimes+"</font>张&nbsp;&nbsp;&nbsp;<big>></big>"));
		page_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				gotoClubCZView();
			}
		});
	}
	
	/**
	 * Opens the same account screen as my_account_view, but also passes club_name.
	 */
	private void gotoClubCZView(){
		Intent intent=new Intent();
        intent.putExtra("club_id", club_id);
        intent.putExtra("club_name", club_name);
        intent.putExtra("viewType", 1);
        intent.setClass(mActivity, ClubMemberYubiAccountActivity.class);
        startActivity(intent);
	}
	
	/**
	 * On a new thread, keeps entries with index 0 to 5 from the returned list, so at most six
	 * avatars are shown; e.g. 10 returned entries give 6. Entries whose user_info is missing or
	 * not an object are skipped through the caught exception. A response whose "ok" is not
	 * positive leaves the avatar row as it was.
	 */
	private void loadClubMemberList(){
		new Thread() {
			public void run() {
				BasicBSONObject object =DataBaseHelper.getClubAllMemberList(club_id, 0, 10);
				if(object.getInt("ok")>0){
					BasicBSONList list=(BasicBSONList)object.get("list");
					MoveMentMessageBean bean = new MoveMentMessageBean();
					BasicBSONObject join = new BasicBSONObject();
					BasicBSONList member_list=new BasicBSONList();
					int length=list.size();
					for(int i=0;i<length;i++){
						BasicBSONObject item=new BasicBSONObject();
						if(i<=5){
							BasicBSONObject object2=(BasicBSONObject) list.get(i);
							try {
								BasicBSONObject user=(BasicBSONObject) object2.get("user_info");
								item.put("name", user.getString("name"));
								item.put("avatar", user.getString("avatar"));
								item.put("sex", user.getString("sex"));
								member_list.add(item);
							} catch (Exception e) {
							}
						}
					}
					join.put("list", member_list);
					bean.setJoinObject(join);
					club_member_list.loadNetData(bean, mActivity, null);
				}
			}
		}.start();
	}

}
