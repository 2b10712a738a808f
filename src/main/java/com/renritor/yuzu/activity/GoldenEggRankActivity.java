/*
 * Shows one day's ranking for a golden-egg lottery set, with the first-ranked player in a list
 * header and everyone else in the list below. onCreate reads the set id, day, prize text and web
 * link from the Intent, then initView builds the title bar and header and calls loadData. loadData
 * fetches the ranking on a worker thread, and dealData turns each BSON entry into a
 * GoldenEggRankBean. refreshList then moves the first bean into topBean and posts the rest to the
 * UI thread, where they are copied into the adapter-backed beans list. topBean is also what the
 * header's score area passes on when tapped.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.GoldenEggRankListAdapter;
import com.renritor.yuzu.bean.GoldenEggRankBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.widget.CircleImageView;
import com.renritor.yuzu.widget.XBackTextView;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class GoldenEggRankActivity extends BaseActivity implements View.OnClickListener {
    TextView userName;
    TextView refreshTv;
    RelativeLayout titleBar;
    ListView listView;
    ProgressBar refreshProgress;
    LinearLayout header;
    TextView prizeTv;
    TextView user_name;
    CircleImageView headerIm;
    TextView integral;
    boolean isRefresh;
    LinearLayout grade_content;
    LinearLayout prize_content;

    /**
     * The adapter is built over this exact list instance, so refreshes must clear and refill it in
     * place rather than assign a new list.
     */
    ArrayList<GoldenEggRankBean> beans = new ArrayList<>();
    ArrayList<GoldenEggRankBean> prize = new ArrayList<>();

    int skip = 0;
    int limit = 50;

    GoldenEggRankListAdapter adapter;

    String day = "";

    String lotset_id = "";

    boolean isFirst = true;

    int status_code;
    int fight;

    UMImage mUMImgBitmap = null;
    /**
     * Holds the first entry of the latest non-empty load; it is shown in the header and never
     * appears in the list rows.
     */
    GoldenEggRankBean topBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yuzu_golden_egg_listview);

        day = getIntent().getStringExtra("day");

        lotset_id = getIntent().getStringExtra("lot_id");

        status_code = getIntent().getIntExtra("status_code", 0);

        fight = getIntent().getIntExtra("fight", 0);

        // These extras are read before initView because it uses prizeName, price and lot_url.
        // getStringExtra returns null for a missing extra, which replaces the field defaults.
        lot_url = getIntent().getStringExtra("lot_url");

        prizeName = getIntent().getStringExtra("prize_name");

        price = getIntent().getStringExtra("price");

        initView();
    }

    String lot_url = "", prizeName = "", price;


    @Override
    public void initView() {
        super.initView();

        titleBar = (RelativeLayout) findViewById(R.id.title_bar);

        ivTitleName = (TextView) findViewById(R.id.ivTitleName);

        ivTitleName.setText(day);

        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);

        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);

        ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);

        ivTitleBtnRigh.setOnClickListener(this);

        ivTitleBtnLeft.setVisibility(View.VISIBLE);

        ivTitleBtnLeft.setOnClickListener(this);

        titleBar.setBackgroundColor(getResources().getColor(R.color.golden_egg_red));

        header = (LinearLayout) getLayoutInflater().inflate(R.layout.golden_egg_competiton_header, null);

        headerIm = (CircleImageView) header.findViewById(R.id.header);

        user_name = (TextView) header.findViewById(R.id.user_name);

        integral = (TextView) header.findViewById(R.id.integral);

        prizeTv = (TextView) header.findViewById(R.id.prize);

        // For example, prizeName "Phone" and price "99" produce "Phone" on one line and "(99)" on
        // the next. A null or empty name blanks the text.
        if (prizeName != null && !prizeName.equals("")) {
            prizeTv.setText(prizeName + "\n(" + price + ")");
        } else {
            prizeTv.setText("");
        }

        grade_content = (LinearLayout) header.findViewById(R.id.grade_content);

        grade_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a load has set topBean, a tap does nothing. Otherwise the top player's
                // details are passed with position 0 and type 1.
                if (topBean != null) {
                    Intent intent = new Intent();
                    intent.putExtra("lot_id", topBean.getLot_id());
                    intent.putExtra("type", 1);
                    intent.putExtra("header", topBean.getUserImage());
                    intent.putExtra("user_name", topBean.getUser_name());
                    intent.putExtra("pos", 0);
                    intent.putExtra("integral", topBean.getIntegral());

                    intent.putExtra("sex", topBean.getSex());

                    intent.setClass(GoldenEggRankActivity.this, GoldenEggFriendPointActivity.class);
                    startActivity(intent);
                }

            }
        });

        prize_content = (LinearLayout) header.findViewById(R.id.prize_content);

        prize_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.gotoOpenWeb(GoldenEggRankActivity.this, lot_url, 3, new String[]{"topBarColor=int=2131099839"});
            }
        });

        adapter = new GoldenEggRankListAdapter(beans, this, fight);

        listView = (ListView) findViewById(R.id.listview);

        // The header takes list position 0, so row positions reported by the ListView are one
        // higher than indexes into beans.
        listView.addHeaderView(header);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        // The spinner is shown on the calling thread, while the fetch runs on a new thread so it
        // does not block the UI.
        showProgressBar();

        new Thread() {
            public void run() {
                BasicBSONObject object;
                object = DataBaseHelper.getGoldenEggRankList(lotset_id, day);

                MLog.i("list", object.toString());

                // Only a reply with ok equal to 1 is used. An empty list returns early and leaves
                // the data already on screen unchanged. On each normal exit path the progress bar
                // is hidden.
                if (object.getInt("ok") == 1) {
                    BasicBSONList list = (BasicBSONList) object.get("list");
                    if (list.size() < 1) {
                        hiddenProgressBar();
                        return;
                    }
                    dealData(list);
                }
                hiddenProgressBar();
            }
        }.start();
    }

    @Override
    public void dealData(BasicBSONList list) {
        // This local list shadows the field. It is built off the UI thread and handed to
        // refreshList, so the adapter's list is not touched from this thread.
        ArrayList<GoldenEggRankBean> beans = new ArrayList<>();

        for (Object o : list) {
            BasicBSONObject bean = (BasicBSONObject) o;

            GoldenEggRankBean b = new GoldenEggRankBean();

            b.setClub_name(bean.getString("club_name"));

            b.setUser_name(bean.getString("user_name"));

            b.setUserImage(bean.getString("avatar"));

            b.setLot_id(bean.getString("lot_id"));

            // The value 女 (female) maps to 0 and any other non-null value maps to 1. A missing
            // field leaves the bean's default sex untouched.
            if(bean.getString("sex")!=null){
                if("女".equals(bean.getString("sex"))){
                    b.setSex(0);
                }else{
                    b.setSex(1);
                }

            }

            b.setIntegral(bean.getInt("integral"));

            // An entry with a lot_image field becomes type 0 and carries that image. Any other
            // entry becomes type 1 and carries a yubi count instead.
            if (bean.containsField("lot_image")) {
                b.setType(0);
                b.setLot_image(bean.getString("lot_image"));
            } else {
                b.setType(1);
                b.setYubi(bean.getInt("yubi"));
            }

            beans.add(b);
        }

        refreshList(beans);
    }

    public void dealHeaderData(BasicBSONList list) {
    }

    private void refreshList(ArrayList<GoldenEggRankBean> temp) {
        // An empty result leaves the header, topBean and list as they were.
        if (temp.size() < 1) {
            return;
        }

        // The first entry in server order is taken as rank one. For example, entries A, B and C
        // put A in the header and B and C in the list.
        topBean = temp.get(0);

        temp.remove(0);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The player name is shown large in yellow, with the club name on the line below.
                Spanned span = Html.fromHtml("<font color='#fffa3b'><big>" + topBean.getUser_name() + "</big></font>" + "<br/>" + topBean.getClub_name());

                user_name.setText(span);

                ImageLoadUtils.loadImage(topBean.getUserImage(), headerIm);

                integral.setText("" + topBean.getIntegral());

                // The adapter's list is emptied and refilled on the UI thread, and
                // notifyDataSetChanged must follow so the ListView redraws with the new rows.
                beans.removeAll(beans);

                beans.addAll(temp);

                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The left title button closes this screen.
        if (v == ivTitleBtnLeft) {
            finish();
        } else if (v == ivTitleBtnRigh) {

        }
    }
}
