/*
 * Shows a product page in a web view and turns custom-scheme links tapped in that page into native
 * actions: adding to the cart, buying, and picking a spec. MWebViewClient either reads a spec and
 * quantity from the link path through setParameter, or passes a bare commodity id to getRelation.
 * getRelation loads the relation list on a background thread and hands off to getShopStandardInfo,
 * which loads spec data, fills goodList and either opens the spec panel or goes straight to
 * addServer. The fields selectedId, number, standardList and map are shared between the panel's
 * buttons and these steps. A purchase may pass through an extra-service dialog before birthOrder
 * and commitOrder post the order and goToSettle opens the confirmation screen; network calls run
 * on plain threads and view changes are posted with runOnUiThread.
 */
package com.renritor.yuzu.activity.shop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.MainActivity;
import com.renritor.yuzu.activity.OrderMainPageActivity;
import com.renritor.yuzu.activity.base.BaseWebActivity;
import com.renritor.yuzu.bean.ShopShoppingCartBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.WebSettingUtils;
import com.renritor.yuzu.util.glide.GlideUtil;
import com.renritor.yuzu.view.RadioGroup;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.just.agentweb.AgentWebView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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

public class ShopGoodsDetailActivity extends BaseWebActivity {

    private ImageView mRightClick, norms_image;
    private TextView mTitle;
    ImageView zyl_goto_main, zyl_goto_order;
    /**
     * The "list" of the relation response; addServer reads only its first entry, whose "condition"
     * and "result" decide whether the extra service is offered.
     */
    protected BasicBSONList serverMeg;
    RadioGroup norms_content;
    LinearLayout cart_buy_content, show_standard;
    ImageButton reduce, add;
    Button add_cart, buy_now;
    TextView numText;
    TextView remainder, money, norms_money;
    Button confirm;
    ImageView norms_close;
    int type;
    /**
     * Spec names in button order. selectedId indexes this list, so isSpecChosen must pass before
     * any get. It is refilled by birthStandardView or birthServerView, or reduced to one name by
     * setParameter.
     */
    private ArrayList<String> standardList = new ArrayList<String>();
    /**
     * Quantity to order; lowOrAddNumbers keeps it at least 1 and at most the stock stored in map
     * for selectedId.
     */
    private int number = 1;
    /**
     * Radio buttons are given their position as id, so this value is at once a button id, a
     * standardList position and a map key.
     */
    private int selectedId = 0;
    private YZMDialog addServerDialog;
    /**
     * Service items built by dealResult from the first relation entry; the dialog and the confirm
     * button use only element 0.
     */
    ArrayList<ShopShoppingCartBean> resultList;
    /**
     * Commodity id sent with a cart add. It is set by setParameter, by getShopStandardInfo, and by
     * dealResult when it holds the empty string.
     */
    private String commodity_ids = null;
    private BasicBSONObject standardi = null;
    float resale_dues;
    int resale_yubi;
    String key = "";
    /**
     * Stock per spec button: key is the button index, value is the parsed "number" of that spec.
     * Only birthStandardView clears and refills it.
     */
    Map<Integer, Integer> map = new HashMap<Integer, Integer>();// 规格
    /**
     * Items sent by birthOrder. dealData puts one bean here for the product, and the confirm
     * button can append a service bean after it.
     */
    ArrayList<ShopShoppingCartBean> goodList = new ArrayList<ShopShoppingCartBean>();
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Relation response, cached for the activity's lifetime. getRelation fetches it only while it
     * is null and drops it when ok is not positive, so the next call queries again.
     */
    private BasicBSONObject bsonObject = null;
    /**
     * Spec response, fetched while null or when the commodity id differs from the cached one. It
     * is reset to null on failure so the next call queries again.
     */
    private BasicBSONObject Standardobejct = null;
    /**
     * Commodity id that Standardobejct was fetched for; a call for a different id forces a new
     * query.
     */
    private String standardCommodityId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuzu_goods_detail_layout);
        // the cart button that showCartCount sets up after an add
        initTopNavigation();
        // Keeps the keyboard hidden when the screen opens and resizes the window when the keyboard
        // appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        webdetail = getIntent().getStringExtra("webdetail");
        // The optional "standardi" extra holds BSON bytes; a decode failure is swallowed and the
        // field stays null.
        byte[] standard = getIntent().getByteArrayExtra("standardi");
        if (standard != null) {
            try {
                standardi = (BasicBSONObject) BSON.decode(standard);
            } catch (Exception e) {
            }

        }

        // initView loads webdetail, so it must run after that extra has been read.
        initView();
    }

    /**
     * Mirrors the base progress state in the pull-to-refresh header: hiding ends a running
     * refresh, showing plays the header animation without firing the reload listener.
     */
    public void showReFreshLayout(boolean isShow) {
        super.showReFreshLayout(isShow);
        if (smartRefreshLayout != null) {
            if (!isShow) {
                smartRefreshLayout.finishRefresh();
            } else {
                smartRefreshLayout.autoRefreshAnimationOnly();
            }
        }
    }

    /**
     * Requires a logged-in user; otherwise gotoLogin runs and nothing else happens, so the user
     * has to tap again. On success the relation list goes into serverMeg and the same commodity id
     * and flag pass to getShopStandardInfo, where isNeedSelect true opens the spec panel and false
     * goes straight to addServer.
     */
    private void getRelation(final String commodity_id, final boolean isNeedSelect) {
        if (!Constants.IsUserLogin()) {
            gotoLogin();
            return;
        }
        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                if (bsonObject == null) {
                    bsonObject = DataBaseHelper.relation();
                }

                if (bsonObject.getInt("ok") > 0) {
                    serverMeg = (BasicBSONList) bsonObject.get("list");
                    getShopStandardInfo(commodity_id, isNeedSelect);
                } else {
                    if (bsonObject != null) {
                        ToastUtil.show(ShopGoodsDetailActivity.this, bsonObject.getString("error"));
                    }
                    bsonObject = null;
                }
                hiddenProgressBar();
            }
        }.start();
    }

    /**
     * The spec panel has two modes set by showStandardView: product specs with stock, price and
     * the cart/buy row, or service specs with only the confirm button.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "NewApi"})
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void initView() {
        FrameLayout title_fl = findViewById(R.id.title_fl);
        final ImageView back_left_click = findViewById(R.id.back_left_click);
        mTitle = findViewById(R.id.title);
        mRightClick = findViewById(R.id.right_click);
        mRightClick.setVisibility(View.VISIBLE);
        mRightClick.setImageResource(R.drawable.ico_nav_share);
        title_fl.setBackgroundResource(R.color.color_F1F3F8);
        mTitle.setText("商品详情");
        shop_tip_view = findViewById(R.id.shop_tip_view);
        mRightClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                _XJavaScriptInterface.gotoShare();
            }
        });
        back_left_click.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (AgentWebView) findViewById(R.id.webView);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        // Pull-to-refresh only reloads the page; load-more is turned off.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            webView.reload();

        });
        show_standard = findViewById(R.id.show_standard);
        cart_buy_content = show_standard.findViewById(R.id.cart_buy_content);
        confirm = show_standard.findViewById(R.id.confirm);
        norms_image = show_standard.findViewById(R.id.norms_image);
        norms_money = show_standard.findViewById(R.id.norms_money);
        norms_close = show_standard.findViewById(R.id.norms_close);
        norms_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show_standard.setVisibility(View.GONE);
            }
        });
        norms_content = show_standard.findViewById(R.id.norms_content);
        // Stock is shown only while confirm is hidden (product mode), because map holds stock for
        // product specs only; in service mode a selection just updates selectedId.
        norms_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectedId = checkedId;
                if (confirm.getVisibility() == View.GONE) {
                    inquiryRemainder(selectedId);
                }

            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // Service mode: the chosen service spec and quantity go into the first service
                // bean, which is appended to goodList so the order holds both the product and the
                // service. confirm is shown only after getServerInfo, which runs only when
                // resultList is not empty.
                if (!isSpecChosen()) {
                    return;
                }
                saveChooseData(resultList.get(0));
                goodList.add(resultList.get(0));
                birthOrder();


            }
        });

        remainder = show_standard.findViewById(R.id.remainder);
        money = show_standard.findViewById(R.id.money);
        reduce = show_standard.findViewById(R.id.reduce);
        add = show_standard.findViewById(R.id.add);
        add_cart = show_standard.findViewById(R.id.add_cart);
        buy_now = show_standard.findViewById(R.id.buy_now);
        add_cart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                putGoodsToCard(false);
            }
        });
        buy_now.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // serverMeg is filled by getRelation before the panel opens; while it is null a
                // tap does nothing.
                if (serverMeg != null) {
                    if (!isSpecChosen()) {
                        return;
                    }
                    // goodList holds the single bean from dealData, so element 0 is the product
                    // itself.
                    saveChooseData(goodList.get(0));
                    addServer(serverMeg, goodList);
                }
            }
        });
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lowOrAddNumbers(true);
            }
        });
        reduce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lowOrAddNumbers(false);
            }
        });
        numText = show_standard.findViewById(R.id.numText);
        back_left_click.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A tap on the panel itself hides it, the same as norms_close.
        show_standard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show_standard.setVisibility(View.GONE);
            }
        });
        // Web settings are applied first, then the custom client is installed, and only then is
        // the page loaded.
        initWebViewCreate();
        webView.setWebViewClient(new MWebViewClient());
        webView.loadUrl(webdetail);
        zyl_goto_main = findViewById(R.id.zyl_goto_main);
        zyl_goto_order = findViewById(R.id.zyl_goto_order);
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
     * 查询剩余库存
     *
     * @param id 规格序号
     */

    private void inquiryRemainder(int id) {
        // An index missing from map makes map.get return null; unboxing it throws, the catch
        // swallows it, and the label keeps its old text.
        try {
            int number = map.get(id);
            remainder.setText("剩余：" + number + "个");
        } catch (Exception e) {
        }

    }

    @Override
    public void onResume() {
        // With a stored phone and password, the login is applied to the web view again each time
        // the screen resumes.
        if (Constants.userInfo != null
                && Constants.userInfo.getString("phone") != null
                && Constants.userInfo.getString("password") != null) {
            WebSettingUtils.webViewLogin(webView);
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
     * When logged in, turns the title's right button into a cart entry and shows
     * Constants.shop_cart_num on the badge only when it is above zero; when logged out, both are
     * hidden. It posts to the UI thread because putGoodsToCard calls it from a worker thread.
     */
    private void showCartCount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!Constants.IsUserLogin()) {
                    shop_tip_view.setVisibility(View.GONE);
                    ivTitleBtnRigh.setVisibility(View.GONE);
                } else {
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
                        shop_tip_view.setText(Constants.shop_cart_num + "");
                    } else {
                        shop_tip_view.setVisibility(View.GONE);
                    }
                }
            }
        });


    }

    private void countToatal() {
    }

    // 加减商品数量
    private void lowOrAddNumbers(boolean isAddNumber) {
        if (isAddNumber) {
            number = number + 1;
        } else {
            number = number - 1;
        }
        if (number < 1) {
            number = 1;
        }
        // Keys in map run from 0 to size-1, so size > selectedId means the key exists. The cap is
        // applied after the floor of 1: with stock 3, adding at 3 gives 4 and then 3; a spec with
        // stock 0 leaves number at 0.
        if (map != null && !map.isEmpty() && map.size() > selectedId) {
            if (number > map.get(selectedId)) {
                number = map.get(selectedId);
            }
        }

        numText.setText(number + "");

        countToatal();
    }

    /**
     * The path splits on "/"; segment 2 is the commodity id, segment 4 the URL-encoded spec name,
     * and segment 6 the quantity. Example: "addCartSelected/a/123/b/Red/c/2" gives id "123", spec
     * "Red" and quantity 2. The path needs at least seven segments and a numeric seventh, or the
     * index or parseInt throws.
     */
    @SuppressWarnings("deprecation")
    private void setParameter(String string) {
        String str[] = string.split("/");
        commodity_ids = str[2];
        standardList.clear();
        standardList.add(URLDecoder.decode(str[4]));

        // With one name in standardList, index 0 points to the spec the page chose, so
        // isSpecChosen passes.
        selectedId = 0;
        number = Integer.parseInt(str[6]);

    }

    /**
     * Runs its query on a worker thread and caches the result per commodity id. With ok > 0 it
     * reads commodity_info, rebuilds goodList and the resale values, and then either opens the
     * product panel (isNeedSelect) or applies the page's spec and quantity and continues to
     * addServer. A failed response shows its "error" and clears the cache.
     */
    private void getShopStandardInfo(final String commodity_id, final boolean isNeedSelect) {
        commodity_ids = commodity_id;
        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                // Example: cached for "A", a call with "B" queries again and caches for "B"; a
                // second call with "A" after that queries again too.
                if (Standardobejct == null || !commodity_id.equals(standardCommodityId)) {
                    Standardobejct = DataBaseHelper.selectShopStandard(commodity_id);
                    standardCommodityId = commodity_id;
                }

                if (Standardobejct.getInt("ok") > 0) {
                    if (LogE.isLog) {
                        LogE.e("wbb", "Standardobejct： " + Standardobejct.toString());
                    }
                    BasicBSONObject commodity_info = (BasicBSONObject) Standardobejct.get("commodity_info");
                    // A missing "standardi" leaves this local null, and a value of another type
                    // throws ClassCastException, which is caught and also leaves it null. With
                    // null, birthStandardView adds no buttons.
                    BasicBSONObject standardi = null;
                    try {
                        standardi = (BasicBSONObject) commodity_info.get("standardi");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    goodList.clear();
                    // dealData returns a new list with one bean for commodity_info, built with the
                    // current number.
                    goodList = dealData(commodity_info);
                    resale_dues = Constants.getRealFloat(commodity_info.getString("resale_dues"));
                    resale_yubi = commodity_info.getInt("resale_yubi");
                    countToatal();
                    if (isNeedSelect) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The panel always opens with quantity 1 and with the image and
                                // money of the product bean.
                                number = 1;
                                numText.setText(number + "");
                                if (goodList != null && goodList.size() > 0) {
                                    ShopShoppingCartBean good = goodList
                                            .get(0);
                                    if (good != null) {
                                        GlideUtil.glideOriginalImage(ShopGoodsDetailActivity.this, good.getCommodityImage(), norms_image);
                                        norms_money.setText("￥" + good.getMoney());
                                    }
                                }
                            }
                        });

                        // These post their own runnables after the one above; runnables posted to
                        // the UI thread run in posting order, so the price and image are set
                        // before the buttons are built and the panel is shown.
                        birthStandardView(standardi);
                        showStandardView(1);
                    } else {
                        // On this path setParameter has already set standardList, selectedId and
                        // number; they are copied into the product bean before the service check.
                        saveChooseData(goodList.get(0));
                        addServer(serverMeg, goodList);
                    }

                } else {
                    if (Standardobejct != null) {
                        ToastUtil.show(ShopGoodsDetailActivity.this, Standardobejct.getString("error"));
                    }
                    Standardobejct = null;
                }
                hiddenProgressBar();
            }
        }.start();
    }

    /**
     * Builds spec buttons in rows of four: each inflated row supplies up to four RadioButtons,
     * reused by position index % 4 and shown only when filled. Specs with a blank name are skipped
     * without using up an index, so button ids, standardList positions and map keys stay the same
     * numbers. Example: specs "A", "", "B" give "A" id 0 and "B" id 1 in the first row.
     */
    private void birthStandardView(final BasicBSONObject standardi) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (standardi != null) {
                    Set<String> standardSet = standardi.keySet();

                    Iterator<String> standardIterable = standardSet
                            .iterator();

                    int row = 4;
                    LinearLayout linearLayout = null;
                    int index = 0;
                    map.clear();
                    standardList.clear();
                    norms_content.removeAllViews();
                    while (standardIterable.hasNext()) {
                        if (index % row == 0) {
                            linearLayout = (LinearLayout) inflater
                                    .inflate(
                                            R.layout.yuzu_shop_standard_row_layout,
                                            null);
                            norms_content.addView(linearLayout);
                        }

                        BasicBSONObject standard = (BasicBSONObject) standardi
                                .get(standardIterable.next());
                        if (standard.containsField("name")
                                && standard.getString("name") != null
                                && standard.getString("name").trim().length() > 0) {
                            standardList.add(standard.getString("name"));
                            RadioButton radioButton = (RadioButton) linearLayout
                                    .getChildAt(index % row);
                            radioButton.setText(standard.getString("name"));
                            radioButton.setVisibility(View.VISIBLE);
                            radioButton.setId(index);
                            map.put(index, Constants.getRealInt(standard.getString("number")));
                            if (index == 0) {
                                selectedId = 0;
                                radioButton.setChecked(true);
                            }
                            index++;
                        }

                    }
                }
                // After the rebuild, the stock label shows index 0, the button checked above.
                inquiryRemainder(0);
            }
        });

    }

    /**
     * Mode 1 is the product panel with stock, price and cart/buy row; mode 2 is the service panel
     * with only confirm; any other value hides it.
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
     * Needs login and a valid spec index. The worker thread sends commodity_ids, the chosen spec
     * name and number. On ok the cart count grows by one per add, not by quantity: adding 3 units
     * adds 1. The response's "error" text is toasted in either case.
     */
    private void putGoodsToCard(boolean isAddCart) {
        if (!(Constants.IsUserLogin())) {
            gotoLogin();
            return;
        }
        if (!isSpecChosen()) {
            return;
        }
        showProgressBar();
        new Thread() {
            public void run() {
                BasicBSONObject result = DataBaseHelper.addShopToCard(commodity_ids, standardList.get(selectedId), number);
                if (result.getInt("ok") > 0) {
                    Constants.shop_cart_num += 1;
                    showCartCount();
                }
                ToastUtil.show(ShopGoodsDetailActivity.this, result.getString("error"));
                hiddenProgressBar();
            }
        }.start();
    }

    /**
     * Stored credentials are applied to the web view; without them the login screen opens instead.
     * The caller returns either way.
     */
    private void gotoLogin() {
        if (Constants.userInfo != null
                && Constants.userInfo.getString("phone") != null
                && Constants.userInfo.getString("password") != null) {
            WebSettingUtils.webViewLogin(webView);
        } else {
            Constants.gotoLogin(this);
        }

    }

    /**
     * Builds one cart bean for the product; a null item gives an empty list. The spec object and
     * type ids are copied as given.
     */
    private ArrayList<ShopShoppingCartBean> dealData(BasicBSONObject item) {
        if (LogE.isLog) {
            LogE.e("wbb", "item: " + item.toString());
        }
        ArrayList<ShopShoppingCartBean> goodlist = new ArrayList<ShopShoppingCartBean>();

        if (item != null) {
            ShopShoppingCartBean good = new ShopShoppingCartBean();
            good.setCommodity_id(item.getString("commodity_id"));
            good.setNum(number);
            if (item.containsField("resale_present")) {
                good.setResale_present((BasicBSONList) (item.get("resale_present")));
            }
            if (item.containsField("yumao")) {
                good.setYumao((int) Constants.getRealFloat(item.getString("yumao")));
            }
            good.setType_id((BasicBSONList) item.get("type_id"));
            good.setName(item.getString("name"));
            good.setMoney(Constants.getRealFloat(item.getString("price")));
            good.setYubi((int) Constants.getRealFloat(item.getString("resale_yubi")));
            // This second setMoney replaces the price set two lines above, so the bean's money is
            // resale_dues.
            good.setMoney(Constants.getRealFloat(item.getString("resale_dues")));
            try {
                good.setStandardiObject((BasicBSONObject) item
                        .get("standardi"));
            } catch (Exception e) {
            }
            BasicBSONObject commodityImageBson = (BasicBSONObject) item.get("image");
            if (commodityImageBson != null) {
                Set<String> commodityImagesSet = commodityImageBson
                        .keySet();
                if (commodityImagesSet.size() > 0) {
                    BasicBSONObject commodityImageObject = (BasicBSONObject) commodityImageBson
                            .get(commodityImagesSet
                                    .toArray()[0] + "");
                    if (commodityImageObject
                            .containsField("path")) {
                        good.setCommodityImage(commodityImageObject
                                .getString("path"));
                    }
                    if (commodityImageObject
                            .containsField("description")) {
                        good.setDescription(commodityImageObject
                                .getString("description"));
                    }
                }
            }
            goodlist.add(good);
        }


        return goodlist;
    }


    /**
     * Reads only the first relation entry: "condition" is a list of type ids and "result" the
     * service items. If the entry or its condition is missing the method returns with no dialog
     * and no order. Otherwise the service dialog opens only when every condition id matches a type
     * id of some good or of its gifts, else the order is made at once.
     */
    @SuppressWarnings("unchecked")
    private void addServer(BasicBSONList serverMeg, ArrayList<ShopShoppingCartBean> goodlist) {
        Iterator<Object> server = serverMeg.iterator();
        BasicBSONList condition = null;
        if (server.hasNext()) {
            BasicBSONObject serverObejct = (BasicBSONObject) server.next();
            condition = (BasicBSONList) serverObejct.get("condition");
            resultList = dealResult((BasicBSONList) serverObejct.get("result"));
        }
        if (condition == null) {
            return;
        }

        Map<String, Boolean> map = new HashMap<String, Boolean>();
        // An empty condition list leaves this map empty, so isAddServer stays true and the dialog
        // opens.
        for (String typeId : (Iterable<String>) (Iterable) condition) {
            map.put(typeId, false);
        }
        Set<String> mSet = map.keySet();
        Iterator<String> item = mSet.iterator();
        while (item.hasNext()) {
            String condItem = item.next();
            for (int i = 0; i < goodlist.size(); i++) {
                ShopShoppingCartBean goods = goodlist.get(i);
                for (String typeId : (Iterable<String>) (Iterable) goods.getType_id()) {
                    // Match is by substring in either direction. Example: condition "12" against
                    // type "123" matches; condition "34" against types "123" and "5" does not, so
                    // isAddServer is false and birthOrder runs.
                    if (typeId.contains(condItem) || condItem.contains(typeId)) {
                        map.put(condItem, true);
                        // A match only sets the flag; the loop goes on over the remaining ids.
                        continue;
                    }
                }
                circulateGiftList(goods.getResale_present(), map, condItem);
            }
        }
        boolean isAddServer = true;
        for (String typeId : mSet) {
            if (!map.get(typeId)) {
                isAddServer = false;
            }
        }
        if (isAddServer) {
            // addServer can run on the worker thread from getShopStandardInfo, so the dialog is
            // posted to the UI thread; birthOrder starts its own thread and needs no posting.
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

    /**
     * The dialog is created once and reused. Confirm opens the service spec panel for the first
     * service item; with a null resultList it does nothing and the dialog stays open. Cancel
     * orders without the service.
     */
    private void addServerWindow() {
        if (addServerDialog == null) {
            addServerDialog = new YZMDialog(this);
            addServerDialog.setTitle("添加拉线服务");
            addServerDialog.setMessage("是否需要拉线服务？10元/次");
            addServerDialog.setConfirm("  确定  ", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resultList == null) {
                        return;
                    }

                    if (resultList.size() > 0) {//默认选取第一个
                        getServerInfo(resultList.get(0));
                    }
                    addServerDialog.dismiss();
                }
            });
            addServerDialog.setCancel("取消",
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            birthOrder();//生成订单
                            if (addServerDialog != null) {
                                addServerDialog.dismiss();
                            }

                        }
                    });
            addServerDialog.showButtonLine(false);

        }

        addServerDialog.show();
    }

    /**
     * Marks condItem as met when any gift's type_id entry matches it by substring in either
     * direction; a null gift list adds nothing.
     */
    @SuppressWarnings("unchecked")
    void circulateGiftList(BasicBSONList resale_presents, Map<String, Boolean> map, String condItem) {
        if (resale_presents == null) {
            return;
        }
        Iterator<Object> gift = resale_presents.iterator();
        while (gift.hasNext()) {
            BasicBSONObject resale_present = (BasicBSONObject) gift.next();
            BasicBSONList toChooses = (BasicBSONList) resale_present.get("type_id");
            for (String typeId : (Iterable<String>) (Iterable) toChooses) {
                if (typeId.contains(condItem) || condItem.contains(typeId)) {
                    map.put(condItem, true);
                    continue;
                }
            }
        }
    }

    /**
     * One bean per service result, with quantity 1 and money from resale_dues; a null result gives
     * an empty list.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<ShopShoppingCartBean> dealResult(BasicBSONList result) {
        ArrayList<ShopShoppingCartBean> resultList = new ArrayList<ShopShoppingCartBean>();
        if (result != null) {
            Iterator<BasicBSONObject> serverResult = ((Iterable<BasicBSONObject>) (Iterable) result)
                    .iterator();
            while (serverResult.hasNext()) {

                BasicBSONObject _result = serverResult.next();
                ShopShoppingCartBean resultBean = new ShopShoppingCartBean();
                resultBean.setCommodity_id(_result.getString("commodity_id"));
                // When commodity_ids holds the empty string, the first service's id is used for
                // it.
                if (commodity_ids.equals("")) {
                    commodity_ids = _result.getString("commodity_id");
                }
                resultBean.setName(_result.getString("name"));

                resultBean.setYubi((int) Constants.getRealFloat(_result.getString("resale_yubi")));
                resultBean.setMoney(Constants.getRealFloat(_result.getString("resale_dues")));
                resultBean.setNum(1);
                resultBean.setStandardiObject((BasicBSONObject) _result.get("standardi"));
                BasicBSONObject commodityImageBson = (BasicBSONObject) _result.get("image");
                if (commodityImageBson != null) {
                    Set<String> commodityImagesSet = commodityImageBson
                            .keySet();
                    if (commodityImagesSet.size() > 0) {
                        BasicBSONObject commodityImageObject = (BasicBSONObject) commodityImageBson
                                .get(commodityImagesSet
                                        .toArray()[0] + "");
                        if (commodityImageObject
                                .containsField("path")) {
                            resultBean.setCommodityImage(commodityImageObject
                                    .getString("path"));
                        }
                        if (commodityImageObject
                                .containsField("description")) {
                            resultBean.setDescription(commodityImageObject
                                    .getString("description"));
                        }
                    }
                }
                resultList.add(resultBean);
            }
        }
        return resultList;
    }

    // 生成订单
    private void birthOrder() {
        BasicBSONList commoditys = new BasicBSONList();
        for (ShopShoppingCartBean good : goodList) {
            BasicBSONObject item = new BasicBSONObject();
            item.put("commodity_id", good.getCommodity_id());
            item.put("standard", good.getStandard());
            item.put("number", good.getNum());
            commoditys.add(item);
        }
        commitOrder(commoditys);
    }

    /** Whether the chosen spec is a position in standardList; if not, a toast says nothing can be sent. */
    private boolean isSpecChosen() {
        // Example: with two names, selectedId 1 passes and selectedId 2 fails.
        if (standardList.size() == 0 || selectedId > standardList.size() - 1) {
            ToastUtil.show(this, "规格设置失败，无法提交数据");
            return false;
        }
        return true;
    }

    /**
     * Copies the current spec name and quantity into the bean; callers check isSpecChosen first,
     * or on the direct-buy path setParameter has just filled standardList.
     */
    private void saveChooseData(ShopShoppingCartBean resultBean) {
        resultBean.setStandard(standardList.get(selectedId));
        resultBean.setNum(number);
    }

    // 提交订单
    private void commitOrder(final BasicBSONList bsonList) {
        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                BasicBSONObject bsonObject = DataBaseHelper
                        .birthOrder(bsonList);
                hiddenProgressBar();
                if (bsonObject.getInt("ok") > 0) {
                    BasicBSONObject order_info = (BasicBSONObject) bsonObject
                            .get("order_info");
                    Constants.shop_cart_num -= bsonList.size();
                    if (Constants.shop_cart_num < 0) {
                        Constants.shop_cart_num = 0;
                    }
                    goToSettle(order_info);// 去结算
                } else {
                    ToastUtil.show(ShopGoodsDetailActivity.this, bsonObject.getString("error"));
                }

            }
        }.start();
    }

    // 去结算
    private void goToSettle(final BasicBSONObject order_info) {
        if (order_info != null) {
            float weight = Constants.getRealFloat(order_info.getString("weight"));
            String order_id = order_info.getString("order_id");

            BasicBSONList commoditys = (BasicBSONList) order_info
                    .get("commoditys");
            Intent intent = new Intent(ShopGoodsDetailActivity.this, ShopConfirmOrderActivity.class);
            intent.putExtra("weight", weight);
            intent.putExtra("order_id", order_id);
            intent.putExtra("subject", order_info.getString("subject"));
            intent.putExtra("description", order_info.getString("description"));
            BasicBSONObject info = new BasicBSONObject();
            info.put("list", commoditys);
            intent.putExtra("commoditys", BSON.encode(info));
            startActivity(intent);

        }
    }

    /**
     * Resets the quantity to 1; only a service with a spec object gets buttons and the service
     * panel, otherwise nothing appears.
     */
    private void getServerInfo(final ShopShoppingCartBean resultBean) {
        number = 1;
        numText.setText(number + "");
        if (resultBean.getStandardiObject() != null) {

            birthServerView(resultBean);

            showStandardView(2);
        }
    }

    /**
     * Same row layout as birthStandardView, but any spec with a "name" field is kept, even a blank
     * one, and map is left untouched, so stock for the product specs stays in place.
     */
    private void birthServerView(final ShopShoppingCartBean resultBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Set<String> standardSet = resultBean.getStandardiObject()
                        .keySet();
                Iterator<String> standardIterable = standardSet
                        .iterator();

                int row = 4;
                LinearLayout linearLayout = null;
                int index = 0;

                standardList.clear();

                norms_content.removeAllViews();

                while (standardIterable.hasNext()) {
                    if (index % row == 0) {
                        linearLayout = (LinearLayout) inflater.inflate(
                                R.layout.yuzu_shop_standard_row_layout, null);
                        norms_content.addView(linearLayout);
                    }

                    BasicBSONObject standard = (BasicBSONObject) resultBean
                            .getStandardiObject()
                            .get(standardIterable.next());
                    if (standard.containsField("name")) {
                        standardList.add(standard.getString("name"));
                        RadioButton radioButton = (RadioButton) linearLayout
                                .getChildAt(index % row);
                        radioButton.setText(standard.getString("name"));
                        radioButton.setVisibility(View.VISIBLE);
                        radioButton.setId(index);
                        if (index == 0) {
                            selectedId = index;
                            radioButton.setChecked(true);
                        }
                        index++;
                    }

                }
            }
        });


    }

    /**
     * Returns true for every URL, so the WebView never loads a link itself; links outside the
     * custom scheme go to the parent client, whose result is dropped. The "Selected" actions carry
     * spec and quantity in the path, while the plain buy and addCart actions open the native spec
     * panel.
     */
    private class MWebViewClient extends XWebViewClient {
        @SuppressLint("DefaultLocale")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (LogE.isLog) {
                LogE.e("wbb", "url: " + url);
            }
            if (url.toLowerCase().contains("zhongyulian://")) {

                if (url.contains("zhongyulian://addCartSelected/")) {
                    // indexOf("/") finds the first slash of "://", and +2 skips both slashes, so
                    // setParameter gets the path from the action name on.
                    setParameter(url.substring(url.indexOf("/") + 2));
                    putGoodsToCard(false);

                } else if (url.contains("zhongyulian://buySelected/")) {

                    setParameter(url.substring(url.indexOf("/") + 2));
                    getRelation(commodity_ids, false);
                } else if (url.contains("zhongyulian://buy/")) {
                    // The greedy "(.*)/" runs to the last slash, so the id is the text after it:
                    // "…://buy/123" splits into two parts ending in "123". A URL ending in "/"
                    // leaves one part, because trailing empty strings are dropped, and is ignored.
                    String[] commodity_id = url.split("://(.*)/");
                    if (commodity_id.length == 2) {
                        getRelation(commodity_id[1], true);
                    }
                } else if (url.contains("zhongyulian://addCart/")) {
                    String[] commodity_id = url.split("://(.*)/");
                    if (commodity_id.length == 2) {
                        // Same as buy: the panel opens, and the user chooses cart or buy there.
                        getRelation(commodity_id[1], true);
                    }
                } else {
                    super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }
    }

    /**
     * Opens the order page and logs the "mob_my_order" analytics event.
     */
    private void gotoOrder() {
        Intent intent = new Intent();
        intent.setClass(this, OrderMainPageActivity.class);
        startActivity(intent);
        MobclickAgent.onEvent(this, "mob_my_order");
    }

    private void gotoMain() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // Set before MainActivity starts; this screen then finishes, so back does not return here.
        Constants.GOTO_MAIN_MENU = 3;
        startActivity(intent);
        finish();
    }
}
