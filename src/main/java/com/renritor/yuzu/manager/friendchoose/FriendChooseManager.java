/*
 * Builds a contact picker list from the chat contacts stored by UserDao, and searches users by
 * name; both run on an IO thread and deliver results on the Android main thread.
 * getFriendChooseData takes profiles from the shared EaseMobUtils.userHash cache. It fetches
 * missing profiles through DataBaseHelper.getUserList and stores them in userHash and
 * userPhoneHash. It turns each profile into a ClubMemberBean with formatInfo, sorts the beans with
 * FriendNmaeComparator, puts the current user from addMyself first and inserts letter header rows.
 * searchUserData runs the name query, keeps only users with a phone number and leaves both caches
 * unchanged.
 */
package com.renritor.yuzu.manager.friendchoose;

import android.app.Activity;
import android.text.TextUtils;

import com.renritor.yuzu.bean.ClubMemberBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.PinYinUtil;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.EaseMobUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class FriendChooseManager {

    /*
     * 获取环信联系人列表
     */
    public static void getFriendChooseData(final Activity activity, Observer<? super ArrayList<ClubMemberBean>> observer) {
        Observable.create(new ObservableOnSubscribe<ArrayList<ClubMemberBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<ClubMemberBean>> observableEmitter) throws Exception {
                // The keys of the contact map serve as user ids, both for the cache lookup and for
                // the server request.
                Map<String, User> users = new UserDao(activity).getContactList();
                BasicBSONList contacts = new BasicBSONList();// 环信中的好友，
                ArrayList<ClubMemberBean> clubMemberBeans = new ArrayList<ClubMemberBean>();
                // Cached contacts are taken from the cache; contacts missing from the cache are
                // fetched from the server below.
                if (EaseMobUtils.userHash.size() > 0) { //已缓存用户信息
                    // Each contact becomes either a ready bean built from the cache or an id added
                    // to contacts, never both.
                    for (Map.Entry<String, User> entry : users.entrySet()) {// 获取好友
                        String uid = entry.getKey();
                        BasicBSONObject userInfo = EaseMobUtils.userHash.get(uid);
                        if (userInfo != null) {
                            ClubMemberBean clubMemberBean = formatInfo(userInfo);
                            clubMemberBeans.add(clubMemberBean);
                        } else {
                            contacts.add(uid);
                        }
                    }
                } else { //没有缓存的用户信息，从服务器获取
                    for (Map.Entry<String, User> entry : users.entrySet()) {// 获取好友
                        contacts.add(entry.getKey());
                    }
                }

                // Every contact not found in the cache is fetched from the server, and the results
                // fill userHash and userPhoneHash for later lookups.
                if (contacts.size() > 0) {
                    // If the server call fails or returns ok of zero or less, only the cached
                    // contacts continue into the list, and no error is raised.
                    int needLocation = 0;
                    BasicBSONObject requestOjbect = DataBaseHelper.getUserList(contacts, null, needLocation);
                    if (requestOjbect != null && requestOjbect.getInt("ok") > 0) {
                        BasicBSONList bsList = (BasicBSONList) requestOjbect.get("list");
                        int bsList_size = bsList.size();
                        for (int i = 0; i < bsList_size; i++) {
                            BasicBSONObject userInfo = (BasicBSONObject) bsList.get(i);
                            if (userInfo != null) {
                                String uid = userInfo.getString("user_id");
                                String phone = userInfo.getString("phone");//获取手机号
                                // Only non-empty phone numbers go into userPhoneHash, which maps
                                // phone to user id. userHash is filled for every returned profile.
                                if(!TextUtils.isEmpty(phone)) {
                                    EaseMobUtils.userPhoneHash.put(phone, uid);
                                }
                                EaseMobUtils.userHash.put(uid, userInfo);//将用户添加到整个应用的hashMap中，以便以后调用
                                ClubMemberBean clubMemberBean = formatInfo(userInfo);
                                clubMemberBeans.add(clubMemberBean);
                            }
                        }
                    }
                }

                // Headers and members go into a new list, and the sorted list itself is only read.
                if (clubMemberBeans.size() > 0) {
                    Collections.sort(clubMemberBeans, new FriendNmaeComparator());
                    ArrayList<ClubMemberBean> clubMemberBeans_all = new ArrayList<ClubMemberBean>();
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    clubMemberBeans_all.add(addMyself());
                    // Contacts without a phone are left out here. Sorting puts equal sortLetters
                    // next to each other, and hashMap allows one header per letter. For example,
                    // sorted Alice (A), Amy (A) and Bob (B) give self, header A, Alice, Amy,
                    // header B, Bob. Header rows have viewType 1 and carry only their letter,
                    // while members have viewType 0.
                    for (ClubMemberBean clubMemberBean : clubMemberBeans) {
                        String phone = clubMemberBean.getPhone();
                        if (phone != null && !"".equals(phone)) {
                            String sortLetters = clubMemberBean.getSortLetters();
                            if (hashMap.get(sortLetters) == null) {
                                hashMap.put(sortLetters, sortLetters);
                                ClubMemberBean letter = new ClubMemberBean();
                                letter.setViewType(1);
                                letter.setSortLetters(sortLetters);
                                clubMemberBeans_all.add(letter);
                            }
                            clubMemberBean.setViewType(0);
                            clubMemberBeans_all.add(clubMemberBean);
                        }
                    }
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onNext(clubMemberBeans_all);
                        observableEmitter.onComplete();
                    }
                } else {
                    // When neither the cache nor the server yields a single member, the observer
                    // gets onError, even if the contact list was simply empty.
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onError(new Throwable("加载数据失败"));
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Fills the same fields as formatInfo from Constants.userInfo, but uses the fixed sort mark ☆
     * instead of a pinyin letter. The result is placed first directly and never goes through
     * sorting. Returns null when no user is logged in.
     */
    private static ClubMemberBean addMyself() { //自己的信息
        if (Constants.userInfo != null) {
            ClubMemberBean clubMemberBean = new ClubMemberBean();
            String name = Constants.userInfo.getString("name");
            clubMemberBean.setName(name);
            clubMemberBean.setShortName(name);
            String sex = Constants.userInfo.getString("sex");
            if (sex != null) {
                int sex_temp = 1;
                if (sex.equals("女")) {
                    sex_temp = 0;
                }
                clubMemberBean.setSex(sex_temp);
            }
            if (Constants.userInfo.containsField("yubi")) {
                clubMemberBean.setMoney("羽币：" + Constants.userInfo.getInt("yubi"));
                int yubi = Constants.userInfo.getInt("yubi", 0);
                clubMemberBean.setUserYubi(yubi);
            }
            clubMemberBean.setMainShow(true);
            String avatar = Constants.userInfo.getString("avatar");
            clubMemberBean.setHeadurl(avatar);
            clubMemberBean.setMember_id(Constants.userInfo.getString("user_id"));
            String phone = Constants.userInfo.getString("phone");
            clubMemberBean.setPhone(phone);
            clubMemberBean.setSortLetters("☆");
            return clubMemberBean;
        } else {
            return null;
        }
    }

    /**
     * Maps one profile object to a ClubMemberBean and returns null for null input. The name fills
     * both the name and the short name.
     */
    private static ClubMemberBean formatInfo(BasicBSONObject bsObject) {
        if (bsObject == null) {
            return null;
        }
        ClubMemberBean clubMemberBean = new ClubMemberBean();
        String name = bsObject.getString("name");
        clubMemberBean.setName(name);
        clubMemberBean.setShortName(name);
        String sex = bsObject.getString("sex");
        // Sex "女" maps to 0 and any other non-null value maps to 1. With no sex field setSex is
        // not called, so the bean keeps its default.
        if (sex != null) {
            int sex_temp = 1;
            if (sex.equals("女")) {
                sex_temp = 0;
            }
            clubMemberBean.setSex(sex_temp);
        }
        // yubi is read only when the field is present. It then fills both a display text such as
        // "羽币：30" and the integer value 30.
        if (bsObject.containsField("yubi")) {
            clubMemberBean.setMoney("羽币：" + bsObject.getInt("yubi"));
            int yubi = bsObject.getInt("yubi", 0);
            clubMemberBean.setUserYubi(yubi);
        }
        clubMemberBean.setMainShow(true);
        String avatar = bsObject.getString("avatar");
        clubMemberBean.setHeadurl(avatar);
        clubMemberBean.setMember_id(bsObject.getString("user_id"));
        String phone = bsObject.getString("phone");
        clubMemberBean.setPhone(phone);
        // 获取名字排序用的首字母
        String sortLetters = PinYinUtil.getSortLetter(bsObject.getString("name"));
        if(LogE.isLog)
            LogE.e("wbb", "sortLetters: " + sortLetters);
        // FriendNmaeComparator orders beans by this value, and getFriendChooseData groups its
        // header rows on it.
        clubMemberBean.setSortLetters(sortLetters);
        return clubMemberBean;
    }


    /**
     * 根据输入内容查询用户信息
     */
    public static void searchUserData(final String real_name, Observer<? super ArrayList<ClubMemberBean>> observer) {
        // Searches with a null id list and the real_name text, passing 1 as the last argument
        // where getFriendChooseData passes 0. Results without a phone are dropped, and an ok reply
        // with no match still completes with an empty list.
        Observable.create(new ObservableOnSubscribe<ArrayList<ClubMemberBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<ClubMemberBean>> observableEmitter) throws Exception {
                BasicBSONObject requestOjbect = DataBaseHelper.getUserList(null, real_name, 1);
                if (requestOjbect != null) {
                    if (requestOjbect.getInt("ok") > 0) {
                        BasicBSONList bsList = (BasicBSONList) requestOjbect.get("list");
                        if(LogE.isLog)
                            LogE.e("wbb", "bsList: " + bsList);
                        ArrayList<ClubMemberBean> clubMemberBeans = new ArrayList<ClubMemberBean>();
                        int bsList_size = bsList.size();
                        for (int i = 0; i < bsList_size; i++) {
                            BasicBSONObject userInfo = (BasicBSONObject) bsList.get(i);
                            if (userInfo != null) {
                                String phone = userInfo.getString("phone");
                                if (phone != null && !"".equals(phone)) {
                                    ClubMemberBean clubMemberBean = formatInfo(userInfo);
                                    clubMemberBeans.add(clubMemberBean);
                                }
                            }
                        }
                        if (!observableEmitter.isDisposed()) {
                            observableEmitter.onNext(clubMemberBeans);
                            observableEmitter.onComplete();
                        }
                    } else {
                        String error_info = requestOjbect.getString("error");
                        if (!observableEmitter.isDisposed()) {
                            observableEmitter.onError(new Throwable(error_info));
                        }
                    }
                } else {
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onError(new Throwable("请求失败"));
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
