/*
 * Loads the advertisement list for one placement and club from the server and delivers it to the
 * supplied observer as AdBean objects. The request runs on an RxJava IO thread, and the result or
 * error arrives on the Android main thread. The method returns at once, before any data exists. A
 * reply whose "ok" is 1 and whose list is non-empty yields one onNext and then onComplete; every
 * other outcome ends in onError.
 */
package com.renritor.yuzu.manager.ad;

import com.renritor.yuzu.bean.ad.AdBean;
import com.renritor.yuzu.request.DataBaseHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class AdManager {
    public static void getAdListData(int ad_place, String club_id, Observer<? super ArrayList<AdBean>> observer) {
        Observable.create(new ObservableOnSubscribe<ArrayList<AdBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<AdBean>> emitter) throws Exception {
                BasicBSONObject responseObject = DataBaseHelper.getSystemAdvertisement(ad_place, club_id);
                if (responseObject != null) {
                    // A missing "ok" reads as -1, so it falls into the error branch along with any
                    // value other than 1.
                    if (responseObject.getInt("ok", -1) == 1) {
                        BasicBSONList listObject = (BasicBSONList) responseObject.get("list");
                        ArrayList<AdBean> listData = new ArrayList<>();
                        // An empty or absent list is reported as an error with a fixed message,
                        // not as an empty list.
                        if (listObject != null && listObject.size() > 0) {
                            for (int i = 0; i < listObject.size(); i++) {
                                // Each list element must be a BSON document; a failed cast here
                                // reaches the observer's onError through Observable.create.
                                BasicBSONObject info = (BasicBSONObject) listObject.get(i);
                                String title = info.getString("title");
                                String url = info.getString("url");
                                String img = info.getString("img");
                                int link_type = info.getInt("link_type");

                                listData.add(new AdBean(title, url, img, link_type));
                            }
                            if (!emitter.isDisposed()) {
                                emitter.onNext(listData);
                                emitter.onComplete();
                            }
                        } else {
                            if (!emitter.isDisposed()) {
                                if (!emitter.isDisposed())
                                    emitter.onError(new Throwable("没有广告"));
                            }
                        }
                    } else {
                        // The server's "error" text becomes the Throwable message.
                        String errorMessage = responseObject.getString("error");
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Throwable(errorMessage));
                        }
                    }
                } else {
                    if (!emitter.isDisposed())
                        emitter.onError(new Throwable("网路加载失败"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
