/*
 * Shows the user's clubs by hosting a ClubFragment in fragment_content under a title bar. The
 * bar's left button closes the screen, and its right button opens ClubNearbyActivity with isAppAll
 * set to true. initView builds the bar and places the first fragment through initFragment. Later
 * fragments go through changeFragment and are added to the back stack, so Back returns to the
 * previous fragment before closing the activity.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renritor.yuzu.R;
import com.renritor.yuzu.fragment.ClubFragment;
import com.renritor.yuzu.widget.XBackTextView;

public class ClubAccountsActivity extends BaseFragmentActivity{
    public FragmentManager fm;
    private ClubFragment clubFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuzu_club_accounts_center);
        initView();
    }

    @Override
    public void initView() {
        // fm must be set before initFragment, which begins a transaction on it.
        fm = getSupportFragmentManager();

        ivTitleName = (TextView)findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView)findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView)findViewById(R.id.ivTitleBtnRigh);

        setClubTopMenuBar();

        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clubFragment = new ClubFragment();
        initFragment(clubFragment);
    }

    public void changeFragment(Fragment fragment) {
        changeFragment(fragment, false);
    }

    public void initFragment(Fragment fragment) {
        changeFragment(fragment, true);
    }

    private void changeFragment(Fragment fragment, boolean isFirst) {
        FragmentTransaction ft = fm.beginTransaction();
        // A fragment without arguments gets isFromAccount=false; existing arguments are left
        // untouched.
        if (fragment.getArguments() == null) {
            Bundle b = new Bundle();
            b.putBoolean("isFromAccount",false);
            fragment.setArguments(b);
        }
        ft.replace(R.id.fragment_content, fragment);
        // The first fragment is kept off the back stack, so Back from it finishes the activity
        // instead of leaving the container empty.
        if (!isFirst) {
            ft.addToBackStack(null);
        }
        // Commits even after the state has been saved; such a change can be lost if the activity
        // is recreated.
        ft.commitAllowingStateLoss();
    }

    private void setClubTopMenuBar(){
        ivTitleName.setText("我的俱乐部");
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnRigh.setImageResource(R.drawable.topbar_plus);
        ivTitleBtnRigh.setVisibility(View.VISIBLE);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ClubAccountsActivity.this,ClubNearbyActivity.class);
                intent.putExtra("isAppAll",true);
                startActivity(intent);
            }
        });
    }

    /**
     * Only calls super, where BaseFragmentActivity reports the screen to Umeng.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
