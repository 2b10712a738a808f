/*
 * Loads two contact lists for the settings screens, and both follow the same steps. If
 * ServiceLrcCache returns a list under the method's key (2 for contact-us entries, 1 for
 * customer-service entries), that list is emitted with no request. Otherwise the server reply is
 * parsed into ContactUsInfo objects, stored under that key and emitted. Work runs on the IO
 * scheduler, and the observer is called on the Android main thread. Unlike the greeting list, an
 * ok reply with no entries is an error here.
 */
package com.renritor.yuzu.manager.setting;

import com.renritor.yuzu.bean.setting.ContactUsInfo;
import com.renritor.yuzu.lrccache.ServiceLrcCache;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.LogE;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ContactUsManager {

    /**
     * 获取关于我们的Json数据并进行解析存储
     */
    public static void getContactUsData(Observer<? super ArrayList<ContactUsInfo>> observer){
        Observable.create((ObservableOnSubscribe<ArrayList<ContactUsInfo>>) emitter -> {
            // Key 2 matches the put below, so a hit skips the network call entirely.
            if (ServiceLrcCache.get().get(2) != null) {
                // Each emit is guarded by isDisposed, so nothing is sent after the observer has
                // disposed.
                if (!emitter.isDisposed()) {
                    emitter.onNext(ServiceLrcCache.get().get(2));
                    emitter.onComplete();
                }
            } else {
                BasicBSONObject resultObject = DataBaseHelper.getContactUsData();
                if (resultObject != null) {
                    if (LogE.isLog){
                        LogE.logE("wbb", "resultObject: " + resultObject.toString());
                    }
                    // A missing ok reads as -1 and is handled as a server error.
                    int ok = resultObject.getInt("ok", -1);
                    if (ok == 1) {
                        BasicBSONList list = (BasicBSONList) resultObject.get("list");
                        ArrayList<ContactUsInfo> lists = new ArrayList<>();
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                BasicBSONObject object = (BasicBSONObject) list.get(i);
                                String title = object.getString("title");
                                String phone = object.getString("phone");
                                String name = object.getString("name");
                                String ico = object.getString("ico");
                                String ico_phone = object.getString("ico_phone");
                                String handle = object.getString("handle");
                                ContactUsInfo contactUsInfo = new ContactUsInfo(title, phone, name, ico, ico_phone, handle);
                                // pop_url is optional, so it is set only when the entry has it.
                                if (object.containsKey("pop_url")){
                                    contactUsInfo.setPop_url(object.getString("pop_url"));
                                }
                                lists.add(contactUsInfo);
                            }
                            // The list is cached only while the observer is still subscribed. A
                            // disposed request therefore leaves the cache empty, and the next call
                            // fetches again.
                            if (!emitter.isDisposed()) {
                                ServiceLrcCache.get().put(2, lists);
                                emitter.onNext(lists);
                                emitter.onComplete();
                            }
                        } else {
                            // An ok reply with a missing or empty list is reported as a load error
                            // instead of an empty list. Nothing is cached in that case, so the
                            // next call asks the server again.
                            if (!emitter.isDisposed()) {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new Throwable("加载错误"));
                                }
                            }
                        }
                    } else {
                        // The server's error text becomes the message the observer receives.
                        String error = resultObject.getString("error");
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Throwable(error));
                        }
                    }
                } else {
                    // A null reply from DataBaseHelper is reported with a fixed network-failure
                    // message.
                    if (!emitter.isDisposed()) {
                        emitter.onError(new Throwable("网路加载失败"));
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取提示客服的Json数据并进行解析存储
     */
    public static void getelKefuData(Observer<? super ArrayList<ContactUsInfo>> observer){
        Observable.create((ObservableOnSubscribe<ArrayList<ContactUsInfo>>) emitter -> {
            // Same flow as getContactUsData, but under cache key 1 and reading only phone and wx
            // from each entry.
            if (ServiceLrcCache.get().get(1) != null) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(ServiceLrcCache.get().get(1));
                    emitter.onComplete();
                }
            } else {
                BasicBSONObject resultObject = DataBaseHelper.getTelKefuData();
                if (resultObject != null) {
                    if (LogE.isLog){
                        LogE.logE("wbb", "resultObject: " + resultObject.toString());
                    }
                    int ok = resultObject.getInt("ok", -1);
                    if (ok == 1) {
                        BasicBSONList list = (BasicBSONList) resultObject.get("list");
                        ArrayList<ContactUsInfo> lists = new ArrayList<>();
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                BasicBSONObject object = (BasicBSONObject) list.get(i);
                                String wx = object.getString("wx");
                                String phone = object.getString("phone");
                                // Uses the two-argument constructor, with phone first and wx
                                // second.
                                ContactUsInfo contactUsInfo = new ContactUsInfo(phone, wx);
                                lists.add(contactUsInfo);
                            }
                            if (!emitter.isDisposed()) {
                                // Cached under key 1, the key checked at the top, and only while
                                // the observer is still subscribed.
                                ServiceLrcCache.get().put(1, lists);
                                emitter.onNext(lists);
                                emitter.onComplete();
                            }
                        } else {
                            if (!emitter.isDisposed()) {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new Throwable("加载错误"));
                                }
                            }
                        }
                    } else {
                        String error = resultObject.getString("error");
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Throwable(error));
                        }
                    }
                } else {
                    // A null reply from DataBaseHelper is reported with the same network-failure
                    // message as the other list.
                    if (!emitter.isDisposed()) {
                        emitter.onError(new Throwable("网路加载失败"));
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
