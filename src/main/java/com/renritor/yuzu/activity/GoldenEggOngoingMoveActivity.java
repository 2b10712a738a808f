/*
 * Shows one day's golden-egg ranking for a lot set, taking day, lotset_id and url from the
 * launching intent. initView builds a header (prize, countdown, the current user's entry, refresh
 * button), a blank footer and the list, then calls loadData. loadData runs on a background thread:
 * it fetches the rank list and passes it to dealData, which builds beans, finds the current user's
 * row and posts UI updates. Only on the first load does it also fetch header details (countdown
 * and prize) and then start the countdown thread. Later loads from the refresh button only reload
 * the list and toggle the small header spinner.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.GoldenEggOngoingAdapter;
import com.renritor.yuzu.bean.GoldenEggRankBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ShareMessageUtils;
import com.renritor.yuzu.widget.CircleImageView;
import com.renritor.yuzu.widget.XBackTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class GoldenEggOngoingMoveActivity extends BaseActivity {

	RelativeLayout titleBar;
	String day = "";
	String lotset_id = "";
	ListView listview;
	TextView rule;
	/**
	 * True until the first background load finishes; it chooses the full progress bar and the
	 * header fetch over a list-only refresh.
	 */
	boolean isFirst = true;
	TextView count_down;
	CircleImageView user_header;
	TextView user_name;
	ImageView today_prize;
	TextView prize_name;
	TextView rank;
	Button invite_bn;
	/**
	 * Keeps a single countdown thread alive. modifyTime sets it, and it is cleared when countdown
	 * runs out or in onDestroy, which ends the loop.
	 */
	private boolean count_Thread_exist = false;
	/**
	 * Seconds left until the draw, read from the header details and lowered by one on each
	 * countdown tick.
	 */
	long countdown;
	LinearLayout user_content;
	/**
	 * Becomes true once the current user is found in a loaded list, and nothing here resets it.
	 */
	boolean curUserJoinZhengduo = false;
	String zhengduozhan_lotid = "";
	LinearLayout invite_friend;
	String lot_name = "";
	String lot_image = "";
	String lot_price = "";
	String url = "";
	TextView prize_introduce;
	RelativeLayout refreshBn;
	ProgressBar refreshProgress;
	/**
	 * Index of the current user's row in beans, or -1 while none has been found.
	 */
	int rankPos = -1;
	GoldenEggOngoingAdapter adapter;
	ArrayList<GoldenEggRankBean> beans = new ArrayList<GoldenEggRankBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.yuzu_golden_egg_listview);

		day = getIntent().getStringExtra("day");
		lotset_id = getIntent().getStringExtra("lotset_id");
		url = getIntent().getStringExtra("url");
		
		initView();

	}

	@Override
	public void initView() {

		super.initView();

		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		if (day != null) {
			ivTitleName.setText(day);
		}
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleBar.setBackgroundColor(getResources().getColor(
				R.color.golden_egg_red));

		View headerView = this.getLayoutInflater().inflate(
				R.layout.yuzu_golden_egg_todaymove_header, null);
		rule = (TextView) headerView.findViewById(R.id.rule);
		rule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constants.gotoOpenWeb(GoldenEggOngoingMoveActivity.this,
						Constants.game_rule_url, 3, new String[]{ "topBarColor=string=#f23136"});
			}
		});

		today_prize = (ImageView) headerView.findViewById(R.id.today_prize);
		prize_name = (TextView) headerView.findViewById(R.id.prize_name);
		prize_introduce = (TextView) headerView
				.findViewById(R.id.prize_introduce);
		prize_introduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constants.gotoOpenWeb(GoldenEggOngoingMoveActivity.this,
						url, 3, new String[]{ "topBarColor=string=#f23136"});

			}
		});
		count_down = (TextView) headerView.findViewById(R.id.count_down);

		user_content = (LinearLayout) headerView
				.findViewById(R.id.user_content);
		rank = (TextView) headerView.findViewById(R.id.rank);
		user_name = (TextView) headerView.findViewById(R.id.user_name);
		user_header = (CircleImageView) headerView
				.findViewById(R.id.user_header);
		user_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Acts only while rankPos is a valid index into beans, so -1 or an index past a
				// shorter list does nothing.
				if (rankPos >= 0 && rankPos <= beans.size() - 1) {
					Intent i = new Intent(GoldenEggOngoingMoveActivity.this,
							GoldenEggFriendPointActivity.class);
					i.putExtra("lot_id", zhengduozhan_lotid);
					i.putExtra("type", 0);
					i.putExtra("header", beans.get(rankPos).getUserImage()); // 头像
					i.putExtra("user_name", beans.get(rankPos).getUser_name()); // 昵称
					i.putExtra("pos", rankPos); // 本天排名
					i.putExtra("integral", beans.get(rankPos).getIntegral()); // 积分值
					i.putExtra("sex", beans.get(rankPos).getSex());
					startActivity(i);
				}

			}
		});

		refreshBn = (RelativeLayout) headerView.findViewById(R.id.refresh_bn);
		refreshProgress = (ProgressBar) headerView.findViewById(R.id.refresh_progress);
		refreshBn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		
		adapter = new GoldenEggOngoingAdapter(beans, this);
		listview = (ListView) findViewById(R.id.listview);
		invite_friend = (LinearLayout) findViewById(R.id.invite_friend);
		invite_bn = (Button) findViewById(R.id.invite_bn);
		invite_bn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareContent();
			}
		});

		// Blank 80dp footer in the list's content color, padding the end of the list.
		LinearLayout footView = new LinearLayout(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				Constants.dip2px(this, 80));
		footView.setLayoutParams(params);
		footView.setBackgroundColor(getResources().getColor(
				R.color.golden_listview_content));
		listview.addFooterView(footView);

		// Header and footer are added before setAdapter, as older Android versions require.
		listview.addHeaderView(headerView);
		listview.setAdapter(adapter);

		loadData();

	}

	@Override
	public void loadData() {
		super.loadData();

		// The first load shows the full-screen progress bar, while later refreshes only show the
		// spinner inside the header.
		if (isFirst) {
			showProgressBar();
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshProgress.setVisibility(View.VISIBLE);
				}
			});
		}

		new Thread() {
			public void run() {
				BasicBSONObject rb = DataBaseHelper.getGoldenEggRankList(lotset_id, day);
				MLog.i("list", rb.toString());
				// If ok is not 1, dealData is skipped and the list keeps its current contents.
				if (rb.getInt("ok") == 1) {
					BasicBSONList bl = (BasicBSONList) rb.get("list");
					dealData(bl);
				} 
				
				// Header details are fetched only on the first load, so a refresh never resets
				// countdown or the prize block.
				if (isFirst) {
					rb = DataBaseHelper.getGoldenEggHeaderDetails(lotset_id);
					if (rb.getInt("ok") == 1) {
						BasicBSONObject bo = (BasicBSONObject) rb.get("info");
						countdown = bo.getLong("countdown");
						BasicBSONList bl = (BasicBSONList) bo.get("lot_info_list");
						dealHeaderData(bl);
					}
				}
				
				// The countdown starts only after the first load has set countdown, and isFirst is
				// cleared so that later calls take the refresh branch.
				if (isFirst) {
					hiddenProgressBar();
					isFirst = false;
					modifyTime();
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshProgress.setVisibility(View.GONE);
						}
					});
				}

			};
		}.start();

	}

	private void dealHeaderData(BasicBSONList bl) {
		// Only the first entry of lot_info_list is used, so an empty list would throw here.
		BasicBSONObject ro = (BasicBSONObject) bl.get(0);
		lot_name = ro.getString("lot_name");
		lot_image = ro.getString("lot_image");
		lot_price = ro.getString("lot_price");
		refreshHeader();
	}

	private void refreshHeader() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImageLoadUtils.loadImage(lot_image, today_prize);
				MLog.i("lot_image", lot_image);

				CharSequence source = Html
						.fromHtml("<b>"
								+ lot_name
								+ "</b><br/><font color='#fffa3b'>价格<big><big>"
								+ lot_price + "</big></big>元</font>");
				prize_name.setText(source);
			}
		});

	}

	@Override
	public void dealData(BasicBSONList bl) {
		ArrayList<GoldenEggRankBean> temp = new ArrayList<GoldenEggRankBean>();
		for (int i = 0; i < bl.size(); i++) {
			BasicBSONObject rankObject = (BasicBSONObject) bl.get(i);
			GoldenEggRankBean bean = new GoldenEggRankBean();
			bean.setClub_name(rankObject.getString("club_name"));
			bean.setUser_name(rankObject.getString("user_name"));
			bean.setIntegral(rankObject.getInt("integral"));
			bean.setUserImage(rankObject.getString("avatar"));
			// A sex value of "女" maps to 0 and any other value maps to 1.
			if (rankObject.getString("sex").equals("女")) {
				bean.setSex(0);
			} else {
				bean.setSex(1);
			}
			// Without logged-in user info no row can match, so the user block and invite bar keep
			// their layout defaults.
			if (Constants.userInfo != null) {
				if (rankObject.getString("user_id").equals(
						Constants.userInfo.getString("user_id"))) {
					curUserJoinZhengduo = true;
					zhengduozhan_lotid = rankObject.getString("lot_id");
					// This is the position in the server's order, shown to the user as rank
					// rankPos + 1, so index 0 reads as 1.
					rankPos = i;
					refreshUserContent(bean);
				}
			}
			bean.setType(2);
			temp.add(bean);
		}
		refreshList(temp);

	}

	private void refreshUserContent(final GoldenEggRankBean bean) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				user_name.setText(bean.getUser_name());
				ImageLoadUtils.loadImage(bean.getUserImage(), user_header);

				rank.setText("当前积分    " + bean.getIntegral()
						+ "分             当前排名   第" + (rankPos + 1));

			}
		});
	}

	private void refreshList(final ArrayList<GoldenEggRankBean> temp) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Replaces the contents of the same list the adapter holds, so
				// notifyDataSetChanged sees the new rows.
				beans.removeAll(beans);
				beans.addAll(temp);
				adapter.notifyDataSetChanged();

				// The user block and invite bar are shown once the user matches, and this code
				// never hides them again.
				if (curUserJoinZhengduo) {
					user_content.setVisibility(View.VISIBLE);
					invite_friend.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void modifyTime() {
		if (!count_Thread_exist) {
			count_Thread_exist = true;
			new Thread() {
				public void run() {
					while (count_Thread_exist) {
						if (countdown > 0) {
							// Example: countdown 3725 gives 1 h, 2 min and 5 s, shown as
							// "01:02:05".
							final long hour = countdown / 3600;
							final long min = (countdown % 3600) / 60;
							final long sec = (countdown % 3600) % 60;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									String hours = hour < 10 ? "0" + hour
											: hour + "";
									String mins = min < 10 ? "0" + min : min
											+ "";
									String secs = sec < 10 ? "0" + sec : sec
											+ "";
									CharSequence s = Html
											.fromHtml("距开奖时间还剩  <font color='#fffa3b'> "
													+ hours
													+ ":"
													+ mins
													+ ":" + secs + "</font>");
									count_down.setText(s);

									// The decrement runs inside the posted runnable, so each tick
									// takes about one second of sleep plus the time it waits on
									// the UI thread.
									countdown = countdown - 1;
								}
							});

							try {
								Thread.sleep(1000);
							} catch (Exception e) {
							}
						} else {
							// Reaching zero ends the loop, leaving the last shown time on screen.
							count_Thread_exist = false;
						}
					}
				};
			}.start();
		}
	}

	@Override
	protected void onDestroy() {
		// The countdown loop stops at its next check of the flag.
		count_Thread_exist = false;
		super.onDestroy();
	}

	public void shareContent() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MobclickAgent.onEvent(GoldenEggOngoingMoveActivity.this,
						"share_activity");
				String appName = getResources().getString(R.string.app_name);
				// The share link is the base URL plus the lot id of the user's row, or plain base
				// URL if the user has no row.
				String url = Constants.egg_zhenduozhanUrl + zhengduozhan_lotid;
				ShareMessageUtils.shareMessage(
						GoldenEggOngoingMoveActivity.this, null, null,
						2, new String[] {
								appName, url, "我已入围大奖，呼朋唤友帮我赢积分，就差一点啦！",
								R.id.share_parent_viewid + "" });
			}
		});
	}

}
