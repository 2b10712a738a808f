/*
 * Loads one page of a user's own forum posts and submits likes, wrapping each server call in an
 * RxJava Observable. Each Observable runs on an IO thread and reports to the caller's observer on
 * the Android main thread. getTopicListData turns each post document into a TopicInfo, including
 * its images, its author and a calendar date split from its timestamp. likeTopic sends the request
 * built by likeTopicData and maps the reply's "ok" code to true, false or an error. Both methods
 * return immediately, and results arrive only through the observer.
 */
package com.renritor.yuzu.manager.clubuserinfo;

import com.renritor.yuzu.bean.topic.TopicInfo;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.lzy.ninegrid.ImageInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class TopicManager {
    public static void getTopicListData(int skip, String user_id, Observer<? super ArrayList<TopicInfo>> observer) {
        Observable.create(new ObservableOnSubscribe<ArrayList<TopicInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<TopicInfo>> emitter) throws Exception {
                // Only skip and user_id vary between calls; the other arguments are fixed.
                BasicBSONObject responseObject = DataBaseHelper.getPostList(null, null, "own", 0, 2, user_id, skip, 10);
                if (responseObject != null) {
                    // A positive "ok" counts as success, and a missing or empty list then still
                    // completes normally with an empty list. A non-positive "ok" or a null reply
                    // ends in onError.
                    if (responseObject.getInt("ok") > 0) {
                        if (responseObject.containsField("list")) {
                            BasicBSONList listObject = (BasicBSONList) responseObject.get("list");
                            if (listObject != null && listObject.size() > 0) {
                                ArrayList<TopicInfo> listData = new ArrayList<>();
                                for (int j = 0; j < listObject.size(); j++) {
                                    BasicBSONObject info = (BasicBSONObject) listObject.get(j);
                                    String bbs_id = info.getString("bbs_id");
                                    String title = info.getString("title");
                                    String description = info.getString("description");
                                    String url = info.getString("url");
                                    int rn_1 = info.getInt("rn_1");
                                    int wn_1 = info.getInt("wn_1");
                                    int zan = info.getInt("zan");
                                    String type_name = info.getString("type_name");
                                    String type = info.getString("type");
                                    String ct = info.getString("ct");
                                    long time = info.getLong("time");

                                    Calendar calendar = Calendar.getInstance();
                                    // "time" holds seconds, so it is multiplied by 1000 to get
                                    // milliseconds; for example, 1000 becomes 1,000,000 ms. The
                                    // date fields use the device's default time zone from
                                    // Calendar.getInstance.
                                    calendar.setTimeInMillis(time * 1000);
                                    int year = calendar.get(Calendar.YEAR);
                                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                                    // Calendar.MONTH is zero-based, so January reads 0 and is
                                    // stored as 1.
                                    int month = calendar.get(Calendar.MONTH) + 1;

                                    int has_video = info.getInt("has_video");
                                    boolean hasVideo = false;
                                    // Only the value 1 marks a video; 0 or any other number leaves
                                    // hasVideo false.
                                    if (has_video == 1)
                                        hasVideo = true;

                                    ArrayList<ImageInfo> imageInfos = new ArrayList<>();
                                    BasicBSONList images = (BasicBSONList) info.get("images");
                                    if (images != null && images.size() > 0) {
                                        for (int i = 0; i < images.size(); i++) {
                                            // Each image entry is expected to be a plain URL
                                            // string, which is used for both the thumbnail and the
                                            // full-size view.
                                            String imageUrl = (String) images.get(i);
                                            ImageInfo imageInfo = new ImageInfo();
                                            imageInfo.setThumbnailUrl(imageUrl);
                                            imageInfo.setBigImageUrl(imageUrl);
                                            imageInfos.add(imageInfo);
                                        }
                                    }

                                    // The author's name and avatar come from the nested
                                    // "user_info" document.
                                    BasicBSONObject user_info = (BasicBSONObject) info.get("user_info");
                                    String name = user_info.getString("name");
                                    String avatar = user_info.getString("avatar");


                                    // The image count argument is the size of imageInfos, so posts
                                    // without images pass 0.
                                    listData.add(new TopicInfo(bbs_id, type_name, title, imageInfos, wn_1, zan, rn_1, url, hasVideo, imageInfos.size(),name,avatar,ct,type,description, time,year,month,day));
                                }
                                emitter.onNext(listData);
                                emitter.onComplete();
                            } else {
                                emitter.onNext(new ArrayList<TopicInfo>());
                                emitter.onComplete();
                            }
                        } else {
                            emitter.onNext(new ArrayList<TopicInfo>());
                            emitter.onComplete();
                        }
                    } else {
                        emitter.onError(new Throwable("数据加载失败"));
                    }
                } else {
                    emitter.onError(new Throwable("数据加载失败"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void likeTopic(String id,Observer<? super Boolean> observer) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // likeTopicData performs the request synchronously; here it runs on the IO thread
                // because of subscribeOn below.
                BasicBSONObject responseData=likeTopicData(id);
                if(responseData!=null){
                    // A missing "ok" reads as -1. A value of 1 emits true and 2 emits false;
                    // anything else, including -1, becomes onError carrying the server's "error"
                    // text.
                    int okType = responseData.getInt("ok", -1);
                    if(okType==1){
                        emitter.onNext(true);
                        emitter.onComplete();
                    }else if(okType==2){
                        emitter.onNext(false);
                        emitter.onComplete();
                    }else{
                        String errorMessage = responseData.getString("error");
                        emitter.onError(new Throwable(errorMessage));
                    }
                }else{
                    emitter.onError(new Throwable("网路加载失败"));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Builds the like request for the post id, sends it on the calling thread and returns the raw
     * reply; likeTopic is the asynchronous wrapper around it.
     */
    public static BasicBSONObject likeTopicData(String id){
        BasicBSONObject requestObject = new BasicBSONObject();
        requestObject.put("opt", 2200);
        requestObject.put("cmd", "bbs_digg");
        requestObject.put("id", id);
        // Without a logged-in user record, the request still goes out with an empty user_id.
        if (Constants.userInfo != null) {
            requestObject.put("user_id", Constants.userInfo.getString("user_id"));
        } else {
            requestObject.put("user_id", "");
        }
        return DataBaseHelper.requestServerDataWithUser(requestObject);
    }
}
