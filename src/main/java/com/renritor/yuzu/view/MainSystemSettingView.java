/*
 * Builds the settings page shown in the main screen's centre area: a title bar, a fixed list of
 * six setting rows, and a logout button that is visible only while a user is logged in.
 * getContentView inflates the layout once through initView, then refreshes the logout button and
 * fills the rows once through getData. The rows live in one list that the adapter also holds, so
 * rows are added to that list in place and the adapter is then notified. Taps are routed by each
 * row's type number in OnItemViewOnClick, which opens activities, the feedback screen, an update
 * check or a background cache cleanup. logoOutUser clears the stored credentials after a
 * confirmation dialog and returns to the main view.
 */
package com.renritor.yuzu.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubEaseMobSettingActivity;
import com.renritor.yuzu.activity.ClubInviteFriendActivity;
import com.renritor.yuzu.activity.ClubSystemSettingActitity;
import com.renritor.yuzu.activity.web.DefaultWebActivity;
import com.renritor.yuzu.activity.YZMainActivity;
import com.renritor.yuzu.adapter.ClubAccountMoreDetailAdapter;
import com.renritor.yuzu.bean.ClubAccountMoreDetailBean;
import com.renritor.yuzu.fragment.MainLeftFragment;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.ArrayList;

public class MainSystemSettingView extends CenterContentView {
    /**
     * Created in initView over the same list instance as the field below, so later changes to that
     * list appear after notifyDataSetChanged.
     */
    ClubAccountMoreDetailAdapter adapter = null;
    FeedbackAgent agent;
    ListView listview;
    private ImageAndTextButton logout_button;
    /**
     * Display order equals list order, and ListView positions index straight into this list
     * because no header view is added.
     */
    private ArrayList<ClubAccountMoreDetailBean> list = new ArrayList<ClubAccountMoreDetailBean>();
    private String version = "";
    private int versionCode = 1;
    /**
     * Checked before an update check starts and set back to false when the update listener reports
     * back.
     */
    private boolean isCheckUpdate = false;
    /**
     * Optional; when set, a confirmed logout calls its markState.
     */
    private MainLeftFragment leftFragment;

    public MainSystemSettingView(Activity mActivity) {
        super(mActivity);

        // Stored before initView runs, because initView and the adapter both inflate through it.
        inflater = mActivity.getLayoutInflater();
    }

    public void setLeftFragment(MainLeftFragment leftFragment) {
        this.leftFragment = leftFragment;
    }

    @Override
    public View getContentView() {
        // initView runs only on the first call, so the views, listeners, adapter and FeedbackAgent
        // are created once and later calls reuse MainView.
        if (null == MainView)
            initView();
        // Rechecked on every call because the login state can change between showings of this
        // page.
        setLogoutButton();
        // Does nothing once the list already has rows, so repeated calls never duplicate them.
        getData();
        return MainView;
    }

    public void onResume() {
        // Only the logout button is refreshed here; the rows are not rebuilt, so the cache size
        // shown keeps the value from the first load until the cache row is cleaned.
        setLogoutButton();
    }

    @Override
    public void initView() {
        super.initView();
        MainView = (LinearLayout) inflater.inflate(
                R.layout.yuzu_clubaccountmoredetail, null);
        ivTitleName = (TextView) MainView.findViewById(R.id.ivTitleName);
        ivTextViewRigh = (TextView) MainView.findViewById(R.id.ivTextViewRigh);
        ivTitleBtnLeft = (ImageButton) MainView.findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (ImageButton) MainView.findViewById(R.id.ivTitleBtnRigh);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_menu);
        ivTitleBtnRigh.setVisibility(View.GONE);
        ivTitleName.setText("设置");
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No back listener may have been set, so the tap is ignored in that case.
                if (BackListener != null) {
                    BackListener.BackMainView();
                }
            }
        });

        logout_button = (ImageAndTextButton) MainView
                .findViewById(R.id.logout_button);
        logout_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logoOutUser();
            }
        });
        listview = (ListView) MainView.findViewById(R.id.listview);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                OnItemViewOnClick(position);
            }
        });
        // The list may still be empty here; getData fills it after initView returns.
        adapter = new ClubAccountMoreDetailAdapter(inflater, list);
        listview.setAdapter(adapter);
        // The agent is kept for the feedback row (type 2), so it must exist before any row can be
        // tapped.
        agent = new FeedbackAgent(mActivity);
        agent.sync();
    }

    private void setLogoutButton() {
        if (!Constants.IsUserLogin()) {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when the login state changes.
            logout_button.setVisibility(View.INVISIBLE);
        } else {
            logout_button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs initView to have run first, since the list and the agent are set up there.
     */
    private void OnItemViewOnClick(int pos) {
        ClubAccountMoreDetailBean bean = list.get(pos);
        if (null != bean) {
            // bean.setType(2): 意见反馈
            // bean.setType(3): 检查更新
            // bean.setType(4): 邀请好友
            // bean.setType(5): 俱乐部免费入驻
            // bean.setType(6): 清理缓存
            // bean.setType(7): 羽毛信设置
            Intent intent = new Intent();
            // The switch uses the row's type rather than its position, so reordering rows in
            // getData does not change what a tap does.
            switch (bean.getType()) {
                case 1:
                    intent.setClass(mActivity, YZMainActivity.class);
                    mActivity.startActivity(intent);
                    break;
                case 2:
                    agent.startFeedbackActivity();
                    break;
                case 3:
                    // The listener hides the progress bar and clears the flag for every status,
                    // including values other than 0 to 3, which show no message.
                    if (!isCheckUpdate) {
                        showProgressBar("开始检测...");
                        UmengUpdateAgent.forceUpdate(mActivity);
                        UmengUpdateAgent
                                .setUpdateListener(new UmengUpdateListener() {

                                    @Override
                                    public void onUpdateReturned(int updateStatus,
                                                                 UpdateResponse updateInfo) {
                                        // 0 opens the update dialog with the response, 1 says the
                                        // version is already the latest, 2 says there is no wifi
                                        // and updates run only on wifi, and 3 reports a timeout.
                                        switch (updateStatus) {
                                            case 0:
                                                UmengUpdateAgent.showUpdateDialog(
                                                        mActivity, updateInfo);
                                                break;
                                            case 1:
                                                ToastUtil.show(mActivity, "当前版本已经是最新的");
                                                break;
                                            case 2:
                                                ToastUtil.show(mActivity, "没有wifi连接， 只在wifi下更新");
                                                break;
                                            case 3:
                                                ToastUtil.show(mActivity, "超时");
                                                break;
                                        }
                                        hiddenProgressBar();
                                        isCheckUpdate = false;
                                    }
                                });
                    }
                    break;
                case 4:
                    intent.setClass(mActivity, ClubInviteFriendActivity.class);
                    mActivity.startActivity(intent);
                    break;
                case 5:
                    // DefaultWebActivity reads its page title and address from the "title" and "url"
                    // extras.
                    intent.putExtra("title", "俱乐部入驻");
                    intent.putExtra("url", Constants.webAbout);
                    intent.setClass(mActivity, DefaultWebActivity.class);
                    mActivity.startActivity(intent);
                    break;
                case 6:
                    showProgressBar("清理中...");
                    // Deleting files runs on a new thread so the UI thread is not blocked; the row
                    // change is posted back to the UI thread because the adapter's data must
                    // change there.
                    new Thread() {
                        @Override
                        public void run() {
                            Constants.cleanFileCache();
                            mActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Clears the size text ("总共大小:…M") on the cache row once the
                                    // files are gone.
                                    bean.setMiddle("");
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            hiddenProgressBar();
                            ToastUtil.show(mActivity, "清理完成");
                        }

                    }.start();

                    break;
                case 7:
                    intent.setClass(mActivity, ClubEaseMobSettingActivity.class);
                    mActivity.startActivity(intent);
                    break;

            }
        }
    }

    private void getData() {
        // The list is built only while it is empty, so later calls keep the existing rows.
        if (list.size() <= 0) {
            ArrayList<ClubAccountMoreDetailBean> templist = new ArrayList<ClubAccountMoreDetailBean>();

            ClubAccountMoreDetailBean bean1 = new ClubAccountMoreDetailBean();
            bean1.setType(2);
            bean1.setName("意见反馈");

            ClubAccountMoreDetailBean bean2 = new ClubAccountMoreDetailBean();
            bean2.setType(3);
            // The version text comes from getVersionName and is empty if the package lookup fails.
            bean2.setMiddle("当前版本：" + getVersionName());
            bean2.setName("检查更新");

            ClubAccountMoreDetailBean bean3 = new ClubAccountMoreDetailBean();
            bean3.setType(4);
            bean3.setName("邀请好友");

            ClubAccountMoreDetailBean bean4 = new ClubAccountMoreDetailBean();
            bean4.setType(5);
            bean4.setName("俱乐部免费入驻");

            ClubAccountMoreDetailBean bean5 = new ClubAccountMoreDetailBean();
            bean5.setType(6);
            bean5.setName("清理缓存");
            File f = new File(Constants.filecache);
            long size = ClubSystemSettingActitity.getFolderSize(f);
            // Bytes are converted to megabytes, for example 5,242,880 bytes gives 5.0, which
            // Constants.dfFormat then formats.
            double msize = (double) size / (1024 * 1024);
            bean5.setMiddle("总共大小:" + Constants.dfFormat.format(msize) + "M");

            ClubAccountMoreDetailBean bean6 = new ClubAccountMoreDetailBean();
            bean6.setType(7);
            bean6.setName("羽毛信设置");

            // The add order differs from the creation order: the rows show as feedback, update
            // check, 羽毛信设置 (type 7), invite friends, clean cache, then club sign-up.
            templist.add(bean1);
            templist.add(bean2);
            templist.add(bean6);
            templist.add(bean3);
            templist.add(bean5);
            templist.add(bean4);

            // addAll into the existing list instead of replacing it, because the adapter keeps the
            // original list reference.
            list.addAll(templist);
            adapter.notifyDataSetChanged();

        }

    }

    /**
     * If the lookup throws, the exception is swallowed and the last stored version, which starts
     * as "", is returned.
     */
    private String getVersionName() {
        // 获取packagemanager的实例
        try {
            PackageManager packageManager = mActivity.getPackageManager();
            // getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(
                    mActivity.getPackageName(), 0);
            version = packInfo.versionName;
            versionCode = packInfo.versionCode;
        } catch (Exception e) {
        }
        return version;
    }

    private void logoOutUser() {
        // Nothing changes until the confirm button is pressed; all logout steps run inside its
        // click handler.
        final MDialog outMialog = new MDialog(mActivity);
        outMialog.setTitle("退出帐户");
        outMialog.setMessage("您确定要退出吗？");
        outMialog.setConfirm("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only password and qq_openid are set to null; the other fields stay in userInfo
                // before the map is saved under "user".
                Constants.userInfo.put("password", null);
                Constants.userInfo.put("qq_openid", null);
                SqlBaseHelper.saveSQLData(Constants.userInfo, "user");
                EaseMobUtils.setNotLoginEase();
                EaseMobUtils.closeApp(mActivity, true);
                // leftFragment is optional and is used only when setLeftFragment has been called.
                if (null != leftFragment) {
                    leftFragment.markState();
                }
                if (BackListener != null) {
                    BackListener.BackMainView();
                }
                // Re-evaluates the button's visibility now that the credentials have been cleared.
                setLogoutButton();
                outMialog.dismiss();
            }
        });
        outMialog.show();
    }

}
