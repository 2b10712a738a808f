/*
 * Shows a club's home page: a title, a list header with the club logo and an HTML description,
 * timeline rows below it, and a button for applying to join. onCreate reads club_id and club_name
 * from the Intent before initView wires the views and calls getData. getData fetches the page on a
 * worker thread and hands its parts to setLogoImg, setClubInfo and dealData, each of which posts
 * its UI work through runOnUiThread. A tap on the join button either opens the login screen or
 * sends the join request on a worker thread. On success the button is hidden, and the user sees
 * either a dialog offering a recharge, when the reply carries alipay_info, or a toast.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubHomePageTimeAdapter;
import com.renritor.yuzu.bean.ClubMoveMentTimeBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.ImageAndTextButton;
import com.renritor.yuzu.view.MDialog;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/*
 * 俱乐部主页
 * 
 * */
public class ClubHomePageActivity extends BaseActivity {
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;
	private TextView ivTextViewRigh;

	/**
	 * Filled from the "club_id" extra in onCreate. It is the key for both the page request and the
	 * join request, and for the membership check in initView.
	 */
	private String club_id = "";
	private String club_name = "";

	private ListView listview;

	private View headView;
	private ImageView club_logo;
	private TextView club_info;

	private ImageAndTextButton join_button;// 申请加入俱乐部

	private ClubHomePageTimeAdapter adapter;
	/**
	 * The same list instance is handed to the adapter, so showData changes its contents in place
	 * instead of replacing the reference.
	 */
	private ArrayList<ClubMoveMentTimeBean> datalist;
	/**
	 * Created on the first successful application and reused after that.
	 */
	private MDialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_clubhomepage);
		// datalist must exist before initView passes it to the adapter.
		adapter = null;
		datalist = new ArrayList<ClubMoveMentTimeBean>();

		club_id = getIntent().getStringExtra("club_id");
		club_name = getIntent().getStringExtra("club_name");

		// Runs after the extras are read, because initView checks membership against club_id and
		// starts getData.
		initView();
	}

	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton) findViewById(R.id.ivTitleBtnRigh);
		ivTextViewRigh = (TextView) findViewById(R.id.ivTextViewRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);

		listview = (ListView) findViewById(R.id.listview);

		// The header is inflated without a parent and added as a list header, so it scrolls
		// together with the timeline rows.
		headView = inflater.inflate(R.layout.yuzu_clubhomepage_head, null);
		club_logo = (ImageView) headView.findViewById(R.id.club_logo);
		club_info = (TextView) headView.findViewById(R.id.club_info);

		// Added before setAdapter, which older Android versions require for header views.
		listview.addHeaderView(headView);

		adapter = new ClubHomePageTimeAdapter(this);
		adapter.setList(datalist);
		listview.setAdapter(adapter);

		// Appends the suffix only when it is missing, so a name that already contains it is shown
		// unchanged, and a null name stays null.
		if (null != club_name && !club_name.contains("俱乐部"))
			club_name += "俱乐部";
		ivTitleName.setText(club_name);
		ivTitleBtnRigh.setVisibility(View.GONE);
		join_button = (ImageAndTextButton) findViewById(R.id.join_button);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The button is hidden when the user's club_ids string contains this club_id. Without user
		// info it stays visible, so a tap can lead to the login screen.
		if (Constants.userInfo != null) {// 判断是否已加入该俱乐部
			String clubStr = Constants.userInfo.getString("club_ids");
			if (clubStr.contains(club_id)) {
				join_button.setVisibility(View.GONE);
			} else {
				join_button.setVisibility(View.VISIBLE);
			}
		} else {
			join_button.setVisibility(View.VISIBLE);
		}

		join_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When not logged in, opens the login screen with loginType 1 instead of applying.
				if (!Constants.IsUserLogin()) {
					Intent intent = new Intent();
					intent.setClass(ClubHomePageActivity.this,
							MLoginActivity.class);
					intent.putExtra("loginType", 1);
					startActivity(intent);
				} else {
					// The request runs off the main thread, and the button change is posted back
					// through runOnUiThread.
					new Thread() {
						public void run() {
							BasicBSONObject object = DataBaseHelper
									.applyAddClub(club_id);
							// An "ok" value above zero means the application succeeded. In every
							// branch the server's "error" field supplies the text shown to the
							// user.
							if (object.getInt("ok") > 0) {
								// Runs on the worker thread before the button is hidden.
								Constants
										.userLoginByUserExistBYMain(ClubHomePageActivity.this);
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										join_button.setVisibility(View.GONE);
									}
								});
								// A reply with alipay_info leads to the recharge dialog, and one
								// without it leads to a plain toast.
								BasicBSONObject alipay_info = (BasicBSONObject) object
										.get("alipay_info");
								if (null != alipay_info) {
									showSuccessDialog(alipay_info,
											object.getString("error"));
								} else {
									ToastUtil.show(ClubHomePageActivity.this,
											object.getString("error"));
								}
							} else {
								ToastUtil.show(ClubHomePageActivity.this,
										object.getString("error"));
							}
						};
					}.start();
				}
			}
		});
		getData();
	}

	/**
	 * The progress bar shown here is hidden after the request, whether or not "ok" is above zero.
	 */
	private void getData() {
		showProgressBar();
		new Thread() {
			public void run() {
				BasicBSONObject object = DataBaseHelper
						.getClubMainPageInfo(club_id);
				if (object.getInt("ok") > 0) {
					String banner = object.getString("banner");
					String content = object.getString("content");
					// These helpers post their own UI-thread work, so they can be called from this
					// worker thread.
					setLogoImg(banner);
					setClubInfo(content);

					BasicBSONList bsList = (BasicBSONList) object
							.get("timeline");
					dealData(bsList);
				}
				hiddenProgressBar();
			};
		}.start();
	}

	/**
	 * Converts each timeline entry into a bean. A null or empty list gives an empty result, which
	 * still clears the display through showData.
	 */
	public void dealData(BasicBSONList bList) {
		final ArrayList<ClubMoveMentTimeBean> templist = new ArrayList<ClubMoveMentTimeBean>();
		if (null != bList && bList.size() > 0) {
			int size = bList.size();
			for (int i = 0; i < size; i++) {
				BasicBSONObject item = (BasicBSONObject) bList.get(i);
				ClubMoveMentTimeBean bean = new ClubMoveMentTimeBean();
				bean.setTime(item.getString("time"));
				bean.setDetailtime(item.getString("movement_time"));
				// The venue stays unset when an entry has no address.
				if (item.containsField("address")) {
					bean.setVenve(item.getString("address"));
				}
				templist.add(bean);
			}
		}

		showData(templist);
	}

	/**
	 * Swaps the contents on the UI thread, so the adapter's list is only changed on the main
	 * thread.
	 */
	private void showData(final ArrayList<ClubMoveMentTimeBean> templist) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				datalist.clear();
				datalist.addAll(templist);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Absolute http or https URLs are used as they are, and any other value is prefixed with
	 * Constants.webBaseUrl, so "/img/a.png" becomes webBaseUrl + "/img/a.png". A null or empty
	 * value hides the logo.
	 */
	private void setLogoImg(final String url) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (null != url && url.length() >= 1) {
					String imgurl = "";
					if (url.startsWith("http://") || url.startsWith("https://")) {
						imgurl = url;
					} else {
						imgurl = Constants.webBaseUrl + url;
					}
					club_logo.setVisibility(View.VISIBLE);
					Constants.downLoadImgFromNet(ClubHomePageActivity.this,
							imgurl, club_logo, 0, 3);
				} else {
					club_logo.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * The description is rendered as HTML markup.
	 */
	private void setClubInfo(final String text) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				club_info.setText(Html.fromHtml(text));
			}
		});
	}

	// 申请加入俱乐部成功
	private void showSuccessDialog(final BasicBSONObject alipay_info,
			final String message) {
		// The dialog is built on the UI thread because this method is called from the join worker
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDialog == null) {
					mDialog = new MDialog(ClubHomePageActivity.this);
				}
				mDialog.setTitle("申请成功");
				mDialog.setMessage(message);
				// Passes the club id, the club name and the min and max values from alipay_info to
				// the recharge screen.
				mDialog.setConfirm("立即充值", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("club_id", club_id);
						intent.putExtra("club_name", club_name);

						intent.putExtra("min", alipay_info.getDouble("min"));
						intent.putExtra("max", alipay_info.getDouble("max"));
						intent.setClass(ClubHomePageActivity.this,
								ClubMemberCZActivity.class);
						startActivity(intent);
					}
				});
				mDialog.show();
			}
		});
	}

}
