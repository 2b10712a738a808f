/*
 * Sends profile edits for the current user and, when the reply has ok equal to 1, copies the
 * accepted fields into the shared userInfo object and passes it to SqlBaseHelper.saveSQLData under
 * the key "user". The asynchronous updateInfoData runs the blocking overload on an io thread and
 * merges any avatar from the reply into the submitted data before that copy. Shared state
 * therefore changes only after a successful reply, and the observer gets one result on the Android
 * main thread.
 */
package com.renritor.yuzu.manager.user;

import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.bson.BasicBSONObject;

import static com.renritor.yuzu.util.Constants.userInfo;
import static com.renritor.yuzu.util.LogE.e;
import static com.renritor.yuzu.util.LogE.isLog;

/**
 **  管理
 **
 */
public class UserDataManager {

    /**
     * Subscribing here starts the work at once; on success the observer gets one onNext and then
     * onComplete, and every other outcome ends in onError.
     */
    public static void updateInfoData(BasicBSONObject data, Observer<? super String> observer){
        Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        if(isLog) {e("wbb","要更新用户数据: "+data);}
                        BasicBSONObject  resultObject = null;
                        try{
                            // Any exception from the request is caught here and leaves
                            // resultObject null, so the observer sees the fixed failure message
                            // instead of the exception.
                            resultObject = updateInfoData(data);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        if(resultObject!=null) {
                            if (isLog) e("wbb", "resultObject: " + resultObject);
                            // A reply with no ok field reads as -1 and takes the error branch.
                            int ok = resultObject.getInt("ok",-1);
                            if(ok==1){
                                if(resultObject.containsField("avatar")){
                                    String avatar = resultObject.getString("avatar");
                                    // The avatar in the reply replaces the submitted one, so the
                                    // cached copy holds the server's value.
                                    data.put("avatar",avatar);
                                }
                                // userInfo is updated in memory before it is passed to
                                // SqlBaseHelper, so the stored copy includes these edits.
                                saveConstantsUserInfo(data);
                                SqlBaseHelper.saveSQLData(userInfo,"user");
                                emitter.onNext("更新完成");
                                emitter.onComplete();
                            }else {
                                String error = resultObject.getString("error");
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

    /**
     * Blocking call that sends the update_info command (opt 2200) with the user_id from userInfo
     * and the edits nested under update_info. A null argument returns null without a request,
     * which the async caller reports as a failure.
     */
    public static BasicBSONObject updateInfoData(BasicBSONObject data) {
        if(data==null) {
            return null;
        }
        BasicBSONObject object = new BasicBSONObject();
        object.put("opt", Integer.valueOf(2200));
        object.put("cmd", "update_info");
        object.put("user_id",userInfo.getString("user_id"));
        object.put("update_info",data);
        if(isLog) e("wbb","更新=object: "+object.toString());
        return DataBaseHelper.requestServerDataWithUser(object);
    }

    /**
     * Copies only these nine profile keys and skips absent or null ones, so other keys never reach
     * userInfo and fields that were not sent keep their old values.
     */
    private static void saveConstantsUserInfo(BasicBSONObject object){
        if(object!=null){
            String name = object.getString("name");
            if(name!=null) userInfo.put("name",name);
            String qq = object.getString("qq");
            if(qq!=null) userInfo.put("qq",qq);
            String desc = object.getString("desc");
            if(desc!=null) userInfo.put("desc",desc);
            String sex = object.getString("sex");
            if(sex!=null) userInfo.put("sex",sex);
            String birthday = object.getString("birthday");
            if(birthday!=null) userInfo.put("birthday",birthday);
            String play_age = object.getString("play_age");
            if(play_age!=null) userInfo.put("play_age",play_age);
            String city = object.getString("city");
            if(city!=null) userInfo.put("city",city);

            String vertify = object.getString("vertify");
            if(vertify!=null) userInfo.put("vertify",vertify);
            String avatar = object.getString("avatar");
            if(avatar!=null) userInfo.put("avatar",avatar);
        }

    }

}
