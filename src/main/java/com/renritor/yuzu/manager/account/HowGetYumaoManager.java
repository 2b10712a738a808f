/*
 * Loads the list of ways to earn feathers from the server on RxJava's IO thread and delivers it to
 * the caller's observer on the Android main thread. The server reply is a BSON object whose ok
 * field must equal 1, and each entry of its list becomes a FeatherRuleInfo. A null reply, an ok
 * value other than 1, or an empty list ends the stream with an error instead of a value.
 */
package com.renritor.yuzu.manager.account;

import com.renritor.yuzu.bean.account.FeatherRuleInfo;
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

/**
 * 如何获取羽毛列表获取
 *
 */
public class HowGetYumaoManager {

    /**
     * 获取数据
     */
    public static void getFeatherRuleListData(Observer<? super ArrayList<FeatherRuleInfo>> observer) {

        // Any exception thrown inside this block, such as a failed cast, reaches the observer's
        // onError through Observable.create.
        Observable.create((ObservableOnSubscribe<ArrayList<FeatherRuleInfo>>) emitter -> {

            BasicBSONObject getBsonObject = DataBaseHelper.getHowGetYumaoData();
            if (getBsonObject != null) {

                if(LogE.isLog) {

                    LogE.logE("wbb", "resultObject: " + getBsonObject.toString());

                }

                // A missing ok field reads as -1 and is treated as a failure, which reports the
                // server's error text.
                int ret = getBsonObject.getInt("ok", -1);
                if (ret == 1) {

                    BasicBSONList infos = (BasicBSONList) getBsonObject.get("list");

                    ArrayList<FeatherRuleInfo> lists = new ArrayList<>();

                    if (infos != null && infos.size() > 0) {

                        for (int i = 0; i < infos.size(); i++) {

                            BasicBSONObject bsonObject2 = (BasicBSONObject) infos.get(i);
                            String title = bsonObject2.getString("title");
                            String desc = bsonObject2.getString("desc");
                            String featherNum = bsonObject2.getString("yumao");

                            // The constructor takes the feather count first, then the title and
                            // the description.
                            FeatherRuleInfo ruleInfo = new FeatherRuleInfo(featherNum, title, desc);
                            lists.add(ruleInfo);
                        }

                        if (!emitter.isDisposed()) {
                            emitter.onNext(lists);
                            emitter.onComplete();
                        }
                    } else {
                        // An empty or absent list counts as a load error, not an empty result.
                        if (!emitter.isDisposed() && !emitter.isDisposed()) {

                            emitter.onError(new Throwable("加载错误"));

                        }
                    }
                } else {

                    String error = getBsonObject.getString("error");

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
}
