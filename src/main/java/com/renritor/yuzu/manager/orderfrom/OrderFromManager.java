/*
 * Wraps the order, return and address calls of DataBaseHelper in RxJava Observables. Each blocking
 * request runs on the io scheduler, and its result is delivered on the Android main thread to the
 * Observer the caller passes in. Each reply is a BSON document whose "ok" field chooses between
 * onNext followed by onComplete, and onError carrying the server's "error" text. formatData turns
 * one raw order document into an OrderMainPageBean for the list loader. cancelOrderFromDialog puts
 * a confirmation dialog in front of cancelOrderFrom. Every emission is guarded by isDisposed, so a
 * subscriber that has already disposed receives nothing.
 */
package com.renritor.yuzu.manager.orderfrom;

import android.app.Activity;
import android.view.View;

import com.renritor.yuzu.bean.OrderMainPageBean;
import com.renritor.yuzu.bean.ShopMyAddressBean;
import com.renritor.yuzu.bean.orderfrom.ReturnGoodsInfo;
import com.renritor.yuzu.dialog.TipDialog;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class OrderFromManager {

    /**
     * 获取订单列表数据
     */
    public static void getOrderFromListData(int state, Observer<? super ArrayList<OrderMainPageBean>> observer) {
        // The lambda runs when the observer subscribes at the end of the chain.
        // subscribeOn(Schedulers.io()) keeps the blocking request off the UI thread, and observeOn
        // moves the callbacks back to the main thread so the observer can update views.
        Observable.create((ObservableOnSubscribe<ArrayList<OrderMainPageBean>>) e -> {
            BasicBSONObject basicBSONObject = DataBaseHelper.getOrderList(state);
            ArrayList<OrderMainPageBean> pageBeans;
            if (basicBSONObject != null) {
                // A missing "ok" reads as -1, so it counts as a failure. Only exactly 1 is
                // accepted here, while the other methods in this class accept any ok > 0.
                int ok = basicBSONObject.getInt("ok", -1);
                if (ok == 1) {
                    // A null or empty "list" is not an error. It takes the else branch and emits
                    // an empty list, so the UI can show an empty state instead of a failure toast.
                    BasicBSONList lists = (BasicBSONList) basicBSONObject.get("list");
                    pageBeans = new ArrayList<>();
                    if (lists != null && lists.size() > 0) {
                        for (int i = 0; i < lists.size(); i++) {
                            BasicBSONObject bsonObject = (BasicBSONObject) lists.get(i);
                            // Null entries are skipped, so the result can hold fewer beans than
                            // the raw list has items.
                            if (bsonObject != null) {
                                pageBeans.add(formatData(bsonObject));
                            }
                        }

                        if (!e.isDisposed()) {
                            e.onNext(pageBeans);
                            e.onComplete();
                        }
                    } else {
                        if (!e.isDisposed()) {
                            e.onNext(new ArrayList<>());
                            e.onComplete();
                        }
                    }
                } else {
                    // If the reply has no "error" field, getString returns null and the Throwable
                    // has a null message.
                    String error = basicBSONObject.getString("error");
                    if (!e.isDisposed()) {
                        e.onError(new Throwable(error));
                    }
                }
            } else {
                if (!e.isDisposed()) {
                    // A null reply from DataBaseHelper is treated as a network failure with a
                    // fixed message.
                    e.onError(new Throwable("网路加载失败"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * 格式化数据
     */
    public static OrderMainPageBean formatData(BasicBSONObject basicBSONObject) {
        // Dumps the whole raw order document when debug logging is on, which helps when a field
        // below has an unexpected type.
        if (LogE.isLog) {
            LogE.e("wbb", "bsonObject: " + basicBSONObject.toString());
        }
        OrderMainPageBean orderMainPageBean = new OrderMainPageBean();
        // getInt and getDouble without a default throw when the field is absent, so "state" and
        // "weight" are required in every order document.
        orderMainPageBean.setState(basicBSONObject.getInt("state"));
        orderMainPageBean.setWeight((float) basicBSONObject.getDouble("weight"));

        //部分订单没有 send_time 和 receipt_time
        try {
            // Both reads share one try block. If send_time is missing, receipt_time is skipped
            // too, even when it is present, and the exception is silently dropped.
            orderMainPageBean.setSend_time(basicBSONObject.getLong("send_time"));
            orderMainPageBean.setReceipt_time(basicBSONObject.getLong("receipt_time"));
        } catch (Exception e) {
        }

        // State 1 is the only state that reads the bill, postage name, payment time and postage.
        // Each of these is checked for both presence and non-null before it is read.
        if (orderMainPageBean.getState() == 1) {
            if (basicBSONObject.containsField("bill_info") && basicBSONObject.get("bill_info") != null) {
                BasicBSONObject bill_info = (BasicBSONObject) basicBSONObject.get("bill_info");
                orderMainPageBean.setBill_title(bill_info.getString("title"));
                orderMainPageBean.setBill_type(bill_info.getString("type"));
            }

            if (basicBSONObject.containsField("postage_name") && basicBSONObject.get("postage_name") != null) {
                orderMainPageBean.setPostage_name((String) basicBSONObject.get("postage_name"));
            }

            if (basicBSONObject.containsField("pay_complete_time") && basicBSONObject.get("pay_complete_time") != null) {
                orderMainPageBean.setPay_complete_time(basicBSONObject.getLong("pay_complete_time"));
            }

            if (basicBSONObject.containsField("postage") && basicBSONObject.get("postage") != null) {
                // Postage arrives as a string and is converted by Constants.getRealFloat, not read
                // as a BSON number.
                orderMainPageBean.setPostage(Constants.getRealFloat(basicBSONObject.getString("postage")));
            }
        }

        // A state-4 order that carries return_state is moved to state 5 once return_state has been
        // stored. If getInt fails, the state stays 4 but return_id and return_type are still read.
        // return_type falls back to 1 when it is absent.
        if ((orderMainPageBean.getState() == 4) && basicBSONObject.containsField("return_state")) {
            try {
                orderMainPageBean.setReturn_state(basicBSONObject.getInt("return_state"));
                orderMainPageBean.setState(5);
            } catch (Exception e) {
                e.printStackTrace();
                if (LogE.isLog) {
                    LogE.e("wbb", "sss: " + e.getMessage());
                }
            }
            orderMainPageBean.setReturn_id(basicBSONObject.getString("return_id"));
            orderMainPageBean.setReturn_type(basicBSONObject.getInt("return_type", 1));
        }


        // getLong without a default throws when "ct" is absent, so the creation time is a required
        // field.
        orderMainPageBean.setTime(basicBSONObject.getLong("ct"));
        orderMainPageBean.setSubject(basicBSONObject.getString("subject"));
        // The top-level yumao is only a starting value. Any commodity carrying its own "yumao"
        // overwrites it inside the loop below.
        if (basicBSONObject.containsField("yumao")) {
            orderMainPageBean.setYumao(basicBSONObject.getInt("yumao"));
        }
        orderMainPageBean.setDescription(basicBSONObject.getString("description"));

        if (basicBSONObject.containsField("post_address")) {
            // post_address is cast to a BSON object whenever the key exists, so a stored null here
            // would fail on the next line.
            BasicBSONObject post_address = (BasicBSONObject) basicBSONObject.get("post_address");
            orderMainPageBean.setProvince(post_address.getString("province"));
            orderMainPageBean.setCity(post_address.getString("city"));
            orderMainPageBean.setArea(post_address.getString("area"));
            orderMainPageBean.setAddress(post_address.getString("address"));
            orderMainPageBean.setContact(post_address.getString("contact"));
            orderMainPageBean.setContact_phone(post_address.getString("contact_phone"));
            orderMainPageBean.setAddress_id(post_address.getString("address_id"));
        }

        orderMainPageBean.setOrder_id(basicBSONObject.getString("order_id"));
        if (basicBSONObject.containsField("opt_note")) {
            orderMainPageBean.setOpt_note(basicBSONObject.getString("opt_note"));
        }
        orderMainPageBean.setPostage_id(basicBSONObject.getString("postage_id"));
        // The raw commodity list is kept on the bean as is, and the loop below iterates it, so
        // "commoditys" must be present.
        BasicBSONList basicBSONList = (BasicBSONList) basicBSONObject.get("commoditys");
        orderMainPageBean.setCommoditys(basicBSONList);
        ArrayList<String> urlList = new ArrayList<>();
        // These accumulators sum money and yubi over the non-gift commodities. The pay_money and
        // pay_yubi fields further down can replace them.
        float total_money = 0;
        int total_yubi = 0;

        int num = 0;
        int yubi = 0;

        // The double cast lets the raw BSON list be iterated as BasicBSONObject. The per-item
        // setters overwrite the bean on each pass, so id, name, standard and image end up from the
        // last commodity, and num, money and yubi from the last non-gift one. urlList still keeps
        // one image URL per commodity.
        for (BasicBSONObject commoditys : (Iterable<BasicBSONObject>) (Iterable) basicBSONList) {
            BasicBSONObject commodity_info = (BasicBSONObject) commoditys.get("commodity_info");
            // A commodity counts as a gift only when "present" equals 1. A missing field means it
            // is not a gift.
            boolean present = commoditys.containsField("present") ? (commoditys.getInt("present") == 1) : false;
            if (commoditys.containsField("yumao")) {
                orderMainPageBean.setYumao(Utils.stringToInt(commoditys.getString("yumao")));
            }

            orderMainPageBean.setCommodity_id(commodity_info.getString("commodity_id"));

            // 赠品不计入数量和金额
            if (!present) {
                // Number, yubi and money come as strings, are parsed to float and are truncated to
                // int where needed. For example, number "2", money "9.9" and yubi "990" add 19.8
                // to total_money and 1980 to total_yubi.
                num = (int) (Constants.getRealFloat(commoditys.getString("number")));
                orderMainPageBean.setNum(num);

                yubi = (int) (Constants.getRealFloat(commoditys.getString("yubi")));
                total_money = total_money + (Constants.getRealFloat(commoditys.getString("money")) * num);
                total_yubi = total_yubi + (num * yubi);
                orderMainPageBean.setMoney(Constants.getRealFloat(commoditys.getString("money")));
                orderMainPageBean.setYubi(yubi);
            }

            orderMainPageBean.setName(commodity_info.getString("name"));
            orderMainPageBean.setStandard(commoditys.getString("standard"));

            // Only the entry whose key comes first in the image map's iteration order is used, and
            // its "path" becomes the URL. An empty image map leaves the URL as "", which is still
            // added to urlList so the list stays aligned with the commodities.
            BasicBSONObject image = (BasicBSONObject) commodity_info.get("image");
            Iterator iterator = image.keySet().iterator();
            String url = "";
            if (iterator.hasNext()) {
                BasicBSONObject basicBSONObject1 = (BasicBSONObject) image.get((String) iterator.next());
                url = basicBSONObject1.getString("path");
            }
            orderMainPageBean.setImageUrl(url);
            urlList.add(url);
        }

        if (basicBSONObject.containsField("pay_type")) {
            orderMainPageBean.setPay_type(basicBSONObject.getInt("pay_type"));
        }

        // A paid amount from the server replaces the computed totals, and yubi is derived at 100
        // per unit of money. For example, "12.5" gives total_yubi 1250.
        if (basicBSONObject.containsField("pay_money")) {
            total_money = Float.parseFloat(basicBSONObject.getString("pay_money"));
            total_yubi = (int) (total_money * 100);
        }

        // This runs after pay_money, so when both fields exist pay_yubi wins and money is derived
        // back from it. For example, 1250 gives total_money 12.5.
        if (basicBSONObject.containsField("pay_yubi")) {
            total_yubi = basicBSONObject.getInt("pay_yubi");
            total_money = total_yubi / 100f;
        }

        orderMainPageBean.setUrlList(urlList);
        orderMainPageBean.setTotal_money(total_money);
        orderMainPageBean.setTotal_yubi(total_yubi);

        // This sets pay_complete_time for any state, not only state 1, and it reads the field
        // without the null check used in the state-1 block.
        if (basicBSONObject.containsField("pay_complete_time")) {
            orderMainPageBean.setPay_complete_time(basicBSONObject.getLong("pay_complete_time"));
        }

        // When the express block exists, it must hold name, no and code as an object. getString
        // returns null for any of those keys that is missing.
        if (basicBSONObject.containsField("express")) {
            BasicBSONObject express = (BasicBSONObject) basicBSONObject.get("express");
            orderMainPageBean.setExpress_name(express.getString("name"));
            orderMainPageBean.setExpress_no(express.getString("no"));
            orderMainPageBean.setExpress_code(express.getString("code"));
        }

        return orderMainPageBean;
    }

    /**
     * 删除订单
     */
    public static void delOrderFromData(String order_id, Observer<? super String> observer) {
        Observable.create((ObservableOnSubscribe<String>) e -> {
            BasicBSONObject basicBSONObject = DataBaseHelper.delOrder(order_id);
            if (basicBSONObject != null) {
                // The server's "error" text, or "" when there is none, is passed to onNext on
                // success, so callers can show it as a message.
                String error = basicBSONObject.containsField("error") ? (basicBSONObject.getString("error")) : "";
                // getInt without a default throws when "ok" is missing. RxJava's create catches
                // exceptions thrown in the lambda and routes them to the observer's onError.
                int ok = basicBSONObject.getInt("ok");
                if (ok > 0) {
                    if (!e.isDisposed()) {
                        e.onNext(error);
                        e.onComplete();
                    }
                } else {
                    if (!e.isDisposed()) {
                        e.onError(new Throwable(error));
                    }
                }
            } else {
                if (!e.isDisposed()) {
                    e.onError(new Throwable("数据请求失败,请检查您的网络"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * 取消订单
     */
    public static void cancelOrderFrom(String order_id, Observer<? super String> observer) {
        Observable.create((ObservableOnSubscribe<String>) e -> {
            // Same reply handling as delOrderFromData: any ok > 0 emits the "error" text (or "")
            // as the success message, and a null reply becomes a network error.
            BasicBSONObject basicBSONObject = DataBaseHelper.cancelOrder(order_id);
            if (basicBSONObject != null) {
                String error = basicBSONObject.containsField("error") ? (basicBSONObject.getString("error")) : "";
                int ok = basicBSONObject.getInt("ok");
                if (ok > 0) {
                    if (!e.isDisposed()) {
                        e.onNext(error);
                        e.onComplete();
                    }
                } else {
                    if (!e.isDisposed()) {
                        e.onError(new Throwable(error));
                    }
                }
            } else {
                if (!e.isDisposed()) {
                    e.onError(new Throwable("数据请求失败,请检查您的网络"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * 确认收货
     */
    public static void sureReceptOrderFrom(String order_id, Observer<? super String> observer) {
        Observable.create((ObservableOnSubscribe<String>) e -> {
            // Confirms receipt with the same reply handling as delOrderFromData and
            // cancelOrderFrom.
            BasicBSONObject basicBSONObject = DataBaseHelper.sureRecept(order_id);
            if (basicBSONObject != null) {
                String error = basicBSONObject.containsField("error") ? (basicBSONObject.getString("error")) : "";
                int ok = basicBSONObject.getInt("ok");
                if (ok > 0) {
                    if (!e.isDisposed()) {
                        e.onNext(error);
                        e.onComplete();
                    }
                } else {
                    if (!e.isDisposed()) {
                        e.onError(new Throwable(error));
                    }
                }
            } else {
                if (!e.isDisposed()) {
                    e.onError(new Throwable("数据请求失败,请检查您的网络"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * 取消订单dialog
     */
    public static void cancelOrderFromDialog(Activity activity, final String order_id, CallBack callBack) {
        // Only the confirm button starts the cancellation. The "关闭" button just closes the dialog
        // without any request.
        new TipDialog(activity).setTitle("你确定要取消此订单吗？").setCancelText("关闭").
                setOnConfirmClickListener("确定", new TipDialog.ConfirmListener() {
                    @Override
                    public void onConfirmClickListener(View v) {
                        // The observer's callbacks already run on the main thread because of the
                        // observeOn in cancelOrderFrom, so showing a toast here is allowed.
                        cancelOrderFrom(order_id, new DefaultObserver<String>() {
                            @Override
                            public void onNext(String error) {
                                // On success, the server's message (possibly "") is both shown as
                                // a toast and handed to callBack. callBack may be null.
                                if (error != null) {
                                    ToastUtils.show(error);
                                    if (callBack != null) {
                                        callBack.onSuccess(error);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure, only a toast is shown. callBack is never told about
                                // the error.
                                if (e != null) {
                                    ToastUtils.show(e.getMessage());
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }).show();
    }


    /**
     * 退货详情数据
     */
    public static void returnGoodsDetailData(String return_id, Observer<? super ReturnGoodsInfo> observer) {
        Observable.create((ObservableOnSubscribe<ReturnGoodsInfo>) e -> {
            BasicBSONObject basicBSONObject = DataBaseHelper.returnGoodsDetail(return_id);
            // Unlike most loaders here, the reply is read without a null check. Any exception this
            // throws inside the create lambda reaches the observer's onError.
            int ok = basicBSONObject.getInt("ok");
            if (ok > 0) {
                BasicBSONObject infoBasic = (BasicBSONObject) basicBSONObject.get("info");
                if (LogE.isLog) {
                    LogE.e("wbb", "info: " + infoBasic.toString());
                }
                String order_id = infoBasic.getString("order_id");
                String number = infoBasic.getString("number");
                String yubi = infoBasic.getString("yubi");
                String note = infoBasic.getString("note");
                // total_in_price is the only optional field in this block and defaults to "". The
                // other getString calls yield null when their key is missing.
                String total_in_price = infoBasic.containsField("total_in_price") ? infoBasic.getString("total_in_price") : "";
                String opt_note = infoBasic.getString("opt_note");
                String returnId = infoBasic.getString("return_id");

                long state_time = 0;

                // state_time0 takes priority over state_time1, and the value stays 0 when neither
                // is present.
                if (infoBasic.containsField("state_time0")) {
                    state_time = infoBasic.getLong("state_time0");
                } else if (infoBasic.containsField("state_time1")) {
                    state_time = infoBasic.getLong("state_time1");
                }

                // The constructor takes total_in_price before note, which is not the order the
                // locals were read in. Any change to the parameters must keep this order.
                ReturnGoodsInfo returnGoodsInfo = new ReturnGoodsInfo(order_id, number, yubi, total_in_price, note, opt_note, returnId, state_time);

                if (infoBasic.containsField("images")) {
                    // Each element is cast to String, so the images list is expected to hold plain
                    // URL strings, not nested objects.
                    BasicBSONList basicBSONList = (BasicBSONList) infoBasic.get("images");
                    if (basicBSONList != null) {
                        ArrayList<String> urlList = new ArrayList<>();
                        for (int i = 0; i < basicBSONList.size(); i++) {
                            String url = (String) basicBSONList.get(i);
                            urlList.add(url);
                        }

                        returnGoodsInfo.setImages(urlList);
                    }
                }

                if (!e.isDisposed()) {
                    e.onNext(returnGoodsInfo);
                    e.onComplete();
                }
            } else {
                // With no server "error" field, the observer gets a Throwable whose message is "".
                String error = "";
                if (basicBSONObject.containsField("error")) {
                    error = basicBSONObject.getString("error");
                }

                if (!e.isDisposed()) {
                    e.onError(new Throwable(error));
                }
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Loads the user's saved addresses and maps each item onto a ShopMyAddressBean. Note the field
     * renames: contact goes to name, contact_phone to phone, and address to address_two. The
     * "default" field is copied as an int flag.
     */
    public static void getShopAddressList(Observer<? super ArrayList<ShopMyAddressBean>> observer) {
        Observable.create((ObservableOnSubscribe<ArrayList<ShopMyAddressBean>>) e -> {
            BasicBSONObject basicBSONObject = DataBaseHelper.getShopAddressList();
            // As with returnGoodsDetailData, the reply is used without a null check. On ok <= 0,
            // the server's error text is ignored and a fixed message is sent instead.
            if (basicBSONObject.getInt("ok") > 0) {
                BasicBSONList basicBSONList = (BasicBSONList) basicBSONObject.get("list");
                ArrayList<ShopMyAddressBean> beanArrayList = new ArrayList<>();
                for (BasicBSONObject basicBSONObject1 : (Iterable<BasicBSONObject>) (Iterable) basicBSONList) {
                    ShopMyAddressBean addressBean = new ShopMyAddressBean();
                    addressBean.set_id(basicBSONObject1.getString("_id"));
                    addressBean.setAddress_id(basicBSONObject1.getString("address_id"));
                    addressBean.setName(basicBSONObject1.getString("contact"));
                    addressBean.setPhone(basicBSONObject1.getString("contact_phone"));
                    addressBean.setProvince(basicBSONObject1.getString("province"));
                    addressBean.setCity(basicBSONObject1.getString("city"));
                    addressBean.setArea(basicBSONObject1.getString("area"));
                    addressBean.setAddress_two(basicBSONObject1.getString("address"));
                    addressBean.setIsDefault(basicBSONObject1.getInt("default"));
                    beanArrayList.add(addressBean);
                }

                if (!e.isDisposed()) {
                    e.onNext(beanArrayList);
                    e.onComplete();
                }
            } else {
                if (!e.isDisposed()) {
                    e.onError(new Throwable("获取失败"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * 提交订单
     */
    public static void commitOrder(OrderMainPageBean orderMainPageBean, Observer<? super OrderMainPageBean> observer) {
        // Builds a one-item order request from the bean's commodity_id, standard and num. So this
        // creates an order for a single commodity line only.
        Observable.create((ObservableOnSubscribe<OrderMainPageBean>) e -> {
            BasicBSONList basicBSONList = new BasicBSONList();
            BasicBSONObject basicBSONObject = new BasicBSONObject();
            basicBSONObject.put("commodity_id", orderMainPageBean.getCommodity_id());
            basicBSONObject.put("standard", orderMainPageBean.getStandard());
            basicBSONObject.put("number", orderMainPageBean.getNum());
            basicBSONList.add(basicBSONObject);
            // The item document has already been added to the list. That is why the variable can
            // be reused below to hold the returned order_info.
            BasicBSONObject basicBSONObject1 = DataBaseHelper.birthOrder(basicBSONList);
            if (basicBSONObject1 != null) {
                if (basicBSONObject1.getInt("ok") > 0) {
                    // On success, the same bean instance that was passed in is updated with
                    // order_id, commoditys and weight and then emitted. Callers holding that bean
                    // see the changes.
                    basicBSONObject = (BasicBSONObject) basicBSONObject1.get("order_info");
                    if (basicBSONObject != null) {
                        // Here weight is read as a string and parsed, while formatData reads it
                        // with getDouble.
                        float weight = Constants.getRealFloat(basicBSONObject.getString("weight"));
                        String order_id = basicBSONObject.getString("order_id");
                        BasicBSONList commoditys = (BasicBSONList) basicBSONObject.get("commoditys");
                        orderMainPageBean.setOrder_id(order_id);
                        orderMainPageBean.setCommoditys(commoditys);
                        orderMainPageBean.setWeight(weight);

                        if (!e.isDisposed()) {
                            e.onNext(orderMainPageBean);
                            e.onComplete();
                        }
                    } else {
                        if (!e.isDisposed()) {
                            // A successful reply without order_info is reported as a parse failure
                            // rather than a network error.
                            e.onError(new Throwable("数据解析失败"));
                        }
                    }
                } else {
                    if (!e.isDisposed()) {
                        e.onError(new Throwable(basicBSONObject1.getString("error")));
                    }
                }
            } else {
                if (!e.isDisposed()) {
                    e.onError(new Throwable("数据请求失败,请检查您的网络"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public static void purchaseGoods(OrderMainPageBean orderMainPageBean, int pay_type, Observer<? super BasicBSONObject> observer) {
        Observable.create((ObservableOnSubscribe<BasicBSONObject>) e -> {
            // The order, address and postage ids all come from the bean, so those fields must be
            // set before this call, for example after commitOrder and after choosing an address.
            // The last two arguments are passed as null.
            BasicBSONObject basicBSONObject = DataBaseHelper.purchaseGoods(orderMainPageBean.getOrder_id(), orderMainPageBean.getAddress_id(), orderMainPageBean.getPostage_id(), pay_type, null, null);
            if (basicBSONObject != null) {
                if (basicBSONObject.getInt("ok") > 0) {
                    // Both branches emit the same raw reply document. Any pay_type-specific
                    // handling is left to the observer, which receives the whole BSON object.
                    if (pay_type > 1) {
                        if (!e.isDisposed()) {
                            e.onNext(basicBSONObject);
                            e.onComplete();
                        }
                    } else {
                        if (!e.isDisposed()) {
                            e.onNext(basicBSONObject);
                            e.onComplete();
                        }
                    }
                } else {
                    if (!e.isDisposed()) {
                        e.onError(new Throwable(basicBSONObject.getString("error")));
                    }
                }
            } else {
                if (!e.isDisposed()) {
                    e.onError(new Throwable("数据请求失败,请检查您的网络"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * 退货申请取消
     */
    public static void returnCancel(String return_id, Observer<? super BasicBSONObject> observer) {
        // Logs on the calling thread before subscribing, so the id appears in the log even when
        // the request later fails.
        if (LogE.isLog) {
            LogE.e("wbb", "return_id: " + return_id);
        }
        Observable.create((ObservableOnSubscribe<BasicBSONObject>) e -> {
            // On success, the raw reply is emitted unchanged, so the observer can read any field
            // the server returned.
            BasicBSONObject basicBSONObject = DataBaseHelper.returnCancelOrder(return_id);
            if (basicBSONObject != null) {
                if (basicBSONObject.getInt("ok") > 0) {
                    if (!e.isDisposed()) {
                        e.onNext(basicBSONObject);
                        e.onComplete();
                    }
                } else {
                    if (!e.isDisposed()) {
                        e.onError(new Throwable(basicBSONObject.getString("error")));
                    }
                }
            } else {
                if (!e.isDisposed()) {
                    e.onError(new Throwable("数据请求失败,请检查您的网络"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
