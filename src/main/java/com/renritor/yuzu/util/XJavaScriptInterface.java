/*
 * Bridges a WebView page and the app in both directions. Java asks the page for data by calling a
 * named page function: on API 19 and above it uses evaluateJavascript with the argument 'android5'
 * and takes the answer from the callback, and below that it uses loadUrl with 'android'. A
 * @JavascriptInterface method of the same name feeds the same private handler, so both paths end
 * in the same code. The handlers open the share sheet, the image viewer, reminders, the
 * second-hand order screen, comment listeners or a live-source page. Several fields (pic_index,
 * isWebRefresh, isLinkKefu, webdetail, shareApplink) are set before a request and read later when
 * its answer arrives.
 */
package com.renritor.yuzu.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.activity.secondhand.OrderMainActivity;
import com.renritor.yuzu.activity.shop.ShopCommentPicsActivity;
import com.renritor.yuzu.activity.web.WebContentDetailActivity;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.json.JSONArray;
import org.json.JSONObject;

public class XJavaScriptInterface {

	/**
	 * Host activity used to start screens, run work on the UI thread and finish the page; most
	 * launches first check that it is not finishing.
	 */
	private Activity XActivity = null;
	/**
	 * Current page link, set by getLoadUrl through Constants.getRealLink and passed to
	 * ShareMessageUtils; gotoShare sets it to null before asking the page for its URL again.
	 */
	private String shareApplink = null;
	private XJavaScriptInterfaceListener _XJavaScriptInterfaceListener;
	private WebView xWebView;
	private WebnSettingUtilsListener xWebnSettingUtilsListener = null;
	/**
	 * Set by dealThisUrl; getLoadUrl reloads the WebView only when it is true, so gotoShare passes
	 * false to fetch the URL just for sharing.
	 */
	private boolean isWebRefresh = false;
	/**
	 * Remembered by gotoShowImage(int,int) so the bridge showImage, which has no index argument,
	 * opens the viewer at the same picture.
	 */
	private int pic_index = 0;
	/**
	 * When true, share data from the page opens the customer-service dialog instead of the share
	 * sheet; gotoShare clears it and gotoKefu sets it.
	 */
	private boolean isLinkKefu = false;
	/**
	 * Taken from the "key" of the share JSON and sent back to the page by shareCallBack; it keeps
	 * its last value until a later share JSON carries a key.
	 */
	private String share_key = "";
	/**
	 * Stored by getLiveSource and forwarded as the "source_live" extra when gotoOpenWebView
	 * launches the detail page.
	 */
	private String webdetail = "";
	private WebCommentInfoListener xWebCommentInfoListener = null;

	public XJavaScriptInterface(WebView xWebView, Activity mContext) {
		super();
		this.xWebView = xWebView;
		this.XActivity = mContext;
	}

	public void setWebnSettingUtilsListener(
			WebnSettingUtilsListener xWebnSettingUtilsListener) {
		this.xWebnSettingUtilsListener = xWebnSettingUtilsListener;
	}

	/**
	 * Keeps a single listener; a second call replaces the first.
	 */
	public void addXJavaScriptInterfaceListener(
			XJavaScriptInterfaceListener xJavaScriptInterfaceListener) {
		this._XJavaScriptInterfaceListener = xJavaScriptInterfaceListener;
	}

	/**
	 * 设置评论完成监听
	 * 
	 * @param xWebCommentInfoListener
	 */
	public void setWebCommentInfoListener(
			WebCommentInfoListener xWebCommentInfoListener) {
		this.xWebCommentInfoListener = xWebCommentInfoListener;
	}

	/**
	 * 监听页面是否可以返回
	 * 
	 * @param isBack
	 */
	@JavascriptInterface
	public void isAllowBack(String isBack) {
		// WebView calls bridge methods on its own background thread, so this listener is not
		// called on the UI thread.
		if (xWebnSettingUtilsListener != null) {
			xWebnSettingUtilsListener.webCanBack(isBack);
		}
	}

	/**
	 * 回调页面提交的结果
	 * 
	 * @param submit
	 */
	@JavascriptInterface
	public void submitResult(String submit) {
		if (xWebnSettingUtilsListener != null) {
			xWebnSettingUtilsListener.submitResult(submit);
		}
	}

	@JavascriptInterface
	public void isAndroid(int result) {
		// Only logs the value; tellServiceIsAndroid sends its evaluateJavascript result here after
		// Constants.getRealInt.
		MLog.e("isAndroid", result + "");
	}

	@JavascriptInterface
	public void removeVideo() {
	}

	@JavascriptInterface
	public void getClassify(String data) {
	}

	@JavascriptInterface
	public void shareInfo(String data) {
		// Bridge entry for share data on the loadUrl path; gotoShare's callback reaches the same
		// handler.
		gotoOPenShareView(data);
	}

	@JavascriptInterface
	public void getThisUrl(String data) {
		// Bridge entry for the page URL; dealThisUrl's callback reaches the same handler.
		getLoadUrl(data);
	}

	@JavascriptInterface
	public void showImage(String data) {
		// Uses the index saved by the last gotoShowImage(int,int), because the page sends only the
		// picture list.
		gotoShowImage(data, pic_index);
	}

	@JavascriptInterface
	public void remindMe(int time, String data) {
		// The time argument is ignored; gotoOpenNotify reads its delay from the "time" field of
		// the JSON.
		gotoOpenNotify(data);
	}

	@JavascriptInterface
	public void getSource(String data) {
		// Bridge entry for live-source data; getLiveSource's callback calls this same method.
		gotoOpenWebView(data);
	}

	/**
	 * 获取二手商品信息并跳转到订单页面
	 * 
	 * @param data
	 */
	@JavascriptInterface
	public void getSecondHandInfo(String data) {
		MLog.e("dataInfo", data + "");
		gotoSecondsPurchase(data);
	}

	/**
	 * 得到论坛帖子的评论列表
	 */
	@JavascriptInterface
	public void getCommentInfo(String data) {
		// Bridge counterpart of the no-argument getCommentInfo(); both forward the raw string to
		// the comment listener.
		gotoCommentInfo(data);
	}

	/**
	 * 评论列表滑动时，是否允许滑动
	 * @param data
     */
	@JavascriptInterface
	public void allowComment(String data) {
		// Sends the page's answer straight to the comment listener, as the callback of
		// forumAllowComment does.
		if (xWebCommentInfoListener != null) {
			xWebCommentInfoListener.webCommentInfo(data);
		}
	}

	/**
	 * 获取回复评论的信息对象
	 * @param data
     */
	@JavascriptInterface
	public void getReplyInfo(String data) {
		// Goes to the same listener method as comment info, so the listener cannot tell a reply
		// payload from a comment payload by source.
		gotoCommentInfo(data);
	}

	/**
	 * 回复评论的回调信息
	 * @param data
     */
	@JavascriptInterface
	public void replyCallBack(String data) {
	}
	/**
	 * 评论的回调信息
	 * @param data
     */
	@JavascriptInterface
	public void commentCallBack(String data) {
	}
	/**
	 * 回调热门搜索商品的结果
	 */
	@JavascriptInterface
	public void getHotSearch(String data) {
		// Receives hot-search results on the loadUrl path; getShopHotSearch's callback gives the
		// same listener its answer on newer devices.
		if (_XJavaScriptInterfaceListener != null) {
			_XJavaScriptInterfaceListener.onFinished(data);
		}
	}
	/**
	 * On both paths the result reaches _XJavaScriptInterfaceListener.onFinished.
	 */
	public void getShopHotSearch() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			xWebView.evaluateJavascript("javascript:getHotSearch('android5')",
					new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String s) {
							if (_XJavaScriptInterfaceListener != null) {
								_XJavaScriptInterfaceListener.onFinished(s);
							}
						}
					});
		}else{
			xWebView.loadUrl("javascript:getHotSearch('android')");
		}
	}

	/**
	 * APP调取JS函数，获取Service返回的商品分类的信息
	 */
	public void getShopClassify(final int id) {
		// The id goes into the script as a number, e.g. id 5 gives getClassify('android5',5); the
		// evaluateJavascript result is discarded.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			xWebView.evaluateJavascript("javascript:getClassify('android5'," + id + ")",
					new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String s) {
						}
					});
		}else{
			xWebView.loadUrl("javascript:getClassify('android'," + id + ")");
		}
	}
	/**
	 * APP调取JS函数，获取Service控制论坛评论滑动的信息
	 */
	public void forumAllowComment() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			xWebView.evaluateJavascript("javascript:allowComment('android5')",
					new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String s) {
							if (xWebCommentInfoListener != null) {
								xWebCommentInfoListener.webCommentInfo(s);
							}
						}
					});
		}else{
			xWebView.loadUrl("javascript:allowComment('android')");
		}
	}

	/**
	 * APP调取JS函数，获取直播源信息
	 */
	@SuppressLint({ "JavascriptInterface", "NewApi" })
	public void getLiveSource(String webdetail) {
		// Saved before the request because the answer arrives later and gotoOpenWebView reads this
		// field when it launches the detail page.
		this.webdetail = webdetail;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				xWebView.evaluateJavascript("javascript:getSource('android5')",
						new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value) {
								// Goes through the bridge method, so both paths share
								// gotoOpenWebView.
								getSource(value);
							}
						});
			}else{
				xWebView.loadUrl("javascript:getSource('android')");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 执行JS语句
	 * @param links 不带"javascript:"前缀的JS语句
	 */
	@SuppressLint({ "JavascriptInterface", "NewApi" })
	public void exeJavaScript(String links) {
		// webViewLoadUrl sends URLs that ZYLURLUtils.isLocationUrl accepts here; any result or
		// exception is dropped.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				xWebView.evaluateJavascript("javascript:" + links,
						new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value) {
							}
						});
			}else{
				xWebView.loadUrl("javascript:" + links);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * APP调取JS函数，获取Service控制回复评论的信息
	 */
	@SuppressLint({ "JavascriptInterface", "NewApi" })
	public void getCommentReplyInfo() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			xWebView.evaluateJavascript("javascript:getReplyInfo('android5')",
					new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
							gotoCommentInfo(value);
						}
					});
		}else{
			xWebView.loadUrl("javascript:getReplyInfo('android')");
		}
	}

	/**
	 *App提交回复评论信息后的回调
	 */
	@SuppressLint({ "JavascriptInterface", "NewApi" })
	public void commentReplyCallBack(String data) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// JSONObject.quote turns data into a quoted, escaped JavaScript string literal, e.g.
			// {"a":1} becomes "{\"a\":1}", so the page gets one string argument and quotes inside
			// data cannot end the call early.
			xWebView.evaluateJavascript("javascript:replyCallBack(" + JSONObject.quote(data) + ")",
					new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
						}
					});
		}else{
			xWebView.loadUrl("javascript:replyCallBack(" + JSONObject.quote(data) + ")");
		}
	}
	/**
	 * 获取评论信息
	 */
	@SuppressLint({ "JavascriptInterface", "NewApi" })
	public void getCommentInfo() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			xWebView.evaluateJavascript("javascript:getCommentInfo('android5')",
					new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
							gotoCommentInfo(value);
						}
					});
		}else{
			xWebView.loadUrl("javascript:getCommentInfo('android')");
		}
	}
	/**
	 *App提交评论信息后的回调
	 */
	@SuppressLint({ "JavascriptInterface", "NewApi" })
	public void commentCommitBack(String data) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Same quoting as commentReplyCallBack; only the page function name differs.
			xWebView.evaluateJavascript("javascript:commentCallBack(" + JSONObject.quote(data) + ")",
					new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
						}
					});
		}else{
			xWebView.loadUrl("javascript:commentCallBack(" + JSONObject.quote(data) + ")");
		}
	}

	/**
	 * APP调取JS函数，获得二手商品相关信息
	 */
	@SuppressLint({ "JavascriptInterface", "NewApi" })
	public void getSecondGoodsDetails() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			xWebView.evaluateJavascript("javascript:getSecondHandInfo('android5')",
					new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
							// The page's answer goes to gotoSecondsPurchase, the same handler the
							// bridge getSecondHandInfo uses.
							gotoSecondsPurchase(value);
						}
					});
		}else{
			xWebView.loadUrl("javascript:getSecondHandInfo('android')");
		}
	}

	@SuppressLint({ "JavascriptInterface", "NewApi" })
	public void removeVideoTag() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			xWebView.evaluateJavascript("javascript:removeVideo()",
					new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
						}
					});
		}else{
			xWebView.loadUrl("javascript:removeVideo()");
		}
	}

	/**
	 * APP调取JS函数，分享成功后调用此方法
	 */
	@SuppressLint({ "JavascriptInterface", "NewApi" })
	public void shareCallBack() {
		// Runs after a successful share (XSnsPostListener.onResult) and tells the page only if a
		// key was received.
		if (!TextUtils.isEmpty(share_key)) {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					xWebView.evaluateJavascript("javascript:shareCallback("
									+ JSONObject.quote(share_key) + ")", new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String value) {
								}
							});
				}else{
					xWebView.loadUrl("javascript:shareCallback(" + JSONObject.quote(share_key) + ")");
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * APP调取JS函数，获得分享内容
	 */
	@SuppressLint({ "JavascriptInterface", "NewApi" })
	public void gotoShare() {
		// Clears the customer-service flag and the old link, then asks for the current URL without
		// refresh so getLoadUrl only fills shareApplink. The URL is requested before the share
		// data so the link can arrive first.
		isLinkKefu = false;
		shareApplink = null;
		dealThisUrl(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			xWebView.evaluateJavascript("javascript:shareInfo('android5')",
					new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
							gotoOPenShareView(value);
						}
					});
		}else{
			xWebView.loadUrl("javascript:shareInfo('android')");
		}
	}

	/**
	 * 借用分享流程打开客服，不使用JS传回的数据
	 */
	public void gotoKefu() {
		// The flag is set after gotoShare, because gotoShare clears it. The page's answer arrives
		// later, so gotoOPenShareView still sees true and opens the customer-service dialog.
		gotoShare();
		isLinkKefu = true;
	}

	/**
	 * 告诉服务器当前APP为Android系统，类型为数值：1
	 */
	@SuppressLint({ "JavascriptInterface", "NewApi" })
	public void tellServiceIsAndroid() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			xWebView.evaluateJavascript("javascript:isAndroid(1)",
					new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String s) {
							// The evaluateJavascript result is converted with Constants.getRealInt
							// and only logged.
							isAndroid(Constants.getRealInt(s));
						}
					});
		}else{
			xWebView.loadUrl("javascript:isAndroid(1)");
		}
	}

	/**
	 * 调用JS函数获取当前加载地址，是加载准备工作
	 */
	@SuppressLint("NewApi")
	public void dealThisUrl(boolean isWebRefresh) {
		this.isWebRefresh = isWebRefresh;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			xWebView.evaluateJavascript("javascript:getThisUrl('android5')",
					new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
							getLoadUrl(value);
						}
					});
		}else{
			xWebView.loadUrl("javascript:getThisUrl('android')");
		}
	}

	/**
	 * 图片大图展示，查阅详情
	 */
	@SuppressLint({ "JavascriptInterface", "NewApi" })
	public void gotoShowImage(int picjsonTo, final int pic_index) {
		// Saved so the bridge showImage can use the same index; picjsonTo goes into the script as
		// a number.
		this.pic_index = pic_index;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			xWebView.evaluateJavascript("javascript:showImage(" + picjsonTo
					+ ",'android5')", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
						gotoShowImage(s, pic_index);
					}
				});

		}else{
			xWebView.loadUrl("javascript:showImage(" + picjsonTo + ",'android')");
		}
	}

	/**
	 * 提醒我
	 */
	@SuppressLint({ "JavascriptInterface", "NewApi", "DefaultLocale" })
	public void gotoNotify(String url) {
		String noti = url.toLowerCase().split("zhongyulian://remindme")[1]
				.replace("/", "");
		int notiTo = Integer.parseInt(noti);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			xWebView.evaluateJavascript("javascript:remindMe(" + notiTo
					+ ",'android5')", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
						gotoOpenNotify(s);
					}
				});

		}else{
			xWebView.loadUrl("javascript:remindMe(" + notiTo + ",'android')");
		}
	}

	/**
	 * 点击返回按钮时，按页面设置提示确认或直接退出
	 */
	public void gotoBackCaution(final Activity mActivity,
			final WebView webView, final WebnSettingUtilsListener wily) {
		// Chooses how Back behaves. A URL containing close_warn=1 asks for confirmation first.
		// Otherwise, when a listener is given, the page is asked for its submit result. With
		// neither, the progress bar is hidden and the activity finishes.
		try {
			if (null != mActivity && !mActivity.isFinishing()) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// WebView methods such as getUrl must run on the UI thread, which is why
						// this decision sits inside runOnUiThread.
						String mPath = webView.getUrl();

						if (mPath != null) {
							if (mPath.contains("close_warn=1")) {
								final YZMDialog mYZMDialog = new YZMDialog(mActivity);
								mYZMDialog.setTitle("系统提示");
								mYZMDialog.setMessage("您确定要退出当前页面吗？");
								mYZMDialog.showButtonLine(true);
								// Only a confirm button is set; leaving the dialog any other way
								// keeps the page open.
								mYZMDialog.setConfirm("确定",
										new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												mYZMDialog.dismiss();
												mActivity.finish();
											}
										});
								mYZMDialog.show();
							} else {
								if (wily != null) {
									submitResult(webView, wily);
								} else {
									hiddenDialog(mActivity);
									mActivity.finish();
								}
							}
						} else {
							if (wily != null) {
								submitResult(webView, wily);
							} else {
								hiddenDialog(mActivity);
								mActivity.finish();
							}
						}
					}
				});
			} else {
				mActivity.finish();
			}
		} catch (Exception e) {
		}
	}

	private void hiddenDialog(Activity mActivity) {
		// Only BaseActivity hosts have a progress bar to hide; other activities are finished
		// without this step.
		if (mActivity instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) mActivity;
			baseActivity.hiddenProgressBar();
		}
	}

	@SuppressLint("NewApi")
	public void submitResult(WebView mwebView, final WebnSettingUtilsListener wily) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mwebView.evaluateJavascript("javascript:submitResult('android5')",
					new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String s) {
							if (wily != null) {
								wily.submitResult(s);
							}
						}
					});
		}else{
			mwebView.loadUrl("javascript:submitResult('android')");
		}
	}

	@SuppressLint({ "JavascriptInterface", "NewApi" })
	public void webCanGoBack(WebView mwebView, final WebnSettingUtilsListener wily) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mwebView.evaluateJavascript("javascript:isAllowBack('android5')",
					new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String s) {
							if (wily != null) {
								wily.webCanBack(s);
							}
						}
					});
		}else{
			mwebView.loadUrl("javascript:isAllowBack('android')");
		}
	}

	/**
	 * 内容详情
	 */
	private void gotoOpenWebView(String data) {
		try {
			// "ext" is written to the static ZYLURLUtils.zhibomeg. When "source" is present, this
			// page is replaced by WebContentDetailActivity (viewType 3) carrying the source and
			// the saved webdetail. Without "source" nothing opens.
			JSONObject jo = new JSONObject(data);
			if (jo.has("ext")) {
				ZYLURLUtils.zhibomeg = jo.getString("ext");
			}
			if (jo.has("source")) {
				String source = jo.getString("source");
				if (null != XActivity && !XActivity.isFinishing()) {
					Intent gotoDropDown = new Intent();
					gotoDropDown.setClass(XActivity,
							WebContentDetailActivity.class);
					gotoDropDown.putExtra("webdetail", source);
					gotoDropDown.putExtra("source_live", webdetail);
					gotoDropDown.putExtra("viewType", 3);
					XActivity.startActivity(gotoDropDown);
					XActivity.finish();
				}
			}
		} catch (Exception e) {
			// Data that is not a JSON object, or fails while launching, is handed unparsed to the
			// general listener.
			if (_XJavaScriptInterfaceListener != null) {
				_XJavaScriptInterfaceListener.onFinished(data);
			}
		}
	}
	private void gotoCommentInfo(String data) {
		if (xWebCommentInfoListener != null) {
			xWebCommentInfoListener.webCommentInfo(data);
		}
	}

	/**
	 * 处理加载页面当前的链接地址
	 */
	private void getLoadUrl(final String urlink) {

		// shareApplink is updated on every call; the page is reloaded only when dealThisUrl asked
		// for a refresh.
		shareApplink = Constants.getRealLink(urlink);
		if (isWebRefresh && (null != XActivity && !XActivity.isFinishing())) {
			// Can be called from the bridge thread, so reloading and loading are posted to the UI
			// thread.
			XActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String _url = urlink;
					if (LogE.isLog) {
						LogE.e("wbb", "getLoadUrl: " + urlink);
					}
					// An empty URL or one that ZYLURLUtils.isHttpLink rejects reloads the current
					// page; an HTTP link is loaded fresh after the cache is cleared.
					if (!TextUtils.isEmpty(_url)) {
						String linkUrl = Constants.getRealLink(_url);
						if (!ZYLURLUtils.isHttpLink(linkUrl)) {
							webViewReLoad();
							if (LogE.isLog) {
								LogE.e("wbb", "webViewReLoad: ");
							}
						} else {
							webViewLoadUrl(linkUrl);
							if (LogE.isLog) {
								LogE.e("wbb", "webViewLoadUrl: ");
							}
						}
					} else {
						webViewReLoad();
						if (LogE.isLog) {
							LogE.e("wbb", "webViewReLoad2: ");
						}
					}
				}

			});
		}
	}

	/**
	 * 清除缓存并加载链接
	 *
	 * @param url
	 */
	public void webViewLoadUrl(String url) {
		if (xWebView != null) {
			// HTTP links are loaded after clearing the cache; other URLs run as script only if
			// ZYLURLUtils.isLocationUrl accepts them, and anything else is ignored.
			if (ZYLURLUtils.isHttpLink(url)) {
				webViewClean();
				xWebView.loadUrl(url);
			} else if (ZYLURLUtils.isLocationUrl(url)) {
				exeJavaScript(url);
			}
		}
	}
	/**
	 * 清除缓存并重新加载页面
	 */
	public void webViewReLoad() {
		if (xWebView != null) {
			webViewClean();
			xWebView.reload();
		}
	}
	/**
	 * 清理WebView的缓存
	 */
	private void webViewClean() {
		if (xWebView != null) {
			// true also deletes the disk cache files. clearHistory empties back navigation, so
			// canGoBack becomes false after a load through here.
			xWebView.clearCache(true);
			xWebView.clearHistory();
			xWebView.removeAllViews();
		}
	}

	/**
	 * 大图查阅视图
	 * 
	 * @param dataString
	 */
	private void gotoShowImage(String dataString, int pic_index) {
		// A negative index is raised to 0, e.g. -1 becomes 0; larger values pass unchanged.
		int curNum = pic_index;
		if (pic_index < 0) {
			curNum = 0;
		}
		ArrayList<String> dataList;
		ArrayList<String> dataList1;
		dataList = new ArrayList<String>();
		dataList1 = new ArrayList<String>();
		JSONArray jsonArray;
		try {
			// Each element must be an object with "src" and "title". A missing key throws, the
			// catch drops the whole launch, and an empty array opens nothing.
			jsonArray = new JSONArray(dataString);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject dataObject = jsonArray.getJSONObject(i);
					dataList.add(dataObject.getString("src"));
					dataList1.add(dataObject.getString("title"));
				}
				Intent showBigImage = new Intent();
				showBigImage.setClass(XActivity, ShopCommentPicsActivity.class);
				// dataList holds the image sources and dataList1 the titles, kept in the same
				// order so index i of each refers to the same picture.
				showBigImage.putExtra("dataList", dataList);
				showBigImage.putExtra("curNum", curNum);
				showBigImage.putExtra("dataList1", dataList1);
				XActivity.startActivity(showBigImage);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 分享视图
	 */
	private void gotoOPenShareView(String stringShare) {
		try {
			if (LogE.isLog) {
				LogE.e("wbb", "sharejson: " + stringShare);
			}
			JSONObject sharejson = new JSONObject(stringShare);
			// In customer-service mode the share content is parsed but not used.
			if (isLinkKefu) {
				sendMessageToKeFu(sharejson);
			} else {
				JSONArray allow = null;
				if (sharejson.has("allow")) {
					allow = sharejson.getJSONArray("allow");
				}
				if (sharejson.has("key")) {
					share_key = sharejson.getString("key");
				}
				String shareUrl = null;
				if (sharejson.has("cover")) {
					shareUrl = sharejson.getString("cover");
				}
				String shareTitle = "内容分享";
				// "title", "intro" and "url" are required because getString throws when a key is
				// missing, and the catch then cancels the share. A blank title becomes "内容分享", and
				// a blank intro falls back to the title.
				if (sharejson.getString("title") != null
						&& sharejson.getString("title").trim().length() > 0) {
					shareTitle = sharejson.getString("title");
				}
				String shareContent = shareTitle;
				if (sharejson.getString("intro") != null
						&& sharejson.getString("intro").trim().length() > 0) {
					shareContent = sharejson.getString("intro");
				}
				if (null != XActivity && !XActivity.isFinishing()) {
					// A non-empty "allow" array passes its platform names; otherwise the int 1 is
					// passed to the other shareMessage overload.
					if (allow != null && allow.length() > 0) {
						ShareMessageUtils.shareMessage(XActivity, shareApplink,
								new XSnsPostListener(), getSharePlatm(allow),
								sharejson.getString("url"), shareTitle,
								shareContent, shareUrl);
					}else{
						ShareMessageUtils.shareMessage(XActivity, shareApplink,
								new XSnsPostListener(), 1,
								sharejson.getString("url"), shareTitle,
								shareContent, shareUrl);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only a successful share reports back to the page; errors and cancels do nothing.
	 */
	private class XSnsPostListener implements UMShareListener {

		@Override
		public void onResult(SHARE_MEDIA share_media) {
			shareCallBack();
		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {
		}
	}

	/**
	 * Returns null for a null or empty array. If reading element i throws, slots from i onward
	 * stay null.
	 */
	private String[] getSharePlatm(JSONArray jsonArray) {
		String [] sharePlatm = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			sharePlatm = new String[jsonArray.length()];
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					sharePlatm[i] = jsonArray.getString(i);
				}
			} catch (Exception e) {
			}
		}
		return sharePlatm;
	}

	/**
	 * 打开客服对话框
	 * 
	 * @param sharejson
	 */
	private void sendMessageToKeFu(final JSONObject sharejson) {
		// Opens the dialog on the host activity; the share JSON is not read.
		Utils.openKefuDialog(XActivity);
	}

	/**
	 * 提醒我
	 */
	private void gotoOpenNotify(String notificationjson) {
		try {
			// "time", "title" and "url" must all be present or the catch ignores the request; a
			// negative time is dropped, while 0 is accepted.
			JSONObject notijson = new JSONObject(notificationjson);
			int time = notijson.getInt("time");
			String title = notijson.getString("title");
			String url = notijson.getString("url");
			if (time < 0) {
				return;
			}
			startNotifyService(time, title, url);
		} catch (Exception e) {
		}
	}

	/**
	 * 跳转到二手商品订单页面
	 */
	private void gotoSecondsPurchase(String data) {
		if (XActivity != null && !XActivity.isFinishing()) {
			try {
				// The page JSON is converted to BSON and passed as encoded bytes under "bs";
				// request code 172 delivers the order screen's result to the host activity's
				// onActivityResult.
				BasicBSONObject bs = new BasicBSONObject();
				JSONObject oldJSONObejct = new JSONObject(data);
				tranFormJsonToBSON(bs, oldJSONObejct);
				Intent intent = new Intent(XActivity, OrderMainActivity.class);
				intent.putExtra("bs", BSON.encode(bs));
				XActivity.startActivityForResult(intent, 172);
			} catch (Exception e) {
			}
		}
	}
	/**
	 * 转化JSON为BSON对象
	 *
	 * @param old
	 * @param oldText
	 */
	private void tranFormJsonToBSON(BasicBSONObject old, JSONObject oldText) {
		// Copies keys recursively: strings, numbers and booleans as they are, objects as nested
		// BSON objects, arrays as BSON lists. Array elements that are arrays or null, and null
		// values, are dropped; e.g. {"a":1,"b":[2,{"c":"x"},[3]],"d":null} gives
		// {"a":1,"b":[2,{"c":"x"}]}. Each child is put before it is filled, and each level has its
		// own catch, so a failure deep down keeps what was copied so far.
		if(old == null || oldText == null){
			return ;
		}
		try {
			Iterator<?> ito = oldText.keys();
			String key = null;
			Object obj = null;
			while (ito.hasNext()) {
				key = String.valueOf(ito.next());
				obj = oldText.get(key);
				if (obj instanceof String || obj instanceof Integer
						|| obj instanceof Double || obj instanceof Float
						|| obj instanceof Boolean || obj instanceof Long) {
					old.put(key, obj);
				} else if (obj instanceof JSONObject) {
					BasicBSONObject newObj = new BasicBSONObject();
					old.put(key, newObj);
					tranFormJsonToBSON(newObj, (JSONObject) obj);
				} else if (obj instanceof JSONArray) {
					JSONArray oldArray = (JSONArray) obj;
					int length = oldArray.length();
					BasicBSONList newObj = new BasicBSONList();
					old.put(key, newObj);
					for (int index = 0; index < length; index++) {
						Object thisObj = oldArray.get(index);
						if (thisObj instanceof String
								|| thisObj instanceof Integer
								|| thisObj instanceof Double
								|| thisObj instanceof Float
								|| thisObj instanceof Boolean
								|| thisObj instanceof Long) {
							newObj.add(thisObj);
						} else if (thisObj instanceof JSONObject) {
							BasicBSONObject is = new BasicBSONObject();
							newObj.add(is);
							tranFormJsonToBSON(is, (JSONObject) thisObj);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 启动提醒服务
	 */
	private void startNotifyService(final int time, final String title,
			final String url) {
		if (XActivity != null) {
			// Reminder data arrives on the bridge thread, so saving and starting the timer are
			// posted to the UI thread; the title serves as both notification text and summary.
			XActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					saveSecKillNotify(time, url, title, title);
				}
			});
		}
	}
	/**
	 * 保存提醒并开启定时服务
	 * @param time
	 * @param mallSeckill
	 * @param notifyText
	 * @param summaryBody
     */
	private void saveSecKillNotify(int time, String mallSeckill,
			String notifyText, String summaryBody) {
		// The due time is now plus time seconds in milliseconds, e.g. time 300 is five minutes
		// from now.
		Calendar mCalendar = Calendar.getInstance();// 时间
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		mCalendar.add(Calendar.SECOND, time);
		BasicBSONObject xObj = SqlBaseHelper.getSQLData("notify");
		BasicBSONObject newObj = new BasicBSONObject();
		newObj.put("time", mCalendar.getTimeInMillis());
		newObj.put("mallSeckill", mallSeckill);
		newObj.put("notifyText", notifyText);
		newObj.put("summaryBody", summaryBody);
		if (xObj == null) {// 本地数据库没有保存数据
			BasicBSONList tempBack = new BasicBSONList();
			tempBack.add(newObj);
			xObj = new BasicBSONObject();
			xObj.put("list", tempBack);
		} else {
			BasicBSONList tempNotifyList = (BasicBSONList) xObj
					.get("list");
			BasicBSONList tempDelete = new BasicBSONList();
			// Expired entries (due before now) are collected first and removed after the loop,
			// since removing during the for-each would throw ConcurrentModificationException. The
			// new entry is added before removal, so it is kept.
			for (BasicBSONObject oldObj : (Iterable<BasicBSONObject>) (Iterable<?>) tempNotifyList) {
				if (oldObj.getLong("time") < System.currentTimeMillis()) {
					tempDelete.add(oldObj);
				}
			}
			tempNotifyList.add(newObj);
			tempNotifyList.removeAll(tempDelete);
			xObj.put("list", tempNotifyList);
		}
		SqlBaseHelper.saveSQLData(xObj, "notify");
		// After saving, time is changed back to the delay in seconds, so the timer service gets
		// the delay rather than the absolute due time.
		newObj.put("time", time);
		ServiceUtil.invokeTimerPOIService(XActivity, newObj);
	}


	/**
	 * Receives hot-search results and raw live-source data that could not be handled.
	 */
	public interface XJavaScriptInterfaceListener {
		void onFinished(Object o);
	}

	/**
	 * Receives the page's answers about leaving the page and about submitting.
	 */
	public interface WebnSettingUtilsListener {
		void webCanBack(String message);

		void submitResult(String message);
	}

	public interface WebCommentInfoListener {
		/**
		 * 评论回复信息
		 * @param message
		 */
		void webCommentInfo(String message);
	}

}
