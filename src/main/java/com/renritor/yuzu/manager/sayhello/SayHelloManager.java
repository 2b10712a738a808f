/*
 * Wraps the server's greeting endpoints in RxJava calls. Each public method that takes an observer
 * builds an Observable whose body calls one of the three request builders at the bottom and reads
 * the BSON reply. An ok of 1 becomes an emitted value, and anything else becomes onError. Work
 * runs on the IO scheduler, and results reach the observer on the Android main thread. The list
 * and send builders read the current user id from Constants.userInfo, so it must be loaded before
 * those calls.
 */
package com.renritor.yuzu.manager.sayhello;

import com.renritor.yuzu.bean.sayhello.SayHelloInfo;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class SayHelloManager {


    /**
     * 获取打招呼列表数据
     */
    public static void getSayHelloListData(final int page, Observer<? super ArrayList<SayHelloInfo>> observer){
        // Subscribing inside this method starts the request at once. Observable.create passes any
        // exception thrown in the lambda, such as a ClassCastException from the casts below, to
        // the observer's onError.
        Observable.create((ObservableOnSubscribe<ArrayList<SayHelloInfo>>) emitter -> {
            BasicBSONObject resultObject = getSayHelloListData(page);
            if (resultObject != null) {
                // A reply without an ok field reads as -1, so only an explicit ok of 1 counts as
                // success.
                int ok = resultObject.getInt("ok", -1);
                if (ok == 1) {
                    BasicBSONList list = (BasicBSONList) resultObject.get("list");
                    ArrayList<SayHelloInfo> lists = new ArrayList<>();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            BasicBSONObject object = (BasicBSONObject) list.get(i);
                            String hello_id = object.getString("hello_id");
                            String uid = object.getString("uid");
                            String sex = object.getString("sex");
                            String city = object.getString("city");
                            String name = object.getString("name");
                            String avatar = object.getString("avatar");
                            // Swaps in the larger avatar, e.g. .../avatar_middle.jpg becomes
                            // .../avatar_big.jpg. Null avatars and URLs without that name are kept
                            // as they are.
                            if (avatar != null && avatar.contains("avatar_middle.jpg")){
                                avatar = avatar.replace("avatar_middle.jpg", "avatar_big.jpg");
                            }
                            // Unlike ok above, no fallback value is given for lv.
                            int lv = object.getInt("lv");
                            BasicBSONList contentList = (BasicBSONList) object.get("content");
                            String content = "";
                            // Only the last entry of the content list is kept, e.g. ["hi", "are
                            // you there"] gives "are you there". A missing or empty list leaves an
                            // empty string.
                            if (contentList != null && contentList.size() > 0){
                                content = (String) contentList.get(contentList.size() - 1);
                            }
                            SayHelloInfo sayHelloInfo = new SayHelloInfo(hello_id, uid, name, avatar, lv, content, city, sex);
                            lists.add(sayHelloInfo);
                        }
                        emitter.onNext(lists);
                        emitter.onComplete();
                    } else {
                        // An ok reply with no list or an empty list is not an error: the observer
                        // gets an empty list and a completion.
                        emitter.onNext(new ArrayList<>());
                        emitter.onComplete();
                    }
                } else {
                    // The server's error text becomes the Throwable message the observer reads.
                    String error = resultObject.getString("error");
                    emitter.onError(new Throwable(error));
                }
            } else {
                // A null reply from the request helper is reported with a fixed network-failure
                // message.
                emitter.onError(new Throwable("网路加载失败"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 发送打招呼信息
     */
    public static void sendSayHello(final String to_uid, final String content, Observer<? super String> observer){
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // The target and text are logged only when logging is switched on.
            if (LogE.isLog){
                LogE.e("wbb", "to_uid: " + to_uid);
                LogE.e("wbb", "content: " + content);
            }
            BasicBSONObject resultObject = sendSayHelloData(to_uid, content);
            if (resultObject != null) {
                int ok = resultObject.getInt("ok", -1);
                if (ok == 1) {
                    emitter.onNext("发送成功");
                    emitter.onComplete();
                } else {
                    String error = resultObject.getString("error");
                    emitter.onError(new Throwable(error));
                }
            } else {
                emitter.onError(new Throwable("网路加载失败"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 加为好友
     */
    public static void talkSayHello(final String helloId, Observer<? super String> observer){
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // Accepting a greeting sends cmd talk with the greeting id, and on success the
            // observer gets a fixed confirmation string.
            BasicBSONObject resultObject = talkOrIgnore("talk", helloId);
            if (resultObject != null){
                if (LogE.isLog){
                    LogE.e("wbb", "resultObject: " + resultObject);
                }
                int ok = resultObject.getInt("ok", -1);
                if (ok == 1){
                    emitter.onNext("已添加对方为好友。");
                    emitter.onComplete();
                } else {
                    String error = resultObject.getString("error");
                    emitter.onError(new Throwable(error));
                }
            } else {
                // Unlike the other methods, a null reply here is reported with an add-friend
                // failure message.
                emitter.onError(new Throwable("添加好友失败，请稍后再试！"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 忽略打招呼信息
     */
    public static void ignoreSayHello(final String helloId, Observer<? super String> observer){
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // Same request as talkSayHello but with cmd ignore, which is why both go through
            // talkOrIgnore.
            BasicBSONObject resultObject = talkOrIgnore("ignore", helloId);
            if (resultObject != null){
                int ok = resultObject.getInt("ok", -1);
                if (ok == 1){
                    emitter.onNext("已忽略");
                    emitter.onComplete();
                } else {
                    String error = resultObject.getString("error");
                    emitter.onError(new Throwable(error));
                }
            } else {
                emitter.onError(new Throwable("网路加载失败"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Builds the say_hello request under opt 2200 and returns the helper's raw reply. Callers
     * treat a null reply as a network failure.
     */
    public static BasicBSONObject sendSayHelloData(String toUid, String content){
        BasicBSONObject sendmsg  = new BasicBSONObject();
        sendmsg.put("opt",2200);
        sendmsg.put("cmd","say_hello");
        sendmsg.put("to_uid",toUid);
        sendmsg.put("content",content);
        // Constants.userInfo must already be loaded, or this line cannot read the sender id.
        sendmsg.put("uid", Constants.userInfo.getString("user_id"));
        return DataBaseHelper.requestServerDataWithUser(sendmsg);
    }

    public static BasicBSONObject getSayHelloListData(int page){
        BasicBSONObject sendmsg  = new BasicBSONObject();
        sendmsg.put("opt",2200);
        sendmsg.put("cmd","hello_list");
        sendmsg.put("page",page);
        // Each page asks for 10 greetings, and the page number is passed through unchanged.
        sendmsg.put("count",10);
        sendmsg.put("uid", Constants.userInfo.getString("user_id"));
        return DataBaseHelper.requestServerDataWithUser(sendmsg);
    }

    /**
     * Shared by accept and ignore, with cmd set to talk or ignore by the callers above. Unlike the
     * other two builders, no uid is added here.
     */
    public static BasicBSONObject talkOrIgnore(String cmd, String helloId){
        BasicBSONObject sendmsg = new BasicBSONObject();
        sendmsg.put("opt", 2200);
        sendmsg.put("cmd", cmd);
        sendmsg.put("hello_id", helloId);
        return DataBaseHelper.requestServerDataWithUser(sendmsg);
    }
}
