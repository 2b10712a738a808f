/*
 * Runs the in-house competition sign-up screen: it decodes the chosen events passed in by the
 * caller, lists them with a payment footer, and posts the sign-up on a worker thread. The game
 * style from the intent picks the team or the individual request, and the radio group in the
 * footer sets payMenuId, which decides both the total's wording and how the server's reply is
 * settled. Replies with an order go on to PayUtils. All other outcomes show a toast, and some of
 * them close the screen with RESULT_OK. Worker threads reach the UI only through runOnUiThread
 * helpers.
 */
package com.renritor.yuzu.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.CompetitionInterApplyAdapter;
import com.renritor.yuzu.bean.competition.CompetitionInterSignBean;
import com.renritor.yuzu.pay.PayResultListener;
import com.renritor.yuzu.pay.PayUtils;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionInnerSignInActvity extends BaseActivity{

    TextView title, compitition_name;
    Button comfirm;

    ArrayList<CompetitionInterSignBean> list = new ArrayList<CompetitionInterSignBean>();
    CompetitionInterApplyAdapter adapter;
    String competition_id = "";
    String club_id = "";
    String join_id = "";
    String name = "";

    Drawable checked, shop_pay_zhifubao, shop_pay_wechat, icon_yubi, icon_dues;
    /**
     * Style 1 takes the team sign-up path and style 2 the individual path; any other value leaves
     * the confirm button disabled and commitData does nothing.
     */
    int jianxiang;
    int game_style;
    YZMDialog dialog;
    Button modifi,finish_button;
    RadioGroup group;
    boolean isbig = false;
    /**
     * Payment choice: 0 dues, 1 yubi, above 1 an online channel handed to PayUtils as payMenuId -
     * 2. The listener in setListFooter only ever sets 0 or 3.
     */
    int payMenuId;
    /**
     * Fee in yuan from the intent; yubi amounts are charge * 100 truncated, so 12.5 shows as 1250.
     */
    float charge;
    /**
     * Only filled for style 2, so loadData builds an empty list for any other style.
     */
    BasicBSONList choose_list;
    BasicBSONList item_list;
    LinearLayout fragment_footer;
    ListView listView;
    float money ;
    View foot_line, foot_circle;

    @Override
    public void onCreate(Bundle bundle) {
        // initView runs before super.onCreate, so the layout must be set first for its
        // findViewById calls.
        setContentView(R.layout.yuzu_competition_inter_apply_layout);

        competition_id = this.getIntent().getStringExtra("competition_id");
        game_style = this.getIntent().getIntExtra("game_style", 0);
        charge = this.getIntent().getFloatExtra("charge", 0);
        byte[] bs = getIntent().getByteArrayExtra("bs");
        // The extra is a BSON document whose "list" field holds the chosen events.
        BasicBSONObject bsonObject = bs == null ? null : (BasicBSONObject) BSON.decode(bs);
        if (bsonObject == null){
            finish();
        }
        if (game_style == 2 && bsonObject != null){
            this.choose_list = (BasicBSONList) bsonObject.get("list");
        }

        initView();
        super.onCreate(bundle);
    }

    @Override
    public void initView() {
        mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
        mainTopbar.setBackgroundColor(getResources().getColor(R.color.competition_signin_next_button));
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleName.setText("赛事报名");
        // 返回按钮
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        checked = getResources().getDrawable(R.drawable.yuzu_selected_icon);
        shop_pay_zhifubao = getResources().getDrawable(R.drawable.shop_pay_zhifubao);
        shop_pay_wechat = getResources().getDrawable(R.drawable.shop_pay_wechat);
        icon_yubi = getResources().getDrawable(R.drawable.icon_yubi);
        icon_dues = getResources().getDrawable(R.drawable.icon_dues);

        fragment_footer = (LinearLayout) findViewById(R.id.fragment_footer);
        View fragmentView = getLayoutInflater().inflate(R.layout.yuzu_competition_inter_apply_footer, null);

        title = (TextView) fragmentView.findViewById(R.id.title);
        comfirm = (Button) fragmentView.findViewById(R.id.comfirm);
        // Stays disabled until refresh calls setButtonEnable with the loaded list.
        comfirm.setEnabled(false);
        comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constants.IsUserLogin()) {
                    Constants.gotoLogin(CompetitionInnerSignInActvity.this);
                    return;
                }

                // Online channels go straight to the server; dues and yubi with a positive charge
                // ask for confirmation first, and a zero charge submits without the dialog.
                if(payMenuId > 1){
                    commitData();
                }else {
                    if (payMenuId == 1) {
                        if (charge > 0) {
                            // Same conversion as setTotleMoney, so the dialog matches the
                            // displayed total.
                            showDialog("羽币支付", "您确认支付" + ((int) (charge * 100)) + "羽币吗？");
                        } else {
                            commitData();
                        }
                    }
                    else if (payMenuId == 0) {//dues
                        if (charge > 0) {
                            showDialog("会费支付", "您确认支付" + charge + "会费吗？");
                        } else {
                            commitData();
                        }
                    }
                }
            }
        });

        fragment_footer.addView(fragmentView);

        listView = (ListView) findViewById(R.id.listView);

        adapter = new CompetitionInterApplyAdapter(this, list);

        // The header and footer are added before setAdapter, as older ListView versions require.
        if (game_style == 2){
            setListHeader();
        }
        // Checking rb0 inside setListFooter already calls setTotleMoney, which depends on title
        // being assigned at the top of initView.
        setListFooter();

        listView.setAdapter(adapter);
        setTotleMoney();
        loadData();
    }

    @Override
    public void loadData() {
        // Each entry of choose_list becomes one bean named after its "project". Team mode keeps
        // join_id, and individual mode keeps the partner id and name.
        ArrayList<CompetitionInterSignBean> temp = new ArrayList<CompetitionInterSignBean>();

        if (choose_list != null){
            for (Object item : choose_list){
                BasicBSONObject obj = (BasicBSONObject) item;
                String project = obj.getString("project");
                CompetitionInterSignBean bean = new CompetitionInterSignBean();
                bean.setName(project);
                if (game_style == 1){
                    bean.setJoin_id(obj.getString("join_id"));
                }else if (game_style == 2){
                    bean.setPartner_id(obj.getString("partner_id"));
                    bean.setPartner(obj.getString("partner"));
                }
                temp.add(bean);
            }
        }

        refresh(temp);
        super.loadData();
    }



    private void commitData(){
        if (game_style == 2){
            commitIndividual(getIndividualCommitList(),payMenuId);
        }else if (game_style == 1){
            // The null join_id shadows the field of the same name, so the team request never
            // carries a join id from this screen.
            commitTeam(null, payMenuId);
        }
    }

    private void showDialog(String top,String message) {
        // The dialog is created once and reused; each call replaces the title, message and confirm
        // handler.
        if (dialog == null) {
            dialog = new YZMDialog(this);
            dialog.showButtonLine(false);
        }

        dialog.setTitle(top);
        dialog.setMessage(message);
        dialog.setConfirm("  确定  ", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submits before dismissing; the request then runs on its own thread, so dismissal
                // is not delayed.
                commitData();
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    private void  setButtonEnable(){
        if (game_style == 2){
            if (list.size() == 0){
                comfirm.setEnabled(false);
            }else {
                comfirm.setEnabled(true);
            }
        }else if (game_style == 1){
            comfirm.setEnabled(true);
        }
    }

    private void setTotleMoney(){
        // Builds a two-line HTML label. Every choice except yubi shows yuan, e.g. charge 30.0
        // gives "30.0元", and yubi gives "3000羽币".
        String html = "<font color='#000000'>合计</font><br/>";

        if(payMenuId != 1){
            html += "<font color='#FF0000'><big>" + charge + "元</big></font>";
        }else {
            html += "<font color='#FF0000'><big>" + ((int)(charge*100)) + "羽币</big></font>";
        }

        title.setText(Html.fromHtml(html));
    }


    private void commitTeam(final String join_id, final int pay_type) {
        showProgressBar();

        // The network call blocks, so it runs off the UI thread; gotoSettleMent is then reached
        // from this worker thread.
        new Thread() {
            public void run() {
                BasicBSONObject bsonObject = DataBaseHelper.interTeamSignUp(competition_id, join_id, pay_type);
                MLog.i("bsonObject", bsonObject.toString());
                hiddenProgressBar();
                gotoSettleMent(bsonObject);
            }
        }.start();
    }

    private void commitIndividual(final BasicBSONList comitList, final int pay_type) {
        showProgressBar();

        new Thread() {
            public void run() {
                BasicBSONObject bsonObject = DataBaseHelper.interIndividualSignUp(competition_id, comitList, pay_type);
                MLog.i("bsonObject", bsonObject.toString());
                hiddenProgressBar();
                gotoSettleMent(bsonObject);
            }
        }.start();
    }

    /**
     * A positive "ok" means the sign-up was accepted. For online payment the optional "order_info"
     * decides between paying and finishing at once. Dues and yubi show the server's "error" text
     * and close, and a rejected reply shows "error" but keeps the screen open.
     */
    private void gotoSettleMent(BasicBSONObject orderObeject) {
        if (LogE.isLog)
            LogE.e("wbb", "orderObeject: " + orderObeject.toString());
        if (orderObeject != null) {
            BasicBSONObject data;
            if (orderObeject.getInt("ok") > 0) {
                if(payMenuId > 1){
                    data = (BasicBSONObject) orderObeject.get("order_info");

                    // Channel 2 needs a pay_money field in the order; without it the server's
                    // error is shown and the screen closes.
                    if (payMenuId == 2 && (data == null || !data.containsField("pay_money"))) {
                        ToastUtil.show(this, orderObeject.getString("error"));
                        closeAcitity();
                        return;
                    }

                    if (data != null) {
                        String subject = data.getString("subject");
                        try {
                            String description = data.getString("description");
                            // Missing subject or description get a default label before the whole
                            // reply is passed to the payment helper; channel 3 reaches PayUtils as
                            // 1.
                            orderObeject.put("subject", subject == null ? "中羽联商品购买" : subject);
                            orderObeject.put("description", description == null ? "中羽联商品购买" : description);
                            PayUtils.mallPay(payMenuId - 2, CompetitionInnerSignInActvity.this, orderObeject, new mPayResultListener());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // No order info after an accepted online request is treated as a sign-up
                        // needing no payment.
                        ToastUtils.showSync("报名成功！");
                        closeAcitity();
                    }
                }
                else {
                    ToastUtil.show(this, orderObeject.getString("error"));
                    closeAcitity();
                }
            }
            else {
                ToastUtil.show(this, orderObeject.getString("error"));
            }
        }
    }

    private BasicBSONList getIndividualCommitList(){
        // Each bean becomes {join_item: name, join: [current user_id], partner: partner_id}. If no
        // user is logged in, "join" is an empty list.
        BasicBSONList comitList = new BasicBSONList();
        for (CompetitionInterSignBean bean : list){
            BasicBSONObject bo = new BasicBSONObject();
            bo.put("join_item", bean.getName());
            BasicBSONList join = new BasicBSONList();
            if (null != Constants.userInfo)
                join.add(Constants.userInfo.getString("user_id"));
            bo.put("join", join);
            bo.put("partner", bean.getPartner_id());
            comitList.add(bo);
        }
        return comitList;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void refresh(final ArrayList<CompetitionInterSignBean> temp){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears in place rather than replacing the list, because the adapter holds this
                // same instance.
                list.removeAll(list);
                list.addAll(temp);
                adapter.notifyDataSetChanged();
                // The button state follows the new list, e.g. an empty individual list disables
                // confirm.
                setButtonEnable();
            }
        });
    }


    class mPayResultListener implements PayResultListener {
        @Override
        public void CallBack(int code) {
            // Only code 0 closes the screen; any other result leaves it open so the user can
            // retry.
            if (code == 0) {
                closeAcitity();
            }
        }
    }

    private void setListHeader() {
        // Labels the event rows; only added in individual mode.
        View listHeader = getLayoutInflater().inflate(R.layout.gym_null_row, null);

        TextView titleView = (TextView) listHeader.findViewById(R.id.gym_null_row_text);
        titleView.setText("报名明细");

        listView.addHeaderView(listHeader);
    }

    private void setListFooter(){
        View view = getLayoutInflater().inflate(R.layout.yuzu_team_inter_apply, null);
        TextView total_money = (TextView)view.findViewById(R.id.total_money);
        total_money.setText(Html.fromHtml("合计：<font color='#FB4D4D'>" + charge + "元</font>"));
        // Team mode hides this in-list total; the footer's title label still shows the amount.
        if (game_style == 1){
            total_money.setVisibility(View.GONE);
        }
        group = (RadioGroup) view.findViewById(R.id.select_radiogroup);

        final RadioButton rb0 = (RadioButton) group.findViewById(R.id.rb0);
        final RadioButton rb3 = (RadioButton) group.findViewById(R.id.rb3);
        rb0.setVisibility(View.VISIBLE);
        // The footer is shared with the big competitions' pay screen; yubi (rb1) and Alipay (rb2) are not offered here.
        group.findViewById(R.id.rb1).setVisibility(View.GONE);
        group.findViewById(R.id.rb2).setVisibility(View.GONE);


        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup,
                                         int checkedId) {
                // The selected button shows the check mark on its right, and the other one loses
                // it. payMenuId changes before setTotleMoney so the total's unit follows the
                // choice.
                if (checkedId == rb0.getId()) {
                    rb0.setCompoundDrawablesWithIntrinsicBounds(icon_dues, null, checked, null);
                    rb3.setCompoundDrawablesWithIntrinsicBounds(shop_pay_wechat, null, null, null);
                    payMenuId = 0;
                }
                else if(checkedId == rb3.getId()){
                    rb0.setCompoundDrawablesWithIntrinsicBounds(icon_dues, null, null, null);
                    rb3.setCompoundDrawablesWithIntrinsicBounds(shop_pay_wechat, null, checked, null);
                    payMenuId = 3;
                }
                setTotleMoney();
            }
        });

        rb0.setText("会费");
        if (null != Constants.userInfo) {
            String yubi_txt = Constants.userInfo.getString("yubi");
            String yubi_html = "羽币<font color='#ff8d30'>(剩余：" + yubi_txt + "个)</font>";
            Html.fromHtml(yubi_html);
        }

        rb3.setText("微信");

        // Fires the listener once, so dues is the default payment and the total is drawn in yuan.
        group.check(rb0.getId());

        listView.addFooterView(view);
    }

    private void closeAcitity(){
        // Called from worker threads in gotoSettleMent, so finishing is posted to the UI thread;
        // RESULT_OK lets the caller know the sign-up flow ended.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
