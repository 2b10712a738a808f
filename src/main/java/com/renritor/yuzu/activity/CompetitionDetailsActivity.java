package com.renritor.yuzu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.competition.CompetitionBriefingEditAcivity;
import com.renritor.yuzu.activity.competition.CompetitionCreatePKAcivity;
import com.renritor.yuzu.activity.competition.CompetitionPlanActivity;
import com.renritor.yuzu.activity.competition_big.CompetitionBigDisplayActivity;
import com.renritor.yuzu.activity.competition_big.CompetitionBigMainActivity;
import com.renritor.yuzu.activity.competition_big.team.CompetitionCreateTeamActivity;
import com.renritor.yuzu.activity.competition_big.team.CompetitionMyTeamActivity;
import com.renritor.yuzu.activity.web.WebBaseActivity;
import com.renritor.yuzu.bean.BottomPopWindowBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.WebSettingUtils;
import com.renritor.yuzu.util.XJavaScriptInterface;
import com.renritor.yuzu.view.IphoneBottomlist;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionDetailsActivity extends WebBaseActivity {
	LinearLayout discover_search_header;
	RelativeLayout search_content;
	AutoCompleteTextView searchText;
	ImageButton search_button;
	FrameLayout ivTitleBtnRigh_content,mFrameLayout;
	IphoneBottomlist iphone_list;
	/**
	 * Receives web-view callbacks for back navigation and submit results; the same instance is
	 * passed again whenever the back caution is shown.
	 */
	private MWebnSettingUtilsListener mMWebnSettingUtilsListener = new MWebnSettingUtilsListener();
	/**
	 * Filled by getCompetitionId from the "id=" segment of webdetail; stays empty until details
	 * have been fetched or management is opened.
	 */
	String competition_id="";
	/**
	 * Written from background threads and read on the UI thread; a failed sign-up fetch resets it
	 * to null so the next attempt fetches it again.
	 */
	private BasicBSONObject detailObject = null;
	private boolean isJudge = false,isAdminstrator=false,isAllowBattle = false;
	TextView my_order;
	private final static int ViewType_Default=0;  // 默认 报名
	private final static int ViewType_Brief=1;    // 显示简报修改
	
	/**
	 * Chosen in getAdminView and read when the first bottom-menu item is tapped, to open either
	 * briefing editing or competition management.
	 */
	private int ViewType_Show=ViewType_Default;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Judge mode is set only when the page address contains "menu=judge"; it hides the
		// top-right button and skips the detail fetch.
		this.webdetail = getIntent().getStringExtra("webdetail");
		if (webdetail!=null ) {
			if ( webdetail.contains("menu=judge") ) {
				isJudge= true;
			}
		}
		
		if (LogE.isLog)
			LogE.e("wbb", "webdetail： "+ webdetail);
		setContentView(R.layout.yuzu_competition_details_layout);
		setSoftInputMode();
		initView();
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	public void initView() {
		// The right button starts hidden and becomes a share button only outside judge and
		// "menu=arenaagainst" pages; getCometitionDetailInfo may later turn it into the menu
		// button.
		initTopNavigation();
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnRigh.setVisibility(View.GONE);
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(Color.parseColor("#FF8D30"));
		webView = (WebView) findViewById(R.id.webView);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoBackMain();
			}
		});
		mFrameLayout= (FrameLayout)findViewById(R.id.mFrameLayout);
		if (!isJudge && webdetail.contains("menu=arenaagainst") !=true) { // 作为裁判进的不打开三角形的按钮 开放赛不闲粗那
			ivTitleBtnRigh.setVisibility(View.VISIBLE);
		}
		ivTitleBtnRigh.setImageResource(R.drawable.share_icon_movement);
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_XJavaScriptInterface.gotoShare();
			}
		});
		
		mSwipeRefreshLayout = (MSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.swipeBaseSetting();
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				_XJavaScriptInterface.dealThisUrl(true); // 下拉dfresh 页面
			}
		});

		initWebViewCreate();
		_XJavaScriptInterface.setWebnSettingUtilsListener(mMWebnSettingUtilsListener);
		webView.setWebViewClient(new MWebViewClient());
		WebSettingUtils.setLayerType(webView);
		// The bottom list must exist before getAdminView, because getAdminView fills it through
		// setDataSource.
		iphone_list = new IphoneBottomlist(this,mFrameLayout);
		getAdminView();
		iphone_list.setIphoneBottomListener(new MIphoneBottomListener());
		MobclickAgent.onEvent(this, "mob_competition_detail");
	}
	
	
	/**
	 *赛事管理 
	 */
	private void gotoCompetitionManage() {
		// Lazily reads the id from webdetail so management still works if the detail fetch has not
		// run.
		getCompetitionId();
		if (TextUtils.isEmpty(competition_id)) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("mTitle", "赛事管理");
		intent.putExtra("competition_id", competition_id);
		// game_style comes from the last detail fetch: 4 opens the PK screen, 1 the team
		// management screen, and any other value, including the default 0, the general management
		// screen.
		if (game_style==4) {
			intent.setClass(this, CompetitionCreatePKAcivity.class); 
		} else {
			intent.setClass(this, game_style==1?CompetitionTeamManageActivity.class:CompetitionManageActivity.class);
		}
		startActivity(intent);
		
		MobclickAgent.onEvent(this, "mob_competition_admin");
	}
	
	
	/**
	 * 编辑简报
	 */
	private void editBriefingInfo() {
        Intent intent = new Intent();  
        intent.putExtra("competition_id", competition_id);
        intent.setClass(this, CompetitionBriefingEditAcivity.class);
        startActivity(intent);  
	}
	
	
	
	/**
	 * 编写赛事方案
	 */
	private void gotoCompetitionPlan() {
        Intent intent = new Intent();  
        intent.setClass(this, CompetitionPlanActivity.class);
        intent.putExtra("competition_id", competition_id);
        startActivity(intent);  
	}
	
	/**
	 * Splits webdetail on "&" and keeps the last segment that starts with "id=", with every "id="
	 * removed; for "page?menu=x&id=42&name=b" the result is "42". A segment like "page?id=5" is
	 * ignored, because it does not start with "id=".
	 */
	private void  getCompetitionId() {
		if (webdetail!=null) {  
			String[] keywords = webdetail.split("&");
			for (int i=0; i<keywords.length; i++) {
				if (keywords[i]!=null && keywords[i].startsWith("id=")) {
					competition_id = keywords[i].replaceAll("id=", "");
				}
			}
		}
	}
	/**
	 * Briefing pages ("menu=internalreport") label the first item "编辑" and route it to briefing
	 * editing; other pages label it "管理" and route it to management. The second item, type 2,
	 * always shares.
	 */
	private void getAdminView() {
		ArrayList<BottomPopWindowBean> list=new ArrayList<BottomPopWindowBean>();
		BottomPopWindowBean _administrator,_share;
		if(webdetail.contains("menu=internalreport")) {  // 赛事简报打开
			_administrator=new BottomPopWindowBean("编辑",1);
			ViewType_Show = ViewType_Brief;
		} else {
			_administrator=new BottomPopWindowBean("管理",1);
			ViewType_Show = ViewType_Default;
		}
			
		
		_share=new BottomPopWindowBean("分享",2);
		list.add(_administrator);
		list.add(_share);
		iphone_list.setDataSource(this, list);
	}
	
	/**
	 * Runs on every resume: the first time it loads webdetail, and after that it lets the
	 * JavaScript interface reload the current URL. For non-judges it also refetches details, so
	 * admin rights are checked again each time.
	 */
	public void reFreshData(){
		if (TextUtils.isEmpty(webView.getOriginalUrl()))
			webViewLoadUrl(webdetail);
		else
			_XJavaScriptInterface.dealThisUrl(true);
		if (isJudge!=true) {
			getCometitionDetailInfo();
		}
	}
	
    @Override
    public void onResume() {
        super.onResume();
        reFreshData();
    }

    @Override
    protected void onDestroy() {
    	hiddenProgressBar();
    	super.onDestroy();
    	
    }
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through gotoBackMain, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gotoBackMain();
		}
		return false;
	}
	private void gotoBackMain() {

		// In judge mode the page decides whether to go back, answering through webCanBack on the
		// listener.
		if (isJudge) {
			_XJavaScriptInterface.webCanGoBack(webView,mMWebnSettingUtilsListener);
			return;
		}
		if (!webCanGoBack()) {
			finish();
		}
	}

	
	/**
	 * Reads the competition on a worker thread and sets the admin flag from the caller's
	 * permission. For a club competition (club_id present and not "1") the permission comes from
	 * the club page data, and the whole update is dropped if that data lacks "permission". For a
	 * personal game (user_person_game == 1) created by the logged-in user, the permission is 5.
	 * Only the UI work at the end runs on the main thread.
	 */
	private void  getCometitionDetailInfo() {
		ThreadUtils.newThreadExe(new Runnable() {
			
			@Override
			public void run() {
				getCompetitionId();
				detailObject= DataBaseHelper.getCompetitionDetails(competition_id);
				isAllowBattle = true;
				if (detailObject!=null && detailObject.getInt("ok") > 0) {
					hiddenProgressBar();
					final BasicBSONObject competition_info = (BasicBSONObject) detailObject.get("competition_info");
					if (competition_info!=null) {
						
						int permission=0;
						if (competition_info.containsField("club_id") && competition_info.getString("club_id")!=null
								&& !"1".equals(competition_info.getString("club_id"))) { // 团队赛事
							BasicBSONObject clubMainData= DataBaseHelper.getClubMainPageInfo(competition_info.getString("club_id"));
							if (!clubMainData.containsField("permission")) {
								return;
							}
							permission= clubMainData.getInt("permission");
						} else { // 个人赛事
							if (competition_info.containsField("user_person_game") && competition_info.getInt("user_person_game")==1 && competition_info.containsField("user_id")) {
								String user_id = competition_info.getString("user_id");
								if (user_id!=null && Constants.userInfo!=null && user_id.equals(Constants.userInfo.getString("user_id"))) {
									permission=5;
								}
							}
						}
						
						// Copied into a final local so the UI-thread runnable can read it.
						final int finalPermission = permission;
						CompetitionDetailsActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (detailObject!=null) {
									BasicBSONObject competition_info = (BasicBSONObject) detailObject.get("competition_info");
									if(competition_info!=null){
										game_style = Constants.getRealInt(competition_info.getString("game_style"));
									}
									// The menu needs a positive game_style, a logged-in user and a
									// permission of at least 5; arena pages ("menu=arenaagainst",
									// "menu=barenzhuan") and judge mode keep the old button.
									if (game_style >0 && Constants.IsUserLogin()) {
										if(finalPermission >= 5) {
											isAdminstrator = true;
											if (!isJudge && webdetail.contains("menu=arenaagainst") !=true 
													&& webdetail.contains("menu=barenzhuan") !=true ) {
												ivTitleBtnRigh.setImageResource(R.drawable.yuzu_three_point);
												ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														iphone_list.setVisibility(true);
													}
												});
												
											}
										}
									}
								}
							}
						});
					}
					
				}
			}
		});
		
	}
	private int game_style=0;
	/**
	 * 赛事报名 判断个人或团队？
	 */
	private void getCompetitionDetailsData(final String competition_id) {
		showProgressBar();
		new Thread() {
			public void run() {
				if (detailObject==null) {
					detailObject= DataBaseHelper.getCompetitionDetails(competition_id);
				}
				BasicBSONObject  userInfo = DataBaseHelper.getSaveCompetitionUserInfo(competition_id);
				hiddenProgressBar();
				if (detailObject!=null && detailObject.getInt("ok") > 0) {
					final BasicBSONObject competition_info = (BasicBSONObject) detailObject.get("competition_info");
					if (LogE.isLog) {
						LogE.e("wbb", "competition_info: " + competition_info.toString());
						LogE.e("wbb", "userInfo: " + userInfo.toString());
					}
					dealTeamOrSingle(competition_info,userInfo);
				} else {
					if (LogE.isLog) {
						LogE.e("wbb", "error： "+detailObject.getString("error") );
					}
					runUIThread(new Runnable() {
						@Override
						public void run() {
							if (detailObject!=null) {
								ToastUtils.show(detailObject.getString("error"));
								// Clearing it makes the next sign-up attempt fetch the details
								// again, instead of reusing the failed reply.
								detailObject=null;
							}
						}
					});
				}
			}
		}.start();
		
	}

	/**
	 * 判断个人或团队？ 跳转到相应的activity
	 */
	@SuppressWarnings("unused")
	private void dealTeamOrSingle(BasicBSONObject competition_info,BasicBSONObject userInfo) {
		game_style = Constants.getRealInt(competition_info.getString("game_style"));
		String competition_name = competition_info.getString("name");
		Intent intent = new Intent();
		// Club competitions: style 1 opens the inner sign-in screen with the fee from "charge", or
		// submits at once when the fee is 0; style 2 opens the project screen; for any other style
		// no target class is set.
		if (competition_info.containsField("club_id")) {
			if (game_style ==1) { // 团队赛事
				intent.setClass(this, CompetitionInnerSignInActvity.class);
				float fee =0,fee1=0;
				fee1 = Constants.getRealFloat(competition_info.getString("charge"));
				fee=fee1;
				if (fee==0) {
					commitTeam();
					return;
				}
				intent.putExtra("charge", fee);
			} else if( game_style ==2 ) {
				intent.setClass(this, CompetitionInterProjectActivity.class);
			} 
		} else {
			// Personal games of style 1 are submitted directly, without a screen; style 2 opens
			// the project screen with the user_person_game value.
			if (competition_info.containsField("user_person_game") && (game_style==2 || game_style==1)) {
				if (game_style==1) { 
					commitUserIndividual(); // 个人提交报名表
					return;
				}  else {
					intent.putExtra("user_person_game", competition_info.getInt("user_person_game"));
					intent.setClass(this, CompetitionInterProjectActivity.class);
				}
			} else {
				// 报名状态，0 表示尚未报名
				int new_window=0;
				// Takes the text between "project_group=" and the "&new_window=1" after it,
				// URL-decoded; for "...&project_group=A%20B&new_window=1" the extra is "A B". Only
				// when both markers are found is new_window taken from getState.
				if (webdetail!=null && webdetail.contains("project_group=")) {
					int start = webdetail.indexOf("project_group=");
					int last = start==-1 ? -1 : webdetail.indexOf("&new_window=1", start);
					if (start!=-1 && last!=-1) {
						intent.putExtra("project_group", Uri.decode(webdetail.substring(start+"project_group=".length(), last)));
						new_window= getState(userInfo);
					}
				}
				// The shared activity list is created here if it is still null.
				if (Constants.activities==null) {
					Constants.activities= new ArrayList<>();
				}
				if (game_style==2) {
					if (new_window!=0) { // 展示页面
						intent.setClass(this, CompetitionBigDisplayActivity.class);
					} else {
						intent.setClass(this, CompetitionBigMainActivity.class);
					}
				} else {
					
					BasicBSONList list = (BasicBSONList) userInfo.get("list");
					// A new_window of 0 opens team creation, unless the first entry in the user's
					// list already has a team_id; then that team's screen opens.
					if (new_window==0) { // 报名页面 包括组队信息
						intent.setClass(this, CompetitionCreateTeamActivity.class);
						if (list!=null && list.size()>0) {
							BasicBSONObject sub = (BasicBSONObject) list.get(0);
							if (sub.containsField("team_id")) {
								intent.setClass(this, CompetitionMyTeamActivity.class);
								intent.putExtra("team_id", sub.getString("team_id"));
							}
						}
					} else { // 展示页面
						if (list!=null && list.size()>0) {
							BasicBSONObject sub = (BasicBSONObject) list.get(0);
							if (sub.containsField("team_id")) {
								intent.putExtra("team_id", sub.getString("team_id"));
							}
						}
						intent.setClass(this, CompetitionBigDisplayActivity.class);
					}
				}
			}
		}
		intent.putExtra("competition_id", competition_id);
		intent.putExtra("game_style", game_style);
		intent.putExtra("competition_name", competition_info.getString("name"));
		// Both BSON objects go along as encoded bytes ("bs" and "bs2") for the next screen to
		// decode.
		byte bs[] = BSON.encode(competition_info);
		byte bs2[] = BSON.encode(userInfo);
		intent.putExtra("bs", bs);
		intent.putExtra("bs2", bs2);
		intent.putExtra("total_text", competition_name);
		startActivity(intent);
		
	}
	
	/**
	 * Returns the first state that is -1, 0 or 1. If none matches, it returns the last state seen,
	 * where a missing state counts as 0. A null or empty list gives 0. For states [3, 1, 2] the
	 * result is 1; for [3, 2] it is 2.
	 */
	private int getState(BasicBSONObject userInfo) {
		BasicBSONList list = (BasicBSONList) userInfo.get("list");
		int state=0;
		if (list==null) {
			return state;
		}
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			BasicBSONObject info = (BasicBSONObject) iterator.next();
			state = info.getInt("state", 0);
			if (state==-1 || state ==0 || state==1) {
				return state;
			}
		}
		return state;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK (-1) with request 144 or 163 reloads the page; any other result code
		// returns without calling super.
		switch (resultCode) {
			case -1: {
				if (144 == requestCode) {
					webViewReLoad();
				}
				
			} 
			if (163 == requestCode) {
				webViewReLoad();
			}
				
				break;
			default:
				return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Signs up a club competition with no fee, passing null and 0 to the helper. Success reloads
	 * the page, so it shows the new state. The progress bar is hidden after either outcome.
	 */
	private void commitTeam() {
		showProgressBar();
		new Thread() {
			public void run() {
				final BasicBSONObject bsonObject= DataBaseHelper.interTeamSignUp(competition_id,null, 0);
				MLog.i("bsonObject", bsonObject.toString());
				if (bsonObject.getInt("ok") > 0) {
					CompetitionDetailsActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webViewReLoad();
						}
					});
				} else {
					CompetitionDetailsActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								ToastUtils.show(bsonObject.getString("error"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				hiddenProgressBar();
			};
		}.start();
		
		
	}
	
	private void commitUserIndividual() {
		// Only style 1 is submitted; for other styles no progress bar is shown and no request is
		// made.
		if (game_style !=1) {
			return;
		}
		showProgressBar();
		new Thread() {
			public void run() {
				BasicBSONObject bsonObject = null;
				if (game_style ==1) { // 团队赛事
					bsonObject= DataBaseHelper.interUserTeamSignUp(competition_id, null);
				}
				hiddenProgressBar();
				final BasicBSONObject fbsonObject= bsonObject;
				CompetitionDetailsActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (fbsonObject!=null) {
							if (fbsonObject.getInt("ok") > 0) {
								webViewReLoad();
							} else {
								ToastUtils.show(fbsonObject.getString("error"));
							}
						} else {
							// A null reply shows a generic sign-up error toast.
							ToastUtils.show("报名错误");
						}
					}
				});
				
			};
		}.start();
		
	}
	
	
	/**
	 * 弹出窗口POPWINDOW 相应的跳转
	 * 
	 */
	class MIphoneBottomListener implements IphoneBottomlist.IphoneBottomListener {

		@Override
		public void setOnItemClickListener(BottomPopWindowBean item) {
			// Type 1 depends on the mode set by getAdminView; type 3 opens plan writing.
			if (item.getType()==1) {
				if (ViewType_Show==ViewType_Brief) {
					editBriefingInfo();
				} else {
					gotoCompetitionManage();
				}
			} else if(item.getType()==2) {
				// Sharing is posted to the web view with a 10 ms delay instead of being called
				// directly.
				webView.postDelayed(new Runnable() {
					@Override
					public void run() {
						_XJavaScriptInterface.gotoShare();
					}
				}, 10);
			}  else if(item.getType()==3) {
				gotoCompetitionPlan();
			} 
		}
	};
	
	@SuppressWarnings("unused")
	private class MWebnSettingUtilsListener implements XJavaScriptInterface.WebnSettingUtilsListener {

		@Override
		public void webCanBack(String canBack) {
			// The page's answer is parsed as a float and cut to an int, so "1" and "1.0" both go
			// back in the web view; any other value shows the back caution.
			if((int)Constants.getRealFloat(canBack) ==1){
				
				if (webView!=null)
					webView.goBack();
				else{
					_XJavaScriptInterface.gotoBackCaution(CompetitionDetailsActivity.this, webView, mMWebnSettingUtilsListener);
				}
			} else {
				_XJavaScriptInterface.gotoBackCaution(CompetitionDetailsActivity.this, webView, mMWebnSettingUtilsListener);
			}
			
		}

		@Override
		public void submitResult(String result) {
			// "1" shows the progress bar; any other value closes the activity.
			if(Constants.getRealInt(result) ==1){
				showProgressBar();
			}else{
				finish();
			}
		}
	}
	
	@SuppressLint("DefaultLocale")
	private class MWebViewClient extends XWebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String urllower = url.toLowerCase();
			if (LogE.isLog) {
				LogE.e("wbb", "urllower: "+urllower);
			}
			if (urllower.contains("zhongyulian://") && url.contains("zhongyulian://competitionApply/")) {
				if(!Constants.IsUserLogin()) {
					Constants.gotoLogin(CompetitionDetailsActivity.this);
				}
				String competition_id = url.replace("zhongyulian://competitionApply/", "");
				getCompetitionDetailsData(competition_id);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (LogE.isLog) {
				LogE.e("wbb", "加载完成");
			}
		
		}
	}


}
