/*
 * Shows the contacts from EaseMobUtils.getContactList and acts on a tapped row. Some usernames
 * open the groups or add-contact screens; every other contact either gets a share message or opens
 * a chat. refresh fills contacts and the adapter's strings together, one entry each per row, so a
 * row position indexes both. The function_type and shareList arguments are read once and passed on
 * to GroupsActivity.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.ToastUtil;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's contacts, after the fixed rows (groups, add a friend). A tap opens the chat with the
 * contact; when the list was opened to share ("shareList": url, title, intro, cover), the tap sends
 * the title and url to that contact instead.
 */
public class ContactlistFragment extends Fragment {

	private ListView listView;
	/**
	 * Runs parallel to the adapter's items: entry i is the User behind row i.
	 */
	private final List<User> contacts = new ArrayList<User>();
	private ArrayAdapter<String> adapter;
	private int functionType;
	private ArrayList<String> shareList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.yuzu_ease_contact_list, container, false);
		if (getArguments() != null) {
			functionType = getArguments().getInt("function_type", 0);
			shareList = getArguments().getStringArrayList("shareList");
		}
		listView = (ListView) view.findViewById(R.id.listview);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// simple_list_item_1 is a single TextView, so the row returned by the ArrayAdapter
				// can be cast to TextView.
				TextView row = (TextView) super.getView(position, convertView, parent);
				// a name not cached yet is fetched, as the conversation list does
				if (getItem(position).equals(contacts.get(position).getUsername())) {
					EaseMobUtils.showUserInfo(getItem(position), row);
				}
				return row;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openContact(contacts.get(position).getUsername());
			}
		});
		// The list is filled at once; refresh is public so the host can reload it later.
		refresh();
		return view;
	}

	public void refresh() {
		// Before onCreateView there is no adapter, so an early call does nothing.
		if (adapter == null) {
			return;
		}
		contacts.clear();
		adapter.clear();
		for (User user : EaseMobUtils.getContactList(getActivity()).values()) {
			// Only item_new_friends is skipped. item_groups and item_add_friend stay as rows and
			// are handled in openContact.
			if ("item_new_friends".equals(user.getUsername())) {
				continue;
			}
			contacts.add(user);
			String name = user.getNickname();
			// The shown name is the User's nickname first, then the name cached in userHash, then
			// the username.
			if (name == null && EaseMobUtils.userHash.get(user.getUsername()) != null) {
				name = EaseMobUtils.userHash.get(user.getUsername()).getString("name");
			}
			adapter.add(name != null ? name : user.getUsername());
		}
		adapter.notifyDataSetChanged();
	}

	private void openContact(String username) {
		if ("item_groups".equals(username)) {
			Intent intent = new Intent(getActivity(), GroupsActivity.class);
			intent.putExtra("function_type", functionType);
			intent.putExtra("shareList", shareList);
			startActivity(intent);
		} else if ("item_add_friend".equals(username)) {
			startActivity(new Intent(getActivity(), AddContactActivity.class));
		} else if (shareList != null && shareList.size() > 1) {
			// The text is the title (index 1), a newline, then the url (index 0). The size check
			// above 1 makes sure both exist.
			EMMessage message = EMMessage.createTxtSendMessage(shareList.get(1) + "\n" + shareList.get(0), username);
			EaseMobUtils.setOtherMessage(message);
			EMClient.getInstance().chatManager().sendMessage(message);
			ToastUtil.show(getActivity(), "分享成功！");
			// The host activity closes right after sending, without waiting for the send result.
			getActivity().finish();
		} else {
			startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", username));
		}
	}
}
