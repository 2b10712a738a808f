/*
 * Requests follow and fan lists, and sends follow or unfollow actions, against the opt 2200 server
 * interface. Each request runs on an IO thread and its result is delivered on the Android main
 * thread. getFansOrAttentionListData picks the command from type, calls getFansOrAttentionData for
 * a ten-item page and maps each returned user into a FansInfo. addOrCancelAttention either calls
 * addOrCancel at once or first asks the user to confirm an unfollow. addOrCancel sends add_follow
 * or un_follow through addOrCancelAttentionData and emits the follow value from the reply. Both
 * request builders read the current user id from the shared Constants.userInfo and fall back to an
 * empty string.
 */
package com.renritor.yuzu.manager.fans;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renritor.yuzu.bean.fans.FansInfo;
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
import org.bson.types.BasicBSONList;

public class FansOrAnnentionManager {

    /**
     * Any type other than 1, such as 0 or 2, loads the fan list. page is forwarded unchanged, and
     * the page size is fixed at 10 by getFansOrAttentionData.
     */
    public static void getFansOrAttentionListData(final String user_id, final int type, final int page, Observer<? super ArrayList<FansInfo>> observer) {
        Observable.create(new ObservableOnSubscribe<ArrayList<FansInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<FansInfo>> observableEmitter) throws Exception {
                String cmd;
                if (type == 1) //关注列表
                    cmd = "follow_list";
                else
                    cmd = "fans_list";//粉丝列表
                BasicBSONObject resultObject = getFansOrAttentionData(user_id, cmd, page);
                if (resultObject != null) {
                    // A missing ok field reads as -1, and only exactly 1 counts as success. Any
                    // other value reports the server's error text through onError.
                    int ok = resultObject.getInt("ok", -1);
                    if (ok == 1) {
                        BasicBSONList bsList = (BasicBSONList) resultObject.get("list");
                        ArrayList<FansInfo> fansInfos = new ArrayList<FansInfo>();
                        if (bsList != null && bsList.size() > 0) {
                            for (int j = 0; j < bsList.size(); j++) {
                                BasicBSONObject userInfo = (BasicBSONObject) bsList.get(j);
                                String friend_name = userInfo.getString("name");
                                String user_friend_id = userInfo.getString("uid");
                                String avatar = userInfo.getString("avatar");
                                String grade = userInfo.getString("grade");
                                String grade_img = userInfo.getString("grade_img");
                                int follow = userInfo.getInt("follow");
                                int look_count = userInfo.getInt("count");
                                // This check is skipped when no user is logged in or the entry has
                                // no uid, and follow then keeps the value the server sent.
                                if (user_friend_id != null && Constants.userInfo != null && user_friend_id.equals(Constants.userInfo.getString("user_id"))) {
                                    follow = -1;//对自己不用显示关注，改成-1，直接不显示
                                }
                                // The level is read from a nested user_info object inside each
                                // entry, not from the entry's top-level fields.
                                int lv = ((BasicBSONObject) userInfo.get("user_info")).getInt("lv");
                                fansInfos.add(new FansInfo(friend_name, user_friend_id, avatar, follow, look_count, lv, grade_img, grade));
                            }
                            if (!observableEmitter.isDisposed()) {
                                observableEmitter.onNext(fansInfos);
                                observableEmitter.onComplete();
                            }
                        } else {
                            // An ok reply with an empty or missing list still completes, with an
                            // empty list, so reaching the last page yields no error.
                            if (!observableEmitter.isDisposed()) {
                                observableEmitter.onNext(new ArrayList<FansInfo>());
                                observableEmitter.onComplete();
                            }
                        }
                    } else {
                        String error_info = resultObject.getString("error");
                        if (!observableEmitter.isDisposed()) {
                            observableEmitter.onError(new Throwable(error_info));
                        }
                    }
                } else {
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onError(new Throwable("网路加载失败"));
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }


    /*
    * 添加或取消对某个人的关注
    * */
    public static void addOrCancelAttention(Activity activity, final String fid, final boolean isAttention, final Observer<? super Integer> observer) {
        // true means follow and is sent at once. false means unfollow, which is sent only after
        // the user presses the positive button.
        if (isAttention) {
            addOrCancel(fid, isAttention, observer);
        } else { //取消关注
            // The dialog cannot be dismissed with back or an outside tap, so one of the two
            // buttons always decides. Pressing 取消 calls observer.onError directly with that
            // message, so the observer sees an error instead of a result.
            new AlertDialog.Builder(activity).setMessage("确定不再关注?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        observer.onError(new Throwable("取消"));
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        addOrCancel(fid, isAttention, observer);
                    }
                }).setCancelable(false).show();
        }
    }

    //添加或取消关注
    public static void addOrCancel(final String fid, final boolean isAttention, final Observer<? super Integer> observer) {
        // On success the reply's follow field is emitted as the new follow state, or 0 when that
        // field is absent. As in the list call, ok must be exactly 1.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> observableEmitter) throws Exception {
                String cmd;
                if (isAttention) {
                    cmd = "add_follow";
                } else {
                    cmd = "un_follow";
                }
                if(LogE.isLog) {
                    LogE.e("wbb", "fid: " + fid);
                    LogE.e("wbb", "cmd: " + cmd);
                }
                BasicBSONObject resultObject = addOrCancelAttentionData(fid, cmd);
                if (resultObject != null) {
                    if(LogE.isLog)
                        LogE.e("wbb", "resultObject: " + resultObject);
                    int ok = resultObject.getInt("ok", -1);
                    if (ok == 1) {
                        if (!observableEmitter.isDisposed()) {
                            observableEmitter.onNext(resultObject.getInt("follow", 0));
                            observableEmitter.onComplete();
                        }
                    } else {
                        String error_info = resultObject.getString("error");
                        if (!observableEmitter.isDisposed()) {
                            observableEmitter.onError(new Throwable(error_info));
                        }
                    }
                } else {
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onError(new Throwable("网路加载失败"));
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }


    /**
     * 获取粉丝或关注列表的数据
     */
    private static BasicBSONObject getFansOrAttentionData(String user_id, String cmd, int page) {
        // own_id carries the logged-in user, while user_id is the id whose list is requested.
        // limit and page go out as Integer values.
        BasicBSONObject requestObject = new BasicBSONObject();
        requestObject.put("opt", Integer.valueOf(2200));
        requestObject.put("cmd", cmd);
        if (Constants.userInfo != null) {
            requestObject.put("own_id", Constants.userInfo.getString("user_id"));
        } else {
            requestObject.put("own_id", "");
        }
        requestObject.put("limit", Integer.valueOf(10));
        requestObject.put("page", Integer.valueOf(page));
        requestObject.put("user_id", user_id);
        return DataBaseHelper.requestServerDataWithUser(requestObject);
    }

    /**
     * 添加或取消对某个人的关注
     */
    private static BasicBSONObject addOrCancelAttentionData(String fid, String cmd) {
        // fid is the target of the follow change and user_id is the acting user. With no login,
        // user_id is empty but the request is still made.
        BasicBSONObject requestObject = new BasicBSONObject();
        requestObject.put("opt", Integer.valueOf(2200));
        requestObject.put("cmd", cmd);
        requestObject.put("fid", fid);
        if (Constants.userInfo != null) {
            requestObject.put("user_id", Constants.userInfo.getString("user_id"));
        } else {
            requestObject.put("user_id", "");
        }
        return DataBaseHelper.requestServerDataWithUser(requestObject);
    }
}
