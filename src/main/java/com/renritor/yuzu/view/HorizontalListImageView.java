/*
 * Shows a row of round avatars for the members signed up to an event. The row is sized to the
 * screen width and clicking it opens the full member list. At construction it works out how many
 * avatar slots fit and creates that many hidden slots. loadNetData reads the member list either
 * from the server or from the copy cached on the event bean, and parses it on a worker thread,
 * summing the join counts and collecting avatar URLs. Server data is also rewritten into the
 * cached format, stored on the bean and saved locally. A posted UI-thread task then updates the
 * count text and fills the slots. The Activity given to loadNetData is used both for that posting
 * and for the click navigation, so it must be called before the row can be clicked.
 */
package com.renritor.yuzu.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.event.SignUpMemberActivity;
import com.renritor.yuzu.bean.ClubMemberBean;
import com.renritor.yuzu.bean.MoveMentMessageBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.widget.CircleImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 俱乐部头像列表显示
 *
 */
public class HorizontalListImageView extends LinearLayout {

    private Context context;

    private LayoutInflater inflater;

    private LinearLayout listimgview;

    /**
     * Built once in initView and shared by every slot: a square of imgWidth with imgmargin on the
     * right.
     */
    private LinearLayout.LayoutParams params = null;

    /**
     * 图片宽度
     */
    private static int imgWidth;
    /**
     * 图片之间的margin
     */
    private static int imgmargin = 9;
    /**
     * 除图片之外的边距宽度
     */
    private static int marginWidth;

    private String move_id = "";

    private String club_id = "";

    /**
     * Number of avatar slots created by addAllChildView. It also caps how many avatars dealData
     * shows.
     */
    private int number = 0;

    private Activity activity;

    /**
     * Read from styleable index 0. In main mode dealData also toggles the row's last child,
     * showing it only when the members fill every slot.
     */
    private boolean ismain = false;

    public HorizontalListImageView(Context context) {
        super(context);
        initView(context,null);
    }

    public HorizontalListImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public void initView(Context ct,AttributeSet attrs) {
        this.context = ct;
        // Index 1 holds the width, in dp, of the space beside the avatars; -1 means the attribute
        // is absent.
        TypedArray array = ct.obtainStyledAttributes(attrs, R.styleable.HorizontalListImageView);
        int width = array.getInteger(1, -1);
        ismain = array.getBoolean(0, false);
        array.recycle();

        // marginWidth is static, so a width set by one instance stays in force for later instances
        // that give none.
        if (width != -1){
            marginWidth = Constants.dip2px(ct, width);
        }

        inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.yuzu_horizontallistimageview, this);
        listimgview = (LinearLayout) this.findViewById(R.id.listimgview);

        // imgWidth is static, so the dimension is read only by the first instance in the process.
        if (imgWidth == 0) {
            imgWidth = (int) ResourceUtil.getDimension(ct, R.dimen.db_24);
        }
        // Replaces the static initial value of 9 with 2dp on every initialisation, before params
        // picks it up.
        imgmargin = Constants.dip2px(ct, 2);
        params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
        params.rightMargin = imgmargin;

        // With no width ever set, 40dp on each side is reserved.
        if (marginWidth == 0){
            marginWidth = 2 * Constants.dip2px(ct,40);
        }

        // Slots exist before any data arrives; dealData only toggles and fills them.
        addAllChildView();
    }

    private View line;

    /** Shows or hides the divider line above the avatar strip. */
    public void ShowLine(boolean show) {
        if (line == null) {
            line = new View(context);
            line.setBackgroundColor(0xFFDDDDDD);
            ((LinearLayout) listimgview.getParent()).addView(line, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }
        line.setVisibility(show ? VISIBLE : GONE);
    }

    public void setClub_id(String id) {
        club_id = id;
    }

    /**
     * The changed flag is cleared before the request starts, so the next call reads the cached
     * join object whatever this request returns.
     */
    public void loadNetData(MoveMentMessageBean mBean, Activity act,TextView personView) {
        this.activity = act;
        move_id = mBean.getId();
        if (mBean.isDataChanged()) {
            mBean.setDataChanged(false);
            //从网络加载数据
            loadDataFromNet(mBean, personView);

        } else {
            loadDataFromLocal(mBean, personView);
        }

    }

    /**
     * 本地数据加载
     *
     * @param mBean
     */
    private void loadDataFromLocal(final MoveMentMessageBean mBean, final TextView personView) {
        // Parsing runs off the UI thread; the results reach the views through loadData.
        new Thread() {
            @Override
            public void run() {
                BasicBSONList jsonArray = (BasicBSONList) mBean.getJoinObject().get("list");
                parseBsonData(jsonArray, mBean, personView, false);
            }
        }.start();
    }

    /**
     * 网络数据加载
     */
    private void loadDataFromNet(final MoveMentMessageBean mBean, final TextView personView) {
        new Thread() {
            @Override
            public void run() {
                // The request runs on this worker thread. Nothing on screen changes unless ok is
                // positive.
                BasicBSONObject jsonObject = DataBaseHelper.getMoveMentMemberList(mBean.getId());
                int ok = jsonObject.getInt("ok");
                if (ok > 0) {
                    BasicBSONList jsonArray = (BasicBSONList) jsonObject.get("list");
                    parseBsonData(jsonArray, mBean, personView, true);
                }
            }
        }.start();
    }

    /**
     * 解析bson数据
     *
     * @param jsonArray 列表数据
     * @param mBean     活动bean
     * @param personView
     * @param isNetData 是否是网络数据
     */
    private void parseBsonData(BasicBSONList jsonArray, MoveMentMessageBean mBean, TextView personView, boolean isNetData) {
        // A null list returns without touching the views, so they keep their previous state.
        if (jsonArray == null){
            return;
        }
        // Counts are parsed as floats but summed into an int with +=, which truncates after each
        // addition: "1.5" and "1.5" give 0+1.5=1, then 1+1.5=2, not 3.
        int addjoin = 0;
        ArrayList<ClubMemberBean> templist = new ArrayList<>();
        Set keys = jsonArray.keySet();
        Iterator iterator = keys.iterator();
        BasicBSONObject joinObject = new BasicBSONObject();
        BasicBSONList list = new BasicBSONList();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            BasicBSONObject obj = (BasicBSONObject) jsonArray.get(key);

            // Server entries nest the count under join_info.number, while cached entries hold it
            // flat as join_number. The rewrite below turns the first form into the second so the
            // cached parse can read it.
            if (isNetData){// 服务器的数据
                BasicBSONObject joinInfo = (BasicBSONObject) obj.get("join_info");
                if (joinInfo.containsField("number")) {
                    try {
                        // A count that does not parse is skipped without changing the sum.
                        float chap = Float.parseFloat(joinInfo.getString("number"));
                        addjoin += chap;
                    } catch (Exception e) {
                    }
                }
            }else{// 本地数据
                if (obj.containsField("join_number")) {
                    try {
                        float chap = Float.parseFloat(obj.getString("join_number"));
                        addjoin += chap;
                    } catch (Exception e) {
                    }
                }
            }

            ClubMemberBean item = new ClubMemberBean();
            item.setHeadurl(obj.getString("avatar"));
            String sex = obj.getString("sex");
            // Any value other than "女", including a missing one, is stored as 1.
            item.setSex("女".equals(sex) ? 0 : 1);
            templist.add(item);

            // Only avatar, sex and the count are kept for the cache; other fields of the server
            // entry are dropped.
            if (isNetData){
                BasicBSONObject joinobj = new BasicBSONObject();
                BasicBSONObject joinInfo = (BasicBSONObject) obj.get("join_info");
                if (joinInfo.containsField("number")) {
                    joinobj.append("join_number", joinInfo.getString("number"));
                }
                if (obj.containsField("avatar")) {
                    joinobj.append("avatar", obj.getString("avatar"));
                }
                if (obj.containsField("sex")) {
                    joinobj.append("sex", obj.getString("sex"));
                }
                list.add(joinobj);
            }
        }

        // Server results replace the bean's join object and are saved through SqlBaseHelper; this
        // still runs on the worker thread.
        if (isNetData){
            joinObject.put("list", list);
            mBean.setJoinObject(joinObject);
            //更新joinList
            SqlBaseHelper.updateJoinList(mBean);
        }

        loadData(addjoin, mBean, personView, templist);
    }

    /**
     * Posts to the activity's UI thread. The count shown is addjoin, or the bean's person number
     * when addjoin is 0, and a limit of 0 is shown as "无限制". For example addjoin 3 with limit 10
     * shows "3/10", and addjoin 0 with person number 5 and limit 0 shows "5/无限制".
     */
    private void loadData(final int addjoin, final MoveMentMessageBean mBean, final TextView personView,
                          final ArrayList<ClubMemberBean> templist) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (personView != null) {
                    String personNumebr = "";
                    if (addjoin != 0) {
                        personNumebr = addjoin + "";
                    } else {
                        personNumebr = "" + mBean.getPersonNumebr();
                    }
                    String limitPersons = mBean.getLimit() == 0 ? "无限制" : "" + mBean.getLimit();
                    personNumebr += "/" + limitPersons;
                    String str = "已报名人员   <font color='#0aB090'>（" + personNumebr + "）</font>：";
                    personView.setText(Html.fromHtml(str));
                }

                // Avatars are filled inside the same UI-thread task as the count text.
                dealData(templist);
            }
        });
    }

    /**
     * 添加所有图片view
     */
    private void addAllChildView() {
        // Integer division: a 1080px screen with a 240px margin and 72px avatars spaced 6px gives
        // 840/78 = 10 slots. A result of zero or less creates no slots.
        number = (Constants.screenWidth - marginWidth)
                / (imgWidth + imgmargin);

        for (int i = 0; i < number; i++) {

            CircleImageView imageview = new CircleImageView(context);
            imageview.setClickable(false);
            imageview.setVisibility(View.GONE);
            listimgview.addView(imageview, params);
        }

        // The listener covers the whole row, not single avatars, which are made non-clickable.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到已报名人员列表
                gotoOpenMemberList();
            }
        });
    }

    /**
     * 跳转到已报名人员列表
     */
    private void gotoOpenMemberList() {
        // Request code 100 comes back to the calling activity's onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("viewType", 1);
        intent.putExtra("movement_id", move_id);
        intent.putExtra("club_id", club_id);
        intent.putExtra("fromActivity", 100);
        intent.setClass(activity, SignUpMemberActivity.class);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * 显示头像列表
     */
    private void dealData(ArrayList<ClubMemberBean> templist) {
        int size = templist.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                final ClubMemberBean item = templist.get(i);

                if (i <= number - 1) {
                    View view = listimgview.getChildAt(i);
                    view.setVisibility(View.VISIBLE);
                    String headurl = item.getHeadurl() + "";
                    final String httpurl = headurl = ImageLoadUtils.getAliLink(
                            headurl, 100, 100);
                    final CircleImageView imageview = (CircleImageView) view;
                    imageview.setTag(httpurl);
                    try {
                        ImageLoadUtils.loadImageAync(httpurl, imageview,
                                new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String arg0, View arg1) {
                                        imageview.setImageResource(R.drawable.male);
                                    }

                                    @Override
                                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                                    }

                                    @Override
                                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                        if (!TextUtils.isEmpty(imageview.getTag() + ""))
                                            if ((imageview.getTag() + "").equals(httpurl))
                                                imageview.setImageBitmap(arg2);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String arg0, View arg1) {
                                    }
                        });
                    } catch (OutOfMemoryError o) {

                    }
                }
            }
        }
        // size becomes the last member index. With 3 members and 10 slots, slots 0-2 are shown and
        // 3-9 hidden.
        size = size - 1;
        if(!ismain) {
            for (int j = 0; j < number; j++) {
                View view = listimgview.getChildAt(j);
                if (j <= size) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }else{
            // Main mode hides only the round slots after the members. The row's last child is
            // shown only when the members reach the final slot, for example 12 members with 10
            // slots.
            for (int j = size+1; j < number; j++) {
                View view = listimgview.getChildAt(j);
                if (view instanceof CircleImageView)
                    view.setVisibility(View.GONE);
            }
            if(listimgview.getChildCount()>0){
                if(size>=number-1){
                    listimgview.getChildAt(listimgview.getChildCount()-1).setVisibility(View.VISIBLE);
                }else{
                    listimgview.getChildAt(listimgview.getChildCount()-1).setVisibility(View.GONE);
                }

            }
        }
    }

}
