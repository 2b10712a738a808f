/*
 * Shows the user's prizes: a header with avatar, name and total prize value, followed by a list of
 * prize records. initView inflates the header, attaches GoldenPrizeListAdapter to arrayList and
 * calls loadData. One background thread first fetches the total and posts it through
 * refreshHeader, then fetches the prize list and passes it through dealData to refresh. Both
 * screen updates go through runOnUiThread. Because the two requests run one after the other, the
 * header update is posted before the list update.
 */
package com.renritor.yuzu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.GoldenPrizeListAdapter;
import com.renritor.yuzu.bean.ClubMyPrizeBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.widget.CircleImageView;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class GoldenEggMyPrizeActivity extends BaseActivity {
    ListView listView;
    GoldenPrizeListAdapter goldenPrizeListAdapter;
    ArrayList<ClubMyPrizeBean> arrayList = new ArrayList<>();
    private Activity mActivity;

    LinearLayout shareLayout;
    LinearLayout listLayout;

    LinearLayout prizeLayout;

    ImageView eggHeadView;

    FrameLayout eggHeadViewBigPrize;

    LinearLayout smallPrize;

    LinearLayout bigPrize;
    CircleImageView headerImage;

    ImageView prizeListHead;
    TextView total_money;
    TextView my_name;
    RelativeLayout titleBar;
    double total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuzu_golden_egg_listview);
        initView();
    }

    @Override
    public void initView() {
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.golden_egg_red));
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleName.setText("我的奖品");
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);

        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View headerView = getLayoutInflater().inflate(R.layout.golden_egg_my_prize_header, null);
        headerImage=(CircleImageView)headerView.findViewById(R.id.header);
        total_money=(TextView)headerView.findViewById(R.id.total_money);
        my_name=(TextView)headerView.findViewById(R.id.name);

        listView = (ListView) findViewById(R.id.listview);
        goldenPrizeListAdapter = new GoldenPrizeListAdapter(this, arrayList);
        // The header is attached before setAdapter, as some older ListView versions require.
        listView.addHeaderView(headerView);

        listView.setAdapter(goldenPrizeListAdapter);

        loadData();
    }

    @Override
    public void loadData() {
        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                final BasicBSONObject ob1=DataBaseHelper.getMyTotal();

                // Success here means "ok" is exactly 1. On any other value the header stays as
                // inflated, and the list request below still runs.
                if(ob1.getInt("ok")==1){
                    double total = ob1.getDouble("info");
                    refreshHeader(total);
                }

                BasicBSONObject ob = DataBaseHelper.getMyLot();
                MLog.i("ob",ob.toString());
                BasicBSONList list = null;
                // When "ok" is not 1, the list stays empty and no message is shown. The progress
                // bar is still hidden afterwards.
                if (ob.getInt("ok") == 1) {
                    list = (BasicBSONList) ob.get("list");
                    MLog.e("list",list.toString());
                    dealData(list);
                }
                hiddenProgressBar();
            }
        }.start();

        // The superclass loadData runs after the thread starts, so it may execute while the fetch
        // is still in progress.
        super.loadData();
    }

    @Override
    public void dealData(BasicBSONList items) {
        ArrayList<ClubMyPrizeBean> temp = new ArrayList<>();
        // Each record must be a BasicBSONObject. "gym", "type", "day" and "number" are all read as
        // strings into the bean, with "type" becoming the item name and "day" the time.
        for (Object s : items) {
            BasicBSONObject object = (BasicBSONObject) s;
            ClubMyPrizeBean bean = new ClubMyPrizeBean();
            bean.setGym(object.getString("gym"));
            bean.setItemName(object.getString("type"));
            bean.setTime(object.getString("day"));
            bean.setValues(object.getString("number"));
            temp.add(bean);
        }
        refresh(temp);

    }

    private void refresh(final ArrayList<ClubMyPrizeBean> temp) {
        // On the UI thread, empties and refills the same list instance the adapter was given,
        // then sends the change notice.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                arrayList.removeAll(arrayList);
                arrayList.addAll(temp);
                goldenPrizeListAdapter.notifyDataSetChanged();
            }
        });

    }
    private void refreshHeader(final double totalMoney){
        // The avatar and name are read from Constants.userInfo on the calling background thread,
        // then captured as finals for the runnable.
        final String header=Constants.userInfo.getString("avatar");
        final String name=Constants.userInfo.getString("name");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The double is joined into the HTML as is, so 12.5 shows as "12.5" and 20 as
                // "20.0". The three nested big tags enlarge the amount, and the font tag colors
                // it.
                Spanned txt=Html.fromHtml("我在砸金蛋的活动中总共获得价值<br/><font color='#fffa3b'><big><big><big>"+totalMoney+"</big></big></big></font>元的奖品");
                total_money.setText(txt);
                my_name.setText(name);
                // The avatar URL goes through ImageLoadUtils.getAliLink with 100 and 100 before
                // loading into the circular view.
                ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(header, 100, 100), headerImage);

            }
        });
    }
}
