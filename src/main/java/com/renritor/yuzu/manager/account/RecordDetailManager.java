/*
 * Loads the detail of one ledger record on RxJava's IO thread and hands the observer an
 * OrderMainPageBean on the Android main thread. getRecordDetailData checks the reply and digs out
 * list.extend.info. formatData then copies the order fields into the bean, folding the commodity
 * list into per-order totals, an image URL list and the fields of the last commodity. Unlike the
 * list loaders, any ok value of zero or more is accepted here, and a missing list or info entry
 * ends in an error.
 */
package com.renritor.yuzu.manager.account;

import com.renritor.yuzu.bean.OrderMainPageBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 记录详情获取数据
 *
 */
public class RecordDetailManager {

    /**
     * 获取数据
     */
    public static void getRecordDetailData(int dataType, String orderId, Observer<? super Object> observer) {

        // Exceptions thrown while parsing, including inside formatData, reach the observer's
        // onError through Observable.create.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {

            BasicBSONObject getBsonObject = DataBaseHelper.getRecordDetail(dataType, orderId);

            if (getBsonObject != null) {

                if(LogE.isLog) {

                    LogE.logE("wbb", "resultObject: " + getBsonObject.toString());

                }

                int ret = getBsonObject.getInt("ok", -1);
                // Only a missing ok (read as -1) or a negative ok is treated as a server error.
                if (ret >= 0) {

                    BasicBSONObject bsonObject = (BasicBSONObject) getBsonObject.get("list");

                    if (bsonObject != null) {

                        BasicBSONObject extendObject = (BasicBSONObject) bsonObject.get("extend");

                        // Without an "info" entry, an error is emitted.
                        if (extendObject.containsField("info")) {

                            BasicBSONObject orderObject = (BasicBSONObject) extendObject.get("info");

                            OrderMainPageBean mainPageBean = formatData(orderObject);

                            if (!emitter.isDisposed()) {

                                emitter.onNext(mainPageBean);
                                emitter.onComplete();

                            }

                        } else if (!emitter.isDisposed()) {

                            emitter.onError(new Throwable("加载错误"));

                        }

                    } else {

                        if (!emitter.isDisposed()) {

                            emitter.onError(new Throwable("加载错误"));

                        }
                    }

                } else {

                    // The server's error text becomes the Throwable message.
                    String error = getBsonObject.getString("error");

                    if (!emitter.isDisposed()) {

                        emitter.onError(new Throwable(error));

                    }
                }

            } else {

                if (!emitter.isDisposed()) {

                    // A null reply from DataBaseHelper is reported as a network load failure.
                    emitter.onError(new Throwable("网路加载失败"));

                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 格式化数据
     */
    private static OrderMainPageBean formatData(BasicBSONObject bsonObject) {

        if(LogE.isLog) {

            LogE.e("wbb", "bsonObject: " + bsonObject.toString());

        }

        OrderMainPageBean orderMainPageBean = new OrderMainPageBean();
        // state drives the branches below: bill and postage fields are read only for state 1, and
        // state 4 with return_state is turned into 5.
        orderMainPageBean.setState(bsonObject.getInt("state"));
        orderMainPageBean.setWeight((float) bsonObject.getDouble("weight"));

        // Both times are read together; if reading send_time fails, receipt_time is skipped too,
        // and the failure is ignored so parsing continues.
        try {

            orderMainPageBean.setSend_time(bsonObject.getLong("send_time"));
            orderMainPageBean.setReceipt_time(bsonObject.getLong("receipt_time"));

        } catch (Exception e) {}

        //状态为1时才设置帐单相关内容
        if (orderMainPageBean.getState() == 1) {

            // Each optional field must be present and non-null before it is read.
            if (bsonObject.containsField("bill_info") && bsonObject.get("bill_info") != null) {

                BasicBSONObject billBsonObject = (BasicBSONObject) bsonObject.get("bill_info");
                orderMainPageBean.setBill_title(billBsonObject.getString("title"));
                orderMainPageBean.setBill_type(billBsonObject.getString("type"));

            }

            if (bsonObject.containsField("postage_name") && bsonObject.get("postage_name") != null) {

                orderMainPageBean.setPostage_name((String) bsonObject.get("postage_name"));

            }
            if (bsonObject.containsField("pay_complete_time") && bsonObject.get("pay_complete_time") != null) {

                orderMainPageBean.setPay_complete_time(bsonObject.getLong("pay_complete_time"));

            }
            if (bsonObject.containsField("postage") && bsonObject.get("postage") != null) {

                orderMainPageBean.setPostage(Constants.getRealFloat(bsonObject.getString("postage")));

            }

        }

        // A state-4 order with return_state is shown as state 5 and gets its return fields, with
        // return_type defaulting to 1 when absent; for example, state 4 plus return_state 2 yields
        // state 5 and return_state 2.
        if (orderMainPageBean.getState() == 4 && bsonObject.containsField("return_state")) {

            orderMainPageBean.setState(5);
            // A failed return_state read is only logged, so return_id and return_type are still
            // set.
            try {

                orderMainPageBean.setReturn_state(bsonObject.getInt("return_state"));

            } catch (Exception e) {

                e.printStackTrace();

            }

            orderMainPageBean.setReturn_id(bsonObject.getString("return_id"));
            orderMainPageBean.setReturn_type(bsonObject.getInt("return_type", 1));

        }
        orderMainPageBean.setTime(bsonObject.getLong("ct"));
        orderMainPageBean.setSubject(bsonObject.getString("subject"));

        // This order-level yumao may be overwritten below by a commodity's yumao, with the last
        // one found winning.
        if (bsonObject.containsField("yumao")) {

            orderMainPageBean.setYumao(bsonObject.getInt("yumao"));

        }

        orderMainPageBean.setDescription(bsonObject.getString("description"));
        if (bsonObject.containsField("post_address")) {

            BasicBSONObject addObject = (BasicBSONObject) bsonObject.get("post_address");
            orderMainPageBean.setProvince(addObject.getString("province"));
            orderMainPageBean.setCity(addObject.getString("city"));
            orderMainPageBean.setArea(addObject.getString("area"));
            orderMainPageBean.setAddress(addObject.getString("address"));
            orderMainPageBean.setContact(addObject.getString("contact"));
            orderMainPageBean.setContact_phone(addObject.getString("contact_phone"));
            orderMainPageBean.setAddress_id(addObject.getString("address_id"));

        }

        orderMainPageBean.setOrder_id(bsonObject.getString("order_id"));
        orderMainPageBean.setPostage_id(bsonObject.getString("postage_id"));

        // The raw commodity list is stored as it is; the loop below reads it again to build totals
        // and image URLs.
        BasicBSONList infoList = (BasicBSONList) bsonObject.get("commoditys");
        orderMainPageBean.setCommoditys(infoList);
        ArrayList<String> listUrl = new ArrayList<>();
        // Running totals over items whose present is not 1; the pay_money and pay_yubi fields
        // below can replace them.
        float totalMoney = 0f;
        int totalYubi = 0;

        for (Object objInfo : infoList) {

            BasicBSONObject tempObject = (BasicBSONObject) objInfo;
            BasicBSONObject commodityInfo = (BasicBSONObject) tempObject.get("commodity_info");
            // A present value equal to 1 keeps the item out of the totals and leaves money and
            // yubi untouched.
            boolean present = tempObject.containsField("present") && tempObject.getInt("present") == 1;

            if (tempObject.containsField("yumao")) {

                orderMainPageBean.setYumao(Utils.stringToInt(tempObject.getString("yumao")));

            }

            // These per-item setters overwrite each other, so the bean keeps the last commodity's
            // id, name, standard, price, yubi and image.
            orderMainPageBean.setCommodity_id(commodityInfo.getString("commodity_id"));
            if (!present) {

                // number and yubi are parsed as floats and truncated to int, and each item adds
                // money times number and number times yubi; items (money 3.5, number 2, yubi 350)
                // and (money 1, number 1, yubi 100) give totalMoney 8.0 and totalYubi 800.
                int number = (int) Constants.getRealFloat(tempObject.getString("number"));
                int yubi = (int) Constants.getRealFloat(tempObject.getString("yubi"));
                totalMoney += Constants.getRealFloat(tempObject.getString("money")) * number;
                totalYubi += number * yubi;

                orderMainPageBean.setMoney(Constants.getRealFloat(tempObject.getString("money")));
                orderMainPageBean.setYubi(yubi);

            }

            orderMainPageBean.setName(commodityInfo.getString("name"));
            orderMainPageBean.setStandard(tempObject.getString("standard"));
            BasicBSONObject pathBsonObject = (BasicBSONObject) commodityInfo.get("image");
            String url = "";
            // Only the first key of the image object is used and its path taken; with no keys the
            // URL stays empty.
            Iterator iterator = pathBsonObject.keySet().iterator();

            if (iterator.hasNext()) {

                String nameKey = (String) iterator.next();
                BasicBSONObject tempO = (BasicBSONObject) pathBsonObject.get(nameKey);
                url = tempO.getString("path");

            }

            orderMainPageBean.setImageUrl(url);
            // Every commodity adds one entry, so urlList lines up with the commodity list.
            listUrl.add(url);
        }

        if (bsonObject.containsField("pay_type")) {

            orderMainPageBean.setPay_type(bsonObject.getInt("pay_type"));

        }

        // pay_money replaces the computed totals at 100 yubi per money unit, so "12.5" gives 12.5
        // and 1250.
        if (bsonObject.containsField("pay_money")) {

            totalMoney = Float.parseFloat(bsonObject.getString("pay_money"));
            totalYubi = (int) (totalMoney * 100);

        }

        // pay_yubi is applied last and wins over pay_money: 800 gives totalYubi 800 and totalMoney
        // 8.0.
        if (bsonObject.containsField("pay_yubi")) {

            totalYubi = bsonObject.getInt("pay_yubi");
            totalMoney = totalYubi / 100f;

        }

        orderMainPageBean.setUrlList(listUrl);
        orderMainPageBean.setTotal_money(totalMoney);
        orderMainPageBean.setTotal_yubi(totalYubi);

        // This is set again here on presence alone, so pay_complete_time is kept for any state,
        // not only state 1.
        if (bsonObject.containsField("pay_complete_time")) {

            orderMainPageBean.setPay_complete_time(bsonObject.getLong("pay_complete_time"));

        }

        // num counts every commodity, including those with present set.
        orderMainPageBean.setNum(infoList.size());
        // Express name, number and code are copied only when the order has an express entry.
        if (bsonObject.containsField("express")) {

            BasicBSONObject expressObject = (BasicBSONObject) bsonObject.get("express");
            orderMainPageBean.setExpress_name(expressObject.getString("name"));
            orderMainPageBean.setExpress_no(expressObject.getString("no"));
            orderMainPageBean.setExpress_code(expressObject.getString("code"));

        }

        return orderMainPageBean;
    }
}
