/*
 * Fetches one page of feather or coin income-and-expense records on RxJava's IO thread and
 * delivers them to the observer on the Android main thread. The server groups records by day. The
 * method flattens them into one list in which each day header (view type 1, holding that day's
 * income and pay totals) is followed by that day's records (view type 0). A reply with ok equal to
 * 1 but no records yields an empty list, while a null reply or any other ok value ends in an
 * error.
 */
package com.renritor.yuzu.manager.account;

import com.renritor.yuzu.bean.account.IERecordInfo;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 收益开支记录获取数据
 *
 */
public class IERecordManager {

    /**
     * 获取羽毛(dataType为1)或羽币的收支记录
     */
    public static void getIERecordListData(int dataType, int currentPage, Observer<? super ArrayList<IERecordInfo>> observer) {

        // Exceptions thrown while parsing reach the observer's onError through Observable.create.
        Observable.create((ObservableOnSubscribe<ArrayList<IERecordInfo>>) emitter -> {

            BasicBSONObject getBsonObject;
            // A dataType of 1 selects the feather ledger and any other value selects the coin
            // ledger; a value of 0 also changes how notes are chosen below.
            if (dataType == 1) {

                getBsonObject = DataBaseHelper.getYumaoIncomeExpensesList(currentPage);

            } else {

                getBsonObject = DataBaseHelper.getYubiIncomeExpensesList(currentPage);

            }

            if (getBsonObject != null) {

                if(LogE.isLog) {

                    LogE.logE("wbb","IERecord_resultObject: " + getBsonObject.toString());

                }

                int ret = getBsonObject.getInt("ok", -1);
                if (ret == 1) {

                    BasicBSONList infos = (BasicBSONList) getBsonObject.get("list");

                    ArrayList<IERecordInfo> lists = new ArrayList<>();

                    if (infos != null && infos.size() > 0) {

                        for (int i = 0; i < infos.size(); i++) {

                            BasicBSONObject bsonObject2 = (BasicBSONObject) infos.get(i);

                            String date = bsonObject2.getString("time");
                            int incomeNumber = bsonObject2.getInt("income");
                            int expensesNumber = bsonObject2.getInt("pay");

                            // Day header row: view type 1, the day's time text, and its income and
                            // pay totals, added ahead of that day's records.
                            IERecordInfo dateIERecord = new IERecordInfo(1, date, incomeNumber, expensesNumber);

                            lists.add(dateIERecord);
                            BasicBSONList recordList = (BasicBSONList) bsonObject2.get("data");

                            if (recordList != null && recordList.size() > 0) {

                                for (int j = 0; j < recordList.size(); j++) {

                                    BasicBSONObject bsonRecord = (BasicBSONObject) recordList.get(j);
                                    String currentNumber;

                                    // The amount starts from yumao and falls back to "0" when
                                    // yumao is absent or unreadable; it is replaced by change
                                    // whenever change exists, so yumao "5" with change "-3" gives
                                    // "-3".
                                    if (bsonRecord.containsField("yumao")) {

                                        try {

                                            currentNumber = bsonRecord.getString("yumao");

                                        } catch (Exception e) {

                                            e.printStackTrace();
                                            currentNumber = "0";

                                        }
                                    } else {

                                        currentNumber = "0";

                                    }

                                    if (bsonRecord.containsField("change")) {

                                        currentNumber = bsonRecord.getString("change");

                                    }

                                    // ct arrives in seconds and is scaled to milliseconds, so 60
                                    // becomes 60000.
                                    long currentTime = bsonRecord.getLong("ct");
                                    currentTime *= 1000;
                                    String record_id = bsonRecord.getString("_id");
                                    String type = "";

                                    if (bsonRecord.containsField("type")) {

                                        type = bsonRecord.getString("type");

                                    }

                                    // opt wins over type when both are present.
                                    if (bsonRecord.containsField("opt")) {

                                        type = bsonRecord.getString("opt");

                                    }

                                    // Note priority: a coin record (dataType 0) that has type uses
                                    // type; otherwise the record uses its own note; failing both,
                                    // it uses the note from extend.
                                    String note = null;

                                    if (bsonRecord.containsField("note")) {

                                        note = bsonRecord.getString("note");

                                    }

                                    if ((dataType == 0) && (bsonRecord.containsField("type"))) {

                                        note = bsonRecord.getString("type");

                                    }

                                    // The extend object supplies the related id and its note; both
                                    // are stored even when the record has its own note.
                                    BasicBSONObject extendBsonObject = (BasicBSONObject) bsonRecord.get("extend");
                                    String rid = extendBsonObject.getString("rid");
                                    String extendNote = extendBsonObject.getString("note");

                                    if (note == null) {

                                        note = extendNote;

                                    }

                                    IERecordInfo iERecordInfo = new IERecordInfo();
                                    iERecordInfo.setType(type);
                                    iERecordInfo.set_id(record_id);
                                    iERecordInfo.setCt(currentTime);
                                    iERecordInfo.setTypeView(0);
                                    iERecordInfo.setNote(note);
                                    iERecordInfo.setExtendId(rid);
                                    iERecordInfo.setExtendNote(extendNote);
                                    // Utils.stringToInt turns the chosen amount text into the
                                    // stored integer.
                                    iERecordInfo.setYumao(Utils.stringToInt(currentNumber));

                                    lists.add(iERecordInfo);

                                }
                            }
                        }

                        // Emits the whole flattened page once, then completes.
                        if (!emitter.isDisposed()) {

                            emitter.onNext(lists);
                            emitter.onComplete();

                        }
                    } else {

                        // An empty or missing list is a valid page with no records, so an empty
                        // list is emitted and the stream completes.
                        if (!emitter.isDisposed()) {

                            emitter.onNext(new ArrayList<>());
                            emitter.onComplete();

                        }
                    }
                } else {

                    // Any ok value other than 1, including a missing ok read as -1, ends with the
                    // server's error text.
                    String error = getBsonObject.getString("error");

                    if (!emitter.isDisposed()) {
                        emitter.onError(new Throwable(error));
                    }
                }
            } else {

                // A null reply from DataBaseHelper is reported as a network load failure.
                if (!emitter.isDisposed()) {
                    emitter.onError(new Throwable("网路加载失败"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
