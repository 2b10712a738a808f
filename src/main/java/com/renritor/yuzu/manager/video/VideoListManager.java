/*
 * Fetches video lists, video details and search results, and sends like, play-record and delete
 * actions to a backend through DataBaseHelper. Each action is wrapped in an RxJava Observable: the
 * blocking call runs on the IO scheduler and results reach the caller's Observer on the Android
 * main thread. Responses are BSON documents. An "ok" value of 1 means success, any other value
 * ends the stream with onError carrying the "error" text, and a null response gives a
 * network-failure error. The three list endpoints share formatVideoDate to turn each item into a
 * VideoListInfo. playVideoRecord saves each played ID locally, and getVideoListData reads that
 * history back to send the server the videos already watched.
 */
package com.renritor.yuzu.manager.video;

import com.renritor.yuzu.bean.video.details.CommentsInfo;
import com.renritor.yuzu.bean.video.record.VideoRecordInfo;
import com.renritor.yuzu.bean.video.videolist.VideoListInfo;
import com.renritor.yuzu.db.videorecord.VideoRecordHistoryDb;
import com.renritor.yuzu.request.DataBaseHelper;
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

/**
 * Holds only static methods and no fields; each call builds its own Observable, so requests share
 * no state except the local play-history database.
 */
public class VideoListManager {

    /**
     * 请求视频数据
     */
    public static void getVideoListData(final String type, final int page, Observer<? super ArrayList<VideoListInfo>> observer) {
        // The body runs once per subscription on an IO thread because of subscribeOn below. Each
        // branch ends in one terminal event: either onNext followed by onComplete, or onError. An
        // exception thrown inside the body is turned into onError by Observable.create.
        Observable.create(new ObservableOnSubscribe<ArrayList<VideoListInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<VideoListInfo>> e) throws Exception {
                // The isLog check skips the string concatenation entirely when logging is off.
                if (LogE.isLog) {
                    LogE.e("wbb", "type: " + type);
                }
                ArrayList<String> mList = new ArrayList<>();//已经看过的视频ID
                // Collects the IDs that playVideoRecord stored locally; a null or empty history
                // leaves mList empty rather than failing.
                ArrayList<VideoRecordInfo> recordList = VideoRecordHistoryDb.get().searchAllData();
                if (recordList != null && recordList.size() > 0) {
                    for (VideoRecordInfo info : recordList) {
                        mList.add(info.getVideo_id());
                    }
                }
                // The watched IDs are sent as ArrayList.toString text: IDs v1 and v2 become "[v1,
                // v2]", and an empty history becomes "[]".
                BasicBSONObject resultObject = DataBaseHelper.getVideoTypeListData(type, page, mList.toString());
                if (resultObject != null) {
                    if (LogE.isLog) {
                        LogE.logE("wbb", "resultObject: " + resultObject.toString());
                    }
                    // With -1 as the default, a response with no "ok" field counts as a failure
                    // instead of throwing.
                    int ok = resultObject.getInt("ok", -1);
                    if (ok == 1) {
                        BasicBSONList list = (BasicBSONList) resultObject.get("list");
                        // An absent or empty "list" is still a success: the observer receives an
                        // empty ArrayList, never null, so callers can tell an empty page from an
                        // error.
                        if (list != null && list.size() > 0) {
                            //成功加载的数据
                            ArrayList<VideoListInfo> result = formatVideoDate(resultObject);
                            // formatVideoDate is reached only with a non-empty list here, so its
                            // null return never reaches the observer from this path.
                            e.onNext(result);
                            e.onComplete();
                        } else {
                            e.onNext(new ArrayList<>());
                            e.onComplete();
                        }
                    } else {
                        //错误提示
                        String error = resultObject.getString("error");
                        // The server's "error" field becomes the Throwable message the observer
                        // sees in onError.
                        e.onError(new Throwable(error));
                    }
                } else {
                    //网络错误
                    e.onError(new Throwable("网路加载失败"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * 用户投稿列表
     */
    public static void getUserVideoListData(final String follow_user_id, final int page, Observer<? super ArrayList<VideoListInfo>> observer) {
        // Same response handling as getVideoListData, but the server is queried by the followed
        // user's ID and page, with no watched-ID exclusion and no logging.
        Observable.create(new ObservableOnSubscribe<ArrayList<VideoListInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<VideoListInfo>> e) throws Exception {
                BasicBSONObject resultObject = DataBaseHelper.getUserVideoListData(follow_user_id, page);
                if (resultObject != null) {
                    int ok = resultObject.getInt("ok", -1);
                    if (ok == 1) {
                        BasicBSONList list = (BasicBSONList) resultObject.get("list");
                        if (list != null && list.size() > 0) {
                            //成功加载的数据
                            ArrayList<VideoListInfo> result = formatVideoDate(resultObject);
                            e.onNext(result);
                            e.onComplete();
                        } else {
                            e.onNext(new ArrayList<>());
                            e.onComplete();
                        }
                    } else {
                        //错误提示
                        String error = resultObject.getString("error");
                        e.onError(new Throwable(error));
                    }
                } else {
                    //网络错误
                    e.onError(new Throwable("网路加载失败"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * 视频详情
     */
    public static void getVideoDetail(final String video_id, final String from, Observer<? super VideoListInfo> observer) {
        // Parses inline instead of using formatVideoDate because "list" in a detail response is a
        // single document, not an array; the cast on the "list" value depends on that.
        Observable.create(new ObservableOnSubscribe<VideoListInfo>() {
            @Override
            public void subscribe(ObservableEmitter<VideoListInfo> e) throws Exception {
                if (LogE.isLog) {
                    LogE.e("wbb", "video_id: " + video_id);
                }
                BasicBSONObject resultObject = DataBaseHelper.getVideoDetailData(video_id, from);
                if (resultObject != null) {
                    if (LogE.isLog) {
                        LogE.logE("wbb", "用户视频流数据: " + resultObject.toString());
                    }
                    int ok = resultObject.getInt("ok", -1);
                    if (ok == 1) {
                        BasicBSONObject object = (BasicBSONObject) resultObject.get("list");
                        if (object != null) {
                            String user_id = object.getString("user_id");
                            String video_id = object.getString("video_id");
                            String title = object.getString("title");
                            String share_url = object.getString("share_url");
                            String share_url_xcx = object.getString("share_url_xcx");
                            String ct = object.getString("ct");
                            // play_times stays 0 if reading it throws, so a missing or unreadable
                            // count does not fail the detail request.
                            int play_times = 0;
                            try {
                                play_times = object.getInt("play_times");
                            } catch (Exception ex) {
                            }
                            String type = object.getString("type");
                            String video_path = object.getString("video_path");
                            String video_cover_path = object.getString("video_cover_path");
                            // Unlike formatVideoDate, width, height and the counts below are read
                            // with no guard or default, so the detail document must carry them;
                            // otherwise the exception ends the stream with onError.
                            int width = object.getInt("width");
                            int height = object.getInt("height");
                            int comment_count = object.getInt("comment_count");
                            int repost_count = object.getInt("repost_count");
                            int digg_count = object.getInt("digg_count");
                            int user_digg_info = object.getInt("user_digg_info");
                            // follow stays 0 when the field is absent.
                            int follow = 0;
                            if (object.containsField("follow")) {
                                follow = object.getInt("follow");
                            }
                            // Only the exact value 1 marks the video as liked by the current user;
                            // 0 or any other number gives false.
                            boolean is_digg = false;
                            if (user_digg_info == 1) {
                                is_digg = true;
                            }
                            long timeline = object.getLong("timeline");
                            // user_info is required: if it is absent, info is null and the next
                            // line throws, ending the stream with onError.
                            BasicBSONObject info = (BasicBSONObject) object.get("user_info");
                            String name = info.getString("name");
                            String avatar = info.getString("avatar");
                            int lv = info.getInt("lv");
                            // VideoListInfo takes its arguments by position (video_id is the
                            // thirteenth), so a new field must follow the constructor signature,
                            // not the order the fields are read above.
                            VideoListInfo videoInfo = new VideoListInfo(user_id, title, type, video_path, video_cover_path, comment_count, repost_count,
                                    digg_count, is_digg, timeline, name, avatar, video_id, play_times, ct, lv, follow, width, height, share_url, share_url_xcx);
                            e.onNext(videoInfo);
                            e.onComplete();
                        } else {
                            e.onNext(null);
                            e.onComplete();
                        }
                    } else {
                        //错误提示
                        String error = resultObject.getString("error");
                        e.onError(new Throwable(error));
                    }
                } else {
                    //网络错误
                    e.onError(new Throwable("网路加载失败"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * 点赞
     */
    public static void likeVideo(final String ownId, final boolean like, Observer<? super Boolean> observer) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                String digg_model;
                // The flag selects the server model name: true sends "digg_record", false sends
                // "undigg_record".
                if (like) {
                    digg_model = "digg_record";
                } else {
                    digg_model = "undigg_record";
                }
                if (LogE.isLog) {
                    LogE.e("wbb", "ownId: " + ownId);
                }
                BasicBSONObject resultObject = DataBaseHelper.likeVideoData(digg_model, ownId);
                if (resultObject != null) {
                    int ok = resultObject.getInt("ok", -1);
                    if (ok == 1) {
                        // On success the observer receives the requested state. For example,
                        // likeVideo(id, false, obs) emits false, so the UI can set the like state
                        // from the value instead of toggling it.
                        e.onNext(like);
                        e.onComplete();
                    } else {
                        //错误提示
                        String error = resultObject.getString("error");
                        e.onError(new Throwable(error));
                    }
                } else {
                    //网络错误
                    e.onError(new Throwable("网路加载失败"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }


    /**
     * 视频播放记录
     */
    public static void playVideoRecord(final String ownId, final long timeline) {
        // Fire-and-forget: there is no observer and no observeOn, so nothing is delivered to the
        // main thread and the caller never learns the outcome.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                BasicBSONObject resultObject = DataBaseHelper.palyVideoRecordData(ownId, timeline);
                if (resultObject != null) {
                    if (LogE.isLog) {
                        LogE.e("wbb", "ownId: " + ownId);
                        LogE.e("wbb", "视频播放记录resultObject: " + resultObject);
                    }
                    int ok = resultObject.getInt("ok", -1);
                    // A non-1 result is only read here; it does not stop the local save below.
                    if (ok != 1) {
                        //错误提示
                        String error = resultObject.getString("error");
                    }
                }
                // The local save runs whether the server call succeeded, reported an error or
                // returned null. The watched list that getVideoListData sends can therefore
                // include plays the server did not record.
                VideoRecordHistoryDb.get().saveSearchData(ownId);//本地记录
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }


    /**
     * 搜索
     */
    public static void getVideoSearchListData(final String text, final int page, Observer<? super ArrayList<VideoListInfo>> observer) {
        // Search uses the same ok/list/error handling as the other list methods; text and page are
        // passed to DataBaseHelper unchanged.
        Observable.create(new ObservableOnSubscribe<ArrayList<VideoListInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<VideoListInfo>> e) throws Exception {
                BasicBSONObject resultObject = DataBaseHelper.getVideoSearchListData(text, page);
                if (resultObject != null) {
                    int ok = resultObject.getInt("ok", -1);
                    if (ok == 1) {
                        BasicBSONList list = (BasicBSONList) resultObject.get("list");
                        if (list != null && list.size() > 0) {
                            //成功加载的数据
                            ArrayList<VideoListInfo> result = formatVideoDate(resultObject);
                            e.onNext(result);
                            e.onComplete();
                        } else {
                            e.onNext(new ArrayList<>());
                            e.onComplete();
                        }
                    } else {
                        //错误提示
                        String error = resultObject.getString("error");
                        e.onError(new Throwable(error));
                    }
                } else {
                    //网络错误
                    e.onError(new Throwable("网路加载失败"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * 删除投稿
     */
    public static void delVideoData(final String video_id, Observer<? super String> observer) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                BasicBSONObject resultObject = DataBaseHelper.delVideo(video_id);
                if (resultObject != null) {
                    int ok = resultObject.getInt("ok", -1);
                    if (ok == 1) {
                        // Success emits a fixed confirmation string for display rather than any
                        // data from the response.
                        e.onNext("删除成功");
                        e.onComplete();
                    } else {
                        //错误提示
                        String error = resultObject.getString("error");
                        e.onError(new Throwable(error));
                    }
                } else {
                    //网络错误
                    e.onError(new Throwable("网路加载失败"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * 格式化视频数据
     */
    private static ArrayList<VideoListInfo> formatVideoDate(BasicBSONObject resultObject) {
        // Reads "list" again from the full response, so callers must pass the whole response
        // document, not the list itself.
        BasicBSONList list = (BasicBSONList) resultObject.get("list");
        ArrayList<VideoListInfo> result = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Each element must be a BSON document. Any other type throws ClassCastException,
                // which inside Observable.create fails the whole page with onError.
                BasicBSONObject object = (BasicBSONObject) list.get(i);
                String user_id = object.getString("user_id");
                String video_id = object.getString("video_id");
                String title = object.getString("title");
                String share_url = object.getString("share_url");
                String share_url_xcx = object.getString("share_url_xcx");
                String ct = object.getString("ct");
                int play_times = 0;
                try {
                    play_times = object.getInt("play_times");
                } catch (Exception ex) {
                }
                String type = object.getString("type");
                String video_path = object.getString("video_path");
                String video_cover_path = object.getString("video_cover_path");
                // width and height default to 0 when absent. A failed read is printed and also
                // leaves 0, so one bad size field does not drop the item.
                int width = 0;
                if (object.containsField("width")) {
                    try {
                        width = object.getInt("width");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                int height = 0;
                if (object.containsField("height")) {
                    try {
                        height = object.getInt("height");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // These counts and user_digg_info have no default: each item must contain them, or
                // the exception fails the whole page.
                int comment_count = object.getInt("comment_count");
                int repost_count = object.getInt("repost_count");
                int digg_count = object.getInt("digg_count");
                int user_digg_info = object.getInt("user_digg_info");
                // As in getVideoDetail, follow stays 0 when the field is absent, and only a
                // user_digg_info of exactly 1 sets is_digg.
                int follow = 0;
                if (object.containsField("follow")) {
                    follow = object.getInt("follow");
                }
                boolean is_digg = false;
                if (user_digg_info == 1) {
                    is_digg = true;
                }
                // An unreadable timeline falls back to 0 rather than failing the page, unlike
                // getVideoDetail, which reads it unguarded.
                long timeline = 0;
                try {
                    timeline = object.getLong("timeline");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // user_info is required on every item; if it is absent, info is null and the next
                // line throws.
                BasicBSONObject info = (BasicBSONObject) object.get("user_info");
                String name = info.getString("name");
                String avatar = info.getString("avatar");
                int lv = info.getInt("lv");
                //评论
                BasicBSONObject comment_info = (BasicBSONObject) object.get("comment_info");
                CommentsInfo commentInfo = null;
                if (comment_info != null) {
                    String _id = comment_info.getString("_id");
                    String comment_id = comment_info.getString("comment_id");
                    String comment_user_id = comment_info.getString("user_id");
                    String comment_video_id = comment_info.getString("video_id");
                    String content = comment_info.getString("content");
                    String comment_ct = comment_info.getString("ct");
                    int comment_digg = comment_info.getInt("comment_digg");
                    int comment_follow = comment_info.getInt("follow");
                    // As with the video itself, only the value 1 marks the comment as liked by the
                    // current user.
                    int comment_user_info = comment_info.getInt("user_comment_digg_info");
                    boolean is_comment_digg = false;
                    if (comment_user_info == 1) {
                        is_comment_digg = true;
                    }
                    // When a comment is present, its own user_info is required, along with the
                    // comment_digg, follow and user_comment_digg_info fields read above.
                    BasicBSONObject comment_user_info_ = (BasicBSONObject) comment_info.get("user_info");
                    String info_name = comment_user_info_.getString("name");
                    String info_avatar = comment_user_info_.getString("avatar");
                    int info_lv = comment_user_info_.getInt("lv");
                    // The count passed in the seventh position is the video's comment_count from
                    // the outer item, not a value read from comment_info.
                    commentInfo = new CommentsInfo(_id, comment_id, comment_user_id, comment_video_id, content, comment_ct, comment_count, comment_digg,
                            is_comment_digg, info_name, info_avatar, info_lv, comment_follow);
                }

                VideoListInfo videoInfo = new VideoListInfo(user_id, title, type, video_path, video_cover_path, comment_count, repost_count,
                        digg_count, is_digg, timeline, name, avatar, video_id, play_times, ct, lv, follow, width, height, share_url, share_url_xcx);
                // setCommentsInfo is called only when a comment was parsed, so it is never passed
                // null.
                if (commentInfo != null) {
                    videoInfo.setCommentsInfo(commentInfo);
                }
                // The index loop appends items in the server's order, so the result keeps the
                // order of the response list.
                result.add(videoInfo);
            }
            return result;
        }
        // Returned only when "list" is absent or empty; every caller in this class checks for a
        // non-empty list first, so it never reaches this line.
        return null;
    }
}
