/*
 * Lists the user's friends, with a search box held in a ListView header. getContactList builds the
 * list on a worker thread from EaseMobUtils.getContactList, skips three special keys, filters by
 * the cached name in EaseMobUtils.userHash when search text is set, and sorts by username. It then
 * hands the result to showData on the UI thread. Keys that have no entry in userHash are collected
 * and passed to EaseMobUtils.saveUserCache. In viewType 0 a tap opens a chat; in viewType 1 the
 * picked friend is returned to the caller with result code 114.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.widget.XBackTextView;
import com.easemob.chatuidemo.adapter.EaseFriendsListAdapter;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.EaseMobUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class FriendsActivity extends EBaseActivity {

	private ListView listView;

	/**
	 * Backing list shared with the adapter; it is changed only in showData, on the UI thread.
	 */
	private ArrayList<User> contactList;

	private EaseFriendsListAdapter adapter;
	private XBackTextView ivTitleBtnRigh;
	private TextView ivTitleName;
	private XBackTextView ivTitleBtnLeft;
	private View HeadView;
	private EditText edit_note;
	private ImageButton search;

	/**
	 * An empty value means no filter. It is set from the search box in searchFirends and read by
	 * the worker thread.
	 */
	private String filterName="";
	private int viewType=0;//0主页面，1只选择好友
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_ease_friends);
		viewType=getIntent().getIntExtra("viewType",0);
		initView();
	}

	private void initView() {
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnRigh.setImageResource(R.drawable.topbar_plus);
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		HeadView= getLayoutInflater().inflate(R.layout.yuzu_ease_friends_search_head,null);
		edit_note=(EditText) HeadView.findViewById(R.id.edit_note);

		edit_note.setHint("用户名");
		search=(ImageButton) HeadView.findViewById(R.id.search);
		listView = (ListView) findViewById(R.id.listview);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchFirends();
			}
		});
		if(viewType==1){
			ivTitleBtnRigh.setVisibility(View.GONE);
		}
		ivTitleName.setText("好友列表");
		contactList = new ArrayList<User>();
		// The header takes list position 0, so the click listener below shifts positions down by
		// one.
		listView.addHeaderView(HeadView);//添加头部搜索框
		adapter = new EaseFriendsListAdapter(FriendsActivity.this, contactList);
		listView.setAdapter(adapter);

		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFriendView();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
				if(viewType==0) {
					// position - 1 maps the list position to the adapter index. For example,
					// tapping the first friend gives position 1, which reads item 0.
					String username = adapter.getItem(position - 1).getUsername();
					String nickname = adapter.getItem(position - 1).getNickname();
					startActivity(new Intent(FriendsActivity.this, ChatActivity.class).putExtra("userId", username).putExtra("nickname", nickname));
				}else if(viewType==1){
					Intent intent=new Intent();
					intent.putExtra("name",adapter.getItem(position-1).getNickname());
					intent.putExtra("sex",adapter.getItem(position-1).getSex());
					intent.putExtra("headurl",adapter.getItem(position-1).getHeadurl());
					intent.putExtra("userid",adapter.getItem(position-1).getUsername());
					// The caller gets result code 114 with the name, sex, headurl and userid
					// extras.
					setResult(114,intent);
					finish();
				}
			}
		});
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendsActivity.this.finish();
			}
		});

		getContactList();
	}

	private void searchFirends() {
		filterName=edit_note.getText().toString().trim();
		getContactList();
	}

	private void getContactList() {
		// The progress dialog shown here is hidden by showData once the new list is published.
		showProgressBar();
		new Thread() {
			@Override
			public void run() {
				ArrayList<User> tempList = new ArrayList<User>();
				Set<Map.Entry<String, User>> set = EaseMobUtils.getContactList(FriendsActivity.this).entrySet();
				Iterator<Map.Entry<String, User>> iterator = set.iterator();
				BasicBSONList ids = new BasicBSONList();
				while (iterator.hasNext()) {
					Map.Entry<String, User> entry = iterator.next();
					String key = entry.getKey();
					// Entries with these three keys are neither listed nor cached.
					if (!key.equals("item_new_friends") && !key.equals("item_groups") && !key.equals("item_add_friend")) {
						// Friends whose profile is not yet in userHash are gathered into ids for
						// saveUserCache.
						if (key != null && !EaseMobUtils.userHash.containsKey(key)) {
							ids.add(key);
						}
						User user = entry.getValue();
						// With a filter, a friend is kept only if its cached "name" contains the
						// text. For example, the filter "an" keeps the name "Dana", but a friend
						// with no cached profile is dropped.
						if(filterName!=null&&filterName.length()>0) {
							BasicBSONObject obj = EaseMobUtils.userHash.get(key);
							if(obj != null) {
								String userName = obj.getString("name");
								if(userName != null && userName.contains(filterName)) {
									tempList.add(user);
								}
							}
						}else{
                            tempList.add(user);
                        }
					}
				}
				// Called on every load, even when ids is empty.
				EaseMobUtils.saveUserCache(ids);
				//排序(按a-z)
				Collections.sort(tempList, new Comparator<User>() {

					@Override
					public int compare(User lhs, User rhs) {
						// String.compareTo orders by UTF-16 code units and is case-sensitive, so
						// "Bob" sorts before "alice".
						return lhs.getUsername().compareTo(rhs.getUsername());
					}
				});
				//刷新UI
				showData(tempList);
			}
		}.start();

	}

	private void addFriendView() {
		startActivity(new Intent(FriendsActivity.this, AddContactActivity.class));
	}


	/**
	 * Swaps the adapter's contents on the UI thread, which is where the list expects data changes.
	 */
	private void showData(final ArrayList<User> tempList) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				contactList.clear();
				contactList.addAll(tempList);
				adapter.notifyDataSetChanged();
				hiddenProgressBar();

			}
		});
	}
	
}
