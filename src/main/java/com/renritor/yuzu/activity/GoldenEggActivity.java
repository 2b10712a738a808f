/*
 * Runs the daily golden-egg draw screen. A list header shows the current prize and either a
 * countdown or a smash button, and the list below holds past draws fetched by DataBaseHelper on
 * background threads and handed to the UI with runOnUiThread. On each resume, login is checked and
 * today's saved result is read from the local "eggstate" record; that state and the intent's start
 * and end times choose the header view. A smash goes through the dialog: a type-0 click calls
 * dealBreakEgg, which may first wait for a location fix. loadBreakEggData then asks the server,
 * stores the prize in yubiInfo, material or competition, and reopens the dialog with the returned
 * type.
 */
package com.renritor.yuzu.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.GoldenEggListAdapter;
import com.renritor.yuzu.bean.GoldenEggBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.CityUtil;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.CityCheckedView;
import com.renritor.yuzu.view.CityCheckedView.ReQuestLocationListener;
import com.renritor.yuzu.view.dialog.GoldenEggDialog;
import com.renritor.yuzu.widget.XBackTextView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Iterator;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 此类用于显示砸金蛋的相关内容
 */
public class GoldenEggActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Backing list shared with the adapter; refreshList replaces its contents on the UI thread,
	 * and list rows map to it offset by one because of the header.
	 */
	ArrayList<GoldenEggBean> beans = new ArrayList<GoldenEggBean>();
	/**
	 * Paging values passed to getGoldenEggList; skip is not changed anywhere here, so each load
	 * asks for the first 50 entries.
	 */
	int skip = 0;
	int limit = 50;
	GoldenEggListAdapter adapter;
	/**
	 * Share media built by addWXPlatform; it is null at first and keeps its last value when
	 * break_egg_type is neither 2 nor 3.
	 */
	UMImage mUMImgBitmap = null;

	RelativeLayout titleBar;
	ListView listView;
	LinearLayout countdownContent;// 倒计时控件布局
	Button egg_frenzy;/** 砸蛋按钮 **/
	private TextView egg_time;/** 距离开始砸蛋的时间 **/

	private BasicBSONList figth_lot;
	private int figth_lot_award;
	private int figth_lot_count;

	private TextView location_text;
	ImageView location_refresh;
	private LinearLayout location_view;
	private TextView time;
	private TextView prize_name;
	private ImageView today_prize;
	LinearLayout header;
	private LinearLayout header_linear;
	private LinearLayout history_list;
	TextView rule;
	private TextView ongoingbutton;
	private TextView plan_button;
	ImageView ruleClose;
	LinearLayout ruleContent;
	/**
	 * Distance to the gym from checkLocationGym, shown in km by setLocationText; the starting
	 * value of 10000 counts as far from the gym until a check runs.
	 */
	private float intence = 10000;
	private int egg_option_state = -1;// 砸金蛋的结果状态 0-未中奖 1-中奖 -1-未砸
	private String lot_id = "";/** 幸运抽号码 **/
	private boolean count_Thread_exist = false;/** 倒计时线程是否在运行 **/
	private BasicBSONObject Locationobject = null;/** 获取当前定位 **/
	private long mTimeStart = 0;/** 金蛋活动开始时间 **/
	private long mTimeEnd = 0;/** 金蛋活动结束时间 **/
	private String movement_id = null;/** 当前活动的Id **/

	private boolean IsLocation = false;
	int statusBarHeight;
	/**
	 * Gates the smash button: only 0 lets onClick open the dialog. It becomes 1 after a material
	 * prize or a saved state 0, and 2 after a yubi win or a saved state 1.
	 */
	private int egg_option_code = -1;
	GoldenEggDialog dialog;

	/**
	 * Filled by loadBreakEggData for type 1 with yubi_number and lot_yubi_info, then handed to the
	 * dialog.
	 */
	private BasicBSONObject yubiInfo = new BasicBSONObject();/** 限雀币优惠券 **/
	private BasicBSONObject competition = new BasicBSONObject();/** 正多战 **/
	private BasicBSONObject material = new BasicBSONObject();/** 真实奖品 **/
	/**
	 * Set by dealBreakEgg when no position is known; the next location callback consumes it once
	 * and starts the draw.
	 */
	private boolean isFirstLoadBreak =  false;
	/**
	 * Read from the intent and 0 when absent; a zero in either coordinate makes setLocationText
	 * show the city instead of a distance.
	 */
	private double gym_latitude = 0.0, gym_longitude = 0.0;

	/**
	 * Prize type returned by the draw; it picks the dialog content and the share content, and
	 * setLuckDrawView sets it to 2 for a saved state 0.
	 */
	private int break_egg_type = 0;
	private String shareStr = "";
	private String shareUrl = "";
	private String zhengduozhan_lotid = "";/*** 正多战的抽奖id */
	private String zhengduozhan_sharestr = "";

	private boolean isStartLocation = false;
	/**
	 * Filled by loadHeaderData on a worker thread, shown by refreshHeader, and passed on to
	 * GoldenEggOngoingMoveActivity.
	 */
	private String todayLotsetId = "", today = "", price = "", name = "",
			image = "", url = "";
	/**
	 * Volatile because the draw worker thread reads it before posting the result dialog.
	 */
	private volatile boolean activityDestroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_golden_egg_listview);
		// Missing extras default to 0; with mTimeStart 0 the current time is never before the
		// start, so the countdown path is never taken.
		mTimeStart = getIntent().getLongExtra("mTimeStart", 0);
		mTimeEnd = getIntent().getLongExtra("mTimeEnd", 0);
		gym_latitude = getIntent().getDoubleExtra("gym_latitude", 0);
		gym_longitude = getIntent().getDoubleExtra("gym_longitude", 0);
		movement_id = getIntent().getStringExtra("movement_id");
		// Only the header data is requested here; the draw state is decided later in onResume
		// through markState.
		initView();
	}

	/** 根据type显示相应弹出框并设置弹出框内容 **/
	private void showGoldenEggDialog(int type) {
		// The dialog and its listener are created once and reused; setDialogView switches the
		// content for each type.
		if (dialog == null) {
			dialog = new GoldenEggDialog(this, 0);
			GoldenListener listener = new GoldenListener();
			dialog.setGoldenListener(listener);
		}
		dialog.setDialogView(type,IsLocation);
		// A yubi win is recorded locally as state 1, so a later checkTodayMove restores
		// egg_option_code 2 and the finished view.
		if (type == 1) {
			dialog.setYubiDialogData(yubiInfo);
			setFinishEggView();
			egg_option_code = 2;
			setBreakEggResult(1);
		} else if (type == 2) {
			egg_option_code = 1;
			setBreakEggResult(0);
			dialog.setAwardImage(material);
			if (material != null && material.containsField("name"))
				shareStr = "我在羽毛球联盟中砸中大奖"
						+ material.getString("name")
						+ ",你也来参加吧!";
		} else if (type == 3) {
			dialog.setAwardImage(competition);
		}
		// The plain egg picture uses the star variant when the user is within range of the gym.
		if(type == 0) dialog.setEgg_image(IsLocation?R.drawable.godenegg_star:R.drawable.godenegg);
		dialog.show();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		// The top of the content view gives the status bar height in pixels.
		statusBarHeight = getWindow().findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();
		// The header is stretched to fill the screen below the status bar and a 50dp title bar.
		// For example, on a 1920-pixel screen where 50dp converts to 150 and the status bar is 72,
		// a shorter header is set to 1698 pixels. AbsListView params are used because the header
		// lives inside the ListView.
		if (header_linear.getHeight() <= Constants.screenHeight
				- Constants.dip2px(this, 50) - statusBarHeight)
			header_linear.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, Constants.screenHeight
							- Constants.dip2px(this, 50) - statusBarHeight));
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStop() {
		// Any open result dialog is closed when the screen stops; the next draw reopens it through
		// showGoldenEggDialog.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onStop();
	}

	/** 点击砸金蛋按钮后将砸金蛋结果保存至sqlite **/
	private void setBreakEggResult(int state) {
		// Today's date string, offset 0, from the same helper that checkTodayMove compares
		// against.
		String day = Constants.getNowDayAfterOrBeforeDay(0);
		BasicBSONObject item = new BasicBSONObject();
		item.put("day", day);
		item.put("state", state);
		item.put("movement_id", movement_id);
		SqlBaseHelper.saveSQLData(item, "eggstate");
	}

	@Override
	public void initView() {
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		// The title views are fields inherited from BaseActivity.
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnRigh.setText("我的奖品");
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setOnClickListener(this);
		ivTitleName.setText("砸金蛋");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnLeft.setOnClickListener(this);

		titleBar.setBackgroundColor(getResources().getColor(
				R.color.golden_egg_red));
		header = (LinearLayout) getLayoutInflater().inflate(
				R.layout.golden_egg_header, null);
		header_linear = (LinearLayout) header
				.findViewById(R.id.header_linear);
		egg_time = (TextView) header.findViewById(R.id.egg_time);
		location_text = (TextView) header.findViewById(R.id.location_text);
		location_refresh = (ImageView) header
				.findViewById(R.id.location_refresh);
		location_view = (LinearLayout) header.findViewById(R.id.location_view);

		time = (TextView) header.findViewById(R.id.time);
		prize_name = (TextView) header.findViewById(R.id.prize_name);
		today_prize = (ImageView) header.findViewById(R.id.today_prize);
		history_list = (LinearLayout) header.findViewById(R.id.history_list);
		// The past-draw list is fetched when this area is tapped.
		history_list.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();
			}
		});

		rule = (TextView) header.findViewById(R.id.rule);

		rule.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the rules page, passing a red top-bar colour as an extra parameter.
				Constants.gotoOpenWeb(GoldenEggActivity.this,
						Constants.game_rule_url, 3,
						new String[] { "topBarColor=string=#f23136" });
			}
		});

		plan_button = (TextView) header.findViewById(R.id.plan_button);
		plan_button.setOnClickListener(this);
		adapter = new GoldenEggListAdapter(beans, this);
		egg_frenzy = (Button) header.findViewById(R.id.egg_frenzy);
		egg_frenzy.setOnClickListener(this);
		// Hidden until setLuckDrawView decides whether a smash is allowed.
		egg_frenzy.setVisibility(View.GONE);/** 砸蛋按钮 **/
		countdownContent = (LinearLayout) header
				.findViewById(R.id.count_down);/** 倒计时 **/
		countdownContent = (LinearLayout) header
				.findViewById(R.id.count_down);/** 倒计时 **/
		listView = (ListView) findViewById(R.id.listview);
		listView.setDividerHeight(1);
		// The header is added before setAdapter, which older Android versions require for header
		// views.
		listView.addHeaderView(header);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the header, so the data index is position - 1; for example, the
				// first real row, position 1, reads beans.get(0).
				if (position == 0) {
					return;
				}
				Intent intent = new Intent(GoldenEggActivity.this,
						GoldenEggRankActivity.class);
				intent.putExtra("lot_id", beans.get(position - 1).getLot_id());
				intent.putExtra("status_code",
						beans.get(position - 1).getStatus_code());
				intent.putExtra("day", beans.get(position - 1).getTime());
				intent.putExtra("countdown", beans.get(position - 1).getCountDown());
				intent.putExtra("fight", beans.get(position - 1).getState());
				intent.putExtra("lot_url", beans.get(position - 1).getPrizeUrl());
				intent.putExtra("prize_name", beans.get(position - 1).getPrize());
				intent.putExtra("price", beans.get(position - 1).getPrice());
				startActivity(intent);
			}

		});
		location_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows a retry message while a new location fix is requested.
				location_text.setText("重新定位...");
				requestLocation();
			}
		});
		loadHeaderData();
	}

	/** 请求砸金蛋当前活动信息 **/
	protected void loadHeaderData() {
		showProgressBar();
		new Thread() {
			public void run() {
				// The network call runs off the main thread; only ok == 1 updates the fields,
				// otherwise the header keeps its previous text.
				BasicBSONObject curBo = DataBaseHelper.getCorrentGoldenEgg();
				if (curBo.getInt("ok") == 1) {
					BasicBSONObject body = (BasicBSONObject) curBo.get("info");
					today = body.getString("day");
					todayLotsetId = body.getString("lotset_id");
					BasicBSONObject commodity = (BasicBSONObject) body
							.get("user_commodity_info");
					// The commodity block is optional; without it, name, price, image and url keep
					// their earlier values ("" at first).
					if (commodity != null) {
						name = commodity.getString("name");
						price = commodity.getString("price");
						image = commodity.getString("image");
						url = commodity.getString("url");
					}
					refreshHeader();
				}
				// The progress bar is hidden whether or not the request succeeded.
				hiddenProgressBar();
			};
		}.start();
	}

	/** 刷新当前活动布局 **/
	private void refreshHeader() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (today != null && !today.equals("")) {
					time.setText(today + "期");
				} else
					time.setText("");
				// Both name and price are needed; a name "Racket" and a price "199" give the name
				// on one line and a large yellow "价值199元" below it.
				if (!name.equals("") && !price.equals("")) {
					Spanned spannable = Html
							.fromHtml(name
									+ "<br/><font color='#fffa3b'>价值<big><big>"
									+ price
									+ "</big></big>元</font>");
					prize_name.setText(spannable);
				} else
					prize_name.setText("");
				// An empty image leaves whatever picture the view already shows.
				if (!TextUtils.isEmpty(image))
					ImageLoadUtils.loadImage(image, today_prize);
			}
		});
	}

	private void setLocationText(final float intence) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Below 0.5 km the distance is shown without the refresh icon; note that
				// checkLocationGym counts exactly 0.5 as near.
				if (intence < 0.5f) {
					location_text.setText("距离场馆：" + intence + "km");
					location_refresh.setVisibility(View.GONE);
				} else {//没有场馆坐标时显示当前城市
					// A zero gym coordinate shows the current city instead of a distance.
					if (gym_latitude == 0 || gym_longitude == 0) {
						location_text.setText("当前城市：" + CityUtil.curCity);
						location_refresh.setVisibility(View.VISIBLE);
					} else {
						location_text.setText("距离场馆：" + intence + "km");
						location_refresh.setVisibility(View.VISIBLE);
					}

				}
			}
		});
	}

	private void addWXPlatform() {
		getResources().getString(R.string.app_name);
		// Type 3 shares a link built from egg_zhenduozhanUrl plus the lot id, and type 2 shares
		// the download link with the text set in showGoldenEggDialog.
		if (break_egg_type == 3) {
			String targeUrl = Constants.egg_zhenduozhanUrl + zhengduozhan_lotid;
			String textStr = zhengduozhan_sharestr;
			mUMImgBitmap = new UMImage(this, R.drawable.egg_zhenduozhan);
			mUMImgBitmap.setTargetUrl(targeUrl);
			mUMImgBitmap.setTitle(textStr);
		} else if (break_egg_type == 2) {
			String targeUrl = Constants.appDownUrl;
			String textStr = shareStr;
			mUMImgBitmap = new UMImage(this, R.drawable.ic_launcher);
			mUMImgBitmap.setTargetUrl(targeUrl);
			mUMImgBitmap.setTitle(textStr);
		}
		// The share service is fetched by its descriptor each time, and openShare shows the share
		// panel for the media set just before.
		UMSocialService mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
		mController.setShareMedia(mUMImgBitmap);
		mController.openShare(this, false);
	}

	/** 获取历史砸金蛋结果 **/
	@Override
	public void loadData() {
		showProgressBar();
		new Thread() {
			public void run() {
				// The call runs on a worker thread; the new list is built completely in temp
				// before refreshList swaps it in, so the adapter never sees a partial list.
				BasicBSONObject bo = DataBaseHelper.getGoldenEggList(skip,
						limit);
				MLog.i("砸蛋", bo.toString());
				if (bo.getInt("ok") == 1) {
					ArrayList<GoldenEggBean> temp = new ArrayList<GoldenEggBean>();
					BasicBSONList list = (BasicBSONList) bo.get("list");
					for (Iterator<?> iterator = list.iterator(); iterator
							.hasNext();) {
						BasicBSONObject infoBo = (BasicBSONObject) iterator
								.next();
						GoldenEggBean bean = new GoldenEggBean();
						// The price gets a yuan sign prefix, so "30" becomes "￥30"; a missing
						// price or name becomes "".
						if (infoBo.containsField("lot_price"))
							bean.setPrice("￥" + infoBo.getString("lot_price"));
						else
							bean.setPrice("");
						if (infoBo.containsField("lot_name"))
							bean.setPrize(infoBo.getString("lot_name"));
						else
							bean.setPrize("");
						// Winner club and name come from a nested figth_lot object when present.
						if (infoBo.containsField("figth_lot")) {
							BasicBSONObject figth_lot = (BasicBSONObject) infoBo
									.get("figth_lot");
							bean.setUserClub(figth_lot.getString("club_name"));
							bean.setUserName(figth_lot.getString("name"));
						} else {
							bean.setUserClub("");
							bean.setUserName("");
						}
						// These fields are read without a containsField check, unlike the optional
						// ones above.
						bean.setDisplay_day(infoBo.getString("display_day"));
						bean.setIsSuper(infoBo.getInt("super"));
						bean.setLot_id(infoBo.getString("lotset_id"));
						bean.setTime(infoBo.getString("day"));
						bean.setState(infoBo.getInt("fight"));
						// lot_url is optional; when it is missing the bean's prize URL is not set.
						if (infoBo.containsField("lot_url"))
							bean.setPrizeUrl(infoBo.getString("lot_url"));
						temp.add(bean);
					}
					refreshList(temp);
				}
				hiddenProgressBar();
			};
		}.start();
	}

	/** 点击砸金蛋后的请求事件 **/
	protected void loadBreakEggData() {
		showProgressBar();
		new Thread() {
			public void run() {
				// IsLocation is recomputed right before the request because it is sent as 1 or 0
				// with the draw.
				checkLocationGym();
				BasicBSONObject bo = DataBaseHelper.MoveMentLuckDraw(
						movement_id, Constants.curaddressObject, IsLocation?1:0);
				// The progress bar is hidden before the result is parsed.
				hiddenProgressBar();
				if (bo.getInt("ok") >= 1) {
					BasicBSONObject body = (BasicBSONObject) bo.get("lot_info");
					break_egg_type = body.getInt("type");
					// Type 1 refreshes the login data and stores the yubi count and list for the
					// dialog.
					if (break_egg_type == 1) {
						Constants.userLoginByUserExistBYMain();
						yubiInfo.put("yubi_number", body.getInt("yubi_number"));
						BasicBSONList yubi_Info = (BasicBSONList) body
								.get("lot_yubi_info");
						yubiInfo.put("lot_yubi_info", yubi_Info);
					} else if (break_egg_type == 2) {
						// Type 2 replaces material with user_commodity, adds the message to it,
						// and keeps lot_id.
						material = (BasicBSONObject) body.get("user_commodity");
						String imgUrl = body.getString("msg");
						material.put("msg", imgUrl);
						lot_id = body.getString("lot_id");
					} else if (break_egg_type == 3) {
						String imgUrl = body.getString("msg");
						competition = (BasicBSONObject) body
								.get("user_commodity");
						competition.put("msg", imgUrl);
						zhengduozhan_lotid = body.getString("lot_id");
						zhengduozhan_sharestr = body.getString("msg");
					}
					// The dialog is posted only while the activity is still alive, since the
					// worker may finish after the user leaves.
					if (!isFinishing() && !activityDestroyed) {
							runOnUiThread(new Runnable() {
								public void run() {
									showGoldenEggDialog(break_egg_type);
								};
							});

					}
				} else {
					ToastUtil.show(GoldenEggActivity.this, bo
							.getString("error"));
				}
			};
		}.start();
	}

	protected void onRestart() {
		super.onRestart();
		// Clears a pending draw so a later location callback does not start one after the user
		// returns.
		isFirstLoadBreak = false;
	}

	@Override
	public void onResume() {
		// The login and draw state are rechecked on every resume.
		markState();
		super.onResume();
	}

	private void refreshList(final ArrayList<GoldenEggBean> temp) {

		runOnUiThread(new Runnable() {
			public void run() {
				// removeAll on the list itself empties it before the new items are added.
				beans.removeAll(beans);
				beans.addAll(temp);
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void markState() {
		// Without a login the screen shows a toast and closes itself.
		if (!Constants.IsUserLogin()) {
			ToastUtil.show(this, "请先登录！");
			closeActivity();
		} else {
			checkUserActivity();
		}
	}

	private void closeActivity() {
		runOnUiThread(new Runnable() {
			public void run() {
				finish();
			}
		});
	}

	/********** 校验用户是否参加本次砸金蛋及是否领取金蛋 **********/
	private void checkUserActivity() {
		// The state is reset, so only a saved record for today can set it.
		egg_option_state = -1;
		checkTodayMove();
	}

	/** 读取当天保存的砸蛋状态 **/
	private void checkTodayMove() {
		// This local today is the current date and hides the field that holds the header's day.
		String today = Constants.getNowDayAfterOrBeforeDay(0);
		BasicBSONObject bo = SqlBaseHelper.getSQLData("eggstate");
		// A record from another day is ignored and the state stays -1; a record from today also
		// restores the saved movement_id.
		if (bo != null && bo.getString("day").equals(today)) {
			if (bo.getInt("state") == 1) {
				egg_option_state = 1;
				movement_id = bo.getString("movement_id");
			} else {
				egg_option_state = 0;
				movement_id = bo.getString("movement_id");
			}
		}
		setLuckDrawView();
	}

	/** 根据当天的砸蛋状态及时段设置相应按钮显示 **/
	private void setLuckDrawView() {
		// Location is requested on every state check.
		requestLocation();
		long curTime = System.currentTimeMillis();
		if (egg_option_state == -1) {/** 此时用户活动状态未知 **/
			// The smash button shows from the start until one hour after mTimeEnd. For example,
			// with an end at 20:00, 20:30 gives a difference of 1800000 ms, which is within
			// 3600000, so the button shows; after 21:00 the normal view is shown instead.
			if (curTime < mTimeStart) {/** 当前时间在金蛋系列开始时间之前 **/
				modifyTime();
			} else if (curTime - mTimeEnd <= 3600000) { /**当前时间未超过结束时间一小时**/
				egg_option_code = 0;
				setEggView();
			} else {
				setNormalView();
			}
		} else if (egg_option_state == 0) {
			egg_option_code = 1;
			break_egg_type = 2;
			setFinishEggView();
		} else if (egg_option_state == 1) {/** 此时用户中奖了 **/
			egg_option_code = 2;
			setFinishEggView();
		}
	}

	private void requestLocation() {
		// The progress bar is hidden right after the request is issued, not when the fix arrives.
		showProgressBar();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Without a CityCheckedView instance no request is made and no callback runs.
				if (CityCheckedView.getIntance() != null) {
					CityCheckedView.RequestLocation(new ReQuestLocationListener() {

						@Override
						public void LocationBack(BasicBSONObject bo,
								String gpsAddress) {
							// A null result means the fix failed; the toast is shown but
							// checkLocationGym still runs.
							Locationobject = bo;
							if (Locationobject == null) {
								ToastUtil.show(GoldenEggActivity.this,
										"定位失败,请检查是否开启定位功能！");
							}
							checkLocationGym();
							// A draw deferred by dealBreakEgg starts here, and only once.
							if(isFirstLoadBreak){
								isFirstLoadBreak =  false;
								loadBreakEggData();
							}
						}
					});
					CityCheckedView.getIntance().requestLoc();
				}
				hiddenProgressBar();
			}
		});
	}

	/** 可砸蛋状态 **/
	private void setEggView() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				egg_frenzy.setText("立即砸蛋");
				egg_frenzy.setVisibility(View.VISIBLE);/** 砸蛋按钮 **/
				countdownContent.setVisibility(View.GONE);/** 倒计时 **/
			}
		});

	}

	/** 今天已砸过金蛋的状态 **/
	private void setFinishEggView() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				egg_frenzy.setVisibility(View.GONE);/** 砸蛋按钮 **/
				countdownContent.setVisibility(View.VISIBLE);/** 倒计时 **/
				egg_time.setText("您今天已经砸过金蛋了，可以关注明天的活动哦");
			}
		});
	}

	/** 领取奖品 **/
	private void LinQuJiangPing() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (egg_option_state == -1)
					setNormalView();
				else
					NotLinQuJiangPing();
			}
		});
	}

	/** 正常状态 **/
	private void setNormalView() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				egg_frenzy.setVisibility(View.GONE);/** 砸蛋按钮 **/
				countdownContent.setVisibility(View.VISIBLE);/** 倒计时 **/
				egg_time.setText(getResources().getString(R.string.goldegg_notjoin_movement));
			}
		});

	}

	/** 领取奖品按钮 **/
	private void NotLinQuJiangPing() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				egg_frenzy.setText("领取奖品");
				egg_frenzy.setVisibility(View.VISIBLE);/** 砸蛋按钮 **/
				countdownContent.setVisibility(View.GONE);/** 倒计时 **/
			}
		});

	}

	/** 砸蛋开始前的倒计时 **/
	private void modifyTime() {
		// The flag allows only one countdown thread; onDestroy clears it to end the loop.
		if (!count_Thread_exist) {
			count_Thread_exist = true;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					countdownContent.setVisibility(View.VISIBLE);/** 倒计时 **/
					egg_frenzy.setVisibility(View.GONE);/** 砸蛋按钮 **/
				}
			});

			new Thread() {
				public void run() {
					while (count_Thread_exist) {
						// The remaining time is split into hours, minutes and seconds; for
						// example, 3723000 ms gives 1, 2 and 3, shown as "01:02:03".
						long times = mTimeStart - System.currentTimeMillis();
						if (times > 0) {
							final long hour = times / (60 * 60 * 1000);
							final long minute = times % (60 * 60 * 1000)
									/ (60 * 1000);
							final long second = times % (60 * 60 * 1000)
									% (60 * 1000) / 1000;
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									String fhour = hour < 10 ? ("0" + hour)
											: (hour + "");
									String fminute = minute < 10 ? ("0" + minute)
											: (minute + "");
									String fsecond = second < 10 ? ("0" + second)
											: (second + "");

									egg_time.setText("距开始砸蛋还有     " + fhour
											+ ":" + fminute + ":" + fsecond);
								}
							});
							try {
								// One tick per second; interruptions are ignored.
								sleep(1000);
							} catch (Exception e) {
							}
						} else {
							// When the start time is reached the loop ends, the smash code becomes
							// 0 and the button is shown.
							count_Thread_exist = false;
							// 倒计时结束，进入可砸蛋状态
							egg_option_code = 0;
							setEggView();
						}
					}
				};
			}.start();
		}
	}

	@Override
	public void onClick(View v) {
		// The checks are separate ifs, and each view matches at most one of them.
		if (v == ivTitleBtnLeft) {
			finish();
		}
		if (v == plan_button) {
			Intent intent = new Intent(this, GoldenEggPrizePlanActivity.class);
			intent.putExtra("movement_id", movement_id);
			startActivity(intent);
		}
		if (v == ivTitleBtnRigh) {
			startActivity(new Intent(this, GoldenEggMyPrizeActivity.class));
		}
		if (v == ongoingbutton) {
			Intent intent = new Intent(this, GoldenEggOngoingMoveActivity.class);
			intent.putExtra("day", today);
			intent.putExtra("lotset_id", todayLotsetId);
			intent.putExtra("url", url);
			startActivity(intent);
		}
		// The button also exists in other states, but only code 0 opens the smash dialog.
		if (v == egg_frenzy && egg_option_code == 0) {/** 当前处于可砸蛋状态 **/
			showGoldenEggDialog(0);
		}
	}

	/** 清除通知栏内容 **/
	private void clearNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(123067);
	}

	@Override
	protected void onDestroy() {
		// Set first so worker threads still running stop posting the dialog and the countdown.
		activityDestroyed = true;
		count_Thread_exist = false;
		super.onDestroy();
		if (dialog != null)
			dialog.dismiss();
		if (CityCheckedView.getIntance() != null)
			CityCheckedView.getIntance().onDestory();
	}

	/** 校验用户是处于场馆附近还是别的城市 **/
	private void checkLocationGym() {
		// Distance from the current position to the gym, computed by Constants.conutIntence.
		intence = Constants.conutIntence(new LatLng(gym_latitude, gym_longitude));
		// Within 0.5 counts as at the gym; the result is sent with the draw and picks the egg
		// picture.
		if (intence <= 0.5f) {
			IsLocation = true;
		} else {
			IsLocation = false;
		}
		setLocationText(intence);
	}

	class GoldenListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			if (dialog == null){
				return;
			}
			
			// dialog.type is the type last passed to setDialogView, so one listener handles every
			// dialog view.
			switch (dialog.type) {
			case 0:// 砸蛋
				dialog.dismiss();
				dealBreakEgg();
				break;
			case 1:/** 关闭弹出框 **/
				dialog.dismiss();
				break;
			case 2:/** 真实奖品，分享 **/
				dialog.dismiss();
				shareContent();
				break;
			case 3:/** 跳转至正多站 **/
				dialog.dismiss();
				Intent intent = new Intent(GoldenEggActivity.this,
						GoldenEggOngoingMoveActivity.class);
				intent.putExtra("day", today);
				intent.putExtra("lotset_id", todayLotsetId);
				intent.putExtra("url", url);
				startActivity(intent);
				break;

			default:
				break;
			}
		}

	}

	private void dealBreakEgg() {
		// Without a known position the draw waits for the location callback, which checks
		// isFirstLoadBreak.
		if(Constants.curGeoPoint == null){
			isFirstLoadBreak = true;
			requestLocation();
		} else{
			loadBreakEggData();
		}
	}
	
	/**
	 * 分享
	 */
	public void shareContent() {
		// The share event is logged before the share panel opens on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				MobclickAgent.onEvent(GoldenEggActivity.this, "share_activity");
				addWXPlatform();
			};
		});
	}

	private void getLuckDraw() {
		new Thread() {
			public void run() {
				BasicBSONObject bo = DataBaseHelper.GetLuckDraw(lot_id);
				if (bo.getInt("ok") > 0) {
					egg_option_state = 1;
				} else {
					egg_option_state = 0;
					ToastUtil.show(GoldenEggActivity.this, bo.getString("error"));
				}
				setBreakEggResult(egg_option_state);
				LinQuJiangPing();
			};
		}.start();
	}

}
