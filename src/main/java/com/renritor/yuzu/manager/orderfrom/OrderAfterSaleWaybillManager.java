/*
 * Fetches return-address data from the server and turns it into an AfterSaleInfo for an RxJava
 * observer. The synchronous returnAddressData() sends opt 303 with cmd returnAddress and the
 * current user's id through DataBaseHelper.requestServerDataWithUser. The observable overload
 * calls it on the IO scheduler, parses the reply and delivers the result on the Android main
 * thread. Emissions are skipped once the subscriber has disposed.
 */
package com.renritor.yuzu.manager.orderfrom;

import com.renritor.yuzu.bean.orderfrom.AfterSaleInfo;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class OrderAfterSaleWaybillManager {

    public static void returnAddressData(Observer<? super AfterSaleInfo> observer){
        Observable.create((ObservableOnSubscribe<AfterSaleInfo>) e -> {
            BasicBSONObject bsonObject = returnAddressData();
            if (LogE.isLog)
                LogE.e("wbb","bsonObject: "+bsonObject);
            if (bsonObject != null) {
                // When ok is 0 or less, the request fails with the server's error text, or with an
                // empty message when the reply has no error field.
                if (bsonObject.getInt("ok") > 0) {
                    BasicBSONList list = (BasicBSONList) bsonObject.get("list");
                    AfterSaleInfo afterSaleInfo = null;
                    if (list != null){
                        int size = list.size();
                        // Each pass builds a new AfterSaleInfo and replaces the previous one, so a
                        // list of three entries emits only the third.
                        for (int i = 0; i < size; i++) {
                            BasicBSONObject object = (BasicBSONObject) list.get(i);
                            afterSaleInfo = new AfterSaleInfo();
                            String phone = object.getString("phone");
                            String name = object.getString("name");
                            String address = object.getString("address");
                            afterSaleInfo.setPhone(phone);
                            afterSaleInfo.setName(name);
                            afterSaleInfo.setAddress(address);
                        }
                        // The isDisposed checks keep a late reply from reaching an observer that
                        // has already unsubscribed.
                        if (!e.isDisposed()){
                            e.onNext(afterSaleInfo);
                            e.onComplete();
                        }
                    }else {
                        if (!e.isDisposed()){
                            e.onError(new Throwable("网络加载失败！"));
                        }
                    }
                } else {
                    String error = "";
                    if (bsonObject.containsField("error"))
                        error = bsonObject.getString("error");
                    if (!e.isDisposed())
                        e.onError(new Throwable(error));
                }
            }else {
                if (!e.isDisposed())
                    e.onError(new Throwable("网络加载失败！"));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public static BasicBSONObject returnAddressData(){
        // 请求数据
        BasicBSONObject requestObject = new BasicBSONObject();
        requestObject.put("opt", 303);
        requestObject.put("cmd", "returnAddress");
        // Without a logged-in user, the request is still sent, with an empty user_id.
        if (Constants.userInfo != null)
            requestObject.put("user_id", Constants.userInfo.getString("user_id"));
        else
            requestObject.put("user_id", "");

        return DataBaseHelper.requestServerDataWithUser(requestObject);
    }
}
