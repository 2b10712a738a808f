/*
 * Shows the details of one order from data passed in Intent extras: contact and address, total, a
 * BSON-encoded goods list, courier info and any return or exchange request. onCreate reads the
 * extras and decodes the goods, then initView builds a list header (contact, address, total) and
 * footer (logistics, payment summary, action buttons) around the adapter. Only the first item is
 * shown at first; the adapter's show-more callback swaps in every parsed item. setIsVisible picks
 * footer sections and buttons from state, and confirming receipt or finishing an after-sale
 * request moves the screen to state 4 or 5.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.OrderDetailsAdapter;
import com.renritor.yuzu.bean.OrderDetailsBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.RequestSeverHelper;
import com.renritor.yuzu.util.ShareKeyUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.Utils;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.Iterator;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity {
    /**
     * 订单状态
     */

    int state;

    /**
     * 支付类型：1、羽币  2、3、元
     */
    int pay_type;

    /**
     * 羽币
     */
    int yubi;

    /**
     * 绝对金额
     */
    float total_money;

    /**
     * 快递名称
     */
    String express_name = "";

    /**
     * 快递号
     */
    String express_no = "";

    /**
     * 快递code
     */
    String express_code = "";

    private ListView listView;

    /**
     * Rows the adapter actually shows; it is cleared and refilled in place by setData and refresh
     * because the adapter was built on this same list object.
     */
    ArrayList<OrderDetailsBean> list = new ArrayList<>();

    OrderDetailsAdapter adapter;

    /**
     * 购买商品的信息（地址、联系电话、联系人、省、市、区）
     */
    String province, city, area, address, contact, contact_phone;

    ShowMoreListener listener;

    String order_id;

    /**
     * Goods decoded from the "commoditys" extra, null when that extra is missing; it is re-encoded
     * for the screens opened from the footer buttons.
     */
    BasicBSONList bsList;

    TextView user_name, user_phone, address_one, address_two;

    TextView pretermit_text;

    TextView money;

    ImageView edit;

    LinearLayout order_foot_not_pay;

    TextView goods_value, fare_value;

    LinearLayout button_content;

    TextView logistics_meg, finish_order;

    TextView logistics_detail_logistics_item1, logistics_detail_logistics_item2;

    TextView logistics_detail_tv, logistics_order_num, show_details_logistics_meg;

    Button appraise, pay_now, cancel_order, contact_server, apply_return_goods, sure_receive;

    ImageView checked_image;

    LinearLayout return_of_goods_content;

    LinearLayout yuzu_order_detail_basic_foot;

    LinearLayout logistics_time_line_content;

    /**
     * Treated as seconds, since it is multiplied by 1000 before comparing with currentTimeMillis;
     * 0 turns off the ten-day return window check.
     */
    long send_time;

    /**
     * Mapped in setIsVisible case 5: -1 rejected, 0 processing, 1 accepted, 2 waiting for the
     * seller, 3 done; other values leave the layout's text.
     */
    int return_state;

    /**
     * Logistics response handed in by the caller; when present, addTimeLineEvent uses it instead
     * of running a query.
     */
    JSONObject wuliuObject;

    LinearLayout footView;

    /**
     * Every parsed goods item, filled once by getData; list shows only its first entry until the
     * user asks for more.
     */
    ArrayList<OrderDetailsBean> tempList = new ArrayList<>();

    /**
     * 1 means a return; any other value is shown as an exchange.
     */
    int return_type = 1;

    String return_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, which looks up all views in it.
        setContentView(R.layout.yuzu_order_details);

        state = getIntent().getIntExtra("state", 0);

        province = getIntent().getStringExtra("province");
        city = getIntent().getStringExtra("city");
        area = getIntent().getStringExtra("area");
        address = getIntent().getStringExtra("address");
        contact = getIntent().getStringExtra("contact");
        contact_phone = getIntent().getStringExtra("contact_phone");

        total_money = getIntent().getFloatExtra("money", 0f);

        yubi = getIntent().getIntExtra("yubi", 0);

        pay_type = getIntent().getIntExtra("pay_type", -1);

        express_name = getIntent().getStringExtra("express_name");

        express_no = getIntent().getStringExtra("express_no");
        express_code = getIntent().getStringExtra("express_code");

        order_id = getIntent().getStringExtra("order_id");

        byte[] arr = getIntent().getByteArrayExtra("commoditys");

        // Passing the field's own initial value (0) as the default keeps 0 when the extra is
        // absent.
        return_state = getIntent().getIntExtra("return_state", return_state);
        return_type = getIntent().getIntExtra("return_type", return_type);
        return_id = getIntent().getStringExtra("return_id");

        send_time = getIntent().getLongExtra("send_time", 0);

        String wuliuJson = getIntent().getStringExtra("wuliuObject");
        // Unparseable JSON is swallowed and leaves wuliuObject null, so the logistics timeline
        // then falls back to a live query.
        if (wuliuJson != null) {
            try {
                wuliuObject =
                new JSONObject(wuliuJson);
            } catch (Exception e) {
                //ignore
            }
        }

        if (arr != null) {
            // The extra holds a BSON document whose "list" key carries the goods array; the same
            // shape is rebuilt when goods are passed on.
            BasicBSONObject obj = (BasicBSONObject) BSON.decode(arr);
            bsList = (BasicBSONList) obj.get("list");
        }
        initView();
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        ivTitleName = (TextView) findViewById(com.renritor.yuzu.R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) findViewById(com.renritor.yuzu.R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(com.renritor.yuzu.R.id.ivTitleBtnRigh);

        ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
        ivTitleName.setText("我的订单");
        ivTitleBtnLeft.setVisibility(View.VISIBLE);
        ivTitleBtnRigh.setVisibility(View.GONE);

        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        adapter = new OrderDetailsAdapter(list, this);

        adapter.setPay_type(pay_type);

        listener = new ShowMoreListener();

        adapter.setListener(listener);

        // Header and footer are added before setAdapter because older ListView versions do not
        // accept header views after an adapter is set.
        initHeader();
        initBasicFootView();
        listView.setAdapter(adapter);
        // Filled after setAdapter so the notify in setData reaches the attached adapter.
        getData();

        super.initView();
    }

    private void getData() {

        // Without goods the list stays empty and the adapter is never told a count.
        if (bsList == null) return;

        Iterator<Object> it = bsList.iterator();

        OrderDetailsBean bean = null;
        BasicBSONObject obj;
        while (it.hasNext()) {
            bean = new OrderDetailsBean();
            obj = (BasicBSONObject) it.next();

            // Each entry carries standard, number, money, yubi and a commodity_info document with
            // the name and an image map.
            bean.setNorms("规格  "+obj.getString("standard") + "  数量  " + obj.getString("number"));
            BasicBSONObject info = (BasicBSONObject) obj.get("commodity_info");
            bean.setName(info.getString("name"));
            BasicBSONObject image = (BasicBSONObject) info.get("image");
            // The first key of the image map supplies the thumbnail path; an empty map gives an
            // empty URL.
            Iterator<String> sit = image.keySet().iterator();
            if (sit.hasNext()) {
                BasicBSONObject first = (BasicBSONObject) image.get(sit.next());
                bean.setImageUrl(first.getString("path"));
            } else {
                bean.setImageUrl("");
            }

            bean.setMoney(obj.getString("money") + "");

            bean.setYubi(obj.getString("yubi"));

            tempList.add(bean);
        }

        // The adapter gets the full count even though only one row is shown, e.g. 3 parsed items
        // leave list with item 0 and a count of 3.
        adapter.setDataNum(tempList.size());

        if (tempList.size() > 0) {
            setData(tempList.get(0));
        }
    }

    private void setData(OrderDetailsBean bean) {
        // Emptying and refilling rather than reassigning keeps the adapter pointing at the same
        // list.
        list.removeAll(list);
        list.add(bean);
        // getData runs on the main thread, so runOnUiThread executes this notify immediately.
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }
        );
    }


    /**
     * Replaces the visible rows with every item passed in, turning the one-item preview into the
     * full list.
     */
    private void refresh(ArrayList<OrderDetailsBean> e) {
        list.removeAll(list);
        list.addAll(e);
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }
        );
    }

    /**
     * The adapter's show-more callback; orderState is not used, and every call expands to the
     * whole of tempList.
     */
    public class ShowMoreListener implements OrderDetailsAdapter.OnShowMoreListener {
        @Override
        public void showMore(int orderState) {
            refresh(tempList);
        }
    }

    /**
     * 这里要加载布局
     */
    private void initHeader() {
        // Inflated with no parent because ListView attaches it as a header.
        View header = getLayoutInflater().inflate(R.layout.yuzu_order_detail_header, null);
        user_name = (TextView) header.findViewById(R.id.user_name);
        user_phone = (TextView) header.findViewById(R.id.user_phone);
        address_one = (TextView) header.findViewById(R.id.address_one);
        address_two = (TextView) header.findViewById(R.id.address_two);
        pretermit_text = (TextView) header.findViewById(R.id.pretermit_text);
        // The address editor and its hint are hidden, making the address read-only on this screen.
        pretermit_text.setVisibility(View.GONE);
        edit = (ImageView) header.findViewById(R.id.edit_address);
        edit.setVisibility(View.GONE);
        money = (TextView) header.findViewById(R.id.money);
        user_name.setText(contact);
        user_phone.setText(contact_phone);
        // Province, city and district are joined with two spaces on the first line, and the street
        // address goes on the second.
        address_one.setText(province + "  " + city + "  " + area);
        address_two.setText(address);
        //总金额
        if (pay_type == 1) {
            Spanned sp = Html.fromHtml("总金额  <font color='#ff843a'>" + yubi + "羽币</font>");
            money.setText(sp);
        } else if (pay_type == 2 || pay_type == 3) {
            Spanned sp = Html.fromHtml("总金额  <font color='#ff843a'>" + total_money + "元</font>");
            money.setText(sp);
        }
        listView.addHeaderView(header);
    }

    private void initBasicFootView() {

        // One inflated footer holds the logistics block, payment summary, timeline, return block
        // and button row, each shown or hidden by setIsVisible.
        footView = (LinearLayout) getLayoutInflater().inflate(R.layout.yuzu_order_details_foot_not_sign, null);

        yuzu_order_detail_basic_foot = (LinearLayout) footView.findViewById(R.id.yuzu_order_detail_basic_foot);

        logistics_meg = (TextView) yuzu_order_detail_basic_foot.findViewById(R.id.logistics_meg);

        finish_order = (TextView) yuzu_order_detail_basic_foot.findViewById(R.id.finish_order);

        logistics_detail_logistics_item1 = (TextView) yuzu_order_detail_basic_foot.findViewById(R.id.logistics_detail_logistics_item1);

        logistics_detail_logistics_item2 = (TextView) yuzu_order_detail_basic_foot.findViewById(R.id.logistics_detail_logistics_item2);

        logistics_detail_tv = (TextView) yuzu_order_detail_basic_foot.findViewById(R.id.logistics_detail_tv);

        logistics_order_num = (TextView) yuzu_order_detail_basic_foot.findViewById(R.id.logistics_order_num);

        show_details_logistics_meg = (TextView) yuzu_order_detail_basic_foot.findViewById(R.id.show_details_logistics_meg);

        // The timeline, return block, payment summary and buttons are found in footView itself,
        // not inside the logistics block.
        logistics_time_line_content = (LinearLayout) footView.findViewById(R.id.logistics_time_line_content);

        return_of_goods_content = (LinearLayout) footView.findViewById(R.id.return_of_goods_content);

        order_foot_not_pay = (LinearLayout) footView.findViewById(R.id.order_foot_not_pay);
        logistics_meg = (TextView) yuzu_order_detail_basic_foot.findViewById(R.id.logistics_meg);
        // 待支付区域复用物流布局的控件
        TextView pay_state = (TextView) order_foot_not_pay.findViewById(R.id.finish_order);
        pay_state.setText("待支付");
        Drawable drawable = getResources().getDrawable(R.drawable.pay_icon);
        pay_state.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        ((TextView) order_foot_not_pay.findViewById(R.id.logistics_detail_logistics_item1)).setText("商品");
        ((TextView) order_foot_not_pay.findViewById(R.id.logistics_detail_logistics_item2)).setText("运费");
        // The payment summary's value slots are kept as goods_value and fare_value, with the rows
        // relabelled as goods and freight above.
        goods_value = (TextView) order_foot_not_pay.findViewById(R.id.logistics_detail_tv);
        fare_value = (TextView) order_foot_not_pay.findViewById(R.id.logistics_order_num);
        ((TextView) order_foot_not_pay.findViewById(R.id.show_details_logistics_meg)).setVisibility(View.GONE);


        button_content = (LinearLayout) footView.findViewById(R.id.button_content);

        appraise = (Button) footView.findViewById(R.id.appraise);
        pay_now = (Button) footView.findViewById(R.id.pay_now);
        cancel_order = (Button) footView.findViewById(R.id.cancel_order);
        contact_server = (Button) footView.findViewById(R.id.contact_server);
        apply_return_goods = (Button) footView.findViewById(R.id.apply_return_goods);
        sure_receive = (Button) footView.findViewById(R.id.sure_receive);

        // Listeners go on before visibility is decided, so buttons revealed later by sureRecept or
        // onActivityResult already respond.
        setFootClickEvent();

        // Needs every view looked up above, so it must stay after them.
        setIsVisible();
        listView.addFooterView(footView);
    }

    private void sendMessageToKeFu() {
        Utils.openKefuDialog(this);
    }

    private void setIsVisible() {
        // Only views named in a case change; anything not mentioned keeps the visibility it had
        // from the layout or an earlier call.
        switch (state) {
            case 0:
            case 1:
                //代付款
                logistics_detail_logistics_item1.setText("抬头");
                logistics_detail_logistics_item2.setText("内容");
                show_details_logistics_meg.setVisibility(View.GONE);
                order_foot_not_pay.setVisibility(View.VISIBLE);
                button_content.setVisibility(View.VISIBLE);
                pay_now.setVisibility(View.VISIBLE);
                cancel_order.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Only the button row and the contact button are revealed; the footer sections
                // keep their layout visibility.
                button_content.setVisibility(View.VISIBLE);
                contact_server.setVisibility(View.VISIBLE);
                break;
            case 3:
                //已发货（未收货）
                yuzu_order_detail_basic_foot.setVisibility(View.VISIBLE);
                show_details_logistics_meg.setVisibility(View.VISIBLE);
                logistics_time_line_content.setVisibility(View.VISIBLE);
                return_of_goods_content.setVisibility(View.GONE);
                order_foot_not_pay.setVisibility(View.GONE);
                button_content.setVisibility(View.VISIBLE);
                sure_receive.setVisibility(View.VISIBLE);
                contact_server.setVisibility(View.VISIBLE);
                // The courier name and tracking number fill the logistics block's detail slots.
                logistics_detail_tv.setText(express_name);
                // The express number fills the order-number slot.
                logistics_order_num.setText(express_no);
                // Loads the timeline asynchronously; in state 4 it is filled while hidden, so the
                // toggle in setFootClickEvent can reveal it later.
                addTimeLineEvent();
                break;
            case 4:
                //已收货
                yuzu_order_detail_basic_foot.setVisibility(View.VISIBLE);
                show_details_logistics_meg.setVisibility(View.VISIBLE);
                logistics_time_line_content.setVisibility(View.GONE);
                return_of_goods_content.setVisibility(View.GONE);
                order_foot_not_pay.setVisibility(View.GONE);
                button_content.setVisibility(View.VISIBLE);
                sure_receive.setVisibility(View.GONE);
                appraise.setVisibility(View.VISIBLE);
                contact_server.setVisibility(View.VISIBLE);
                apply_return_goods.setVisibility(View.VISIBLE);
                logistics_detail_tv.setText(express_name);
                logistics_order_num.setText(express_no);
                //退货时间限制为发货后十天
                if (send_time > 0 && System.currentTimeMillis() - send_time * 1000 > 10l * 24l * 60l * 60l * 1000l) {
                    apply_return_goods.setVisibility(View.GONE);
                }
                addTimeLineEvent();
                break;
            case 5:
                //已申请退换货
                yuzu_order_detail_basic_foot.setVisibility(View.VISIBLE);
                show_details_logistics_meg.setVisibility(View.GONE);
                logistics_time_line_content.setVisibility(View.GONE);
                return_of_goods_content.setVisibility(View.VISIBLE);
                order_foot_not_pay.setVisibility(View.GONE);
                button_content.setVisibility(View.VISIBLE);
                appraise.setVisibility(View.VISIBLE);
                contact_server.setVisibility(View.VISIBLE);
                apply_return_goods.setVisibility(View.GONE);
                logistics_detail_tv.setText(express_name);
                logistics_order_num.setText(express_no);
                // Both views live inside the return block, which only this case makes visible.
                TextView return_state_view = (TextView) return_of_goods_content.findViewById(R.id.return_state);
                TextView return_item_title = (TextView) return_of_goods_content.findViewById(R.id.return_item_title);
                if (return_type == 1) {
                    return_item_title.setText("退货申请");
                } else {
                    return_item_title.setText("换货申请");
                }
                if (return_state == -1) {
                    return_state_view.setText("申请驳回");
                } else if (return_state == 0) {
                    return_state_view.setText("申请处理中");
                } else if (return_state == 1) {
                    return_state_view.setText("申请成功");
                } else if (return_state == 2) {
                    return_state_view.setText("等待卖家收货");
                } else if (return_state == 3) {
                    if (return_type == 1) {
                        return_state_view.setText("退货成功");
                    } else {
                        return_state_view.setText("换货成功");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 添加物流信息
     */
    private void addTimeLineEvent() {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        logistics_time_line_content.removeAllViews();

        // Runs off the main thread because the fallback query goes over the network.
        new Thread(){
            public void run() {
                JSONObject obj;
                if (wuliuObject != null) {
                    obj = wuliuObject;
                } else {
                    // The "desc" argument asks for entries newest first, which birthOrderWuliu
                    // relies on to mark row 0 as the latest.
                    obj = RequestSeverHelper.kudiQuery(ShareKeyUtils.getKuaiDiQueryLink(express_code, express_no, "desc"));
                }
                try {
                    // Only errCode 0 renders rows; any exception here, including a missing data
                    // array or a null response, is swallowed without feedback.
                    if (obj.has("errCode") && obj.getInt("errCode") == 0) {
                        final JSONArray obj1 = obj.getJSONArray("data");
                        // Rows are built on the main thread because they add views to the layout.
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        birthOrderWuliu(obj1);
                                    }
                                }
                        );
                    } else {
                        ToastUtil.show(OrderDetailsActivity.this, "查询物流失败！");
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
        }.start();

    }

    private void birthOrderWuliu(JSONArray data) {
        // Empty or missing data leaves the cleared timeline empty.
        if (data == null || data.length() == 0) return;
        int len = data.length();
        for (int i=0; i<len; i++) {
            LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.yuzu_order_logistics_timeline_item, null);
            TextView big_size_tv = (TextView) item.findViewById(R.id.big_size_tv);
            TextView medium_size_tv = (TextView) item.findViewById(R.id.medium_size_tv);
            TextView time = (TextView) item.findViewById(R.id.time);
            View line = item.findViewById(R.id.line);
            View line_two = item.findViewById(R.id.line_two);

            // Row 0 uses large text and hides its upper connector; the last row hides its lower
            // connector, e.g. with 3 entries row 0 is large, row 1 plain, row 2 plain with no
            // tail.
            if (i == 0) {
                //最新物流信息
                big_size_tv.setVisibility(View.VISIBLE);
                medium_size_tv.setVisibility(View.GONE);
                line.setVisibility(View.INVISIBLE);
            } else {
                big_size_tv.setVisibility(View.GONE);
                medium_size_tv.setVisibility(View.VISIBLE);
                if (i == len -1) {
                    line_two.setVisibility(View.INVISIBLE);
                }
            }

            try {
                // Both text views get the content, and the visibility set above decides which one
                // appears.
                JSONObject o = (JSONObject) data.get(i);
                big_size_tv.setText(o.getString("content"));
                medium_size_tv.setText(o.getString("content"));
                // A malformed entry still adds its row, with whatever text was set before the
                // exception.
                time.setText(o.getString("time"));
            } catch (Exception e) {
                // ignore
            }

            if (logistics_time_line_content != null) {
                logistics_time_line_content.addView(item);
            }
        }
    }

    /**
     * 设置底部点击事件...
     */
    private void setFootClickEvent() {

        // Toggles the timeline and flips the arrow icon to match: up when expanded, down when
        // collapsed.
        show_details_logistics_meg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (logistics_time_line_content.getVisibility() == View.GONE) {
                    show_details_logistics_meg.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_up_gray_deep), null);
                    logistics_time_line_content.setVisibility(View.VISIBLE);
                } else {
                    show_details_logistics_meg.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_down_gray_deep), null);
                    logistics_time_line_content.setVisibility(View.GONE);
                }
            }
        });

        apply_return_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailsActivity.this, OrderApplyAfterSaleServiceActivity.class);
                intent.putExtra("order_id", order_id);
                if (bsList != null) {
                    BasicBSONObject obj = new BasicBSONObject();
                    obj.put("list", bsList);
                    // Goods are re-encoded in the same {"list": [...]} shape this screen received.
                    intent.putExtra("commoditys", BSON.encode(obj));
                }
                // Request code 128 is what onActivityResult checks to switch the screen into the
                // return-requested state.
                startActivityForResult(intent, 128);
            }
        });

        pay_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailsActivity.this, OrderPayNowActivity.class);
                // Opens the payment screen with no order extras.
                startActivity(intent);
            }
        });

        // Tapping the return block opens the after-sale progress screen with the request's id,
        // type and state.
        return_of_goods_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailsActivity.this, OrderAfterSaleProgressActivity.class);
                intent.putExtra("return_state", return_state);
                intent.putExtra("return_id", return_id);
                intent.putExtra("order_id", order_id);
                intent.putExtra("return_state", return_state);
                intent.putExtra("return_type", return_type);
                if (bsList != null) {
                    BasicBSONObject obj = new BasicBSONObject();
                    obj.put("list", bsList);
                    intent.putExtra("commoditys", BSON.encode(obj));
                }
                startActivity(intent);
            }
        });

        appraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailsActivity.this, OrderAppraiseGoodsActivity.class);
                intent.putExtra("order_id", order_id);
                if (bsList != null) {
                    BasicBSONObject obj = new BasicBSONObject();
                    obj.put("list", bsList);
                    intent.putExtra("commoditys", BSON.encode(obj));
                }
                startActivity(intent);
            }
        });

        sure_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation runs on a background thread behind the progress bar.
                sureRecept();
            }
        });

        contact_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessageToKeFu();
            }
        });
    }

    private void sureRecept() {
        showProgressBar();
        new Thread(){
            public void run() {
                // Called on the worker thread; an "ok" value above 0 counts as success.
                BasicBSONObject obj = DataBaseHelper.sureRecept(order_id);
                if (obj.getInt("ok") > 0) {
                    // Moving to state 4 mirrors case 4 of setIsVisible for the buttons only; the
                    // logistics sections are left as they were.
                    state = 4;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            button_content.setVisibility(View.VISIBLE);
                            sure_receive.setVisibility(View.GONE);
                            appraise.setVisibility(View.VISIBLE);
                            contact_server.setVisibility(View.VISIBLE);
                            apply_return_goods.setVisibility(View.VISIBLE);

                            // The same ten-day return window as in setIsVisible is applied to the
                            // newly shown return button.
                            if (send_time > 0 && System.currentTimeMillis() - send_time * 1000 > 10l * 24l * 60l * 60l * 1000l) {
                                apply_return_goods.setVisibility(View.GONE);
                            }

                        }
                    });
                }
                // The server's "error" text is shown after both success and failure, and the
                // progress bar is then hidden.
                ToastUtil.show(OrderDetailsActivity.this, obj.getString("error"));
                hiddenProgressBar();
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the after-sale request (code 128) is handled; other
        // results leave the screen unchanged.
        if (resultCode == RESULT_OK && requestCode == 128) {
            //刷新
            state = 5;
            // The new request's id and type replace the old ones; return_state keeps its previous
            // value.
            return_id = data.getStringExtra("return_id");
            // A missing return_type defaults to 1, shown as a return.
            return_type = data.getIntExtra("return_type", 1);

            // Redraws the footer for state 5, showing the return block and hiding the return
            // button.
            setIsVisible();
        }
    }
}
