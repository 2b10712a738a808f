/*
 * Runs a three-step sign-in flow for an in-club competition inside a ViewFlipper: a profile page
 * for the user, a list for choosing groups, and a summary list of the chosen groups with their
 * states. Intent extras supply the competition data and any entries that already exist. When
 * entries exist, initNetData fills the beans from them and moves the flipper straight to a later
 * page. secondList holds one bean per competition group, and thirdList holds the checked subset;
 * both adapters work on these same bean objects. Saves and deletes run on background threads
 * through DataBaseHelper and post list refreshes back with runOnUiThread. Results from the
 * teammate picker (132), the group adder (133) and the payment screen (135) arrive in
 * onActivityResult.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.CompetitionFinishPageAdapter;
import com.renritor.yuzu.adapter.CompetitionSelectGroupAdapter;
import com.renritor.yuzu.bean.CompetitionSelectGroupBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.CircleImageView;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionInteriorSignInActivity extends BaseActivity {
    ListView second_listView;
    ListView third_listView;
    View secondfooter;
    View thirdfooter;
    View dashed;
    /**
     * first_page is removed from the flipper in initView, so only first_page_interior is used as
     * the profile page.
     */
    LinearLayout first_page, first_page_interior, second_page, third_page;
    TextView club_name, user_name, user_sex, user_photo;
    CircleImageView user_header;
    TextView finish_club_name, finish_user_name, finish_user_sex, finish_user_photo, finish_subject;
    CircleImageView finish_user_header;
    Button pay_money;//提交所有未缴费用的按钮
    RadioGroup select_subject;
    ViewFlipper view_flipper;
    Animation leftInAnimation;
    Animation leftOutAnimation;
    Animation rightInAnimation;
    Animation rightOutAnimation;
    /**
     * The summary page's rows, which are the checked beans from secondList. refreshThirdList
     * refills this same instance so the adapter keeps seeing it.
     */
    ArrayList<CompetitionSelectGroupBean> thirdList = new ArrayList<>();
    CompetitionSelectGroupAdapter selectAdapter;
    /**
     * One bean per entry of the competition's "project" list, built by getProject. The checked
     * flag marks a chosen group, and state, join_id, join_pay and teammate are filled from the
     * server or from the pickers.
     */
    ArrayList<CompetitionSelectGroupBean> secondList = new ArrayList<>();
    CompetitionFinishPageAdapter thirdAdapter;
    /**
     * Only avatar and user_id are put here directly. saveUserInfo adds name, phone and sex by
     * parsing them back out of the first page's labels.
     */
    BasicBSONObject user_info = new BasicBSONObject();//用户本人的信息 ，包含avatar user_id name phone sex id_card
    BasicBSONList group_info = new BasicBSONList();

    /**
     * Hidden by initNetData when existing entries are loaded, and the pay button is shown in its
     * place.
     */
    RelativeLayout finish_foot;
    String club_id;
    String club_name_str;
    BasicBSONObject competition_info;
    String competition_id = "";
    String path="";
    String total_text="";


    /**
     * The "list" array decoded from the "bs2" extra. Each element is an existing entry with join,
     * join_group, join_id, state and an optional join_pay.
     */
    BasicBSONList network_data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, and initView runs afterwards, once
        // competition_info and network_data are set.
        setContentView(R.layout.yuzu_competition_signin_main);
        competition_id = getIntent().getStringExtra("competition_id");
        competition_info = (BasicBSONObject) BSON.decode(getIntent().getByteArrayExtra("bs"));
        // The "bs2" payload is a document whose "list" field holds the entries, unlike "bs", which
        // is the competition document itself.
        network_data = (BasicBSONList) ((BasicBSONObject) BSON.decode(getIntent().getByteArrayExtra("bs2"))).get("list");
        total_text=getIntent().getStringExtra("total_text");
        if (competition_info == null) {
            finish();
        }
        super.onCreate(savedInstanceState);

        initView();
    }

    @Override
    public void initView() {
        view_flipper = (ViewFlipper) findViewById(R.id.view_flipper);
        leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_out1);
        rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        rightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_out1);
        first_page = (LinearLayout) findViewById(R.id.first_page);
        first_page_interior = (LinearLayout) findViewById(R.id.first_page_interior);
        second_page = (LinearLayout) findViewById(R.id.second_page);
        third_page = (LinearLayout) findViewById(R.id.third_page);
        // With first_page removed, the flipper's child indices count only the remaining pages. The
        // setDisplayedChild(1) and setDisplayedChild(2) calls in initNetData depend on this.
        view_flipper.removeView(first_page);
        // Order matters here. initViewSecondPage calls getProject, which writes into club_name,
        // created by the first-page setup. The third-page header reads club_name_str, which
        // getProject sets.
        initViewInteriorFirstPage();
        initViewSecondPage();
        initViewThirdPage();
        // Only a competition the user has already entered carries network_data. A new sign-in
        // starts on the profile page.
        if (network_data != null && network_data.size() > 0) {
            initNetData();
        }
    }

    @Override
    protected void onResume() {
        // Recomputes the selection footer's height every time the screen comes back, for example
        // after the teammate picker has filled in a doubles group.
        setFullfoot();
        super.onResume();
    }

    /**
     * Sorts the summary rows so that state 2 entries come last. Collections.sort is stable, so the
     * others keep their relative order: states [2, 0, 1] become [0, 1, 2]. The add button is then
     * shown only on the last row whose state is not 2, which is index 1 in that example. That
     * button is disabled when the list already holds as many groups as secondList. If every row
     * has state 2, last_one stays -1 and no row shows the add button.
     */
    private void refreshThirdAdapter(ArrayList<CompetitionSelectGroupBean> tempList) {
        Collections.sort(tempList, new Comparator<CompetitionSelectGroupBean>() {
            @Override
            public int compare(CompetitionSelectGroupBean bean, CompetitionSelectGroupBean t1) {
                if (bean.getState() == 2 && !(t1.getState() == 2)) {
                    return 1;
                } else if (!(bean.getState() == 2) && t1.getState() == 2) {
                    return -1;
                }
                return 0;
            }
        });
        int last_one = -1;
        for (int i = 0; i < tempList.size(); i++) {
            if (tempList.get(i).getState() != 2) {
                last_one = i;
            }
        }

        // Every flag is reset first, so a row that had the add button before a re-sort loses it.
        for (CompetitionSelectGroupBean bean : tempList) {
            bean.setShowAdd(false);
            bean.setAdd_button_enable(true);
        }
        if (last_one > -1) {
            tempList.get(last_one).setShowAdd(true);
            if (tempList.size() == secondList.size()) {
                tempList.get(last_one).setAdd_button_enable(false);
            } else {
                tempList.get(last_one).setAdd_button_enable(true);
            }
        }
        // Each caller shown runs this method on the UI thread, so the runOnUiThread post inside
        // refreshThirdList runs at once. setThirdfooterFull therefore already sees the new
        // thirdList.
        refreshThirdList(tempList);
        setThirdfooterFull();
    }


    /**
     * Estimates the summary rows' total height and passes it, with 180 and the footer view, to
     * Constants.setListViewFull. Each row counts 60, a teammate adds 20, and a row showing the add
     * button adds 150 more. For example, a row with the add button and a teammate gives 230, and a
     * plain row without a teammate gives 60.
     */
    public void setThirdfooterFull() {
        int count = 0;
        for (CompetitionSelectGroupBean bean : thirdList) {
            if (bean.isShowAdd() && bean.getTeammate() != null) {//本行显示
                count += 60;
                count += 20;
            } else if (!bean.isShowAdd() && bean.getTeammate() != null) {//本行不显示
                count += 60;
                count += 20;
                continue;
            } else if (bean.isShowAdd() && bean.getTeammate() == null) {

                count += 60;

            } else {
                count += 60;
                continue;
            }
            count += 150;
        }
        Constants.setListViewFull(180, thirdfooter, count, this);
    }

    /**
     * 设置footer的高度
     */
    private void setFullfoot() {
        // A checked doubles group (a name containing 男双, 女双 or 混双) counts 100, and every other row
        // counts 70. For example, a checked 男双 row plus one unchecked row gives 170, which is
        // passed with 60 to Constants.setListViewFull.
        int full = 0;
        int other = 0;
        for (CompetitionSelectGroupBean bean : secondList) {
            if (bean.isChecked() && (bean.getGroup().contains("男双") || bean.getGroup().contains("女双")
                    || bean.getGroup().contains("混双"))) {
                full += 100;
            } else {
                other += 70;
            }
        }
        Constants.setListViewFull(60, secondfooter, full + other, this);
    }

    private void initNetData() {
        // Each entry's join list has the user at index 0 and, for doubles, the teammate at index
        // 1. The profile labels are rewritten for every entry, so the last entry's values remain.
        for (BasicBSONObject object : (Iterable<BasicBSONObject>) (Iterable) network_data) {
            BasicBSONList join_info = (BasicBSONList) object.get("join");
            // This local variable shadows the field, which is why the field is written through
            // this.user_info. Only avatar and user_id go into the field. Name, phone and sex reach
            // it later by being parsed from the labels.
            BasicBSONObject user_info = (BasicBSONObject) join_info.get(0);
            this.user_info.put("avatar", user_info.getString("avatar"));
            this.user_info.put("user_id", user_info.getString("user_id"));
            ImageLoadUtils.loadImage(this.user_info.getString("avatar"), user_header);
            user_name.setText("姓名：" + user_info.getString("name"));
            user_photo.setText("电话：" + user_info.getString("phone"));
            user_sex.setText("性别：" + user_info.getString("sex"));
            // Entries are matched to beans by exact group name. An entry whose join_group matches
            // no bean is ignored.
            for (CompetitionSelectGroupBean bean : secondList) {
                if (bean.getGroup().equals(object.getString("join_group"))) {
                    if (object.containsField("join_pay")) {
                        bean.setJoin_pay(Constants.getRealFloat(object.getString("join_pay")));
                    }
                    bean.setJoin_id(object.getString("join_id"));
                    bean.setChecked(true);
                    bean.setState(object.getInt("state"));
                    if (join_info.size() >= 2) {
                        BasicBSONObject teammate = (BasicBSONObject) join_info.get(1);
                        bean.setTeammate(teammate);
                    }
                }
            }
        }
//进入第三张
        if (saveUserInfo()) {
            // saveUserInfo returns true, so the flipper always moves past the profile page when
            // there are entries.
            view_flipper.setDisplayedChild(1);
        }
        // The summary page opens only if some checked group has a non-zero state. It opens only if
        // saveGroupInfo also passes, which it does not when a doubles group has no teammate; the
        // flipper then stays on child 1.
        if (!isAllNotApply()) {

            boolean saveOk = saveGroupInfo();
            if (saveOk) {
                view_flipper.setDisplayedChild(2);
                ArrayList<CompetitionSelectGroupBean> wait_pay = getWaitPayList();

                finish_foot.setVisibility(View.GONE);
                pay_money.setVisibility(View.VISIBLE);
                // The count shown is the number of rows in state 2, and the button is enabled only
                // when that count is above zero.
                pay_money.setText("缴纳报名费用(" + wait_pay.size() + ")");
                if (wait_pay.size() > 0) {
                    pay_money.setEnabled(true);
                } else {
                    pay_money.setEnabled(false);
                }

                third_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
//长按删除报名

                        MLog.i("pos", "" + position);
                        // Position 0 is the list header, so row i of thirdList is at position i +
                        // 1. The footer's position falls past the end and is ignored.
                        int real_pos = position - 1;
                        if (real_pos < 0 || real_pos >= thirdList.size()) {
                            return true;
                        }
                        CompetitionSelectGroupBean bean = thirdList.get(real_pos);
                        // Only rows in state 0 or -1 can be deleted by a long press. Rejected flag
                        // 0 selects the plain confirmation message.
                        if (bean.getState() == 0 || bean.getState() == -1) {
                            String join_id = bean.getJoin_id();
                            deleteJoinWindow(join_id, real_pos, 0);
                        }
                        return true;
                    }
                });
            }
        }

    }

    /**
     * Reads club name, club id and the group list from competition_info. Each field is optional.
     * removeAll(secondList) empties the list before it is rebuilt, so calling this again does not
     * duplicate groups. The new beans carry only the group name.
     */
    private void getProject() {
        if (competition_info.containsField("club_name")) {
            club_name_str = competition_info.getString("club_name");
            club_name.setText(club_name_str);
        }
        if (competition_info.containsField("club_id")) {
            club_id = competition_info.getString("club_id");
        }
        if (competition_info.containsField("project")) {
            secondList.removeAll(secondList);
            BasicBSONList project = (BasicBSONList) competition_info.get("project");
            for (BasicBSONObject object : (Iterable<BasicBSONObject>) (Iterable) project) {
                CompetitionSelectGroupBean bean = new CompetitionSelectGroupBean();
                bean.setGroup(object.getString("group"));
                secondList.add(bean);
            }
            selectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Styles the shared title bar and sets what the back button does on each page. On page 2 the
     * checked groups are saved with apply 0 and the activity closes once the save returns. On page
     * 3 the summary rows are saved the same way, or the activity closes at once when there are
     * none.
     */
    private void initTopTitle(View view, final int page) {
        RelativeLayout main_top_bar = (RelativeLayout) view.findViewById(R.id.mainTopbar);
        main_top_bar.setBackgroundColor(getResources().getColor(R.color.competition_signin_next_button));
        TextView title_name = (TextView) view.findViewById(R.id.ivTitleName);
        title_name.setText("俱乐部对内赛报名");

        XBackTextView ivBack = (XBackTextView) view.findViewById(R.id.ivTitleBtnLeft);
        ivBack.setImageResource(R.drawable.top_icon_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//返回时以未报名状态保存所选组别后退出
                if (page == 2) {
                    ArrayList<CompetitionSelectGroupBean> checked = checkedGroup();
                    if (checked.size() >= 0) {
                        batchUpLoadPictures(checked, 0, true);
                    } else {
                        finish();
                    }
                } else if (page == 3) {
                    if (thirdList.size() > 0) {
                        batchUpLoadPictures(thirdList, 0, true);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });

    }


    /**
     * 未填写报名信息的第一张页面
     */
    private void initViewInteriorFirstPage() {
        initTopTitle(first_page_interior, 1);
        club_name = (TextView) first_page_interior.findViewById(R.id.club_name);
        user_name = (TextView) first_page_interior.findViewById(R.id.user_name);
        user_sex = (TextView) first_page_interior.findViewById(R.id.user_sex);
        user_photo = (TextView) first_page_interior.findViewById(R.id.user_photo);
        user_header = (CircleImageView) first_page_interior.findViewById(R.id.user_header);
        dashed = first_page_interior.findViewById(R.id.dashed);
        finish_subject = (TextView) first_page_interior.findViewById(R.id.finish_subject);
        // The divider and subject line are hidden on this page.
        dashed.setVisibility(View.GONE);
        finish_subject.setVisibility(View.GONE);
        MLog.i("user_info", String.valueOf(Constants.userInfo));
        // The labels get the "label：value" form that saveUserInfo splits apart later. Without
        // Constants.userInfo they keep the layout's own text.
        if (Constants.userInfo != null) {
            user_name.setText("姓名：" + Constants.userInfo.getString("name"));
            String sex = Constants.userInfo.getString("sex");
            user_sex.setText("性别：" + sex);
            ImageLoadUtils.loadImage(Constants.userInfo.getString("avatar"), user_header);
            user_info.put("avatar", Constants.userInfo.getString("avatar"));
            user_info.put("user_id", Constants.userInfo.getString("user_id"));
            user_photo.setText("电话：" + Constants.userInfo.getString("phone"));

        }
        Button right_button = (Button) first_page_interior.findViewById(R.id.right_button);
        Button left_button = (Button) first_page_interior.findViewById(R.id.left_button);
        // Page 1 has no back step, so initViewButton hides its left button.
        initViewButton(1, left_button, right_button);
    }


    //第二张
    private void initViewSecondPage() {
        initTopTitle(second_page, 2);
        second_listView = (ListView) second_page.findViewById(R.id.listView);
        selectAdapter = new CompetitionSelectGroupAdapter(this, secondList);
        // The adapter calls MRbListenner when a row's radio button is tapped, which opens the
        // teammate picker.
        selectAdapter.setListenner(new MRbListenner());
        // The header and footer are added before setAdapter, because older ListView versions
        // reject addHeaderView or addFooterView after an adapter is set.
        initViewSecondPageHeader();
        initViewSecondPageFooter();
        second_listView.setAdapter(selectAdapter);
        second_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
//选择组别
                MLog.i("pos", "" + position);
                // The header occupies position 0, so the index is shifted by one. Taps on the
                // header or footer fall outside the bounds and only trigger a redraw.
                int real_pos = position - 1;
                if (real_pos >= 0 && real_pos < secondList.size()) {
                    if (secondList.get(real_pos).isChecked()) {
                        secondList.get(real_pos).setChecked(false);
                        // Unchecking a group that already has a server entry deletes that entry.
                        // The call passes pos -1, so deleteJoin leaves thirdList alone, and the
                        // bean is reset here to unsubmitted.
                        if (secondList.get(real_pos).getJoin_id() != null && !secondList.get(real_pos).getJoin_id().equals("")) {
                            deleteJoin(secondList.get(real_pos).getJoin_id(), -1);
                            secondList.get(real_pos).setJoin_id("");
                            secondList.get(real_pos).setState(0);
                        }
                    } else {
                        secondList.get(real_pos).setChecked(true);
                    }
                }
                selectAdapter.notifyDataSetChanged();
            }
        });
        // This must come after selectAdapter is created, because getProject calls
        // notifyDataSetChanged on it.
        getProject();
    }

    private void initViewSecondPageHeader() {
        View header = getLayoutInflater().inflate(R.layout.yuzu_competition_select_group_header, null);
        second_listView.addHeaderView(header);
    }

    private void initViewSecondPageFooter() {
        secondfooter = getLayoutInflater().inflate(R.layout.yuzu_competition_select_group_footer, null);
        Button left_button = (Button) secondfooter.findViewById(R.id.left_button);
        Button right_button = (Button) secondfooter.findViewById(R.id.right_button);
        initViewButton(2, left_button, right_button);
        second_listView.addFooterView(secondfooter);
//        上一页 下一页按钮
    }

    //第三张
    private void initViewThirdPage() {
        initTopTitle(third_page, 3);
        third_listView = (ListView) third_page.findViewById(R.id.listView);
        initViewThirdPageHeader();
        initViewThirdPageFooter();
        thirdAdapter = new CompetitionFinishPageAdapter(this, thirdList);
        thirdAdapter.setListenner(new FinishItemClick());
        third_listView.setAdapter(thirdAdapter);
    }


    private void initViewThirdPageFooter() {
        thirdfooter = getLayoutInflater().inflate(R.layout.yuzu_competition_finish_footer, null);
        pay_money = (Button) thirdfooter.findViewById(R.id.pay_money);
        // Collects every state 2 row and sums its join_pay; for example, 50 and 30 give a total of
        // 80.0. It also gathers each row's join_id. If any of these rows has a null or blank
        // join_id, the click does nothing. The payment screen is started with request code 135.
        pay_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//缴纳所有费用 进入支付
                Intent intent = new Intent(CompetitionInteriorSignInActivity.this, CompetitionPayActivity.class);
                ArrayList<CompetitionSelectGroupBean> wait_pay = getWaitPayList();
                if (wait_pay.size() == 0) {
                    return;
                }
                float join_pay_total = 0;
                ArrayList<String> join_id = new ArrayList<>();
                for (CompetitionSelectGroupBean bean : wait_pay) {
                    join_pay_total += bean.getJoin_pay();
                    if (bean.getJoin_id() == null) {
                        return;
                    }
                    if (bean.getJoin_id().trim().equals("")) {
                        return;
                    }
                    join_id.add(bean.getJoin_id());
                }


                intent.putExtra("total_text", total_text);
                intent.putExtra("join_pay_total", join_pay_total);
                intent.putExtra("competition_id", competition_id);
                intent.putExtra("type", 1);
                intent.putStringArrayListExtra("join_id", join_id);
                CompetitionInteriorSignInActivity.this.startActivityForResult(intent, 135);
            }
        });
        finish_foot = (RelativeLayout) thirdfooter.findViewById(R.id.finish_foot);

        Button left_button = (Button) thirdfooter.findViewById(R.id.left_button);
        Button right_button = (Button) thirdfooter.findViewById(R.id.right_button);
        initViewButton(3, left_button, right_button);
        third_listView.addFooterView(thirdfooter);
    }

    private void initViewThirdPageHeader() {
        View header = getLayoutInflater().inflate(R.layout.yuzu_competition_interior_header, null);
        finish_club_name = (TextView) header.findViewById(R.id.club_name);
        finish_user_name = (TextView) header.findViewById(R.id.user_name);
        finish_user_sex = (TextView) header.findViewById(R.id.user_sex);
        finish_user_photo = (TextView) header.findViewById(R.id.user_photo);
        finish_user_header = (CircleImageView) header.findViewById(R.id.user_header);
        // This needs getProject to have run already, which the order in initView ensures.
        finish_club_name.setText(club_name_str);
        third_listView.addHeaderView(header);
    }

    /**
     * Sets the labels and listeners for one page's back and next buttons. Going forward requires
     * the page's save step to return true.
     */
    void initViewButton(int page, Button left_button, Button right_button) {

        switch (page) {
            case 1:
                left_button.setText("<  上一步  ");
                right_button.setText("  下一步  >");
                left_button.setVisibility(View.GONE);
                right_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (saveUserInfo()) {
                            setmainFlipperRightAnimation();
                        }
                    }
                });
                break;
            case 2:
                left_button.setText("<  上一步  ");
                right_button.setText("  下一步  >");
                left_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setmainFlipperLeftAnimation();
                    }
                });
                right_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (saveGroupInfo()) {
                            setmainFlipperRightAnimation();
                        }
                    }
                });
                break;
            case 3:
                left_button.setText("<  返回修改  ");
                right_button.setText("全部提交");
                left_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setmainFlipperLeftAnimation();
                    }
                });
                // Only rows still in state 0 are sent, with apply 1. The activity closes when the
                // save returns, whatever the server answered.
                right_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
//提交所有未报名的组别
                        ArrayList<CompetitionSelectGroupBean> commit_list = new ArrayList<>();
                        for (CompetitionSelectGroupBean bean : thirdList) {
                            if (bean.getState() == 0) {
                                commit_list.add(bean);
                            }
                        }
                        batchUpLoadPictures(commit_list, 1, true);
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Next pages slide in with the right-hand animations, and previous pages with the left-hand
     * ones.
     */
    private void setmainFlipperRightAnimation() {
        view_flipper.setInAnimation(rightInAnimation);
        view_flipper.setOutAnimation(rightOutAnimation);
        view_flipper.showNext();

    }

    private void setmainFlipperLeftAnimation() {
        view_flipper.setInAnimation(leftInAnimation);
        view_flipper.setOutAnimation(leftOutAnimation);
        view_flipper.showPrevious();
    }

    //第一页进入第二页 把用户信息补充完整
    private boolean saveUserInfo() {
        // An avatar already set from Constants.userInfo or from an existing entry is kept. Only a
        // missing one is filled in.
        if (!user_info.containsField("avatar")) {
            user_info.put("avatar", Constants.userInfo.getString("avatar"));
        }
        // The first page labels are read back here, so each must keep the form "label：value" with
        // the full-width colon; the value is the part after it, e.g. "电话：X" gives "X", and an
        // empty value gives "". A label without that colon makes index 1 out of range.
        user_info.put("name", user_name.getText().toString().split("：", -1)[1]);
        user_info.put("phone", user_photo.getText().toString().split("：", -1)[1]);
        user_info.put("sex", user_sex.getText().toString().split("：", -1)[1]);
        // No identity number is collected in this flow, so an empty one is sent.
        user_info.put("id_card", "");
        showUserInfo();


        return true;
    }


    //第二页进入第三页 整理选中的组别
    private boolean saveGroupInfo() {
        // The checks run in this order. No checked group shows one toast, and a checked doubles
        // group without a teammate shows another. Either one keeps the user on the page.
        if (checkedGroup().size() == 0) {
            ToastUtil.show(this, "请选择组别");
            return false;
        }
        if (!isCheckedMate()) {
            ToastUtil.show(CompetitionInteriorSignInActivity.this, "您选择了双打，还未选择队友");
            return false;
        }
        // Inserting at index 0 reverses secondList's order: checked A, B and C become C, B, A.
        // refreshThirdAdapter then moves the state 2 rows to the end.
        ArrayList<CompetitionSelectGroupBean> tempList = new ArrayList<>();
        for (CompetitionSelectGroupBean bean : secondList) {
            if (bean.isChecked()) {
                BasicBSONObject team_info = new BasicBSONObject();
                tempList.add(0, bean);
            }
        }
        third_listView.setAdapter(thirdAdapter);
        refreshThirdAdapter(tempList);

        return true;
    }


    /**
     * Empties and refills the adapter's own list on the UI thread. tempList must be a different
     * list object, since passing thirdList itself would leave it empty after removeAll. Every
     * caller shown passes a new list.
     */
    private void refreshThirdList(final ArrayList<CompetitionSelectGroupBean> tempList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thirdList.removeAll(thirdList);
                thirdList.addAll(tempList);
                thirdAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 得到未支付的数组
     */
    private ArrayList<CompetitionSelectGroupBean> getWaitPayList() {
        // State 2 rows are the ones the pay button charges for.
        ArrayList<CompetitionSelectGroupBean> wait_pay = new ArrayList<>();
        for (CompetitionSelectGroupBean bean : thirdList) {
            if (bean.getState() == 2) {
                wait_pay.add(bean);
            }
        }
        return wait_pay;
    }

    /**
     * Copies the saved profile into the summary page header, using the same "label：value" text
     * form as the first page.
     */
    private void showUserInfo() {
        ImageLoadUtils.loadImage(user_info.getString("avatar"), finish_user_header);
        finish_user_name.setText("姓名：" + user_info.getString("name"));
        finish_user_photo.setText("电话：" + user_info.getString("phone"));
        finish_user_sex.setText("性别：" + user_info.getString("sex"));
    }

    /**
     * 看哪些组别是选中了的
     */
    private ArrayList<CompetitionSelectGroupBean> checkedGroup() {
        ArrayList<CompetitionSelectGroupBean> map = new ArrayList<>();
        for (int j = 0; j < secondList.size(); j++) {
            if (secondList.get(j).isChecked()) {
                map.add(secondList.get(j));
            }
        }
        return map;
    }

    /**
     * 是否所有的双打都已选择了队友
     */
    private boolean isCheckedMate() {
        // Only checked doubles groups are checked for a teammate. A null or empty teammate
        // document fails the check. With no doubles chosen, the result is true.
        boolean bl = true;
        for (CompetitionSelectGroupBean bean : secondList) {
            if (bean.isChecked()) {
                if (bean.getGroup().contains("男双") || bean.getGroup().contains("女双") || bean.getGroup().contains("混双")) {
                    if (bean.getTeammate() == null || bean.getTeammate().isEmpty()) {
                        bl = false;
                    }

                }
            }
        }
        return bl;
    }

    /**
     * 看所有选中的项目是否都为未报名
     */
    private boolean isAllNotApply() {
        // Returns true when every checked group has state 0, and also when nothing is checked.
        boolean all_not_apply = true;
        for (CompetitionSelectGroupBean bean : secondList) {
            if (bean.isChecked()) {
                if (bean.getState() != 0) {
                    all_not_apply = false;
                }
            }
        }
        return all_not_apply;
    }

    //选择队友
    public class MRbListenner implements CompetitionSelectGroupAdapter.RadioButtonListenner {
        @Override
        public void onRbClick(int pos, int checked) {
            if (pos < 0 || pos >= secondList.size()) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("club_id", club_id);
            MLog.i("Club_id", club_id);
            intent.putExtra("club_name", club_name_str);
            intent.putExtra("viewType", 7);
            intent.putExtra("pos", pos);
            intent.setClass(CompetitionInteriorSignInActivity.this, ClubMemberActivity.class);
            startActivityForResult(intent, 132);
        }
    }


    /**
     * 获得所有需要认证的用户(自己和选择的伙伴，如果选择了的)
     */
    private BasicBSONList gatherAllImage(ArrayList<CompetitionSelectGroupBean> commitData) {

        // Returns the user first, followed by the teammate of each doubles group in commitData
        // that has one. If user_info is null or empty, the list is empty.
        BasicBSONList needVerifyUser = new BasicBSONList();
        if (user_info == null) {
            return needVerifyUser;
        }
        if (user_info.isEmpty()) {
            return needVerifyUser;
        }
        needVerifyUser.add(user_info);
        for (CompetitionSelectGroupBean bean : commitData) {


            if (!(bean.getGroup().contains("男双") || bean.getGroup().contains("女双") || bean.getGroup().contains("混双"))) {
                continue;
            }
            if (bean.getTeammate() == null) {
                continue;
            }
            needVerifyUser.add(bean.getTeammate());
        }
        return needVerifyUser;
    }


    /**
     * Sends list to the server on a new thread. If needFinish is set, the activity closes after
     * the reply. Otherwise a successful reply marks the row at onclick_pos as submitted (state 1)
     * and re-sorts the summary. It relies on FinishItemClick having set onclick_pos before the
     * call.
     */
    private void saveAllMeg(final String competition_id, final BasicBSONList list, final int apply, final boolean needFinish) {
        showProgressBar();
        new Thread() {
            @Override
            public void run() {

                final BasicBSONObject bsonObject = DataBaseHelper.commitApplyInfo(competition_id, list);
                MLog.i("保存信息后", bsonObject.toString());
                // An "ok" below 1 counts as failure, and the server's "error" text is shown.
                if (bsonObject.getInt("ok") < 1) {
                    ToastUtil.show(CompetitionInteriorSignInActivity.this, bsonObject.getString("error"));
                }
                hiddenProgressBar();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (needFinish) {
                            CompetitionInteriorSignInActivity.this.finish();
                        } else {
                            if (bsonObject.getInt("ok") > 0) {
                                // The change is made on a copy of thirdList. The copy holds the
                                // same bean objects, so the bean in secondList changes too.
                                ArrayList<CompetitionSelectGroupBean> tempList = new ArrayList<CompetitionSelectGroupBean>(thirdList);
                                tempList.get(onclick_pos).setState(1);
                                refreshThirdAdapter(tempList);
//设置为已提交

                            }

                        }
                    }
                });
            }
        }.start();
    }

    //准备提交的数据
    private BasicBSONList prepareCommitData(ArrayList<CompetitionSelectGroupBean> commitList, int apply) {

        BasicBSONList data = new BasicBSONList();//需要向服务器提交的组
        for (CompetitionSelectGroupBean bean : commitList) {
            BasicBSONObject object = new BasicBSONObject();
            if (bean.getJoin_id() != null && !bean.getJoin_id().equals("")) {
                object.put("join_id", bean.getJoin_id());
            }
            object.put("user_id", user_info.getString("user_id"));
            object.put("club_name", user_info.getString("name"));
            object.put("club_manager", user_info.getString("name"));
            object.put("club_phone", user_info.getString("phone"));
            object.put("club_avatar", user_info.getString("avatar"));
            object.put("club_sex", user_info.getString("sex"));

            BasicBSONList bsonList = new BasicBSONList();//2人
            BasicBSONObject user_info_or = new BasicBSONObject();//1人
            user_info_or.put("user_id", user_info.getString("user_id"));
            user_info_or.put("name", user_info.getString("name"));
            user_info_or.put("avatar", user_info.getString("avatar"));
            user_info_or.put("phone", user_info.getString("phone"));
            user_info_or.put("sex", user_info.getString("sex"));
            user_info_or.put("id_number", user_info.getString("id_card"));
            bsonList.add(user_info_or);
            if (bean.getGroup().contains("男双") || bean.getGroup().contains("女双") || bean.getGroup().contains("混双")) {
                if (bean.getTeammate() != null && !bean.getTeammate().isEmpty()) {
                    bsonList.add(bean.getTeammate());
                }
            }
            object.put("join", bsonList);
            object.put("join_group", bean.getGroup());
            object.put("apply", apply);
            data.add(object);
        }
        return data;
    }

    /**
     * 提交报名信息
     *
     * @param commitList 需要提交的所有数据的数组
     * @param apply      提交的报名状态
     * @param needFinish 提交后是否关闭页面
     */
    private void batchUpLoadPictures(final ArrayList<CompetitionSelectGroupBean> commitList, final int apply, final boolean needFinish) {
        // The data is prepared on the UI thread, and saveAllMeg then starts the network thread.
        // This keeps the reads of the bean and user_info fields on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BasicBSONList data = prepareCommitData(commitList, apply);
                MLog.i("提交list", data.toString());

                /**
                 * 向服务器保存报名信息
                 */
                saveAllMeg(competition_id, data, apply, needFinish);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK are ignored. A cancelled payment (135) therefore leaves the
        // screen open.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 132) {
            int pos = data.getIntExtra("pos", -1);
            if (pos > -1) {
                CompetitionSelectGroupBean bean = secondList.get(pos);
                // The teammate document uses the same keys that prepareCommitData sends for the
                // user, with an empty id_number.
                BasicBSONObject object = new BasicBSONObject();
                object.put("avatar", data.getStringExtra("avatar"));
                object.put("user_id", data.getStringExtra("user_id"));
                object.put("name", data.getStringExtra("name"));
                object.put("phone", data.getStringExtra("phone"));
                object.put("sex", data.getStringExtra("sex"));
                object.put("id_number", "");
                MLog.i("返回人物", object.toString());
                bean.setTeammate(object);
                // onResume runs after this callback, and its setFullfoot call accounts for the new
                // teammate's row height.
                selectAdapter.notifyDataSetChanged();


            }
        } else if (requestCode == 133) {
//把新添加的组别加入选中列表
            BasicBSONObject back_data = (BasicBSONObject) BSON
                    .decode(data.getByteArrayExtra("bs"));
            // Each returned group name that matches a bean becomes checked and unsubmitted, with
            // no join_id. The returned teammate is kept only for doubles groups.
            BasicBSONList commitlist = (BasicBSONList) back_data.get("list");
            for (BasicBSONObject object : (Iterable<BasicBSONObject>) (Iterable) commitlist) {
                for (int i = 0; i < secondList.size(); i++) {
                    if (secondList.get(i).getGroup().equals(object.getString("join_group"))) {
                        secondList.get(i).setJoin_id("");
                        secondList.get(i).setChecked(true);
                        secondList.get(i).setState(0);
                        BasicBSONObject teammate = (BasicBSONObject) object.get("teammate");
                        if (secondList.get(i).getGroup().contains("男双") || secondList.get(i).getGroup().contains("女双") || secondList.get(i).getGroup().contains("混双")) {
                            secondList.get(i).setTeammate(teammate);
                        }
                    }
                }
            }
            // The result is ignored. If a doubles group lacks a teammate, a toast appears and the
            // summary list stays as it was.
            saveGroupInfo();//刷新第三页列表
        } else if (requestCode == 135) {
//pay结束
            finish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Handles the two buttons on a summary row. Action 0 signs up or clears a rejected entry, and
     * action 1 opens the group adder.
     */
    class FinishItemClick implements CompetitionFinishPageAdapter.FinishPageItemClick {

        @Override
        public void onCLikckItem(int pos, int action) {
            if (action == 0) {
//报名按钮 未报名的直接提交 被驳回的提示删除
                onclick_pos = pos;
                if (thirdList.get(pos).getState() == 0) {
                    ArrayList<CompetitionSelectGroupBean> list = new ArrayList<>();
                    list.add(thirdList.get(pos));
                    // A single state 0 row is sent with apply 1. The activity stays open, so the
                    // row can be marked as submitted afterwards.
                    batchUpLoadPictures(list, 1, false);
                } else if (thirdList.get(pos).getState() == -1) {
                    String join_id = thirdList.get(pos).getJoin_id();
                    deleteJoinWindow(join_id, pos, 1);
                }

            } else if (action == 1) {
//添加按钮
                Intent intent = new Intent(CompetitionInteriorSignInActivity.this,
                        CompetitionSingleCheckGroupActivity.class);
                // Only unchecked group names are offered, so a group already in the summary cannot
                // be added twice. Request 133 merges the result back in.
                ArrayList<String> notCheckGroup = new ArrayList<>();
                for (CompetitionSelectGroupBean bean : secondList) {
                    if (!bean.isChecked()) {
                        notCheckGroup.add(bean.getGroup());
                    }
                }
                intent.putExtra("notCheckGroup", notCheckGroup);
                intent.putExtra("club_id", club_id);
                intent.putExtra("club_name_str", club_name_str);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 133);
            }
        }
    }


    /**
     * Stays -1 until a row's sign-up button has been tapped.
     */
    int onclick_pos = -1;


    /**
     * Created on first use and reused afterwards. Each call sets the message and confirm listener
     * again with that call's join_id and pos.
     */
    private YZMDialog deleteDialog;

    private void deleteJoinWindow(final String join_id, final int pos, int rejected) {


        if (deleteDialog == null) {
            deleteDialog = new YZMDialog(this);
            deleteDialog.setTitle("删除申请");
            deleteDialog.showButtonLine(false);

        }
        if (rejected == 0) {
            deleteDialog.setMessage("是否删除该参赛申请？");
        } else {
            deleteDialog.setMessage("该申请已被驳回,需要删除后重新添加,是否删除该参赛申请？");
        }

        deleteDialog.setConfirm("  确定  ", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An entry with a join_id is deleted on the server. One without a join_id exists
                // only locally, so it is just unchecked and removed from a copy of the summary
                // list. The bean is shared with secondList, so the selection page also shows it as
                // unchecked.
                if (join_id != null && !join_id.equals("")) {
                    deleteJoin(join_id, pos);
                } else {
                    if (pos >= 0) {
                        final ArrayList<CompetitionSelectGroupBean> tempList = new ArrayList<CompetitionSelectGroupBean>(thirdList);
                        tempList.get(pos).setChecked(false);
                        tempList.remove(pos);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshThirdAdapter(tempList);
                            }
                        });
                    }
                }
                deleteDialog.dismiss();

            }
        });
        deleteDialog.show();
    }

    //删除申请
    private void deleteJoin(final String join_id, final int pos) {
        showProgressBar();
        new Thread() {
            @Override
            public void run() {
                BasicBSONObject re_data = DataBaseHelper
                        .deleteJoin(competition_id, join_id);
                if (re_data.getInt("ok") < 1) {
                    ToastUtil.show(CompetitionInteriorSignInActivity.this, re_data.getString("error"));
                }
                MLog.i("删除后数据", re_data.toString());
                if (re_data.getInt("ok") > 0 && pos >= 0) {
                    final ArrayList<CompetitionSelectGroupBean> tempList = new ArrayList<CompetitionSelectGroupBean>(thirdList);
                    tempList.get(pos).setChecked(false);
                    tempList.get(pos).setJoin_id("");
                    tempList.get(pos).setState(0);
                    tempList.remove(pos);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshThirdAdapter(tempList);
                        }
                    });
                }
                hiddenProgressBar();
            }
        }.start();
    }
}
