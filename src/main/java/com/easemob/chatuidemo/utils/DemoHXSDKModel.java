package com.easemob.chatuidemo.utils;

import android.content.Context;

import com.easemob.applib.model.HXSDKModel;
import com.easemob.chatuidemo.db.DbOpenHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

/**
 * The app's chat model: contacts from the local database, sound and vibrate from the chat
 * settings screen.
 */
public class DemoHXSDKModel extends HXSDKModel {

	public DemoHXSDKModel(Context context) {
		super(context);
	}

	public Map<String, User> getContactList() {
		return new UserDao(context).getContactList();
	}

	public void closeDB() {
		DbOpenHelper.getInstance(context).closeDB();
	}

	@Override
	public boolean getSettingMsgSound() {
		return PreferenceUtils.getInstance(context).getSettingMsgSound();
	}

	@Override
	public boolean getSettingMsgVibrate() {
		return PreferenceUtils.getInstance(context).getSettingMsgVibrate();
	}
}
