/*
 * Wraps the comment requests of DataBaseHelper as RxJava Observables: listing comments with their
 * nested replies, posting, deleting, liking, and listing the replies under one comment. In each
 * method, subscribe runs the blocking request on an io thread. A null response becomes a fixed
 * failure error, and an ok value other than 1 becomes an error carrying the reply's error string.
 * Otherwise one parsed result is emitted and the stream completes. Results and errors reach the
 * caller's observer on the Android main thread, and nothing is kept between calls.
 */
package com.renritor.yuzu.manager.video;

import com.renritor.yuzu.bean.video.details.CommentsInfo;
import com.renritor.yuzu.bean.video.details.SecondCommentsInfo;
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

/**
 **  管理
 **
 */
public class VideoCommentManager {

    //获取视频的二级评论
    public static void getVideoCommentListData(String own_id,final String comment_id, int page, Observer<? super ArrayList<CommentsInfo>> observer){
        // The own_id, comment_id and page arguments go unchanged to
        // DataBaseHelper.getVideoCommentListData, and the request starts as soon as this method
        // subscribes.
        Observable.create(new ObservableOnSubscribe<ArrayList<CommentsInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<CommentsInfo>> emitter) throws Exception {
                BasicBSONObject object = DataBaseHelper.getVideoCommentListData(own_id,comment_id,page);
                if(object!=null){
                    int ok = object.getInt("ok",-1);
                    if(ok==1){
                        BasicBSONList set = null;
                        try {
                            // A missing list casts as null, and a list of another type throws a
                            // ClassCastException that is caught here; in both cases set stays null
                            // and an empty list is emitted rather than an error.
                            set = (BasicBSONList) object.get("list");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ArrayList<CommentsInfo> lists = new ArrayList<>();
                        if(set!=null&&set.size()>0){
                            for(int i=0;i<set.size();i++){
                                // Items are cast without checks, so a non-object item or a missing
                                // user_info throws inside subscribe, and Observable.create passes
                                // that exception to the observer's onError.
                                BasicBSONObject itemVideo = (BasicBSONObject) set.get(i);
                                String _id    = itemVideo.getString("_id");
                                // This comment_id is the item's own field and shadows the method
                                // parameter inside the loop.
                                String comment_id    = itemVideo.getString("comment_id");
                                String user_id    = itemVideo.getString("user_id");
                                String video_id    = itemVideo.getString("video_id");
                                String content    = itemVideo.getString("content");
                                String ct = itemVideo.getString("ct");
                                int comment_count    = itemVideo.getInt("comment_count");
                                int comment_digg    = itemVideo.getInt("comment_digg");
                                int follow    = itemVideo.getInt("follow");
                                int user_comment_digg_info    = itemVideo.getInt("user_comment_digg_info");

                                BasicBSONObject userInfo = (BasicBSONObject) itemVideo.get("user_info");
                                String user_info_name = userInfo.getString("name");
                                String user_info_avatar = userInfo.getString("avatar");
                                int user_info_lv = userInfo.getInt("lv");



                                // comment_info holds the replies attached to each comment. If it
                                // is missing the reply list stays empty, and null entries in it
                                // are skipped rather than failing the page.
                                BasicBSONList set2= (BasicBSONList) itemVideo.get("comment_info");
                                ArrayList<SecondCommentsInfo> lists2 = new ArrayList<>();
                                if(set2!=null&&set2.size()>0){
                                    for(int i2=0;i2<set2.size();i2++){
                                        BasicBSONObject commentInfo = (BasicBSONObject) set2.get(i2);
                                        if(commentInfo!=null){
                                            String name = commentInfo.getString("name");
                                            String id = commentInfo.getString("_id");
                                            String second_comment_id = commentInfo.getString("comment_id");
                                            String second_user_id = commentInfo.getString("user_id");
                                            String second_video_id = commentInfo.getString("video_id");
                                            String second_content = commentInfo.getString("content");
                                            String post_time = commentInfo.getString("post_time");



                                            // SecondCommentsInfo takes the id, user, video,
                                            // content and post time, with the author name last.
                                            lists2.add(new SecondCommentsInfo(id,second_user_id,second_video_id,second_content,post_time,name));
                                        }
                                    }
                                }

                                // user_comment_digg_info becomes true only when it equals 1; for
                                // example 0 or 2 both give false. follow is passed last, after the
                                // level read from user_info.
                                CommentsInfo info = new CommentsInfo(_id,comment_id,user_id,video_id,content,ct,comment_count,comment_digg,user_comment_digg_info==1,user_info_name,user_info_avatar,user_info_lv,follow);
                                // Replies are attached after construction, so every CommentsInfo
                                // has a reply list, empty when the item had none.
                                info.setSecondCommentsInfoLists(lists2);
                                lists.add(info);
                            }
                            // A page with items emits the filled list; a page with no items still
                            // completes normally with an empty list below.
                            emitter.onNext(lists);
                            emitter.onComplete();
                        }else {
                            emitter.onNext(new ArrayList<CommentsInfo>());
                            emitter.onComplete();
                        }
                    }else {
                        String error = object.getString("error");
                        emitter.onError(new Throwable(error));
                    }
                }else {
                    // A null response is treated as a network failure and reported with a fixed
                    // message instead of the server's error text.
                    emitter.onError(new Throwable("网路加载失败"));
                }
            }
        })  .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程回调
                .subscribe(observer);
    }




    //添加评论
    public static void addComment(String video_id,String comment_id, String content,Observer<? super String> observer){
        // video_id, comment_id and content go to addCommentData unchanged; on success the observer
        // receives the comment_id from the reply, not the one passed in.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                BasicBSONObject object = DataBaseHelper.addCommentData(video_id,comment_id,content);
                if(object!=null){
                    int ok = object.getInt("ok",-1);
                    if(ok==1){
                        // This local shadows the comment_id parameter, so the value emitted is the
                        // one the server returned.
                        String comment_id    = object.getString("comment_id");
                        emitter.onNext(comment_id);
                        emitter.onComplete();
                    }else {
                        String error = object.getString("error");
                        emitter.onError(new Throwable(error));
                    }
                }else {
                    emitter.onError(new Throwable("网路加载失败"));
                }
            }
        }) .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程回调
                .subscribe(observer);
    }

    //删除评论
    public static void delComment(String video_id,String comment_id, Observer<? super String> observer){
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                BasicBSONObject object = DataBaseHelper.delCommentData(video_id,comment_id);
                if(object!=null){
                    int ok = object.getInt("ok",-1);
                    if(ok==1){
                        // On success the reply's error field is reused as the message. When it is
                        // null or empty the fixed success text is sent instead; for example, a
                        // reply holding only ok equal to 1 yields that text.
                        String error = object.getString("error");
                        if(error==null||error.equals("")) error = "删除成功";
                        emitter.onNext(error);
                        emitter.onComplete();
                    }else {
                        String error = object.getString("error");
                        emitter.onError(new Throwable(error));
                    }
                }else {
                    emitter.onError(new Throwable("网路加载失败"));
                }
            }
        }) .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程回调
                .subscribe(observer);
    }


    //点赞评论
    public static void likeComment(String comment_id,final boolean like, Observer<? super Boolean> observer){
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The flag picks the command: true sends comment_digg and false sends
                // un_comment_digg. On success the same flag is emitted, so the observer learns
                // which state was applied.
                BasicBSONObject object = DataBaseHelper.likeCommentData(like?"comment_digg":"un_comment_digg",comment_id);
                if(object!=null){
                    int ok = object.getInt("ok",-1);
                    if(ok==1){
                        emitter.onNext(like);
                        emitter.onComplete();
                    }else {
                        String error = object.getString("error");
                        emitter.onError(new Throwable(error));
                    }
                }else {
                    emitter.onError(new Throwable("网路加载失败"));
                }
            }
        }) .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程回调
                .subscribe(observer);
    }


    //获取视频的三级评论
    public static void getThreeCommentListData(final String comment_id, int page, Observer<? super ArrayList<SecondCommentsInfo>> observer){
        Observable.create(new ObservableOnSubscribe<ArrayList<SecondCommentsInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<SecondCommentsInfo>> emitter) throws Exception {
                // Only comment_id and page are sent; unlike the nested replies above, these items
                // carry no video id.
                BasicBSONObject object = DataBaseHelper.getThreeCommentListData(comment_id,page);
                if(object!=null){
                    int ok = object.getInt("ok",-1);
                    if(ok==1){
                        BasicBSONList set = null;
                        try {
                            set = (BasicBSONList) object.get("list");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ArrayList<SecondCommentsInfo> lists = new ArrayList<>();
                        if(set!=null&&set.size()>0){
                            for(int i=0;i<set.size();i++){
                                BasicBSONObject content = (BasicBSONObject) set.get(i);
                                // These items name the author with user_name rather than name, and
                                // the content key is read into txt.
                                String user_name    = content.getString("user_name");
                                String _id    = content.getString("_id");
                                String user_id    = content.getString("user_id");
                                String txt    = content.getString("content");
                                String post_time    = content.getString("post_time");
                                // The video id is passed as null, so consumers of these
                                // SecondCommentsInfo objects must not expect one.
                                lists.add(new SecondCommentsInfo(_id,user_id,null,txt,post_time,user_name));
                            }
                            emitter.onNext(lists);
                            emitter.onComplete();
                        }else {
                            // RxJava 2 rejects null items, so an empty page is sent as an empty list
                            emitter.onNext(new ArrayList<SecondCommentsInfo>());
                            emitter.onComplete();
                        }
                    }else {
                        // An ok value other than 1 surfaces the reply's error string as the
                        // Throwable message, the same as in the other methods.
                        String error = object.getString("error");
                        emitter.onError(new Throwable(error));
                    }
                }else {
                    emitter.onError(new Throwable("网路加载失败"));
                }
            }
        })  .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程回调
                .subscribe(observer);
    }








}
