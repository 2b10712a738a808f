/*
 * Fetches the clubs a user has joined and hands them to the observer as ClubMyAccountBean objects.
 * The server call runs on an RxJava IO thread, and results arrive on the Android main thread. A
 * positive "ok" produces one list, which is empty when the "join_clubs" field is absent, followed
 * by onComplete. Any other "ok" produces onError with a fixed message.
 */
package com.renritor.yuzu.manager.clubuserinfo;

import com.renritor.yuzu.bean.ClubMyAccountBean;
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

public class ClubManager {
    public static void getClubListData(String userId,Observer<? super ArrayList<ClubMyAccountBean>> observer){
        Observable.create(new ObservableOnSubscribe<ArrayList<ClubMyAccountBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<ClubMyAccountBean>> emitter) throws Exception {
                // Runs on the IO scheduler chosen below via subscribeOn.
                BasicBSONObject responseObject=DataBaseHelper.getUserOtherMessage(userId);
                if(responseObject.getInt("ok")>0){
                    ArrayList<ClubMyAccountBean> clubList = new ArrayList<>();

                    // The club list is nested under the "user_extend" document, not at the top
                    // level of the reply.
                    BasicBSONObject childBsonObject = (BasicBSONObject) responseObject.get("user_extend");
                    if(childBsonObject.containsField("join_clubs")){
                        BasicBSONList listBSON = (BasicBSONList) childBsonObject.get("join_clubs");
                        int size = listBSON.size();
                        for (int i = 0; i < size; i++) {
                            BasicBSONObject bsonObj = (BasicBSONObject) listBSON.get(i);
                            ClubMyAccountBean clubBean = new ClubMyAccountBean();
                            clubBean.setClub_id(bsonObj.getString("club_id"));
                            clubBean.setClub_name(bsonObj.getString("club_name"));
                            clubBean.setClub_logo(bsonObj.getString("club_logo"));
                            // The count is read from "join_times" and falls back to 0 when the
                            // field is missing.
                            clubBean.setJoin_time(bsonObj.getInt("join_times",0));
                            clubList.add(clubBean);
                        }

                        // Clubs are emitted in the order the server listed them.
                        emitter.onNext(clubList);
                        emitter.onComplete();
                    }else{
                        emitter.onNext(new ArrayList<ClubMyAccountBean>());
                        emitter.onComplete();
                    }
                }else{
                    emitter.onError(new Throwable("数据加载失败"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
