/*
 * Runs two account calls on RxJava's IO thread and reports to the observer on the Android main
 * thread: giving feathers to another user, and reading the current feather count. Both treat an ok
 * value above zero as success and a null reply as a network failure.
 */
package com.renritor.yuzu.manager.account;

import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.bson.BasicBSONObject;

/**
 * 羽毛和羽币时使用的方法
 */
public class TransferlManager {

    /**
     * 转赠
     */
    public static void transferYumao(String userId, int number, Observer<? super String> observer) {

        Observable.create((ObservableOnSubscribe<String>) emitter -> {

            // userId and number are passed to the server unchanged.
            BasicBSONObject tempObject = DataBaseHelper.transferYumao(userId, number);

            if (tempObject != null) {

                if(LogE.isLog) {

                    LogE.logE("wbb", "resultObject: " + tempObject.toString());

                }
                // On success, Constants.userLoginByUserExistBYMain runs on the IO thread before
                // the success text is emitted, so it finishes before the observer hears back.
                if (tempObject.getInt("ok", -1) > 0) {

                    Constants.userLoginByUserExistBYMain();

                    if (!emitter.isDisposed()) {

                        emitter.onNext("赠送成功！");
                        emitter.onComplete();

                    }
                } else {

                    // Uses the server's error text when present, otherwise a generic
                    // transfer-failure message.
                    String error = "赠送失败";

                    if (tempObject.containsField("error")) {

                        error = tempObject.getString("error");

                    }

                    if (!emitter.isDisposed()) {

                        emitter.onError(new Throwable(error));

                    }
                }
            } else {

                if (!emitter.isDisposed()) {

                    emitter.onError(new Throwable("网路加载失败"));

                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取羽毛数量
     */
    public static void getYumaoCount(Observer<? super String> observer) {

        Observable.create((ObservableOnSubscribe<String>) emitter -> {

            BasicBSONObject tempObject = DataBaseHelper.getYumaoCount();

            if (tempObject != null) {

                if(LogE.isLog) {

                    LogE.logE("wbb", "获取羽毛数量: " + tempObject.toString());

                }
                // A missing ok (read as -1) or an ok of zero counts as failure.
                if (tempObject.getInt("ok", -1) > 0) {

                    int yumao = tempObject.getInt("yumao");

                    // The count is written into the shared Constants.userInfo object, when it
                    // exists, before being emitted as text; 35 becomes "35".
                    if(Constants.userInfo!=null) {

                        Constants.userInfo.put("yumao",yumao);

                    }

                    if (!emitter.isDisposed()) {

                        emitter.onNext("" + yumao);
                        emitter.onComplete();

                    }
                } else {

                    if (!emitter.isDisposed()) {

                        // A failed count read gives a fixed failure message, and any server error
                        // text is not used.
                        emitter.onError(new Throwable("获取失败"));

                    }
                }
            } else {

                if (!emitter.isDisposed()) {

                    emitter.onError(new Throwable("网路加载失败"));

                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
