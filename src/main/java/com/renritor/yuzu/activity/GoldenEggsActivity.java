/*
 * Hosts the golden-egg screens in one fragment container beneath a red title bar. initView sets up
 * the fragment manager and title bar with a back button. It then creates the prize and win-list
 * fragments and shows the prize fragment first. changeFragment swaps whichever fragment occupies
 * the container.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renritor.yuzu.R;
import com.renritor.yuzu.fragment.GoldenEggPrizeFragment;
import com.renritor.yuzu.fragment.GoldenEggWinPrizeListFragment;
import com.renritor.yuzu.widget.XBackTextView;

public class GoldenEggsActivity extends FragmentActivity {

    /**
     * fragment相关变量
     */
    public FragmentManager fm;



    private int menuId = 0;

    /**
     * 底部导航栏
     */
    RadioGroup navMenu;
    RadioButton menuIdButton;

    /*
    添加图头片选择框
     */
    LinearLayout addPhoto;
    LinearLayout takePhoto;

    LinearLayout localPicture;

    /**
     * 标题栏
     */
    public TextView ivTitleName;
    public XBackTextView ivTitleBtnLeft, ivTitleBtnRigh;
    RelativeLayout titleBar;

    /**
     * Both fragments are created once in initView. Only the prize fragment is shown at start, and
     * the public changeFragment can switch to the other.
     */
    GoldenEggWinPrizeListFragment eggWinPrizeFragment;
    GoldenEggPrizeFragment eggPrizeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.golden_egg_main);

        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // fm must be assigned before initFragment runs, because changeFragment uses it to start
        // the transaction.
        fm = getSupportFragmentManager();
        titleBar = (RelativeLayout)findViewById(R.id.golden_egg_main_title);
        titleBar.setBackgroundColor(getResources().getColor(R.color.golden_egg_bar));

        ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) this.findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) this.findViewById(R.id.ivTitleBtnRigh);

        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        // The right title button stays hidden by default. setPhotoTopBar shows it again, and
        // setHomePageBar hides it.
        ivTitleBtnRigh.setVisibility(View.GONE);

        ivTitleName.setText("砸金蛋");
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        eggWinPrizeFragment = new GoldenEggWinPrizeListFragment();
        eggPrizeFragment = new GoldenEggPrizeFragment();
        initFragment(eggPrizeFragment);
    }

    public void changeFragment(Fragment fragment) {
        changeFragment(fragment, false);
    }

    public void initFragment(Fragment fragment) {
        changeFragment(fragment, true);

    }

    /**
     * replace removes any fragment already in the container. No back-stack entry is added, so the
     * back key closes the activity instead of returning to an earlier fragment.
     * commitAllowingStateLoss does not throw after the state has been saved, but that change can
     * then be lost when the activity is restored.
     */
    private void changeFragment(Fragment fragment, boolean isInit) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.golen_egg_fragment_content, fragment);
        ft.commitAllowingStateLoss();
    }

    private void setPhotoTopBar() {
        ivTitleBtnRigh.setVisibility(View.VISIBLE);
        ivTitleBtnRigh.setImageResource(R.drawable.photo_uploading_btn_bg);
        ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addPhoto.getVisibility() == View.GONE) {
                    addPhoto.setVisibility(View.VISIBLE);
                } else {
                    addPhoto.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setHomePageBar() {
        ivTitleBtnRigh.setVisibility(View.GONE);
    }

    private void menuOnClick(int id) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity here, and the event is still passed on to the default
        // handling afterwards.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
