/*
 * Main screen with five tabbed menus in one content area. Each menu fragment is created the first
 * time it is shown and afterwards only hidden or shown again. A tap on a tab shows its menu, and a
 * second tap on the video tab refreshes the list instead. Other screens choose a tab either
 * through the static Constants.GOTO_MAIN_MENU, read once on the next resume, or through a "from"
 * extra on the launching intent. The running instance is exposed statically so fragments can reach
 * the city picker and the video tab.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renritor.yuzu.R;
import com.renritor.yuzu.fragment.ForumMainFragment;
import com.renritor.yuzu.fragment.PersonCenterFragment;
import com.renritor.yuzu.fragment.home.HomeClubMoveMentListFragment;
import com.renritor.yuzu.fragment.home.HomeShopFragment;
import com.renritor.yuzu.fragment.video.VideoHomeFragment;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.view.CityCheckedView;

/**
 * 主界面: 视频, 活动, 论坛, 商城, 我的 五个菜单.
 * Constants.GOTO_MAIN_MENU (>= 0) selects a menu on resume; the extra from=videopublish shows and refreshes the video menu.
 */
public class MainActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    private static MainActivity intance;
    public boolean isTransparency;
    public CityCheckedView cityCheckedView;

    /**
     * Lazily filled cache, with slot i holding the fragment for menuIds[i]; slots stay null until
     * that menu is first shown.
     */
    private final Fragment[] menus = new Fragment[5];
    private final int[] menuIds = {R.id.main_tab_video, R.id.main_tab_movement, R.id.main_tab_forum,
            R.id.main_tab_shop, R.id.main_tab_person};
    private RadioGroup menuGroup;
    private RadioButton videoButton;
    /**
     * Starts at -1 so that the first showMenu call always goes through.
     */
    private int curMenu = -1;

    public static MainActivity getIntances() {
        return intance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarNoBack();
        super.onCreate(savedInstanceState);
        Constants.InitSystemData(this);
        // True on Android 4.4 (KITKAT) and later.
        isTransparency = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        intance = this;
        setContentView(R.layout.yuzu_main_tab_layout);
        cityCheckedView = (CityCheckedView) findViewById(R.id.cityCheckedView);
        videoButton = (RadioButton) findViewById(R.id.main_tab_video);
        menuGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        for (int i = 0; i < menuIds.length; i++) {
            final int index = i;
            // The RadioGroup already moves the check mark, so this listener only swaps fragments.
            // Because the login check runs after showMenu, a logged-out tap on 我的 shows that menu
            // and also opens login.
            findViewById(menuIds[i]).setOnClickListener(v -> {
                // 菜单点击 刷新: a second tap on the video menu refreshes it
                if (index != curMenu) showMenu(index);
                else if (index == 0) ((VideoHomeFragment) menus[0]).onRefresh();
                // 我的: a logged-out user is sent to the login screen (as the old main menu did)
                if (index == 4 && !Constants.IsUserLogin()) Constants.gotoLogin(this);
            });
        }
        // Must run before dealIntent, which casts menus[0] and needs that slot filled.
        checkMenu(0);
        dealIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this intent and not the one that first started the
        // activity.
        setIntent(intent);
        dealIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bounds check keeps a stray value from indexing past menuIds. It is reset to -1
        // afterwards, so each request is used only once.
        if (Constants.GOTO_MAIN_MENU >= 0 && Constants.GOTO_MAIN_MENU < menus.length) {
            checkMenu(Constants.GOTO_MAIN_MENU);
        }
        Constants.GOTO_MAIN_MENU = -1;
    }

    private void dealIntent(Intent intent) {
        // For example, returning from publishing a video with from=videopublish selects the video
        // tab and reloads its list.
        if (intent != null && "videopublish".equals(intent.getStringExtra("from"))) {
            checkMenu(0);
            ((VideoHomeFragment) menus[0]).onRefresh();
        }
    }

    /** The video list scrolled past its first items: the video menu offers a refresh. */
    public void setVideoButton(boolean scrolled) {
        // This text is the cue that a second tap on the video tab will refresh it.
        videoButton.setText(scrolled ? "刷新" : "视频");
    }

    private void checkMenu(int index) {
        // check only moves the radio mark and does not run the click listener, so showMenu is
        // called explicitly.
        menuGroup.check(menuIds[index]);
        showMenu(index);
    }

    /**
     * Indexes match menuIds; any index outside 0 to 3 creates the person center.
     */
    private Fragment createMenu(int index) {
        switch (index) {
            case 0:
                return new VideoHomeFragment();
            case 1:
                return HomeClubMoveMentListFragment.newInstance(true);
            case 2:
                return new ForumMainFragment();
            case 3:
                return new HomeShopFragment();
            default:
                return new PersonCenterFragment();
        }
    }

    private void showMenu(int index) {
        // A repeated call for the current menu does nothing, which is why the click listener
        // handles the refresh itself.
        if (index == curMenu) return;
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // Hides every fragment in main_content, including ones restored by the system, so only one
        // menu is visible.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_content) t.hide(f);
        }
        // a menu restored with the activity's state is reused
        if (menus[index] == null) menus[index] = getSupportFragmentManager().findFragmentByTag("main_menu_" + index);
        if (menus[index] == null) {
            menus[index] = createMenu(index);
            t.add(R.id.main_content, menus[index], "main_menu_" + index);
        } else {
            t.show(menus[index]);
        }
        // Commits even if the activity state was already saved, as can happen when this runs from
        // onNewIntent or onResume.
        t.commitAllowingStateLoss();
        curMenu = index;
    }

    @Override
    public void onBackPressed() {
        // While the city picker is open, back only closes it.
        if (cityCheckedView != null && cityCheckedView.getViewVisible()) {
            cityCheckedView.hiddenCitySelectedView();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (cityCheckedView != null) cityCheckedView.onDestory();
        // Only cleared when it still points to this instance, so an older instance destroyed late
        // does not clear a newer one.
        if (intance == this) intance = null;
        super.onDestroy();
    }
}
