/*
 * Lists the friends who added points to one lottery entry, under a header with the user's avatar,
 * name, score and rank. onCreate reads the extras, then initView builds the header, attaches the
 * adapter to beans and calls loadData. loadData fetches records on a background thread, dealData
 * turns each record into a bean, and refresh replaces the contents of beans on the UI thread. The
 * adapter holds the beans instance itself, so the list is refilled in place rather than
 * reassigned.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.GoldenEggFriendPointAdapter;
import com.renritor.yuzu.bean.GoldenEggFriendPointBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.CircleImageView;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class GoldenEggFriendPointActivity extends BaseActivity {
    ListView listview;
    RelativeLayout titleBar;
    CircleImageView user_header;
    TextView user_name;
    TextView user_grade;
    Button invite;
    GoldenEggFriendPointAdapter adapter;
    /**
     * Shared with the adapter and changed only inside refresh's UI-thread runnable.
     */
    ArrayList<GoldenEggFriendPointBean> beans=new ArrayList<>();
    /**
     * Zero-based and shown plus one, so pos 0 displays as rank 1.
     */
    int pos;
    int integral;
    int sex;
    int type;//0 还未开彩。1.已经开彩
    String lot_id;//彩票id
    String userHeader = "";
    String userName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuzu_golden_egg_listview);
        lot_id = getIntent().getStringExtra("lot_id");
        type=getIntent().getIntExtra("type",0);
        userHeader = getIntent().getStringExtra("header");
        userName = getIntent().getStringExtra("user_name");
        pos=getIntent().getIntExtra("pos",0);
        integral=getIntent().getIntExtra("integral",0);
        sex=getIntent().getIntExtra("sex",0);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.golden_egg_red));
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleName.setText("帮我积分的好友");
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);

        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View headerView = getLayoutInflater().inflate(R.layout.golden_egg_friend_point_header, null);
        user_header = (CircleImageView) headerView.findViewById(R.id.user_header);
        ImageLoadUtils.loadImage(userHeader, user_header);
        user_name = (TextView) headerView.findViewById(R.id.user_name);
        user_grade = (TextView) headerView.findViewById(R.id.user_grade);
        // type 0 uses the "current score" wording and any other value uses the "final score"
        // wording, matching the field's comment.
        if(type==0){
            user_grade.setText("当前积"+integral+"分   排名第"+(pos+1));

        }else{
            user_grade.setText("最终积"+integral+"分    排名第"+(pos+1));

        }
        user_name.setText(userName);
        invite = (Button) headerView.findViewById(R.id.invite);
        if(type==0) {
            invite.setText("邀请好友帮我积分");
        }else{
            invite.setText("分享到朋友圈");
        }
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        adapter=new GoldenEggFriendPointAdapter(beans,this);
        listview = (ListView) findViewById(R.id.listview);
        // The header is added before setAdapter because some older Android versions throw if a
        // header is added after an adapter is set.
        listview.addHeaderView(headerView);
        listview.setAdapter(adapter);

        loadData();




    }

    @Override
    public void loadData(){
        super.loadData();
        showProgressBar();
        // The request runs off the UI thread, and list changes come back through refresh.
        // hiddenProgressBar is reached on both the success and the error branch.
        new Thread() {
            @Override
            public void run() {
                BasicBSONObject ob = DataBaseHelper.getIntegralDetail(lot_id);
                BasicBSONList list = null;
                // Any "ok" above zero counts as success. Otherwise the server's "error" string is
                // shown.
                if (ob.getInt("ok") > 0) {
                    list = (BasicBSONList) ob.get("list");

                    dealData(list);
                } else {
                    ToastUtil.show(GoldenEggFriendPointActivity.this, ob.getString("error"));
                }
                hiddenProgressBar();
            }
        }.start();
    }
    @Override
    public void dealData(BasicBSONList items) {
        ArrayList<GoldenEggFriendPointBean> temp=new ArrayList<>();
        // Each element is cast to BasicBSONObject, and its "nickname", "times", "score" and "ct"
        // keys are read. "ct" is a long, formatted by Constants.getFormatTimeYear.
        for (Object s : items) {
            BasicBSONObject object = (BasicBSONObject) s;
            GoldenEggFriendPointBean bean=new GoldenEggFriendPointBean();
            bean.setFriendName(object.getString("nickname"));
            bean.setCount(object.getInt("times"));
            // The integer score is stored as text, so 15 becomes "15".
            bean.setPoint(""+object.getInt("score"));
            bean.setDate(Constants.getFormatTimeYear(object.getLong("ct")));
            temp.add(bean);
        }
        refresh(temp);
    }
    private void refresh(final ArrayList<GoldenEggFriendPointBean> temp) {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Removing every element of beans from itself empties the list, and the new beans
                // are then added to that same instance.
                beans.removeAll(beans);
                beans.addAll(temp);
                adapter.notifyDataSetChanged();
            }
        });

    }
}
