/*
 * Lets the user type a search term, sends it through FriendChooseManager when the keyboard's
 * search action fires, and lists the matching members in a vertical RecyclerView. initView creates
 * the views and the FriendChooseMemberAdapter that the listeners and the search callback later
 * fill, so it must run before any listener can fire. A search runs hideKeyboard, then searchMember
 * to validate the term, then searchUserData, whose observer switches between the result list, the
 * not-found text and the progress bar. The clean button resets those same three views to their
 * starting state.
 */
package com.renritor.yuzu.activity.friend;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

import io.reactivex.observers.DefaultObserver;

import java.util.ArrayList;

public class SearchChooseMemberActivity extends BaseActivity {
    private ImageView mChooseSearchClean;
    private TextView mChooseSearchClose;
    private RecyclerView mChooseSearchRlv;
    private ProgressBar mChooseSearchProgress;
    private TextView mChooseSearchNull;
    private EditText mChooseSearchEt;

    private FriendChooseMemberAdapter friendChooseMemberAdapter;
    /**
     * Last term passed to searchMember; it is stored before the blank check, so it can hold an
     * empty or whitespace-only term.
     */
    private String searchText;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_choose_search);
        mChooseSearchEt = findViewById(R.id.choose_search_et);
        mChooseSearchClose = findViewById(R.id.choose_search_close);
        mChooseSearchRlv = findViewById(R.id.choose_search_rlv);
        mChooseSearchProgress = findViewById(R.id.choose_search_progress);
        mChooseSearchNull = findViewById(R.id.choose_search_null);
        mChooseSearchClean = findViewById(R.id.choose_search_clean);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mChooseSearchRlv.setLayoutManager(linearLayoutManager);
        friendChooseMemberAdapter = new FriendChooseMemberAdapter(this);
        mChooseSearchRlv.setAdapter(friendChooseMemberAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mChooseSearchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //清空 输入框
        mChooseSearchClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the text, list, spinner and prompt together so no result or spinner from
                // an earlier search stays on screen; an empty list with true leaves the adapter
                // nothing to draw, and the prompt view's visibility is left as it was.
                mChooseSearchEt.setText("");
                friendChooseMemberAdapter.addDataList(new ArrayList<ClubMemberBean>(), true);
                friendChooseMemberAdapter.notifyDataSetChanged();
                if (mChooseSearchProgress.getVisibility() == View.VISIBLE) {
                    mChooseSearchProgress.setVisibility(View.GONE);
                }
                mChooseSearchNull.setText("搜索");
            }
        });
        //搜索 ------ 软键盘
        mChooseSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed by returning true;
                // other actions return false so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    // Trimming and the empty check happen in searchMember, not here.
                    String curSearch = mChooseSearchEt.getText().toString();
                    searchMember(curSearch);
                    return true;
                }
                return false;
            }
        });
    }

    //请求搜索数据
    private void searchMember(String searchText) {
        this.searchText = searchText;
        // A term of only spaces, such as "   ", trims to length 0 and shows a toast instead of
        // sending a request.
        if (searchText == null || searchText.trim().length() < 1) {
            ToastUtils.show("请填入搜索词");
            return;
        }
        searchUserData(searchText); //请求网络数据 ---- 搜索用户
    }

    private void searchUserData(String searchText) {
        // The spinner stays visible until onComplete or onError; onNext leaves it alone, so a
        // stream that emits without completing keeps it showing.
        mChooseSearchProgress.setVisibility(View.VISIBLE);
        FriendChooseManager.searchUserData(searchText, new DefaultObserver<ArrayList<ClubMemberBean>>() {
            @Override
            public void onNext(ArrayList<ClubMemberBean> clubMemberBeans) {
                // A null or empty result shows the not-found text and empties the adapter's list.
                if (clubMemberBeans != null && clubMemberBeans.size() > 0) {
                    friendChooseMemberAdapter.addDataList(clubMemberBeans, true);
                    friendChooseMemberAdapter.notifyDataSetChanged(); //刷新adapter
                    if (mChooseSearchNull.getVisibility() == View.VISIBLE) {
                        mChooseSearchNull.setVisibility(View.GONE);
                    }
                } else {
                    friendChooseMemberAdapter.addDataList(new ArrayList<ClubMemberBean>(), true);
                    friendChooseMemberAdapter.notifyDataSetChanged();
                    mChooseSearchNull.setText("没用搜索到用户");
                    mChooseSearchNull.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failure hides the spinner and, when a throwable is given, shows its message in
                // the view used for the not-found text; the list keeps whatever it showed before.
                mChooseSearchProgress.setVisibility(View.GONE);
                if (e != null) {
                    mChooseSearchNull.setText(e.getMessage());
                    mChooseSearchNull.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onComplete() {
                mChooseSearchProgress.setVisibility(View.GONE);
            }
        });
    }

    private void hideKeyboard() {
        // Skips the hide when the window's soft input mode equals the hidden-state constant, and
        // needs a focused view because its window token names the window whose keyboard is closed;
        // HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly on screen.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
