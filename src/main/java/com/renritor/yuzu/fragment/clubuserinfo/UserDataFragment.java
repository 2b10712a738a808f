/*
 * Shows a user's ranking, game record and equipment from a BSON profile object that the host hands
 * in through refreshHeader. The data may arrive before or after the lazy view exists.
 * refreshHeader always caches it in basicBSONObject and renders only once the views are bound, and
 * onCreateViewLazy replays the cached object after binding them. Rendering computes a win rate,
 * animates a progress bar toward it on a worker thread, and fills the equipment row. Taps on the
 * ranking row or the equipment row open CenterLevelAndCompetitionActivity with different extras
 * and view types.
 */
package com.renritor.yuzu.fragment.clubuserinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.pcenter.CenterLevelAndCompetitionActivity;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.glide.GlideUtil;
import com.shizhefei.fragment.LazyFragment;

import org.bson.BSON;
import org.bson.BasicBSONObject;

public class UserDataFragment extends LazyFragment {


    private Activity activity;
    private TextView mRacquetTitle;
    private TextView mRacquetText;
    private TextView mLineTitle;
    private TextView mLineText;

    private ImageView mUserCompetitionImg;

    private TextView mUserCompetitionText;
    private TextView mUserCompetitionFen;

    private TextView mTotalNum;
    private TextView mWinNum;
    private TextView mWinPercentage;
    private ProgressBar mCompetitivePercentage;
    private LinearLayout mHonorImgViews;
    private RelativeLayout mHonorView;
    /**
     * Profile name set by refreshHeader; until then gotoOpenLevelAndCompetition sends a null name.
     */
    private String name;
    private TextView mMHorTitle;
    private ConstraintLayout mEquipView;
    private TextView mMEuipTitle;
    /**
     * Last profile passed to refreshHeader, kept so a call made before the view existed can be
     * drawn later.
     */
    private BasicBSONObject basicBSONObject;
    private RelativeLayout mUserCompetitionView;
    /**
     * Starts as an empty string rather than null, so the equals call in gotoEquip can run when no
     * id argument was given.
     */
    private String userid = "";


    public static UserDataFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("userid", userId);
        UserDataFragment fragment = new UserDataFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_userinfo_data);

        mUserCompetitionView = (RelativeLayout) findViewById(R.id.user_competition_view);
        mUserCompetitionImg = (ImageView) findViewById(R.id.user_competition_img);
        mUserCompetitionFen = (TextView) findViewById(R.id.user_competition_fen);
        mUserCompetitionText = (TextView) findViewById(R.id.user_competition_text);
        mCompetitivePercentage = (ProgressBar) findViewById(R.id.competitive_percentage);


        mTotalNum = (TextView) findViewById(R.id.totalNum);
        mWinNum = (TextView) findViewById(R.id.winNum);
        mWinPercentage = (TextView) findViewById(R.id.winPercentage);


        mHonorView = (RelativeLayout) findViewById(R.id.honorView);
        mMHorTitle = (TextView) findViewById(R.id.mHorTitle);
        mHonorImgViews = (LinearLayout) findViewById(R.id.honorImgViews);
        mEquipView = (ConstraintLayout) findViewById(R.id.equipView);
        mMEuipTitle = (TextView) findViewById(R.id.mEuipTitle);

        mRacquetTitle = (TextView) findViewById(R.id.racquet_title);
        mRacquetText = (TextView) findViewById(R.id.racquet_text);
        mLineTitle = (TextView) findViewById(R.id.line_title);
        mLineText = (TextView) findViewById(R.id.line_text);

        if (getArguments() != null)
            userid = getArguments().getString("userid");


        mUserCompetitionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 gotoOpenLevelAndCompetition(5);
            }
        });

        // Draws a profile that arrived through refreshHeader while the views were still unbound.
        if (basicBSONObject!=null){
            refreshHeader(basicBSONObject);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    public void refreshHeader(BasicBSONObject data) {
        if (data==null){
            return;
        }

        basicBSONObject = data;
        // mUserCompetitionImg stays null until onCreateViewLazy binds it, so this check stands for
        // all the views: the data is kept and drawn later.
        if (mUserCompetitionImg == null) {
            return;
        }
        name = data.getString("name");
        String grade_img = data.getString("grade_img");
        GlideUtil.glideOriginalImage(activity, grade_img,mUserCompetitionImg);
        mUserCompetitionFen.setText("水平段位");
        mUserCompetitionText.setText(data.getString("grade") + "，" +data.getString("competitive") + "点竞技分");

        // 总场数
        int total = data.getInt("game_total");
        // 胜场
        int win = data.getInt("game_win");

        // 胜率
        int percene = 0;
        // The rate is an integer percent rounded down; for 7 wins in 9 games, 700 / 9 gives 77.
        // With no games it stays 0 instead of dividing by zero.
        if (total != 0){
            percene = ((win * 100) / total);
        }

        mTotalNum.setText(Html.fromHtml("总场数： " + total));
        mWinNum.setText(Html.fromHtml("胜场： " + win));
        mWinPercentage.setText(Html.fromHtml("胜率： " + percene + "%"));

        showWinProgressing(mCompetitivePercentage, percene);
        initBaseInfoData(data);
    }

    /**
     * Steps the bar from 0 up to percentage, one unit every 20 ms, on a background thread. Each
     * value is posted to the UI thread because the view may only be changed there. For 77 that is
     * 78 steps, about 1.6 seconds.
     */
    private void showWinProgressing(final ProgressBar winning_percentage, final int percentage) {

        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i <= percentage; i++) {
                    try {
                        Thread.sleep(20);
                    } catch (Exception e) {}
                    // newproing - 1 equals i, so the last value set is exactly percentage.
                    final int newproing = i + 1;

                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            winning_percentage.setProgress(newproing - 1);
                        }
                    });
                }
            }
        });
    }


    private void initBaseInfoData(BasicBSONObject userInfo) {
        mEquipView.setVisibility(View.VISIBLE);

        String my_equip = userInfo.getString("my_equip");

        // An empty or missing equipment name puts the placeholder in both fields; the pound value
        // is shown only when equipment is set, and it defaults to 0.
        if (TextUtils.isEmpty(my_equip)) {
            mRacquetText.setText("未设置");
            mLineText.setText("未设置");
        } else {
            mRacquetText.setText(my_equip);
            mLineText.setText(userInfo.getInt("my_pound", 0) + "磅");
        }

        // The listener captures this profile, so a later refreshHeader call replaces it with one
        // for the newer data.
        mEquipView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoEquip(userInfo);
            }
        });
    }

    private void gotoEquip(BasicBSONObject userInfo) {
        String my_equip = userInfo.getString("my_equip");
        String other_phone = userInfo.getString("phone");
        String other_username = userInfo.getString("name");

        Intent mIntent = new Intent();
        mIntent.setClass(activity, CenterLevelAndCompetitionActivity.class);
        // Own-profile mode is set only when a signed-in user exists and their user_id matches this
        // fragment's id.
        if (Constants.userInfo != null && userid.equals(Constants.userInfo.getString("user_id"))) {
            mIntent.putExtra("ismain", true);
        } else {
            mIntent.putExtra("ismain", false);
        }
        mIntent.putExtra("user_name", other_username);
        mIntent.putExtra("user_id", userid);
        if (userInfo != null) {
            // The whole profile is passed along as BSON-encoded bytes.
            mIntent.putExtra("other_user_info", BSON.encode(userInfo));
        }
        if (my_equip != null && !my_equip.equals("")){
            mIntent.putExtra("my_equip", my_equip);
        }
        mIntent.putExtra("viewType", 1);
        startActivity(mIntent);
    }

	/**
	 * Called from the ranking row with view type 5; unlike gotoEquip it never sets own-profile
	 * mode and sends no profile bytes.
	 */
	private void gotoOpenLevelAndCompetition(int viewType) {
        Intent mIntent = new Intent();
        mIntent.setClass(activity, CenterLevelAndCompetitionActivity.class);
        mIntent.putExtra("ismain", false);
        mIntent.putExtra("user_id", userid);
        mIntent.putExtra("user_name", name);
        mIntent.putExtra("viewType", viewType);
        startActivity(mIntent);
    }
}
