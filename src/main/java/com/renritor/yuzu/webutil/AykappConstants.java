/*
 * Holds string markers, each starting with "@aykAPP_". Their Chinese comments describe how a link
 * is handled: normal load with or without a title bar, native page, video, another site or error
 * form.
 */
package com.renritor.yuzu.webutil;

public class AykappConstants {

    /**
     * 正常加载，显示标题栏
     */
    public final static String aykAPP_single = "@aykAPP_single";

    /** * 正常加载，不显示标题栏 */
    public final static String aykAPP_notitle = "@aykAPP_notitle";

    /**
     * 正常加载，原生内页带展示banner的
     */
    public final static String aykAPP_nobanner = "@aykAPP_nobanner";

    /**
     * 跳转到原生页面
     */
    public final static String aykAPP_native = "@aykAPP_native";

    /**
     * 跳转到视频
     */
    public final static String aykAPP_video = "@aykAPP_video";

    /**
     * 跳转到其他网站
     */
    public final static String aykAPP_othersite = "@aykAPP_othersite";

    /**
     * 链接为error（）形式
     */
    public final static String aykAPP_err = "@aykAPP_err";


}
