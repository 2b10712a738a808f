package com.easemob.chatuidemo.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.application.YZApplication;
import com.renritor.yuzu.inter.EaseBackLoginListener;
import com.renritor.yuzu.request.DBSQLiteOpenHelper;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.PLADBSOpenHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MD5Util;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.ToastUtils;
import com.easemob.chatuidemo.db.DbOpenHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class EaseMobUtils {
	
	/** 图文回复 */
	public static final String ease_tuwen = "tuwen";

	/** 系统消息 */
	public static final String ease_xitong = "xitong";

	/** 打招呼 */
	public static final String dazhaohu = "dazhaohu";
	
	/** 好友动态 */
	public static final String ease_friend_state = "\u597d\u53cb\u52a8\u6001";
	
	/** 联系人变更广播action */
	public static final String easeContactChangeAction = "ease.contact.change.action";
	
	/** 红包消息类型 */ 
	public static final String easemobredpackage = "open_redpaper";
	
	public static final String easemobcapprentice = "cmd_apprentice";
	
	public static final String networkfailed = "\u8054\u7f51\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01";
	
	/**
	 * 登录环信
	 */
	private static String easeUserName = "";
	/**
	 * 登录密码
	 */ 
	private static String easePassWord = "";

	public static final String ease_xiaoyu_mao = "\u5c0f\u7fbd\u6bdb";
	public final static String ease_system_name = "\u7cfb\u7edf\u901a\u77e5";
	
	/** 后台刷新消息action*/
	public static final String RefreshMessageAction = "easemob.refresh.xaction";
	
	private static boolean registerFlag;
	
	public static BasicBSONList easeFilterWordList;
	
	public static String easeKeyWordList;
	
	public static String getEaseUserName() {
		return easeUserName;
	}

	public static String getEasePassWord() {
		return easePassWord;
	}

	public static void setEaseUserName(String userName) {
		easeUserName = userName;
	}

	public static void setEasePassWord(String passWord) {
		easePassWord = passWord;
	}

	public static boolean isSystemAccount(String name){
		if(TextUtils.isEmpty(name)){
			return false;
		}
		
		if(name.equals(ease_xiaoyu_mao) || name.equals(ease_system_name) || name.equals(ease_xitong) || name.equals(ease_friend_state)){
			return true;
		}
		
		return false;
	}
	
	private static boolean isLogin;
	private static int loginFailedCount = 0;
	public static boolean IsLoginEase() {
		return isLogin;
	}

	public static void setNotLoginEase(Activity activity) {
		isLogin = false;
		Constants.shop_cart_num = 0;
		loginFailedCount = 0;
		EaseMobUtils.cleanContactList();
		if(activity != null){
			cloaseEaseMobAll(activity);  
		}
		Constants.usrsaOrderNum = null;
	}
	
	public static void setNotLoginEase() {
		setNotLoginEase(null);
	}

	public static void closeApp(Activity activity, boolean unbindDeviceToken) {
		try {
			EaseMobUtils.setNotLoginEase(null);
			if (!PreferenceUtils.getInstance(activity).getSettingMsgNotification()) {
				EaseMobUtils.cloaseEaseMobAll(activity);
				YZApplication.hxSDKHelper.logout(unbindDeviceToken,new EMCallBack() {

					@Override
					public void onSuccess() {
					}

					@Override
					public void onError(int code, String message) {
					}

					@Override
					public void onProgress(int progress, String status) {
					}
				});
			}
			PLADBSOpenHelper.getInstance(activity).closeDB();
		} catch (Exception e) {
		}
	}
	
	
	public static void cloaseEaseMobAll(Activity activity){
		EaseMobUtils.closeAllDB(activity);
		
		EMClient.getInstance().logout(true, new EMCallBack(){

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onSuccess() {
				if(LogE.isLog){
					LogE.e("wbb", "\u9000\u51fa\u767b\u5f55");
				}
			}
			
		});
	}
	
	public static void closeAllDB(Activity activity) {
		DBSQLiteOpenHelper.getInstance(activity).closeDB();
		DbOpenHelper.getInstance(activity).closeDB();
	}
	
	private static Map<String, User> contactList;
	public static void cleanContactList(){
		if(contactList != null){
			contactList.clear();
			contactList = null;
		}
	}

	/**
	 * 立即登录环信服务器
	 * 
	 * @param activity
	 * @param easeBackLoginListener
	 */
	public static void EaseBackLoginByNow(Context activity, final EaseBackLoginListener easeBackLoginListener){
		if(Constants.userInfo == null){
			Constants.userInfo = SqlBaseHelper.getSQLData("user");
		}
		if(Constants.userInfo != null && activity != null){
			String userid = Constants.userInfo.getString("user_id");
			String password = MD5Util.GetMD5Code(userid);
			String nickname = Constants.userInfo.getString("name");
			try {
				EaseBackLogin(userid, password, nickname, activity, easeBackLoginListener);
				Constants.sendMsgBroadcast(null);
				
			} catch (Exception e) {
				isLogin = false;
				if(easeBackLoginListener != null){
					easeBackLoginListener.onError(-1, "\u767b\u9646\u804a\u5929\u670d\u52a1\u5668\u5931\u8d25\uff01");
				}
			}
		}else{
			if(activity != null){
				ToastUtil.show((Activity)activity, "\u8bf7\u5148\u767b\u5f55\u5e94\u7528\uff01");
			}
		}
	}
	
	/**
	 * 登录环信服务器，成功后缓存联系人、群组和会话
	 * @param userName
	 * @param password
	 * @param activity
	 */
	public static void EaseBackLogin(final String userName, final String password, final String nickName,
			final Context activity, final EaseBackLoginListener easeBackLoginListener) {
		if (EMClient.getInstance().isLoggedInBefore()) {
			if(LogE.isLog){
				LogE.e("wbb", "\u4e4b\u524d\u767b\u5f55\u4e86\uff0c\u5c31\u4e0d\u7528\u767b\u5f55\u4e86: " + userName);
			}
			isLogin = true;
			return;
		}

		if(LogE.isLog){
			LogE.e("wbb", "username: " + userName);
		}
		
		EMClient.getInstance().login(userName, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				// 登录成功
				isLogin = true;
				setEaseUserName(userName);
				setEasePassWord(password);
				ThreadUtils.newThreadExe(new Runnable() {
					@Override
					public void run() {
						BasicBSONObject basicBSONObject = DataBaseHelper.getEaseMobKey();
						if(basicBSONObject.getInt("ok") > 0){
							easeKeyWordList  = ((BasicBSONList)(basicBSONObject.get("list"))).toString();
						}
					}
				});
				
				getFilterWordList();
					
				try {
					List<String> usernames = EMClient.getInstance().contactManager().getAllContactsFromServer();
					
					Map<String, User> userlist = new HashMap<String, User>();
					for (String username2 : usernames) {
						User user = new User();
						user.setUsername(username2);
						setUserHearder(username2, user);
						userlist.put(username2, user);
					}
					UserDao dao = new UserDao(activity);
					dao.deleteAllUser();
					dao.saveContactList(new ArrayList<User>(userlist.values()));
		            
		            EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
		            
					//更新当前用户的推送昵称
					EMClient.getInstance().pushManager().updatePushNickname(userName);
					
		            // 处理群聊列表
					EMClient.getInstance().groupManager().loadAllGroups();
					// 加载所有会话
					EMClient.getInstance().chatManager().loadAllConversations();
				} catch (Exception e) {
					isLogin = false;
					if(easeBackLoginListener != null){
						easeBackLoginListener.onError(-1, e.getMessage());
					}
				}
				
				if(easeBackLoginListener != null){
					easeBackLoginListener.onSuccess();
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if(easeBackLoginListener != null){
					easeBackLoginListener.onProgress(progress, status);
				}
			}

			@Override
			public void onError(int code, String message) {
				if(LogE.isLog){
					LogE.e("wbb", "arg0\uff1a " + code);
					LogE.e("wbb", "arg1\uff1a " + message);
				}
				isLogin = false;
				if(loginFailedCount < 5){
					ToastUtils.showSync("\u767b\u9646\u7403\u53cb\u5708\u5931\u8d25\uff01");
					loginFailedCount++;
				}
				if(easeBackLoginListener != null){
					easeBackLoginListener.onError(code, message);
				}
			}

		});
	}
	
	private static BasicBSONList getFilterWordList(){
		if(easeFilterWordList == null){
			ThreadUtils.newThreadExe(new Runnable() {
				
				@Override
				public void run() {
					BasicBSONObject basicBSONObject = DataBaseHelper.getEaseMobFilterKey();
					easeFilterWordList = (BasicBSONList)basicBSONObject.get("list");
				}
			});
		}
		return easeFilterWordList;
	}
	
	public static boolean isCanSendOut(String msg){
		BasicBSONList easeFilterWordList = getFilterWordList();
		if(easeFilterWordList != null && easeFilterWordList.size() > 0){
			Iterator<Object> iterator = easeFilterWordList.iterator();
			while (iterator.hasNext()) {
				String next = iterator.next().toString();
				if(Constants.matchingOnlyKey(next, msg)){
					return false;
				}
			}
		}
		return true;
	}
	

	public static void EaseBackRegister(final String userName, final String password, final String nickName,
			final Activity activity) {
		try {
			EMClient.getInstance().createAccount(userName, password);
			
			EaseBackLogin(userName, password, nickName, activity, null);
			
			registerFlag = true;
			
		} catch (Exception e) {
			final String emesage = e.getMessage();
			if(emesage.contains("conflict")){
			}else if(emesage.indexOf("EMNetworkUnconnectedException") >= 0){
			}
			registerFlag = false;
		}
	}
	
	public static boolean isRegisterOK(){
		return registerFlag;
	}
	
	@SuppressLint("DefaultLocale")
	private static void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNickname())) {
			headerName = user.getNickname();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	/**
	 * 获取联系人列表，并加入固定的入口条目
	 */
	public static Map<String, User> getContactList(Context context) {
		if (contactList == null) {
			UserDao dao = new UserDao(context);
			contactList = dao.getContactList();
			// 添加"新的朋友"
			User newFriends = new User();
			newFriends.setUsername("item_new_friends");
			String strChat = "\u65b0\u7684\u670b\u53cb";
			newFriends.setNickname(strChat);
			newFriends.setHeader("");
			contactList.put("item_new_friends", newFriends);
			// 添加群聊
			User groupUser = new User();
			String strGroup = "\u7403\u53cb\u7fa4";
			groupUser.setUsername("item_groups");
			groupUser.setNickname(strGroup);
			groupUser.setHeader("");
			contactList.put("item_groups", groupUser);
			
			//添加好友
			User addFriendsUser = new User();
			String addFriendName = "\u6dfb\u52a0\u597d\u53cb";
			addFriendsUser.setUsername("item_add_friend");
			addFriendsUser.setNickname(addFriendName);
			addFriendsUser.setHeader("");
			contactList.put("item_add_friend", addFriendsUser);
		}
		return contactList;
	}
	
	
	public static void saveSingleContact(String hxid, User user){
		if(contactList != null){
			contactList.put(hxid, user);
		}
	}
	
	/**
	 * 获取所有会话的未读消息数
	 * @return
	 */
	public static int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		try {
			if(Constants.IsUserLogin()){
				unreadMsgCountTotal = EMClient.getInstance().chatManager().getUnreadMessageCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return unreadMsgCountTotal;
	}
	
	public static int getUnreadMsgCountToSayhello() {
		int unreadMsgCountTotal = 0;
		try {
			if(Constants.IsUserLogin()){
				EMConversation conversation = EMClient.getInstance().chatManager().getConversation(EaseMobUtils.dazhaohu);
				if(conversation != null){
					unreadMsgCountTotal = conversation.getUnreadMsgCount();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return unreadMsgCountTotal;
	}
	
	public static void setOtherMessage(EMMessage message){
    	if(Constants.userInfo != null){
    		message.setAttribute("emheadurl", Constants.userInfo.getString("avatar")); 
    		message.setAttribute("emnick",    Constants.userInfo.getString("name"));   
    		message.setAttribute("emsex",     Constants.userInfo.getString("sex"));    
    	}
    }
	
	private static void setImgUrl(String imgUrl, ImageView img){
		ImageLoadUtils.loadImage(imgUrl, img);
	}

	public static HashMap<String, BasicBSONObject> userHash = new HashMap<String, BasicBSONObject>();    
	public static HashMap<String, String> userPhoneHash = new HashMap<String, String>(); 

	public static void showUserInfo(final String userid, final TextView mTextView, final ImageView mImageView) {
		if(TextUtils.isEmpty(userid)){
			return ;
		}
		final BasicBSONObject item = userHash.get(userid);
		if (item != null) { 
			mTextView.post(new Runnable() {
				public void run() {
					mTextView.setText(item.getString("name"));    
					setImgUrl(item.getString("avatar"), mImageView);
				}
			});
		} else {
				ThreadUtils.newThreadExe(new Runnable() {
					public void run() {
						final BasicBSONList users = new BasicBSONList();
						users.add(userid);    
						saveUserCache(users);
						final BasicBSONObject item = userHash.get("" + userid);    
						if (item != null) {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									if(mTextView != null){
										mTextView.setText(item.getString("name"));     
										setImgUrl(item.getString("avatar"), mImageView);
									}
								}
							});
						} else {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									if(mTextView != null){
										mTextView.setText(userid);     
										setImgUrl("", mImageView);
									}
								}
							});
						}
					}
				});
		}
	}
	
	public static void showUserInfo(final String userid, final TextView mTextView) {
		if(TextUtils.isEmpty(userid)){
			return ;
		}
		final BasicBSONObject item = userHash.get(userid);
		if (item != null) { 
			mTextView.post(new Runnable() {
				public void run() {
					mTextView.setText(item.getString("name"));    
				}
			});
		} else {
				ThreadUtils.newThreadExe(new Runnable() {
					public void run() {
						final BasicBSONList users = new BasicBSONList();
						users.add(userid);    
						saveUserCache(users);
						final BasicBSONObject item = userHash.get("" + userid);    
						if (item != null) {
							mTextView.post(new Runnable() {
								public void run() {
									mTextView.setText(item.getString("name"));     
								}
							});
						} else {
							mTextView.post(new Runnable() {
								public void run() {
									mTextView.setText(userid);     
								}
							});
						}
					}
				});
		}
	}
	
	public static void saveUserCache(BasicBSONList mList) {   
		if(mList == null || mList.size() < 1){
			return;
		}
		BasicBSONObject object = DataBaseHelper.getUserList(mList, null, 0);    
		if(object != null && object.getInt("ok")>0){
			BasicBSONList list = (BasicBSONList)object.get("list");    
			for (int m = 0, n = list.size(); m < n; m++) {  
				BasicBSONObject bobj = (BasicBSONObject) list.get(m);  
				String user_id = bobj.getString("user_id");
				String phone = bobj.getString("phone");
				if(!TextUtils.isEmpty(phone)){
					userPhoneHash.put(phone, user_id);
				}
				userHash.put(user_id, bobj);
			}
		}
	}
	
	public static String yaoQingKey = "\u9080\u8bf7\u4f60\u52a0\u5165";
	public static String weizhiKey = "\u7684\u4f4d\u7f6e";
	public static String yaoQing(String content){
		if(content.contains(yaoQingKey)){
			int indexOf = content.indexOf(yaoQingKey);
			String substring = content.substring(0, indexOf);
			BasicBSONObject basicBSONObject = userHash.get(substring);
			if(basicBSONObject != null){
				content = content.replace(substring, basicBSONObject.getString("name"));
			}
		}else if(content.contains(weizhiKey)){
			int indexOf = content.indexOf(weizhiKey);
			String substring = content.substring(1, indexOf);
			BasicBSONObject basicBSONObject = userHash.get(substring);
			if(basicBSONObject != null){
				content = content.replace(substring, basicBSONObject.getString("name"));
			}
		}
		if(content != null){
			return content.trim();
		}
		return content;
	}
	
	
	/**
	 * 处理环信关键字上传
	 * @param content
	 * @param easemob_group
	 */
	public static void dealEaseMobKey(final String content, final String easemob_group) {   
		if(easeKeyWordList != null && content != null && easeKeyWordList.contains(content)){
			ThreadUtils.newThreadExe(new Runnable() {
				@Override
				public void run() {
					DataBaseHelper.CommitEaseMob(content, easemob_group);
				}
			});
		}
	}
	
	public static boolean isBlockGroupNotify(String strCmd){
		try {
			BasicBSONObject blockGroup = SqlBaseHelper.getSQLData("easemob_block");
			if(blockGroup == null){
				blockGroup = new BasicBSONObject();
			}
			if(!blockGroup.containsField(strCmd)){
				blockGroup.put(strCmd, 0);
				SqlBaseHelper.saveSQLData(blockGroup, "easemob_block");
			}else{
				return blockGroup.getInt(strCmd) == 1;
			}
		} catch (Exception e) {
		}
		return false;
	}
}
