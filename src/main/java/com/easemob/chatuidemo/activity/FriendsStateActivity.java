/*
 * Shows one friend's conversation messages through a FrindsStateAdapter built from the userId
 * extra. showData attaches the adapter after a one-second delay and scrolls to the last item.
 * ListScrollListener loads older pages of 20 from the local database whenever the list comes to
 * rest at the top. Paging stops once a page comes back short or empty.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.widget.XBackTextView;
import com.easemob.chatuidemo.adapter.FrindsStateAdapter;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 好友动态
 *
 */
public class FriendsStateActivity extends EBaseActivity {
	private ListView listview;
	private FrindsStateAdapter adapter=null;
	private String userId="";

	/**
	 * Number of messages per page for loadMoreMsgFromDB; a page shorter than this ends paging.
	 */
	private final int pagesize = 20;
	private boolean isloading;
	/**
	 * Cleared once a page returns fewer than pagesize messages; after that, scrolling to the top
	 * loads nothing more.
	 */
	private boolean haveMoreData = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_ease_frinds_state);
		userId=getIntent().getStringExtra("userId");
		// A missing or empty userId finishes the activity.
		if(userId==null||userId.length()<1){
			FriendsStateActivity.this.finish();
		}
		initView();


	}

	private void initView(){
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleName.setText("好友动态");

		listview= (ListView) findViewById(R.id.listview);
		listview.setOnScrollListener(new ListScrollListener());
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FriendsStateActivity.this.finish();
			}
		});
		adapter=new FrindsStateAdapter(FriendsStateActivity.this,userId);
		showData();
	}


	private void showData() {
		showProgressBar();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The adapter is attached after 1000 ms, and the progress dialog covers the wait.
				listview.postDelayed(new Runnable() {
					@Override
					public void run() {
						listview.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						if(adapter.getCount()>0){
							// Selecting the last index brings the newest message into view at the
							// bottom.
							listview.setSelection(adapter.getCount()-1);
						}
						hiddenProgressBar();
					}
				}, 1000);
			}
		});
	}

	private class ListScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 判断滚动到顶部
					if (view.getFirstVisiblePosition() == 0) {
						if (!isloading && haveMoreData) {
							showProgressBar();
							List<EMMessage> messages;
							try {
								// Loads messages older than the first item's id. With pagesize 20,
								// a result of 20 keeps haveMoreData true, while a result of 7 or 0
								// ends paging.
								messages = adapter.getEMConversation().loadMoreMsgFromDB(adapter.getItem(0).getMsgId(), pagesize);
								showConverData();
							} catch (Exception e1) {
								// On failure only the dialog is hidden and haveMoreData is left as
								// it was, so the next scroll to the top tries again.
								hiddenProgressBar();
								return;
							}
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
							}
							if (messages.size() != 0) {
								showConverData();
								if (messages.size() != pagesize) {
									haveMoreData = false;
								}
							} else {
								haveMoreData = false;
							}
							hiddenProgressBar();
							isloading = false;
						}
					}
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	private void showConverData() {
		// Reattaches and notifies the adapter on the UI thread so that newly loaded messages are
		// shown.
		runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listview.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
		});
	}
}
