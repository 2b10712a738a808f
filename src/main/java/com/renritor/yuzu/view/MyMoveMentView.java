/*
 * Shows the current user's activity history as a list of entries below a header with avatar, name,
 * the number of activities joined and the summed account balance. getContentView builds the view
 * once; onResume sets the avatar and reloads the data, and pull-to-refresh also calls getData.
 * getData fetches on a background thread, then posts clearing the list, filling it and updating
 * the header to the UI thread; join_number is written by that thread and read by
 * setUserAddActivityNum. Tapping an entry opens its detail for a result and remembers selectedPos,
 * so moveMentModifyCallBack can later patch that entry's sign-up flag and person count.
 */
package com.renritor.yuzu.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMoveMentDetailActivity;
import com.renritor.yuzu.activity.ClubSystemSettingActitity;
import com.renritor.yuzu.adapter.MainAcitityAdapter;
import com.renritor.yuzu.bean.MoveMentMessageBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.util.ToastUtil;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class MyMoveMentView {
    View headView;
    private ImageView hiddenLine_view;
    private CircleImageView userhead_imgview;
    private TextView name_text, addactivitynum_text, activitytime_text;
    private LinearLayout show_accountdetail;
    private TextView mTitleName;
    private TextView ivTextViewRigh;
    private ImageButton ivTitleBtnLeft;
    private ImageButton ivTitleBtnRigh;
    private BouceListView activity_listView;
    private MainAcitityAdapter adapter = null;
    private View MView = null;
    /**
     * Shared with the adapter; an entry's index is its ListView position minus one because the
     * header takes position 0.
     */
    private ArrayList<MoveMentMessageBean> dlist = new ArrayList<MoveMentMessageBean>();
    public LayoutInflater inflater = null;
    public MyMoveMentViewListener myMoveMentViewListener = null;
    public BasicBSONList bslist = new BasicBSONList();
    /**
     * Stays -1 until an entry is tapped.
     */
    private int selectedPos = -1;

    private MProgressBar mBar = null;
    private Activity activity ;

    /**
     * skip and limit are never changed in this class, so every load asks for the first 50 entries.
     */
    private int skip = 0;
    private int limit = 50;
    /**
     * Written on getData's worker thread and read on the UI thread; it keeps its previous value
     * when a response has no join_number field.
     */
    private int join_number = 0;

    public MyMoveMentView(LayoutInflater inflater, Activity activity) {
        this.inflater = inflater;
        this.activity = activity ;
    }

    private void initView() {
        MView = inflater.inflate(R.layout.yuzu_main_center_layout, null);
        mTitleName = (TextView) MView.findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (ImageButton) MView.findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (ImageButton) MView.findViewById(R.id.ivTitleBtnRigh);
        ivTextViewRigh = (TextView) MView.findViewById(R.id.ivTextViewRigh);
        ivTextViewRigh.setText("设置");
        // The "设置" text is hidden with GONE, so its click handler can only fire if the text is
        // made visible elsewhere.
        ivTextViewRigh.setVisibility(View.GONE);
        ivTextViewRigh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(activity, ClubSystemSettingActitity.class);
                activity.startActivity(intent);
            }
        });
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_menu);
        ivTitleBtnRigh.setVisibility(View.GONE);
        mTitleName.setText("活动记录");

        // The header is inflated on its own and attached to the list through setHeaderView,
        // together with hiddenLine_view from the main layout.
        headView = inflater.inflate(R.layout.yuzu_mainheadview, null);
        hiddenLine_view = (ImageView) MView.findViewById(R.id.hiddenLine_view);
        userhead_imgview = (CircleImageView) headView.findViewById(R.id.userhead_imgview);
        name_text = (TextView) headView.findViewById(R.id.name_text);
        addactivitynum_text = (TextView) headView.findViewById(R.id.addactivitynum_text);
        activitytime_text = (TextView) headView.findViewById(R.id.activitytime_text);
        // Runs after addactivitynum_text and activitytime_text are found, which it needs; on the
        // first build join_number is still 0.
        setUserAddActivityNum();
        show_accountdetail = (LinearLayout) headView.findViewById(R.id.show_accountdetail);
        if (null != Constants.userInfo) {
            name_text.setText(Constants.userInfo.getString("name"));
        }
        activity_listView = (BouceListView) MView.findViewById(R.id.activity_listView);
        activity_listView.setHeaderView(headView, hiddenLine_view);
        activity_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                MoveMentMessageBean bean = null;
                // 第一项是头部视图
                int position1 = position - 1;
                // A tap on the header gives -1 and is ignored.
                if (position1 >= 0) {
                    bean = dlist.get(position1);
                    selectedPos = position1;
                    // Entries with a null id or an id of one character or less do not open a
                    // detail screen.
                    if (bean != null && bean.getId() != null && bean.getId().length() > 1) {
                        Intent intent = new Intent();
                        intent.putExtra("movement_id", bean.getId());
                        intent.putExtra("fromActivity", 100);
                        intent.setClass(activity, ClubMoveMentDetailActivity.class);
                        activity.startActivityForResult(intent, 100);
                    }
                }
            }
        });
        adapter = new MainAcitityAdapter(activity, dlist);
        activity_listView.setAdapter(adapter);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The left button finishes the host activity instead of calling a back listener.
               activity.finish();
            }
        });
        activity_listView.setOnRefreshListener(new BouceListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    public void onResume() {
        // Needs getContentView to have run first, since userhead_imgview is set in initView; "女"
        // maps to sex code 0 and any other value to 1.
        if (null != Constants.userInfo) {
            userhead_imgview.setImgUrl(Constants.userInfo.getString("avatar"), Constants.userInfo.getString("sex").equals("女") ? 0 : 1);
        }
        getData();
    }

    public void moveMentModifyCallBack(int logoFlag, int number) {
        try {
            // If selectedPos is -1 or the list has since been reloaded shorter, get throws and the
            // catch leaves everything unchanged; number is added to the count, so a negative value
            // lowers it, for example 12 plus -1 gives 11.
            MoveMentMessageBean bean = dlist.get(selectedPos);
            bean.setSignUplogoFlag(logoFlag);
            bean.setPersonNumebr(bean.getPersonNumebr() + number);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    public void setMyMoveMentViewListener(
            MyMoveMentViewListener myMoveMentViewListener) {
        this.myMoveMentViewListener = myMoveMentViewListener;
    }

    public void showProgressBar() {
        // Posted to the UI thread so getData's worker can call it; one MProgressBar is created
        // lazily and then reused.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mBar == null) {
                    mBar = new MProgressBar(activity);
                }
                mBar.show();
            }
        });
    }

    public void hiddenProgressBar() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mBar != null) {
                    mBar.dismiss();
                }
            }
        });
    }

    public View getContentView() {
        if (MView == null) {
            initView();
        }
        return MView;
    }

    private void getData() {
        showProgressBar();
        new Thread() {
            public void run() {
                // This runs off the UI thread, so every change to views or to dlist below is
                // posted through runOnUiThread.
                final BasicBSONObject object = DataBaseHelper
                        .getUserActivity(skip, limit);
                final BasicBSONList bslist = (BasicBSONList) object.get("list");
                if(object.containsField("join_number")){
                    join_number = object.getInt("join_number");
                }
                // Posted before the fill step, and posts from one thread run in order, so the old
                // entries are removed before the new ones are added.
                clearCache();
                // On failure the list has already been cleared, so the screen shows an empty list
                // along with the errorstr toast.
                if (bslist == null) {// 失败
                    hiddenProgressBar();
                    refreshFinished();
                    ToastUtil.show(activity,
                            ResourceUtil.getString(activity, R.string.errorstr));
                } else {
                    int size = bslist.size();
                    // An empty result posts no fill step and leaves the list empty.
                    if (size > 0) {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                dlist.addAll(Constants.dealData(bslist, true));
                                adapter.notifyDataSetChanged();
                                refreshFinished();
                            }

                        });
                    }
                    // Posted on every successful load, so a new join_number appears in the header
                    // even when no entries came back.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            setUserAddActivityNum();
                            refreshFinished();
                        }
                    });
                    hiddenProgressBar();
                }
            }
        }.start();

    }

    private void clearCache() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dlist.removeAll(dlist);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void  setUserAddActivityNum(){

        // The count and the balance each get a 1.5x size span and the maincolor1 colour; for
        // example join_number 7 shows as "参加活动 7 次" with the 7 enlarged and coloured.
        String addjoin = "" + join_number;
        SpannableString spanString = new SpannableString(addjoin);
        RelativeSizeSpan span = new RelativeSizeSpan(1.5f);
        int leng = addjoin.length();
        ForegroundColorSpan colorspan = new ForegroundColorSpan(ResourceUtil
                .getColor(activity, R.color.maincolor1));
        spanString.setSpan(span, 0, leng, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(colorspan, 0, leng,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        float balance = 0;
        // The balance is summed only when userAccount exists and its "ok" value is above 0; for
        // example items with balances "10.5" and "2" give 12.5, and with no account it shows
        // "0.0".
        if (Constants.userAccount != null
                && Constants.userAccount.getInt("ok") > 0) {
            BasicBSONList bsList = (BasicBSONList) Constants.userAccount.get("list");
            int size = bsList.size();
            for (int i = 0; i < size; i++) {
                BasicBSONObject item = (BasicBSONObject) bsList.get(i);
                balance += Float.parseFloat(""+item.getString("balance"));
            }
        }
        SpannableString spanString1 = new SpannableString(balance + "");
        int leng1 = (balance + "").length();
        spanString1.setSpan(span, 0, leng1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString1.setSpan(colorspan, 0, leng1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        addactivitynum_text.setText("参加活动 ");
        addactivitynum_text.append(spanString);
        addactivitynum_text.append(" 次");

        activitytime_text.setText("帐户余额 ");
        activitytime_text.append(spanString1);
        activitytime_text.append(" 元");
    }

    private void refreshFinished() {
        // Posted to the UI thread because getData calls it from its worker thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                activity_listView.onRefreshComplete();
            }
        });
    }

    public interface MyMoveMentViewListener {
        void CallBack(int selectFlag);
    }
}
