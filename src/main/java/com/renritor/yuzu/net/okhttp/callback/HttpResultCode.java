/*
 * Holds the JSON keys and the string codes that HttpUtil uses to read a reply: the code comes from
 * the type field and the payload from msg.
 */
package com.renritor.yuzu.net.okhttp.callback;

public class HttpResultCode {
    public static final String RESULT_CODE = "type";
    public static final String RESULT_DATA = "msg";
    /**
     * RESULT_DATA and RESULT_MESSAGE both name the msg field, so the payload and the message text
     * are the same value.
     */
    public static final String RESULT_MESSAGE = "msg";

    public static final String CODE_ERROR_CIRLCE = "error";
    public static final String CODE_SUCCESS_CIRCLE = "success";
    public static final String RESULT_MESSAGE_CIRCLE = "message";
    public static final String RESULT_DATA_CIRCLE = "message";

    /**
     * HttpUtil.httpSuccess matches only CODE_SUCCESS, CODE_ERROR_LOGIN_NO and TOKEN_ERR. Any other
     * code is handed to the failure callback as it stands.
     */
    public static final String CODE_SUCCESS = "succ";
    public static final String CODE_ERROR = "err";
    //登录
    public static final String CODE_ERROR_LOGIN_NO = "1001";
    //身份验证错误
    public static final String TOKEN_ERR = "1031";
    //用户有误
    public static final String USER_ERR = "1041";
    public static final String USER_ZYL = "1310";
    public static final String APPLY_CODE = "2001";
    public static final String CLUB_QQ_ISBOND = "2002";
    /**
     * IS_JOIN and CLUB_QQ_ISBOND share 2002, so a comparison by value cannot tell them apart.
     */
    public static final String IS_JOIN = "2002";
    public static final String CLUB_QQ_ACVIVATE = "2003";
    public static final String BIND_PHONE = "2004";


    //DATA_NOT 数据为空
    public static final String DATA_NOT = "4004";

    //余额不足
    public static final String BALANCE_INSUFFICIENT = "4001";
    public static final String IS_SETTINTING_PWD = "1021";

    public static final String USER_LOGIN_ERR = "1010";
    public static final String USER_LOGIN_OTHER = "1011";

    public static final String CODE_ERRCODE = "500";//系统异常
    public static final String CODE_NET_ERRCODE = "600";
}
