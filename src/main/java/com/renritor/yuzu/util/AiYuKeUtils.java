/*
 * Keeps the logged-in account data for the aiyuke service in a static BSON object. The object is
 * loaded lazily from SqlBaseHelper under the token key and written back on every change.
 * getAiYuKeAttribute reads from it, while saveAiYuKeUserMsg and saveAiYuKeAttribute update and
 * persist it. aiyukeExit and refreshAiYuKeToken read the uid and token from it to call the server
 * inside ObservableUtils callbacks. The class also builds the CPU suffix, the web user agent and
 * the web login URL.
 */
package com.renritor.yuzu.util;

import com.renritor.yuzu.adapter.inter.XObservableListenerAdapter;
import com.renritor.yuzu.request.RequestSeverHelper;
import com.renritor.yuzu.request.SqlBaseHelper;

import io.reactivex.ObservableEmitter;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.json.JSONObject;

public class AiYuKeUtils {


    public static String APP_VERSON = "3.9";

    private static BasicBSONObject aiyukeObject;

    private static String token = "";

    /**
     * Built once when the class is initialized, so later changes to APP_VERSON do not reach this
     * string.
     */
    public static final String WEB_USER_AGENT = ";AYKAPP_Android_3.1;AIYUKEAPP@ANDROID@" + APP_VERSON +"@;ZHONGYULIANAPP@ANDROID@4.171@;";

    public static String aiyukeUrl = "https://appmall.example";

    public static String getCpuType(){
        String cpu = CpuInfoUtil.getCpuType();
        // Any CPU name that contains x86, such as x86_64, becomes _CPUx86. Other names keep their
        // text after the _CPU prefix.
        if(cpu.contains("x86")){
            cpu = "_CPUx86";
        }else{
            cpu = "_CPU" + cpu;
        }
        return  cpu;
    }



    public static void saveAiYuKeUserMsg(BasicBSONObject object){
        // New fields are merged into the cached object, overwriting keys with the same name, and
        // then the whole object is persisted.
        if(aiyukeObject != null){
            aiyukeObject.putAll((BSONObject) object);
        }else{
            aiyukeObject = object;
        }
        saveAiYuKeUserMsg();
    }

    public static void saveAiYuKeUserMsg(){
        SqlBaseHelper.saveSQLData(aiyukeObject,"token");
    }

    /**
     * @param key
     * @return
     */
    public static Object getAiYuKeAttribute(String key){
        // Loads from storage only on first use. If storage returns null, the cache stays null and
        // the lookup returns null.
        if(aiyukeObject == null){
            aiyukeObject = SqlBaseHelper.getSQLData("token");
        }
        if(aiyukeObject != null && aiyukeObject.containsField(key)){
            return aiyukeObject.get(key);
        }
        return null;
    }

    public static void loadAiYukeUserMsg() {
        if(Constants.userInfo == null){
            Constants.userInfo = SqlBaseHelper.getSQLData("user");
            Constants.userAccount = SqlBaseHelper.getSQLData("useraccount");
        }
    }



    public static void saveAiYuKeAttribute(String key,Object value){
        // Does nothing until the cache has been set or loaded, because unlike getAiYuKeAttribute
        // it does not load from storage.
        if(aiyukeObject != null){
            aiyukeObject.put(key,value);
            SqlBaseHelper.saveSQLData(aiyukeObject,"token");
        }
    }

    /**
     *
     * 退出接口（仅推存数据，无回馈）
     */
    public static void aiyukeExit(){
        if(getAiYuKeAttribute("uid") == null || getAiYuKeAttribute("token") == null){
            return;
        }
        // The values are read into final locals so the onCall callback can use them. The server
        // response is only logged.
        final String uid = getAiYuKeAttribute("uid").toString();
        final String token = getAiYuKeAttribute("token").toString();
        ObservableUtils.ObservableOnSubscribe(new XObservableListenerAdapter() {
            @Override
            public void onCall(ObservableEmitter emitter) {
                String params = ShareKeyUtils.getAiYuKeBaseParams() + "&uid=" + uid + "&token=" + token;
                JSONObject resultObject = RequestSeverHelper.requestServer(ShareKeyUtils.aiyueke_exit, 1,false,params, null, null);
                String console = resultObject.toString();
                MLog.e("exit_aiyu_ke",console);
            }
        });
    }

    /**
     * token刷新接口
     */
    public static void refreshAiYuKeToken(){
        ObservableUtils.ObservableOnSubscribe(new XObservableListenerAdapter() {
            @Override
            public void onCall(ObservableEmitter emitter) {
                try {
                    if(getAiYuKeAttribute("uid") == null || getAiYuKeAttribute(ShareKeyUtils.aiyuke_token_key ) == null){
                        return;
                    }
                    String uid = getAiYuKeAttribute("uid").toString();
                    String token = getAiYuKeAttribute(ShareKeyUtils.aiyuke_token_key).toString();
                    String params = ShareKeyUtils.getAiYuKeBaseParams() + "&uid=" + uid + "&token=" + token;
                    JSONObject resultObject = RequestSeverHelper.requestServer(ShareKeyUtils.aiyuke_init, 1, false,params, null, null);
                    // Only a type of succ changes anything: its msg becomes the new token under
                    // aiyuke_token_key. Any other type, or a thrown exception, keeps the stored
                    // token.
                    String json = resultObject.getString("type");
                    switch (json) {
                        case "succ":
                            json = resultObject.getString("msg");
                            MLog.e("resultObject","刷新：" + aiyukeObject);
                            saveAiYuKeAttribute(ShareKeyUtils.aiyuke_token_key,json);
                            saveAiYuKeUserMsg();
                            break;
                        default:
                    }
                }catch (Exception exception){
                    // 刷新失败时忽略
                }
            }
        });
    }


    public static String getAiYuKeWebLoginUrl(BasicBSONObject basicBSONObject){
        final String uid = basicBSONObject.getString("uid");
        String ssoToken = basicBSONObject.getString("ssotoken");
        // The placeholders [0] and [1] are replaced by uid and ssotoken. A null value is inserted
        // as the text null.
        return "https://passport.example/V3/App/AppData/WebViewLogin/set?uid=[0]&ssotoken=[1]&from_app=zyl".replace("[0]","" + uid).replace("[1]","" + ssoToken);
    }


}
