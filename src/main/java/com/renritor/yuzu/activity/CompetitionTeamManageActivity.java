/*
 * Hosts a single team-competition fragment, chosen by the "mFragMentFlag" intent extra, under a
 * shared title bar. onCreate copies the launching intent's extras into fields, then initView sets
 * up the title bar and shows the chosen fragment. putValuesToFragment forwards those fields to the
 * fragment as its arguments Bundle. Both the title-bar back button and the hardware back key ask
 * the current fragment's backLastActivity() whether to close the activity, so the fragment decides
 * when leaving happens.
 */
package com.renritor.yuzu.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renritor.yuzu.R;
import com.renritor.yuzu.fragment.BaseFragment;
import com.renritor.yuzu.fragment.teamcompetition.CompetitionTeamAddPersonsFragment;
import com.renritor.yuzu.fragment.teamcompetition.CompetitionTeamEnterListFragment;
import com.renritor.yuzu.fragment.teamcompetition.CompetitionTeamGroupListFragment;
import com.renritor.yuzu.fragment.teamcompetition.CompetitionTeamLeaderAndMembersSetFragment;
import com.renritor.yuzu.fragment.teamcompetition.CompetitionTeamManageFragment;
import com.renritor.yuzu.fragment.teamcompetition.CompetitionTeamModifiProjectFragment;
import com.renritor.yuzu.fragment.teamcompetition.CompetitionTeamPersonListFragment;
import com.renritor.yuzu.fragment.teamcompetition.CompetitionTeamProjectListFragment;
import com.renritor.yuzu.fragment.teamcompetition.CompetitionTeamProjectWylbListFragment;
import com.renritor.yuzu.fragment.teamcompetition.CompetitionTeamRulesFragment;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

public class CompetitionTeamManageActivity extends BaseFragmentActivity {
    /**
     * Read by getFragMent to choose the fragment class; it defaults to 0, the team manage
     * fragment.
     */
    private int mFragMentFlag = 0;
    private String mTitle = "";
    private String mRightTitle = "";
    /**
     * Set only by getFragMent, and consulted by both back handlers.
     */
    private BaseFragment mCurrentFragment = null;
    public FragmentManager fm;
    private String competition_id = null;
    private String club_id = null;
    private String user_id = null;
    private String partner_user_id = null;
    private String partner = null;
    private String name = null;
    private String join_id = null;
    private String item_type = null;
    /**
     * Read from the intent extra "bs", but passed to the fragment under the key "item_meg".
     */
    private byte[] item_meg = null;
    private byte[] group_bs = null;
    int group;
    private int lineup = 0;
    private String competition_xm = "";
    private int singleOrDouble = 0;
    private int ViewType = 0;
    private ArrayList<String> signUpPersonList = null; 
    private boolean is_create;
    /**
     * Stays -1 when the intent has no "postion" extra.
     */
    int postion = -1;
    private int wuyulunbi = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuzu_competition_manage_layout);
        mFragMentFlag = getIntent().getIntExtra("mFragMentFlag", 0);
        mTitle = getIntent().getStringExtra("mTitle");
        mRightTitle = getIntent().getStringExtra("mRightTitle");
        competition_xm = getIntent().getStringExtra("competition_xm");
        competition_id = getIntent().getStringExtra("competition_id");
        partner_user_id = getIntent().getStringExtra("partner_user_id");
        partner = getIntent().getStringExtra("partner");
        club_id = getIntent().getStringExtra("club_id");
        user_id = getIntent().getStringExtra("user_id");
        join_id = getIntent().getStringExtra("join_id");
        item_type = getIntent().getStringExtra("item_type");
        name = getIntent().getStringExtra("name");
        // Missing extras come back as null and are forwarded to the fragment arguments unchanged.
        item_meg = getIntent().getByteArrayExtra("bs");
        group_bs = getIntent().getByteArrayExtra("group_bs");
        ViewType = getIntent().getIntExtra("ViewType", 0);
        signUpPersonList = getIntent().getStringArrayListExtra("signUpPersonList");
        singleOrDouble = getIntent().getIntExtra("singleOrDouble", 0);
        group = getIntent().getIntExtra("group", 0);
        wuyulunbi = getIntent().getIntExtra("wuyulunbi", 0);
        postion = getIntent().getIntExtra("postion", -1);
        lineup = getIntent().getIntExtra("lineup", 0);
        is_create = getIntent().getBooleanExtra("is_create", false);
        // initView must run after all the fields are read, because both the title bar and the
        // fragment arguments use them.
        initView();
    }

    @Override
    public void initView() {
        // fm must be assigned before initFragment at the end of this method, which begins its
        // transaction on it.
        fm = getSupportFragmentManager();
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
        mainTopbar.setBackgroundColor(Color.parseColor("#FF8D30"));
        ivTitleBtnRigh.setVisibility(View.GONE);
        // With no title extra, the title keeps whatever text the layout gives it.
        if (mTitle != null) {
            ivTitleName.setText(mTitle);
        }
        if (mRightTitle != null) {
            ivTitleBtnRigh.setText(mRightTitle);
            ivTitleBtnRigh.setVisibility(View.VISIBLE);
            // For flag 8 with the add label, the button stays visible only for an administrator or
            // manager whose club_id is longer than four characters; in every other case it is
            // hidden.
            if ("添加".equals(mRightTitle) && mFragMentFlag == 8) {
                if(Constants.isAdminstrator || Constants.isManager){
                    if (club_id != null && club_id.length() > 4) {
                        ivTitleBtnRigh.setVisibility(View.VISIBLE);
                    } else {
                        ivTitleBtnRigh.setVisibility(View.GONE);
                    }
                }else{
                    ivTitleBtnRigh.setVisibility(View.GONE);
                }
            }
            ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
        } else {
            ivTitleBtnRigh.setVisibility(View.GONE);
        }
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no current fragment, the back button does nothing. Otherwise the activity
                // finishes only when backLastActivity() returns true.
                if (mCurrentFragment != null) {
                    if (mCurrentFragment.backLastActivity())
                        finish();
                }
            }
        });
        initFragment(getFragMent());
    }

    public void initFragment(Fragment mFragment) {
        // Passing isFirst as true skips the back stack, so popping cannot return to an empty
        // container; this is the only call to changeFragment here.
        changeFragment(mFragment, true);
    }

    private void changeFragment(Fragment mFragment, boolean isFirst) {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace removes any fragment already in the container before adding this one.
        fragmentTransaction.replace(R.id.fragment_content, mFragment);
        // The arguments are attached before commit, so they are in place before the fragment is
        // added and starts its lifecycle.
        putValuesToFragment(mFragment);
        if (!isFirst) {
            fragmentTransaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the transaction run even after the activity has saved its
        // state, at the cost that this change may not be restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void putValuesToFragment(Fragment mFragment) {
        // A fragment that already has arguments keeps them as they are; the fields are not merged
        // into them.
        if (mFragment.getArguments() == null) {
            Bundle bundle = new Bundle();
            bundle.putString("competition_id", competition_id);
            bundle.putString("club_id", club_id);
            bundle.putInt("ViewType", ViewType);
            bundle.putString("mRightTitle", mRightTitle);
            bundle.putByteArray("group_bs", group_bs);
            bundle.putInt("group", group);
            bundle.putInt("singleOrDouble", singleOrDouble);
            // This list may be null when the intent had no "signUpPersonList" extra.
            bundle.putStringArrayList("signUpPersonList", signUpPersonList);
            bundle.putString("competition_xm", competition_xm);

            bundle.putString("item_type", item_type);
            bundle.putByteArray("item_meg", item_meg);

            bundle.putString("user_id", user_id);
            bundle.putString("name", name);
            bundle.putString("join_id", join_id);
            bundle.putString("partner_user_id", partner_user_id);
            bundle.putString("partner", partner);
            bundle.putInt("lineup", lineup);
            bundle.putInt("postion", postion);
            bundle.putInt("wuyulunbi", wuyulunbi);
            bundle.putBoolean("is_create", is_create);
            mFragment.setArguments(bundle);
        }
    }

    private Fragment getFragMent() {
        // Several flags share a fragment class: 1, 2 and 10 all create the person-list fragment,
        // and 3 and 4 both create the group-list fragment.
        switch (mFragMentFlag) {
        case 0:
            mCurrentFragment = new CompetitionTeamManageFragment();
            break;
        case 1:
            mCurrentFragment = new CompetitionTeamPersonListFragment();
            break;
        case 2:
            mCurrentFragment = new CompetitionTeamPersonListFragment();
            break;
        case 3:
            mCurrentFragment = new CompetitionTeamGroupListFragment();
            break;
        case 4:
            mCurrentFragment = new CompetitionTeamGroupListFragment();
            break;
        case 5:
            mCurrentFragment = new CompetitionTeamModifiProjectFragment();
            break;
        case 6:
            mCurrentFragment = new CompetitionTeamAddPersonsFragment();
            break;
        case 7:
            mCurrentFragment = new CompetitionTeamEnterListFragment();
            break;
        case 8:
            mCurrentFragment = new CompetitionTeamLeaderAndMembersSetFragment();
            break;
        case 9:
            mCurrentFragment = new CompetitionTeamProjectListFragment();
            break;
        case 10:
            mCurrentFragment = new CompetitionTeamPersonListFragment();
            break;
        case 11:
            mCurrentFragment = new CompetitionTeamRulesFragment();
            break;
            case 12:
                mCurrentFragment = new CompetitionTeamProjectWylbListFragment();
                break;
        default:
            break;
        }
        return mCurrentFragment;
    }

    /**
     * 监听返回键 处理退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // The hardware back key follows the same rule as the title-bar back button.
        case KeyEvent.KEYCODE_BACK:
            if (mCurrentFragment != null) {
                if (mCurrentFragment.backLastActivity())
                    finish();
            }
            // The key is reported as handled whether or not the activity finishes.
            return true;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
