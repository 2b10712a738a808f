/*
 * Bridges a WebView page to native code. Page script calls the @JavascriptInterface methods, and
 * most of them forward their arguments, tagged with one of the integer codes, to a single
 * registered listener; they do nothing when no listener is set. Results go back to the page as
 * javascript: strings that evaluateJavascript runs on the UI thread. Each string either calls a
 * callback name the page supplied, with its argument escaped by escapeJsString, or fires a
 * share_complete event. selectLocation stores its callback so that setAddressToWeb can answer
 * later, and the share methods go through ShareMessageUtils.
 */
package com.renritor.yuzu.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.renritor.yuzu.adapter.inter.XUMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class AYKJavaScriptInterface {

    /**
     * Codes passed as the first JSCallBack argument, so the listener can tell which page request
     * arrived. The string arguments that follow differ per code.
     */
    public final static int SELECTLOCATION = 1;
    public final static int CONFIRMALTER = 2;
    public final static int PAYMONEY = 3;
    public final static int SHOWTOPBUTTON = 4;
    public final static int SHOWCONFIRM = 5;
    public final static int SHAREMESSAGE = 6;
    public final static int SHOWIMAGESGROUP = 7;
    public final static int NEEDWEBVIEWRELOAD = 8;
    public final static int DEALJSGPS = 9;

    private Activity XActivity = null;

    private WebView xWebView;
    private AYKJavaScriptInterfaceListener mListener = null;
    public AYKJavaScriptInterface(WebView webView,Activity activity){
        xWebView = webView;
        XActivity = activity;
    }



    /**
     * Callback name from the latest selectLocation call. It is empty until then, which keeps
     * setAddressToWeb silent.
     */
    private String addresCallBack = "";
    @JavascriptInterface
    public void selectLocation(String name,String callback){
        addresCallBack = callback;
        if(mListener != null){
            mListener.JSCallBack(SELECTLOCATION,name,callback);
        }
    }

    @JavascriptInterface
    public void showConfirm(String cancelCallBack,String cancel,String okCallBack,String ok){
        if(mListener != null){
            mListener.JSCallBack(CONFIRMALTER,cancelCallBack,cancel,okCallBack,ok);
        }
    }

    @JavascriptInterface
    public void payInApp(String payType,String jsCallBack,String data){
        if(mListener != null){
            mListener.JSCallBack(PAYMONEY,payType,jsCallBack,data);
        }
    }

    @JavascriptInterface
    public void showLogin(){
        Constants.gotoLogin(XActivity);
        if(mListener != null){
            // NEEDWEBVIEWRELOAD is sent with no string arguments, right after the login screen is
            // requested.
            mListener.JSCallBack(NEEDWEBVIEWRELOAD);
        }
    }

    @JavascriptInterface
    public void setTopBarButtons(String barStruct){
        if(mListener != null){
            mListener.JSCallBack(SHOWTOPBUTTON,barStruct);
        }
    }

    @JavascriptInterface
    public void showConfirm(String confirmStruct){
        if(mListener != null){
            mListener.JSCallBack(SHOWCONFIRM,confirmStruct);
        }
    }




    @JavascriptInterface
    public void setShareData(String shareStruct,String type,String title,String desc,String image_url,String share_url){
        if(mListener != null){
            // The listener receives desc last, after image_url and share_url, not in the order the
            // page passed them.
            mListener.JSCallBack(SHAREMESSAGE,shareStruct,type,title,image_url,share_url,desc);
        }
    }

    @JavascriptInterface
    public void showToast(String message){
        ToastUtil.show(XActivity,message);
    }

    @JavascriptInterface
    public void openWindow(String type,String request){
        Log.e("json",request);
        Log.e("type",type);
        "videoNative".equals(type);
    }

    @JavascriptInterface
    public void shareToQQ(String title,String content, String href, String imgurl,String type,String json){
        // Each share method passes a fixed index to directShare: 4 here, 3 for shareToQzone, 0 for
        // shareToWechatSession and 1 for shareToWechatTimeline.
        directShare(4,title,content,href,imgurl,type,json);
    }
    @JavascriptInterface
    public void shareToSina(String title,String content, String href, String imgurl,String json,String type){

    }
    @JavascriptInterface
    public void shareToQzone(String title,String content, String href, String imgurl,String type,String json){
        directShare(3,title,content,href,imgurl,type,json);
    }
    @JavascriptInterface
    public void shareToWechatSession(String title,String content, String href, String imgurl,String type,String json){
        directShare(0,title,content,href,imgurl,type,json);
    }
    @JavascriptInterface
    public void shareToWechatTimeline(String title,String content, String href, String imgurl,String type,String json){
        directShare(1,title,content,href,imgurl,type,json);
    }

    public void directShare(int index,String title,String content, String href, String imgurl,String type,String json){
        ShareMessageUtils.directShare(XActivity, index, title, content, href, imgurl, type, json, new XUMShareListener(){
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Only these four platforms produce a share_complete event. A result for any other
                // SHARE_MEDIA sends nothing to the page.
                if (share_media==SHARE_MEDIA.WEIXIN){
                    shareFinished("succ","Wechat");
                }else if (share_media==SHARE_MEDIA.WEIXIN_CIRCLE){
                    shareFinished("succ","WechatMoments");
                }else if (share_media==SHARE_MEDIA.QQ){
                    shareFinished("succ","QQ");
                }else if (share_media==SHARE_MEDIA.QZONE){
                    shareFinished("succ","QZone");
                }
            }
        });
    }



    public void payFinished(String payType,String jsCallBack,String data){
        // With no callback name the result is dropped. Otherwise, a callback payCb with data a'b
        // runs as javascript:payCb('a\'b');
        if(!TextUtils.isEmpty(jsCallBack)){
            evaluateJavascript("javascript:"
                    +jsCallBack
                    +"('"
                    +escapeJsString(data)
                    +"');");
        }
    }


    private void shareFinished(String json,String type){
        evaluateJavascript("javascript:"
                +"typeof(window.triggerEvent)=='function'&&window.triggerEvent('share_complete','{\"res\":\""+json+"\",\"type\":\""+type+"\"}') ");
    }


    public void evaluateJavascript(final String jsScript){
        // Scripts are dropped when there is no activity or when it is finishing. Otherwise they
        // are posted to the UI thread, because a WebView must be used from that thread while
        // bridge methods are called off it.
        if(XActivity != null && !XActivity.isFinishing()){
            XActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    xWebView.evaluateJavascript(jsScript,new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // value为js方法的返回值
                            Log.e("onReceiveValue",value.toString());
                        }
                    });
                }
            });
        }
    }

    // 转义后放入JS单引号字符串中
    private static String escapeJsString(String value){
        if(value == null){
            // A null value becomes the text null, so the page receives the string 'null' inside
            // the quotes.
            return "null";
        }
        // Backslashes are doubled first, so the backslashes added later for quotes and line breaks
        // are not escaped a second time.
        return value.replace("\\","\\\\")
                .replace("'","\\'")
                .replace("\n","\\n")
                .replace("\r","\\r");
    }


    @JavascriptInterface
    public void contentGPS(String data){
        if(mListener != null){
            mListener.JSCallBack(DEALJSGPS,data);
        }
    }

    @JavascriptInterface
    public void showImgGroup(String currentImgIndex,String imgGroup,String imgGroupStruct){
        if(mListener != null){
            mListener.JSCallBack(SHOWIMAGESGROUP,currentImgIndex,imgGroup,imgGroupStruct);
        }
    }



    public void setAddressToWeb(String address){
        if(!TextUtils.isEmpty(addresCallBack)){
            evaluateJavascript("javascript:"
                    +addresCallBack
                    +"('"
                    +escapeJsString(address)
                    +"');");
        }
    }


    public void addAYKJavaScriptInterfaceListener(AYKJavaScriptInterfaceListener listener){
        // Only one listener is kept, and each call replaces the previous one.
        mListener = listener;
    }
    public interface AYKJavaScriptInterfaceListener {
        void JSCallBack(int code,String... params);
    }


}
