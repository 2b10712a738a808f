/*
 * Shows a club member's money balance and remaining activity coupons, lists balance-detail records
 * from DataBaseHelper.memberCostList, and opens ClubMemberAdjustCostDetailsActivity to adjust
 * either amount. balance and free arrive as intent extras and are not reloaded from the server.
 * onActivityResult changes them using the amounts the detail screen returns, and setCostValues
 * redraws them. The list reloads in every onResume. Leaving through the title back button or the
 * hardware back key always returns user_id, free and balance with RESULT_OK.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubMemberCostAdapter;
import com.renritor.yuzu.adapter.inter.XObservableListenerAdapter;
import com.renritor.yuzu.bean.ClubMemberCostBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ObservableUtils;
import com.renritor.yuzu.widget.XBackTextView;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ClubMemberAdjustCostActivity extends BaseActivity {


    /**
     * Only passed through to the detail screen.
     */
    String member_id="";
    private String user_id;
    private String club_id;
    private String club_name;
    /**
     * Kept locally and changed only by adjustment results, then returned to the caller in
     * backToActivity.
     */
    private double balance;
    /**
     * Number of activity coupons left, shown with the sheet unit in setCostValues.
     */
    private int free;
    private ListView listView;

    private ClubMemberCostAdapter costAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.club_movement_set);
        club_id = getIntent().getStringExtra("club_id");
        club_name = getIntent().getStringExtra("club_name");
        user_id = getIntent().getStringExtra("user_id");
        balance = getIntent().getDoubleExtra("balance", 0);
        free = getIntent().getIntExtra("free", 0);
        member_id = getIntent().getStringExtra("member_id");

        if (club_id == null || club_id.length() < 1)
            finish();
        initView();
    }

    @Override
    public void initView() {

        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);

        mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
        listView=(ListView)findViewById(R.id.list_account);
        mainTopbar.setBackgroundColor(Color.parseColor("#000000"));
        ivTitleBtnLeft.setBackgroundResource(R.drawable.common_tab_bg1);
        ivTitleBtnRigh.setBackgroundResource(R.drawable.common_tab_bg1);

        ivTitleName.setText("会费调整");
        ivTitleBtnLeft.setVisibility(View.VISIBLE);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                backToActivity();
            }
        });

        tv = (TextView) this.findViewById(R.id.tv);
        tv.setVisibility(View.GONE);
        number = (LinearLayout) this.findViewById(R.id.number);
        ((TextView) number.findViewById(R.id.text_name)).setText("会费调整");
        number.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both rows open the same detail screen with request code 1346. type 1 adjusts the
                // money balance and type 2 adjusts coupons, and the detail screen sends type back
                // so onActivityResult knows which one changed.
                Intent intent = new Intent(ClubMemberAdjustCostActivity.this,ClubMemberAdjustCostDetailsActivity.class);
                intent.putExtra("user_id", user_id);
                intent.putExtra("club_id", club_id);
                intent.putExtra("balance", balance);
                intent.putExtra("free", free);
                intent.putExtra("member_id", member_id);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1346);
            }
        });

        add = (LinearLayout) this.findViewById(R.id.add);
        ((TextView) add.findViewById(R.id.text_name)).setText("活动券调整");
        // Called only after both number and add are looked up, because it reads right_text from
        // each row.
        setCostValues();
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClubMemberAdjustCostActivity.this,ClubMemberAdjustCostDetailsActivity.class);
                intent.putExtra("user_id", user_id);
                intent.putExtra("club_id", club_id);
                intent.putExtra("balance", balance);
                intent.putExtra("free", free);
                intent.putExtra("member_id", member_id);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 1346);
            }
        });
        // The adapter starts with no data, and getListData fills it.
        costAdapter=new ClubMemberCostAdapter(this,null);
        listView.setAdapter(costAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on each resume, coming back from the detail screen also refreshes the
        // records.
        getListData();
    }

    private void getListData() {
        showProgressBar();
        ObservableUtils.ObservableOnSubscribe(new XObservableListenerAdapter() {

            @Override
            public void onCall(ObservableEmitter e) {
                BasicBSONObject object= DataBaseHelper.memberCostList(club_id, user_id);
                if(object.getInt("ok")==1){
                    e.onNext(object);
                }
                hiddenProgressBar();
            }

            @Override
            public void onNext(Object object) {
                super.onNext(object);
                // Each balance_detail entry becomes a bean with its type, expire (read as a long)
                // and number (read as a string). The whole built list then replaces the adapter's
                // data.
                BasicBSONList list= (BasicBSONList) ((BasicBSONObject) object).get("balance_detail");
                ArrayList<ClubMemberCostBean> list1=new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    BasicBSONObject object1= (BasicBSONObject) list.get(i);
                    ClubMemberCostBean bean=new ClubMemberCostBean();
                    bean.setType(object1.getString("type"));
                    bean.setExpire(object1.getLong("expire"));
                    bean.setNumber(object1.getString("number"));
                    list1.add(bean);
                }
                costAdapter.setData(list1);
            }
        });
    }

    /**
     * 顶部跳转区
     **/
    TextView tv;
    LinearLayout number;
    LinearLayout add;

    TextView numberTv;
    TextView addTv;

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        // The request code is not checked; only RESULT_OK counts. rnType 1 adds and anything else
        // subtracts. For example, balance 50 with moneynum 20 and rnType 2 becomes 30. When type
        // is not 1, freenum changes free in the same way.
        if (arg1 == RESULT_OK) {
            double moneynum=arg2.getDoubleExtra("moneynum", 0);
            int rnType=arg2.getIntExtra("rnType", 1);
            int freenum=arg2.getIntExtra("freenum", 0);
            int type=arg2.getIntExtra("type", 1);
            if(type==1){
                if(rnType==1){
                    balance=balance+moneynum;
                }else{
                    balance=balance-moneynum;
                }
            }else{
                if(rnType==1){
                    free=free+freenum;
                }else{
                    free=free-freenum;
                }
            }
            setCostValues();
        }
        super.onActivityResult(arg0, arg1, arg2);
    }

    @SuppressWarnings("deprecation")
    private void setCostValues() {
        numberTv = (TextView) number.findViewById(R.id.right_text);
        Spanned sp = Html
                .fromHtml("余额    <font color='#ee5e39'>"
                        + Constants.dfFormat.format(balance) + "</font>元");
        numberTv.setText(sp);

        addTv = (TextView) add.findViewById(R.id.right_text);
        Spanned fspCost = Html
                .fromHtml("剩余   <font color='#ee5e39'>"
                        + free + "</font>张");
        addTv.setText(fspCost);
    }

    /**
     * 返回页面回传数据-user_id:（请求接口id）-free:(活动券)-balance:（总支出余额）
     */
    private void backToActivity() {
        // RESULT_OK is sent even when nothing was adjusted, so the caller always gets the current
        // values.
        Intent intent = new Intent();
        intent.putExtra("user_id", user_id);
        intent.putExtra("free", free);
        intent.putExtra("balance", balance);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key is handled, so held-key repeats are ignored.
        // Returning true consumes the event, so the screen closes only through backToActivity,
        // which sets the result.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            backToActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
