/*
 * Builds request objects for the account commands login, send_code, register and find_user, and
 * returns the server's BSON reply from DataBaseHelper.requestServerData. Every request carries opt
 * 2200, the command name and source "android", and carries a position field when
 * Constants.addressObject is set. Optional fields are added only when they are non-null. loginUser
 * wraps userLogin in an Observable that sends the request on the IO scheduler and reports the
 * result on the Android main thread, saving user info on success. The other methods return the raw
 * reply directly and leave threading and the check of the ok field to the caller.
 */
package com.renritor.yuzu.manager.login;

import com.renritor.yuzu.application.YZApplication;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.bson.BasicBSONObject;

public class LoginManager {
    /**
     * 用户登录
     */
    public static void loginUser(final String phone, final String password, final String qq_openid, final String wx_openid, Observer<? super String> observer) {
        // The request runs once per subscription on Schedulers.io(). The observer gets a result
        // string or an error on the main thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e){
                // A null reply is treated as a network failure in the last branch. Otherwise the
                // integer ok field picks the outcome.
                BasicBSONObject bsonObject = userLogin(phone,password,qq_openid,wx_openid);
                if (bsonObject != null){
                        if (LogE.isLog){
                            LogE.logE("wbb","phone: "+phone);
                            LogE.logE("wbb","登录: "+bsonObject.toString());
                        }
                        // ok > 0 saves user info and emits "success", and ok of -100 or -101 both
                        // emit "userbind". Any other value, including 0, clears login state and
                        // fails with the server's error text. For example, ok = -101 fails the
                        // first two tests and emits "userbind".
                        int ok = bsonObject.getInt("ok");
                        if (ok > 0) {
                            // 保存用户基本信息
                            Constants.saveUserInfo(bsonObject, YZApplication.getInstance());
                            if (e != null){
                                e.onNext("success");
                                e.onComplete();
                            }
                        }else if (bsonObject.getInt("ok") == -100){
                            if (e != null){
                                e.onNext("userbind");
                                e.onComplete();
                            }
                        }else if (bsonObject.getInt("ok") == -101){
                            if (e != null){
                                e.onNext("userbind");
                                e.onComplete();
                            }
                        }else {
                            // Login state is cleared only in this branch. The two "userbind" codes
                            // leave it unchanged.
                            Constants.clearUserLoginState();
                            String message = bsonObject.getString("error");
                            if (e != null){
                                e.onError(new Throwable(message));
                            }
                        }
                    }else {
                        // A null reply fails with a fixed message and does not touch the stored
                        // login state.
                        if (e != null)
                            e.onError(new Throwable("网路加载失败"));
                    }
                }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * 用户登录
     */
    public static BasicBSONObject userLogin(String phone,String password,String qq_openid,String wx_openid) {
        // 请求数据
        BasicBSONObject requestObject = new BasicBSONObject();
        // The opt value 2200 is shared by every command in this class, and cmd tells them apart.
        requestObject.put("opt", 2200);
        requestObject.put("cmd", "login");
        requestObject.put("phone", phone);
        requestObject.put("password", password);
        // Social-login ids are sent only when given, so a plain phone-and-password login leaves
        // out both keys.
        if (qq_openid != null)
            requestObject.put("qq_openid",qq_openid);
        if (wx_openid != null)
            requestObject.put("wx_openid",wx_openid);
        // The position object is taken from shared static state at the moment of the call.
        if (Constants.addressObject != null)
            requestObject.put("position",Constants.addressObject);
        requestObject.put("source", "android");
        // 返回结果
        return DataBaseHelper.requestServerData(requestObject);
    }


    /**
     * 发送短信验证码
     * @param type  验证码操作类型
     */
    public static BasicBSONObject sendCode(String phone, String type, String from, String qq_openid, String wx_openid) {
        // 请求数据
        BasicBSONObject requestObject = new BasicBSONObject();
        requestObject.put("opt", 2200);
        requestObject.put("cmd", "send_code");
        requestObject.put("phone", phone);
        requestObject.put("type", type);
        // Unlike phone and type, which are always put, these keys are included only when non-null.
        if (from != null)
            requestObject.put("from",from);
        if (qq_openid != null)
            requestObject.put("qq_openid",qq_openid);
        if (wx_openid != null)
            requestObject.put("wx_openid",wx_openid);
        if (Constants.addressObject != null)
            requestObject.put("position",Constants.addressObject);
        requestObject.put("source", "android");
        // 返回结果
        return DataBaseHelper.requestServerData(requestObject);
    }


    /**
     * 用户注册
     */
    public static BasicBSONObject registerUser(String phone, String auth_code, String password, String qq_openid, String wx_openid) {
        // 请求数据
        BasicBSONObject requestObject = new BasicBSONObject();
        requestObject.put("opt", 2200);
        requestObject.put("cmd", "register");
        requestObject.put("phone", phone);
        requestObject.put("auth_code", auth_code);
        // A null password leaves the key out, so registration can be sent with only the phone and
        // verification code.
        if (password != null)
        requestObject.put("password", password);
        if (qq_openid != null)
            requestObject.put("qq_openid",qq_openid);
        if (wx_openid != null)
            requestObject.put("wx_openid",wx_openid);
        if (Constants.addressObject != null)
            requestObject.put("position",Constants.addressObject);
        requestObject.put("source", "android");
        // 返回结果
        return DataBaseHelper.requestServerData(requestObject);
    }

    /**
     * 新用户注册
     */
    public static BasicBSONObject registerUser(BasicBSONObject requestObject) {
        // 请求数据
        requestObject.put("opt", 2200);
        // Writes into the caller's object, so that map is changed in place and any opt, cmd,
        // position or source keys it already held are overwritten.
        requestObject.put("cmd", "register");
        if (Constants.addressObject != null)
            requestObject.put("position",Constants.addressObject);
        requestObject.put("source", "android");
        // 返回结果
        return DataBaseHelper.requestServerData(requestObject);
    }

    /**
     * 用户找回密码
     */
    public static BasicBSONObject findUser(String phone, String auth_code,String password) {
        // 请求数据
        BasicBSONObject requestObject = new BasicBSONObject();
        requestObject.put("opt", 2200);
        // Uses the same phone and auth_code pair as registration. The new password is optional.
        requestObject.put("cmd", "find_user");
        requestObject.put("phone", phone);
        requestObject.put("auth_code", auth_code);
        if (password != null)
            requestObject.put("password", password);
        if (Constants.addressObject != null)
            requestObject.put("position",Constants.addressObject);
        requestObject.put("source", "android");
        // 返回结果
        return DataBaseHelper.requestServerData(requestObject);
    }
}
