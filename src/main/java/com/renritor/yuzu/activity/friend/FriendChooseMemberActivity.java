/*
 * Shows the friend list in a RecyclerView with a letter sidebar so the user can pick a friend's
 * account, and returns a friend picked on a search screen to its caller. initView binds the views
 * and adapter. initData sets the title and calls getData, and initListener wires the back button,
 * search and sidebar. Both use views bound in initView, so it must run first. getData fills the
 * adapter through FriendChooseManager, and the search button starts SearchChooseMemberActivity
 * with request 1001, whose result onActivityResult passes on.
 */
package com.renritor.yuzu.activity.friend;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.adapter.friend.FriendChooseMemberAdapter;
import com.renritor.yuzu.bean.ClubMemberBean;
import com.renritor.yuzu.manager.friendchoose.FriendChooseManager;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.view.SideBar;

import io.reactivex.observers.DefaultObserver;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;

public class FriendChooseMemberActivity extends BaseActivity {
    private FriendChooseMemberAdapter friendChooseMemberAdapter;
    private ImageView mBackLeftClick;
    private TextView mFriendChooseDialog;
    private ProgressBar mFriendChooseProgress;
    private RecyclerView mFriendChooseRlv;
    private TextView mFriendChooseSearch;
    private SideBar mFriendChooseSidebar;
    private TextView mTitle;
    private FrameLayout mTitleFl;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_friend_choose);
        mTitleFl = (FrameLayout) findViewById(R.id.title_fl);
        mBackLeftClick = (ImageView) findViewById(R.id.back_left_click);
        mTitle = (TextView) findViewById(R.id.title);
        mFriendChooseSearch = (TextView) findViewById(R.id.friend_choose_search);
        mFriendChooseRlv = (RecyclerView) findViewById(R.id.friend_choose_rlv);
        mFriendChooseSidebar = (SideBar) findViewById(R.id.friend_choose_sidebar);
        mFriendChooseDialog = (TextView) findViewById(R.id.friend_choose_dialog);
        mFriendChooseProgress = (ProgressBar) findViewById(R.id.friend_choose_progress);

        mFriendChooseSidebar.setTextView(mFriendChooseDialog);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mFriendChooseRlv.setLayoutManager(linearLayoutManager);

        friendChooseMemberAdapter = new FriendChooseMemberAdapter(this);
        mFriendChooseRlv.setAdapter(friendChooseMemberAdapter);

    }

    @Override
    protected void initData() {
        super.initData();
        mTitle.setText("选择充值账号");
        getData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBackLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mFriendChooseSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FriendChooseMemberActivity.this, SearchChooseMemberActivity.class);
                startActivityForResult(intent, 1001);
            }
        });
        // ☆ scrolls to the top. Any other letter scrolls to the adapter's first row for its first
        // character. A letter with no rows gives position -1 and leaves the list where it is.
        mFriendChooseSidebar.setOnTouchingLetterChangedListener(letter -> {
            if("☆".equals(letter)){
                mFriendChooseRlv.smoothScrollToPosition(0);
                return;
            }
            int position = friendChooseMemberAdapter.getPositionForSection(letter.charAt(0));
            // 该字母首次出现的位置
            if (position != -1) {
                mFriendChooseRlv.smoothScrollToPosition(position);
            }
        });
    }

    private void getData() {
        // Rows arrive through onNext and are added to the adapter. The progress bar is hidden only
        // in onComplete or onError, so it stays up until the stream ends.
        FriendChooseManager.getFriendChooseData(this, new DefaultObserver<ArrayList<ClubMemberBean>>() {
            @Override
            public void onNext(ArrayList<ClubMemberBean> allFriendFlow) {
                if(allFriendFlow != null){
                    friendChooseMemberAdapter.addDataList(allFriendFlow,true);
                    friendChooseMemberAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(Throwable e) {
                // The error message is toasted and the progress bar hidden; rows already added
                // stay on screen.
                if(e != null){
                    ToastUtils.show(e.getMessage());
                }

                if(mFriendChooseProgress != null){
                    mFriendChooseProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
                if(mFriendChooseProgress != null){
                    mFriendChooseProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a search-screen result with friend == 1 is handled. Any other result is ignored and
        // this screen stays open.
        if (requestCode == 1001) {
            if (data != null) {
                int friend = data.getIntExtra("friend", 0);
                if(friend == 1){
                    // The "user" bytes are decoded and checked for null before finishing. The
                    // received intent itself, carrying those same extras, is set as this screen's
                    // result.
                    BasicBSONObject object = (BasicBSONObject) BSON.decode(data.getByteArrayExtra("user"));
                    if (object != null) {
                        Intent intent = new Intent();
                        intent.putExtra("user",BSON.encode(object));
                        intent.putExtra("friend",1);
                        setResult(RESULT_OK,data);
                        finish();
                    }
                }
            }
        }
    }
}
