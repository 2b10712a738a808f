/*
 * Shows a shop product page in a WebView and turns the page's custom-scheme links into cart and
 * order actions. Links that carry a commodity id, standard and quantity add to the cart or buy
 * directly. Links that carry only an id first fetch the relation list and the commodity's
 * standards on worker threads, then open a bottom panel where the user picks a standard and
 * quantity. Buying goes through addServer, which may offer an extra service product in a dialog;
 * birthOrder then builds the order list, commitOrder submits it, and the settle screen opens. The
 * steps share activity fields: selectedId indexes standardList, number holds the quantity,
 * goodList and resultList hold the goods to order, and two server replies are cached once fetched.
 */
package com.renritor.yuzu.activity;

import com.renritor.yuzu.activity.shop.ShopShoppingCartActivity;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.web.WebBaseActivity;
import com.renritor.yuzu.bean.ShopShoppingCartBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.WebSettingUtils;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.RadioGroup;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * Relies on the base class for webView, the title views, inflater, the progress bar helpers and
 * the JavaScript share bridge, which initView wires up.
 */
public class ShopGoodsDetailActivity extends WebBaseActivity {

	private LinearLayout show_standard;
	private RadioGroup norms_content;
	private Button add_cart;
	/**
	 * Relation entries from the server, set by getRelation; buy_now does nothing until this is
	 * non-null, and addServer reads only its first entry.
	 */
	protected BasicBSONList serverMeg;
	private Button buy_now;
	TextView money, remainder;
	private ImageButton reduce, add;
	private TextView numText;
	/**
	 * Standard names in radio-button order; a name's position equals its radio button's id, so
	 * selectedId indexes it directly.
	 */
	private ArrayList<String> standardList = new ArrayList<String>();
	/**
	 * Chosen quantity, floored at 1 and capped at the selected standard's stock by
	 * lowOrAddNumbers; links that carry a quantity overwrite it through setParameter.
	 */
	private int number = 1;
	/**
	 * Serves at once as the id of the checked radio button, the index into standardList and the
	 * key into map.
	 */
	private int selectedId = 0;
	/**
	 * Commodity that the cart and order calls use; set from link parameters or by
	 * getShopStandardInfo.
	 */
	private String commodity_ids = null;
	int type;
	ImageView zyl_goto_main;
	ImageView zyl_goto_order;

	private BasicBSONObject standardi = null;

	/**
	 * Starts the purchase flow for a commodity. Without login it only calls gotoLogin and stops,
	 * so the user has to trigger the link again. Otherwise it fetches the relation list on a
	 * worker thread, only while the cached bsonObject is null. On a positive ok it passes the list
	 * to getShopStandardInfo on that same thread, where isNeedSelect decides whether the panel
	 * opens or the order goes straight on.
	 */
	private void getRelation(final String commodity_id, final boolean isNeedSelect) {
		if (!Constants.IsUserLogin()) {
			gotoLogin();
			return;
		}
		showProgressBar();
		new Thread() {
			public void run() {
				if (bsonObject == null) {
					bsonObject = DataBaseHelper.relation();
				}
				if (bsonObject.getInt("ok") > 0) {
					serverMeg = (BasicBSONList) bsonObject.get("list");
					getShopStandardInfo(commodity_id, isNeedSelect);
				} else {
					if (bsonObject != null) ToastUtil.show(ShopGoodsDetailActivity.this, bsonObject.getString("error"));
				}
				hiddenProgressBar();
			}
		}.start();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_goods_detail_layout);
		// Keeps the keyboard hidden on entry and resizes the window when the keyboard does open.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// URL of the product page; initView loads it, so it has to be read before initView runs.
		webdetail = getIntent().getStringExtra("webdetail");
		byte[] standardTemp = getIntent().getByteArrayExtra("standardi");
		if (standardTemp != null) {
			try {
				standardi = (BasicBSONObject) BSON.decode(standardTemp);
			} catch (Exception e) {

			}
		}
		initView();
	}

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "NewApi" })
	@TargetApi(11)
	public void initView() {
		ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) this.findViewById(R.id.ivTitleBtnRigh);
		shop_tip_view = (TextView) this.findViewById(R.id.shop_tip_view);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnRigh.setImageResource(R.drawable.zyl_forum_share);
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		// Adds a separate share icon at index 0 inside the right title button. Hiding that button
		// in showCartCount therefore hides sharing too, while the button's own image is swapped to
		// the cart.
		ImageView rightbtn = new ImageView(this);
		rightbtn.setImageResource(R.drawable.zyl_forum_share);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.rightMargin = Constants.dip2px(ShopGoodsDetailActivity.this, 15);
		rightbtn.setLayoutParams(lp);
		ivTitleBtnRigh.addView(rightbtn, 0);

		rightbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_XJavaScriptInterface.gotoShare();
			}
		});

		ivTitleBtnLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webView);
		this.mSwipeRefreshLayout = (MSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.swipeBaseSetting();
		this.mSwipeRefreshLayout.setViewGroup(webView);
		// Pull-to-refresh reloads the current page.
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				webView.reload();
			}
		});

		show_standard = (LinearLayout) findViewById(R.id.show_standard);
		cart_buy_content = (LinearLayout) show_standard.findViewById(R.id.cart_buy_content);
		confirm = (Button) show_standard.findViewById(R.id.confirm);
		norms_content = (RadioGroup) show_standard.findViewById(R.id.norms_content);
		// Tracks the checked radio. The remaining-stock line is updated only in the normal panel
		// (confirm hidden), because the service panel fills no stock map.
		norms_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				selectedId = checkedId;
				if (confirm.getVisibility() == View.GONE) inquiryRemainder(selectedId);
			}
		});
		// Service panel confirm: stores the chosen standard and quantity on the service product,
		// appends it after the main good in goodList, and submits both through birthOrder. Expects
		// addServer to have filled resultList.
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				saveChooseData(resultList.get(0));

				goodList.add(resultList.get(0));
				birthOrder();
			}
		});
		remainder = (TextView) show_standard.findViewById(R.id.remainder);
		money = (TextView) show_standard.findViewById(R.id.money);
		reduce = (ImageButton) show_standard.findViewById(R.id.reduce);
		add = (ImageButton) show_standard.findViewById(R.id.add);
		add_cart = (Button) show_standard.findViewById(R.id.add_cart);
		buy_now = (Button) show_standard.findViewById(R.id.buy_now);
		add_cart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				putGoodsToCard(false);
			}
		});
		// Stores the panel's choice on the single good, then lets addServer decide between the
		// service dialog and ordering at once.
		buy_now.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (serverMeg != null) {
					saveChooseData(goodList.get(0));
					addServer(serverMeg, goodList);
				}
			}
		});
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				lowOrAddNumbers(true);
			}
		});
		reduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				lowOrAddNumbers(false);
			}
		});
		numText = (TextView) show_standard.findViewById(R.id.numText);
		ivTitleName.setText("商品详情");
		ivTitleBtnLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Tapping the panel area outside its controls closes it.
		show_standard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				show_standard.setVisibility(View.GONE);
			}
		});
		// Installing the client before loadUrl makes every link on the loaded page pass through
		// MWebViewClient.
		initWebViewCreate();
		webView.setWebViewClient(new MWebViewClient());
		webView.loadUrl(webdetail);
		// setLayerType exists from API 11; catching NoSuchMethodError lets older platforms carry
		// on without it.
		try {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch (NoSuchMethodError e) {

		}
		zyl_goto_main = (ImageView) findViewById(R.id.zyl_goto_main);
		zyl_goto_order = (ImageView) findViewById(R.id.zyl_goto_order);

		zyl_goto_main.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoMain();

			}
		});
		zyl_goto_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoOrder();
			}
		});
	}

	/**
	 * Shows the totals as unit price times number. It is posted to the UI thread because worker
	 * threads call it. Example: resale_dues 12.5, resale_yubi 100 and number 3 show 300 and 37.5.
	 */
	private void countToatal() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				float money1 = resale_dues * number;
				int money2 = resale_yubi * number;

				money.setText(Html.fromHtml("总价<font color='#ff843a'>  &nbsp&nbsp&nbsp    羽币价 :" + money2
						+ " 个  &nbsp&nbsp  现金价:" + money1 + "元</font>"));

			}
		});
	}

	private LinearLayout cart_buy_content;
	Button confirm;

	/**
	 * Shows the remaining stock for a radio id. An id with no map entry makes the unboxing throw,
	 * and the text stays as it was.
	 */
	private void inquiryRemainder(int key) {
		try {
			int count = map.get(key);
			remainder.setText("剩余      " + count + "个");
		} catch (Exception e) {

		}
	}

	@Override
	public void onResume() {
		// Refreshes the cart badge and logs the WebView in again when a phone and password are
		// stored. The my-orders shortcut is shown only to logged-in users.
		showCartCount();
		if ((Constants.userInfo != null && Constants.userInfo.getString("phone") != null
				&& Constants.userInfo.getString("password") != null)) {
			WebSettingUtils.webViewLogin(webView);
		}

		if (!Constants.IsUserLogin()) {

			zyl_goto_order.setVisibility(View.GONE);
		} else {
			zyl_goto_order.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 显示购物车商品数量的提示
	 */
	private void showCartCount() {
		// Also reached from putGoodsToCard's worker thread, hence the post to the UI thread.
		// Logged-out users lose the whole right title button, share icon included. Logged-in users
		// get the cart icon, which opens the cart screen, and a badge that is hidden at zero.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!Constants.IsUserLogin()) {
					shop_tip_view.setVisibility(View.GONE);
					ivTitleBtnRigh.setVisibility(View.GONE);
					return;
				}
				ivTitleBtnRigh.setImageResource(R.drawable.shopping_cart);
				ivTitleBtnRigh.setVisibility(View.VISIBLE);
				ivTitleBtnRigh.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(ShopGoodsDetailActivity.this, ShopShoppingCartActivity.class);
						startActivity(intent);
					}
				});

				if (Constants.shop_cart_num > 0) {
					shop_tip_view.setVisibility(View.VISIBLE);
					shop_tip_view.setText("" + Constants.shop_cart_num);
				} else {
					shop_tip_view.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Steps the quantity by one, floors it at 1, then caps it at the selected standard's stock.
	 * map keys run from 0 without gaps, so size > selectedId means an entry exists. With stock 3
	 * and number 3, add gives 4, which is capped back to 3. The floor is applied first, so a stock
	 * of 0 leaves 0.
	 */
	private void lowOrAddNumbers(boolean add) {
		if (add) number++;
		else number--;
		if (number < 1) number = 1;
		if (map != null && !map.isEmpty() && map.size() > selectedId) {
			if (number > map.get(selectedId)) number = map.get(selectedId);
		}
		numText.setText("" + number);
		countToatal();
	}

	// Path segments: [2] commodity id, [4] URL-encoded standard name, [6] quantity
	private boolean hasParameter(String params) {
		// params starts after the scheme's two slashes, so index 0 is the action name. Example:
		// addCartSelected/a/42/b/Red%20L/c/3 gives 42, Red L and 3. Fewer than seven segments, a
		// bad percent escape or a non-numeric quantity rejects the link. NumberFormatException is
		// an IllegalArgumentException, so one catch covers both failures.
		String s[] = params.split("/");
		if (s.length < 7) return false;
		try {
			URLDecoder.decode(s[4]);
			Integer.parseInt(s[6]);
		} catch (IllegalArgumentException e) {
			return false;
		}
		return true;
	}

	/**
	 * Runs only after hasParameter has passed. Replaces standardList with the single decoded name
	 * and sets selectedId to 0, so putGoodsToCard and saveChooseData pick that name.
	 */
	private void setParameter(String params) {
		String s[] = params.split("/");
		commodity_ids = s[2];
		standardList.clear();
		standardList.add(URLDecoder.decode(s[4]));
		selectedId = 0;
		number = Integer.parseInt(s[6]);
	}

	/**
	 * Fetches the commodity's details on a worker thread, but only when Standardobejct is null. A
	 * successful reply stays cached for later calls; a failed one is cleared so the next call
	 * retries. It rebuilds goodList with one good and stores the unit prices. It then either
	 * resets the quantity and opens the panel in mode 1, or saves the link's choice and continues
	 * to addServer.
	 */
	private void getShopStandardInfo(final String commodity_id, final boolean isNeedSelect) {
		commodity_ids = commodity_id;
		showProgressBar();
		new Thread() {
			public void run() {
				if (Standardobejct == null) {
					Standardobejct = DataBaseHelper.selectShopStandard(commodity_id);
				}
				if (Standardobejct.getInt("ok") > 0) {
					BasicBSONObject commodity_info = (BasicBSONObject) Standardobejct.get("commodity_info");
					BasicBSONObject standard = (BasicBSONObject) commodity_info.get("standardi");
					goodList.clear();
					goodList = dealData(commodity_info);
					resale_dues = Constants.getRealFloat(commodity_info.getString("resale_dues"));
					resale_yubi = commodity_info.getInt("resale_yubi");
					countToatal();
					if (isNeedSelect) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								number = 1;
								numText.setText("" + number);
							}
						});
						birthStandardView(standard);
						showStandardView(1);
					} else {
						saveChooseData(goodList.get(0));
						addServer(serverMeg, goodList);
					}
				} else {
					if (Standardobejct != null) ToastUtil.show(ShopGoodsDetailActivity.this, Standardobejct.getString("error"));
					Standardobejct = null;
				}
				hiddenProgressBar();
			}
		}.start();
	}

	/**
	 * Stock per radio id, filled by birthStandardView; birthServerView leaves it unchanged.
	 */
	Map<Integer, Integer> map = new HashMap<Integer, Integer>();

	/**
	 * Rebuilds the radio grid from the standards object, inflating a row layout for every fourth
	 * button. key counts only named entries, so radio ids, standardList positions and map keys all
	 * run 0, 1, 2 in step, and blank names get no button. The row layout must hold a RadioButton
	 * at each of positions 0 to 3. The first button starts checked and its stock is shown.
	 */
	private void birthStandardView(final BasicBSONObject standardi) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Set<String> standardKeys = standardi.keySet();
				Iterator<String> iterator1 = standardKeys.iterator();
				LinearLayout layout = null;
				map.clear();
				standardList.clear();
				norms_content.removeAllViews();
				int key = 0;
				while (iterator1.hasNext()) {
					// four radio buttons per row
					int column = key % 4;
					if (column == 0) {
						layout = (LinearLayout) inflater.inflate(R.layout.yuzu_shop_standard_row_layout, null);
						norms_content.addView(layout);
					}
					String standardkey = iterator1.next();
					BasicBSONObject standardObject = (BasicBSONObject) standardi.get(standardkey);
					if (standardObject.containsField("name") && standardObject.getString("name") != null
							&& standardObject.getString("name").trim().length() > 0) {
						standardList.add(standardObject.getString("name"));
						RadioButton radio = (RadioButton) layout.getChildAt(column);
						radio.setText(standardObject.getString("name"));
						radio.setVisibility(View.VISIBLE);
						radio.setId(key);
						map.put(key, Constants.getRealInt(standardObject.getString("number")));
						if (key == 0) {
							selectedId = column;
							radio.setChecked(true);
						}
						key++;
					}
				}
				inquiryRemainder(0);
			}
		});
	}

	/**
	 * Mode 1 is the purchase panel with totals, stock and cart/buy buttons. Mode 2 is the service
	 * panel with only the confirm button. Any other value, such as 3 after adding to the cart,
	 * hides the panel.
	 */
	private void showStandardView(final int type) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (type == 1) {
					show_standard.setVisibility(View.VISIBLE);
					money.setVisibility(View.VISIBLE);
					remainder.setVisibility(View.VISIBLE);
					cart_buy_content.setVisibility(View.VISIBLE);
					confirm.setVisibility(View.GONE);
				} else if (type == 2) {
					show_standard.setVisibility(View.VISIBLE);
					money.setVisibility(View.GONE);
					remainder.setVisibility(View.GONE);
					cart_buy_content.setVisibility(View.GONE);
					confirm.setVisibility(View.VISIBLE);
				} else {
					show_standard.setVisibility(View.GONE);
					money.setVisibility(View.GONE);
					remainder.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * Adds the current commodity, selected standard and quantity to the cart on a worker thread,
	 * and refuses when no standard is selectable. On success the badge counts one more line
	 * whatever the quantity, unless isBuy, and the panel closes. The server's error field is
	 * toasted in every case.
	 */
	private void putGoodsToCard(final boolean isBuy) {
		if (!Constants.IsUserLogin()) {
			gotoLogin();
			return;
		}
		showProgressBar();
		new Thread() {
			public void run() {
				if (standardList.size() == 0 || selectedId > standardList.size() - 1) {
					ToastUtil.show(ShopGoodsDetailActivity.this, "规格设置失败，无法提交数据");
					hiddenProgressBar();
					return;
				}
				BasicBSONObject bsonObject = DataBaseHelper.addShopToCard(commodity_ids, standardList.get(selectedId),
						number);
				if (bsonObject.getInt("ok") > 0) {
					if (!isBuy) {
						Constants.shop_cart_num += 1;
						showCartCount();
					}
					showStandardView(3);
				}
				ToastUtil.show(ShopGoodsDetailActivity.this, bsonObject.getString("error"));
				hiddenProgressBar();
			}
		}.start();
	}

	/**
	 * With a stored phone and password, only the WebView is logged in again and no login screen
	 * opens; otherwise the shared login flow starts.
	 */
	private void gotoLogin() {
		if ((Constants.userInfo != null && Constants.userInfo.getString("phone") != null
				&& Constants.userInfo.getString("password") != null)) {
			WebSettingUtils.webViewLogin(webView);
			return;
		}
		Constants.gotoLogin(ShopGoodsDetailActivity.this);
	}

	/**
	 * Cached relation reply; once set it is reused by every later getRelation call.
	 */
	private BasicBSONObject bsonObject = null;
	/**
	 * Cached commodity reply, cleared only when a request fails.
	 */
	private BasicBSONObject Standardobejct = null;
	String key = "";
	/**
	 * Unit cash and coin prices of the current commodity, multiplied by number in countToatal.
	 */
	float resale_dues;
	int resale_yubi;

	/**
	 * Wraps the commodity info in a one-item list of cart beans using the current number. Only the
	 * path and description under the first key of the image object are used. A null argument
	 * yields an empty list.
	 */
	private ArrayList<ShopShoppingCartBean> dealData(BasicBSONObject bsonObject) {
		ArrayList<ShopShoppingCartBean> resultList = new ArrayList<ShopShoppingCartBean>();
		if (bsonObject != null) {
			ShopShoppingCartBean bean = new ShopShoppingCartBean();
			bean.setCommodity_id(bsonObject.getString("commodity_id"));
			bean.setNum(number);
			if (bsonObject.containsField("resale_present")) {
				bean.setResale_present((BasicBSONList) bsonObject.get("resale_present"));
			}
			bean.setType_id((BasicBSONList) bsonObject.get("type_id"));
			bean.setName(bsonObject.getString("name"));
			bean.setYubi((int) Constants.getRealFloat(bsonObject.getString("resale_yubi")));
			bean.setMoney(Constants.getRealFloat(bsonObject.getString("resale_dues")));
			bean.setStandardiObject((BasicBSONObject) bsonObject.get("standardi"));
			BasicBSONObject imageObject = (BasicBSONObject) bsonObject.get("image");
			if (imageObject != null) {
				Set<String> keySet = imageObject.keySet();
				if (keySet.size() > 0) {
					BasicBSONObject object = (BasicBSONObject) imageObject.get("" + keySet.toArray()[0]);
					if (object.containsField("path")) bean.setCommodityImage(object.getString("path"));
					if (object.containsField("description")) bean.setDescription(object.getString("description"));
				}
			}
			resultList.add(bean);
		}

		return resultList;
	}

	// Offers the extra service only when every condition type is matched by a good or its gifts
	private void addServer(BasicBSONList list, ArrayList<ShopShoppingCartBean> data) {
		BasicBSONList conditionList = null;
		Iterator<Object> iterator0 = list.iterator();
		if (iterator0.hasNext()) {
			BasicBSONObject object = (BasicBSONObject) iterator0.next();
			conditionList = (BasicBSONList) object.get("condition");
			resultList = dealResult((BasicBSONList) object.get("result"));
		}

		if (conditionList == null) return;
		// This local map, and the loop variable key, shadow the fields of the same names.
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		for (Object object : conditionList) {
			String id = (String) object;
			map.put(id, false);
		}
		Set<String> keySet = map.keySet();
		for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			for (Iterator<ShopShoppingCartBean> iterator1 = data.iterator(); iterator1.hasNext();) {
				ShopShoppingCartBean cartBean = iterator1.next();
				BasicBSONList typeIds = cartBean.getType_id();
				for (Iterator<Object> iterator2 = typeIds.iterator(); iterator2.hasNext();) {
					String temp = (String) iterator2.next();
					if (temp.contains(key) || key.contains(temp)) map.put(key, true);
				}

				BasicBSONList resale_present = cartBean.getResale_present();
				circulateGiftList(resale_present, map, key);
			}
		}
		boolean canStart = true;
		for (String key : keySet) {
			if (!map.get(key)) canStart = false;
		}
		if (canStart) {
			// addServer is called from both worker and UI threads, so the dialog is posted to the
			// UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					addServerWindow();
				}
			});
		} else {
			birthOrder();
		}

	}

	private YZMDialog addServerDialog;
	ArrayList<ShopShoppingCartBean> resultList;

	/**
	 * The dialog is built once and reused. Confirm opens the service panel for the first result
	 * product, and ordering then waits for the panel's confirm. Cancel orders goodList without the
	 * service.
	 */
	private void addServerWindow() {
		if (addServerDialog == null) {
			addServerDialog = new YZMDialog(this);
			addServerDialog.setTitle("添加拉线服务");
			addServerDialog.setMessage("是否需要拉线服务？10元/次");
			addServerDialog.setConfirm("  确定  ", new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (resultList == null) return;
					if (resultList.size() > 0) {
						getServerInfo(resultList.get(0));
					}
					addServerDialog.dismiss();
				}
			});
			addServerDialog.setCancel("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
					birthOrder();
					if (addServerDialog != null) addServerDialog.dismiss();
				}
			});
			addServerDialog.showButtonLine(false);
		}
		addServerDialog.show();
	}

	/**
	 * Marks key as met when any gift's type id and key contain one another; a null gift list
	 * changes nothing. Each gift must carry a type_id list.
	 */
	void circulateGiftList(BasicBSONList resale_present, Map<String, Boolean> map, String key) {
		if (resale_present == null) return;
		for (Object object : resale_present) {
			BasicBSONObject presentObject = (BasicBSONObject) object;
			BasicBSONList type_id = (BasicBSONList) presentObject.get("type_id");
			for (Object object2 : type_id) {
				String temp2 = (String) object2;

				if (temp2.contains(key) || key.contains(temp2)) map.put(key, true);
			}
		}
	}

	/**
	 * Turns the result products into cart beans with quantity 1 and their first image.
	 * commodity_ids is replaced by a product's id only when it is the empty string.
	 */
	private ArrayList<ShopShoppingCartBean> dealResult(BasicBSONList result) {
		ArrayList<ShopShoppingCartBean> dataList = new ArrayList<ShopShoppingCartBean>();
		if (result != null) {
			for (Iterator<Object> iterator1 = result.iterator(); iterator1.hasNext();) {
				BasicBSONObject object = (BasicBSONObject) iterator1.next();
				ShopShoppingCartBean bean = new ShopShoppingCartBean();
				bean.setCommodity_id(object.getString("commodity_id"));
				if (commodity_ids.equals("")) {
					commodity_ids = object.getString("commodity_id");
				}
				bean.setName(object.getString("name"));
				bean.setYubi((int) Constants.getRealFloat(object.getString("resale_yubi")));
				bean.setMoney(Constants.getRealFloat(object.getString("resale_dues")));
				bean.setNum(1);
				bean.setStandardiObject((BasicBSONObject) object.get("standardi"));
				BasicBSONObject imageObject = (BasicBSONObject) object.get("image");
				if (imageObject != null) {
					Set<String> keySet = imageObject.keySet();
					if (keySet.size() > 0) {
						BasicBSONObject imageObject2 = (BasicBSONObject) imageObject.get("" + keySet.toArray()[0]);
						if (imageObject2.containsField("path")) bean.setCommodityImage(imageObject2.getString("path"));
						if (imageObject2.containsField("description")) bean.setDescription(imageObject2.getString(
								"description"));
					}
				}
				dataList.add(bean);
			}
		}
		return dataList;
	}

	/**
	 * Goods to order: the commodity built by dealData, plus the service product once the service
	 * panel confirms.
	 */
	ArrayList<ShopShoppingCartBean> goodList = new ArrayList<ShopShoppingCartBean>();

	/**
	 * Turns goodList into the order list of commodity id, standard and number, then submits it;
	 * saveChooseData must already have stored each standard.
	 */
	private void birthOrder() {
		BasicBSONList list = new BasicBSONList();
		for (Iterator<ShopShoppingCartBean> iterator1 = goodList.iterator(); iterator1.hasNext();) {
			ShopShoppingCartBean bean = iterator1.next();
			BasicBSONObject object = new BasicBSONObject();
			object.put("commodity_id", bean.getCommodity_id());
			object.put("standard", bean.getStandard());
			object.put("number", bean.getNum());
			list.add(object);
		}
		commitOrder(list);
	}

	/**
	 * Copies the panel's current standard and quantity onto the bean; standardList must hold an
	 * entry at selectedId.
	 */
	private void saveChooseData(ShopShoppingCartBean bean) {
		bean.setStandard(standardList.get(selectedId));
		bean.setNum(number);
	}

	/**
	 * Submits the order on a worker thread. On success the cart badge drops by the number of
	 * lines, floored at 0 (2 in the cart and a 3-line order give 0), and the settle screen opens.
	 * On failure the server error is shown.
	 */
	private void commitOrder(final BasicBSONList list) {
		showProgressBar();
		new Thread() {
			public void run() {
				BasicBSONObject object = DataBaseHelper.birthOrder(list);
				hiddenProgressBar();
				if (object.getInt("ok") > 0) {
					BasicBSONObject orderInfo = (BasicBSONObject) object.get("order_info");
					Constants.shop_cart_num -= list.size();
					if (Constants.shop_cart_num < 0) {
						Constants.shop_cart_num = 0;
					}
					goToSettle(orderInfo);
				} else {
					ToastUtil.show(ShopGoodsDetailActivity.this, object.getString("error"));
				}
			}
		}.start();
	}

	/**
	 * Opens the settle screen with the order's weight, id, subject and description. The commodity
	 * list is wrapped under list in a BSON document, because BSON.encode takes a document, and
	 * sent as bytes. A null order info opens nothing.
	 */
	private void goToSettle(BasicBSONObject orderInfo) {
		if (orderInfo != null) {
			float weight = Constants.getRealFloat(orderInfo.getString("weight"));
			String order_id = orderInfo.getString("order_id");
			BasicBSONList commoditys = (BasicBSONList) orderInfo.get("commoditys");
			String image = "";
			for (Iterator<Object> iterator1 = commoditys.iterator(); iterator1.hasNext();) {
				BasicBSONObject object = (BasicBSONObject) iterator1.next();
				BasicBSONObject infoObject = (BasicBSONObject) object.get("commodity_info");
				BasicBSONObject imageObject = (BasicBSONObject) infoObject.get("image");
				if (imageObject == null) continue;
				Set<String> imageSet = imageObject.keySet();
				Iterator<String> iterator2 = imageSet.iterator();
				while (iterator2.hasNext()) {
					String key2 = iterator2.next();
					BasicBSONObject object3 = (BasicBSONObject) imageObject.get(key2);
					image = object3.getString("path");
					break;
				}
			}
			Intent intent = new Intent(ShopGoodsDetailActivity.this, ShopSettleActivity.class);
			intent.putExtra("weight", weight);
			intent.putExtra("order_id", order_id);
			intent.putExtra("subject", orderInfo.getString("subject"));
			intent.putExtra("description", orderInfo.getString("description"));
			BasicBSONObject objectTemp = new BasicBSONObject();
			objectTemp.put("list", commoditys);
			intent.putExtra("commoditys", BSON.encode(objectTemp));
			ShopGoodsDetailActivity.this.startActivity(intent);
		}
	}

	/**
	 * Resets the quantity to 1 and opens the service panel in mode 2. A product without standards
	 * opens nothing, so neither panel nor order follows.
	 */
	private void getServerInfo(ShopShoppingCartBean bean2) {
		number = 1;
		numText.setText("" + number);
		if (bean2.getStandardiObject() != null) {
			birthServerView(bean2);
			showStandardView(2);
		}
	}

	/**
	 * Builds the same grid as birthStandardView, but any entry with a name field gets a button,
	 * even a blank one, and no stock map or stock line is updated.
	 */
	private void birthServerView(final ShopShoppingCartBean bean) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Set<String> standardKeys = bean.getStandardiObject().keySet();
				Iterator<String> iterator1 = standardKeys.iterator();
				LinearLayout layout = null;
				standardList.clear();
				norms_content.removeAllViews();
				int key = 0;
				while (iterator1.hasNext()) {
					int column = key % 4;
					if (column == 0) {
						layout = (LinearLayout) inflater.inflate(R.layout.yuzu_shop_standard_row_layout, null);
						norms_content.addView(layout);
					}
					String standardkey = iterator1.next();
					BasicBSONObject standardObject = (BasicBSONObject) bean.getStandardiObject().get(standardkey);
					if (standardObject.containsField("name")) {
						standardList.add(standardObject.getString("name"));
						RadioButton radio = (RadioButton) layout.getChildAt(column);
						radio.setText(standardObject.getString("name"));
						radio.setVisibility(View.VISIBLE);
						radio.setId(key);
						if (key == 0) {
							selectedId = key;
							radio.setChecked(true);
						}
						key++;
					}
				}
			}
		});
	}

	/**
	 * 前往我的订单
	 */
	private void gotoOrder() {
		Intent intent = new Intent();
		intent.setClass(this, OrderMainPageActivity.class);
		startActivity(intent);
		// Records the my-orders event with the analytics service.
		MobclickAgent.onEvent(this, "mob_my_order");
	}

	/**
	 * 前往主页
	 */
	private void gotoMain() {
		Intent it = new Intent();
		it.setClass(this, MainActivity.class);
		Constants.GOTO_MAIN_MENU = 3;
		startActivity(it);
		finish();
	}

	// Handles the page's zhongyulian:// links for cart and purchase actions
	private class MWebViewClient extends WebBaseActivity.XWebViewClient {

		private MWebViewClient() {
			super();
		}

		@SuppressLint("DefaultLocale")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.toLowerCase().contains("zhongyulian://")) {
				if (url.contains("zhongyulian://addCartSelected/")) {
					// indexOf finds the first slash of ://, and +2 skips both slashes, leaving the
					// action and its segments for hasParameter.
					String params = url.substring(url.indexOf("/") + 2);
					if (hasParameter(params)) {
						setParameter(params);
						putGoodsToCard(false);
					}
				} else if (url.contains("zhongyulian://buySelected/")) {
					String params = url.substring(url.indexOf("/") + 2);
					if (hasParameter(params)) {
						setParameter(params);
						getRelation(commodity_ids, false);
					}
				} else if (url.contains("zhongyulian://buy/")) {
					String s[] = url.split("://(.*)/");
					if (s.length == 2) getRelation(s[1], true);
				} else if (url.contains("zhongyulian://addCart/")) {
					String s[] = url.split("://(.*)/");
					if (s.length == 2) getRelation(s[1], true);
				} else {
					super.shouldOverrideUrlLoading(view, url);
				}
			} else super.shouldOverrideUrlLoading(view, url);
			return true;
		}
	}

}
