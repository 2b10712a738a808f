/*
 * Fetches the shipping price of each chosen express option for one order and address, and writes
 * each price into its ShopChooseExpressWayBean in place. getExpressPriceData loops over the list
 * on an IO thread and calls getExpressPrice for every bean. getExpressPrice builds an opt 301
 * cal_postate request that carries the logged-in user's id from Constants.userInfo. Only the
 * string "success" is emitted, so callers read the updated prices from the beans they passed in.
 */
package com.renritor.yuzu.manager.express;

import com.renritor.yuzu.bean.ShopChooseExpressWayBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.bson.BasicBSONObject;

public class ExpressManager {

    /*
     * 获取购物车中选择的快递方式价格
     */
    public static void getExpressPriceData(final ArrayList<ShopChooseExpressWayBean> list, final String order_id, final String address_id, Observer<? super String> observer) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                String error_info = null;
                // A failure for one option does not stop the loop, so later options are still
                // priced. error_info keeps only the latest failure, and any failure turns the
                // whole call into onError even though the other beans were already updated.
                for (ShopChooseExpressWayBean expressWayBean : list) {
                    BasicBSONObject resultObject = getExpressPrice(order_id, address_id, expressWayBean.getPostage_id());
                    if (resultObject != null) {
                        if(LogE.isLog)
                            LogE.e("wbb", "resultObject: " + resultObject);
                        if (resultObject.getInt("ok") > 0) {
                            float postage = (float)resultObject.getDouble("postage");
                            if(LogE.isLog)
                                LogE.e("wbb", "postage: " + postage);
                            // A postage of zero or less is shown as free shipping with a value of
                            // 0.0. Otherwise the float is concatenated, so 12.5 gives "12.5元" and
                            // 10 gives "10.0元".
                            if (postage <= 0) {
                                expressWayBean.setValue(0.0f);
                                expressWayBean.setValue_text("包邮");
                            } else {
                                expressWayBean.setValue(postage);
                                expressWayBean.setValue_text(postage + "元");
                            }
                        } else {
                            error_info = resultObject.getString("error");
                        }
                    } else {
                        error_info = "网路加载失败"; //返回错误信息
                    }
                }
                // error_info stays null only when every request returned ok above zero. An empty
                // list therefore succeeds without sending any request.
                if (error_info == null) {
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onNext("success");
                        observableEmitter.onComplete();
                    }
                } else {
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onError(new Throwable(error_info));
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Builds and sends one price request per postage option, and returns the raw server reply or
     * null as DataBaseHelper gives it.
     */
    private static BasicBSONObject getExpressPrice(String order_id, String address_id, String postage_id) {
        BasicBSONObject queryShopData = new BasicBSONObject();
        queryShopData.put("opt", Integer.valueOf(301));
        queryShopData.put("cmd", "cal_postate");
        // Without a logged-in user the request is still sent, with an empty user_id.
        if (Constants.userInfo != null) {
            queryShopData.put("user_id", Constants.userInfo.getString("user_id"));
        } else {
            queryShopData.put("user_id", "");
        }
        queryShopData.put("address_id", address_id);
        queryShopData.put("postage_id", postage_id);
        queryShopData.put("order_id", order_id);
        return DataBaseHelper.requestServerDataWithUser(queryShopData);
    }
}
