/*
 * Hosts a web shop page in a WebView inside a fragment and links it to native screens. initView
 * wires the views and calls initWebViewCreate. That method sets up the WebView once and registers
 * a JavaScript bridge named "TYSNAV". The bridge's numbered callbacks open a city picker, confirm
 * dialogs, payment, title-button setup, share data, an image viewer and GPS reporting. Replies go
 * back to the page by running JavaScript. Http links the page follows open in a separate activity
 * unless they carry one of the listed markers, and file chooser requests are answered in
 * onActivityResult.
 */
package com.renritor.yuzu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.mall.AiYuKeShopActivity_;
import com.renritor.yuzu.activity.shop.ShopCommentPicsActivity;
import com.renritor.yuzu.pay.PayResultListener;
import com.renritor.yuzu.pay.PayUtils;
import com.renritor.yuzu.util.AYKJavaScriptInterface;
import com.renritor.yuzu.util.AiYuKeUtils;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ShareMessageUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.WebSettingUtils;
import com.renritor.yuzu.util.ZYLURLUtils;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.view.XCityPicker;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城
 * */
public class ShopFragment extends BaseFragment {

	/**
	 * City picker shown over the page for bridge callback 1; on confirm it sends the chosen
	 * address as JSON back to the page.
	 */
	private XCityPicker choose_city = null ;
	
	public WebView webView = null;
	
	public MSwipeRefreshLayout mSwipeRefreshLayout;
	
	/**
	 * Loaded once by initView, so setWebdetail only takes effect if called before the first
	 * onCreateView inflates the layout.
	 */
	private String webdetail = AiYuKeUtils.aiyukeUrl;
	
	/**
	 * Title-button entries taken from the first element of the array sent by bridge callback 4;
	 * setRightButtonText indexes into it, and the "text" action cycles through it.
	 */
	private JSONArray itemArray = null;
	
	/**
	 * Filled by bridge callback 6 and read when a "share" title button is clicked.
	 */
	private BasicBSONObject shareItem = new BasicBSONObject();
	
	public AYKJavaScriptInterface _XJavaScriptInterface;
	
	/**
	 * Supplied by the host through setRighButton rather than looked up in this fragment's layout.
	 */
	XBackTextView ivTitleBtnRigh;
	FrameLayout ivTitleBtnRigh_content ;
	ImageButton search_button;
	RelativeLayout search_content ;
	
	private TextView ivTitleName = null;
	
	private String aiyukeNotShow="consult,";
	
	private boolean isNeedFresh = false ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in mView and reused, so the WebView and its loaded page
		// survive later onCreateView calls.
		if (mView == null) {
			mView = inflater.inflate(R.layout.yuzu_shop_layout, container, false);
			initView(mView);
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		// A view can have only one parent, so the reused view must be detached from its old
		// container before the framework attaches it again.
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	public void loadUrl(String url) {
		if (webView != null) {
			webView.loadUrl(url);
		}
	}
	
	
	FrameLayout city_layout;
	TextView shop_tip_view ;
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void initView(View view) {
		shop_tip_view = (TextView) view.findViewById(R.id.shop_tip_view);
		ivTitleBtnRigh_content = (FrameLayout) view.findViewById(R.id.ivTitleBtnRigh_content);
		webView = (WebView) view.findViewById(R.id.webView);
		mSwipeRefreshLayout = (MSwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.swipeBaseSetting();
		mSwipeRefreshLayout.setViewGroup(webView);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				
			}
		});

		// Pull-to-refresh is switched off; the layout is still driven as a progress indicator
		// through showReFreshLayout.
		mSwipeRefreshLayout.setEnabled(false);
		
		city_layout = (FrameLayout) view.findViewById(R.id.city_layout);
		choose_city = (XCityPicker)city_layout.findViewById(R.id.choose_city);
		// Tapping the picker itself hides it without sending anything to the page.
		choose_city.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				city_layout.setVisibility(View.GONE);
			}
		});
		choose_city.setConfirmCity(new XCityPicker.OnConfirmCity() {
			@Override
			public void confirm() {
				_XJavaScriptInterface.setAddressToWeb(choose_city.getAddressJson().toString());
				city_layout.setVisibility(View.GONE);  
			}
		});
		search_button = (ImageButton) view.findViewById(R.id.search_button);
		search_content = (RelativeLayout) view.findViewById(R.id.search_content);

		initWebViewCreate();
		
		webView.loadUrl(webdetail);
	}

	public void setRighButton(XBackTextView ivTitleBtnRigh) {
		this.ivTitleBtnRigh = ivTitleBtnRigh;
	}

	public void setivTitle(TextView ivTitleName) {
		this.ivTitleName = ivTitleName;
	}

	
	public void setWebdetail(String webdetail) {
		this.webdetail = webdetail;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void initWebViewCreate() {
		// Later calls return at once, so the settings, clients and bridge are set up only once per
		// fragment.
		if (_XJavaScriptInterface != null) {
			return;
		}
		WebSettings webSettings = webView.getSettings();
		WebSettingUtils.WebSettingSet(webView, webSettings);
		WebSettingUtils.setWebViewDeBugMode(mActivity);
		webSettings.setBlockNetworkImage(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// MIXED_CONTENT_COMPATIBILITY_MODE exists only from API 21, hence the version check.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		String webUserAgent = webSettings.getUserAgentString();
		// Appends the app marker and CPU type to the WebView's default user agent, which is sent
		// with each page request.
		webSettings.setUserAgentString(webUserAgent + AiYuKeUtils.WEB_USER_AGENT
						+ AiYuKeUtils.getCpuType());

		_XJavaScriptInterface = new AYKJavaScriptInterface(webView , getActivity());
		_XJavaScriptInterface.addAYKJavaScriptInterfaceListener(new AYKJavaScriptInterface.AYKJavaScriptInterfaceListener() {
			@Override
			public void JSCallBack(int method, String... value) {
				// value holds the string arguments for each code; for example, code 2 and code 5
				// both pass title, message, OK function name and cancel function name.
				switch (method) {
				case 1:
					showSelectAddress(value[0]);
					break;
				case 2:
					showConfirm(value[0], value[1], value[2] , value[3]);
					break;
				case 3:
					// value[0] is the pay type, and "2" is labelled "alipay" while anything else
					// is labelled "weixin"; value[1] is the page callback name, and value[2] goes
					// to PayUtils.
					PayUtils.AiYuKePay(value[0], getActivity(), value[2], new XPayResultListener(
							"2".equals(value[0]) ? "alipay" : "weixin", value[1]));
					break;
				case 4:
					dealRightArray(value[0]);
					break;
				case 5:
					showConfirm(value[0], value[1], value[2] , value[3]);
					break;
				case 6:
					setShareMessage(value[0] , value[1] , value[2] , value[3] , value[4],value[5]);
					break;
				case 7:
					// value[0] is the start index, and value[2] is the JSON list of images.
					gotoShowImage(value[2], Constants.getRealInt(value[0]));
					break;
				case 8:
					isNeedFresh = true ; 
					break;
				case 9:
					tellUserGPSToJs();
					break;
				default:
					break;
				}
			}
		});
		webView.setWebViewClient(new XWebViewClient());
		webView.addJavascriptInterface(_XJavaScriptInterface, "TYSNAV");
		xwebchromeclient = new XWebChromeClient();
		webView.setWebChromeClient(xwebchromeclient);
	}

	/**
	 * Replies only when a current address with an "address" field exists; otherwise the page gets
	 * no call. The fields are joined with ",,,", e.g.
	 * setGPSfromNative('State,,,City,,,District,,,lng,,,lat').
	 */
	private void tellUserGPSToJs() {
		if (Constants.curaddressObject != null && Constants.curaddressObject
				.containsField("address")) {
			BasicBSONObject address = (BasicBSONObject) Constants.curaddressObject
					.get("address");
			String mapData ="javascript:setGPSfromNative( '"
					+address.getString("State")+",,,"
					+address.getString("City")+",,,"
					+address.getString("SubLocality")+",,,"
					+Constants.curaddressObject.getString("longitude")+",,,"
					+Constants.curaddressObject.getString("latitude")+"' );";
			_XJavaScriptInterface.evaluateJavascript(mapData);
		}
	}

	/**
	 * Parsing runs on the UI thread; invalid JSON is ignored and the picker stays hidden.
	 */
	private void showSelectAddress(final String address){
		runUIThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray arr = new JSONArray(address);
					city_layout.setVisibility(View.VISIBLE);
					choose_city.setAddressObject(arr);
				} catch (JSONException e) {
				}
			}
		});
	}
	
	private void setShareMessage(String content , String defaultContent ,String title ,String image ,String url,String description){
		shareItem.put("content", content);
		shareItem.put("defaultContent", defaultContent);
		shareItem.put("description", description);
		shareItem.put("image", image);
		shareItem.put("title", title);
		shareItem.put("url", url);
	}
	
	/**
	 * onOk and onCancel are names of page functions: for an onOk of "done", pressing the confirm
	 * button dismisses the dialog and runs "javascript:done()".
	 */
	private void showConfirm(final String show ,final String content ,final String onOk ,final String onCancel){
		runUIThread(new Runnable() {
			@Override
			public void run() {
				final YZMDialog dialog = new YZMDialog(ShopFragment.this.mActivity);
				dialog.setTitle(show) ;
				dialog.setMessage(content);
				dialog.setConfirm("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						webView.evaluateJavascript("javascript:"+onOk+"()", new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value) {
							}
						});
					}
				});
				dialog.setCancel("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						webView.evaluateJavascript("javascript:"+onCancel+"()", new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value) {
							}
						});
					}
				});
				dialog.show();
			}
		}) ;
	}
	
	/**
	 * Hides the cart badge when the user is logged out or the count is zero or less; otherwise it
	 * shows the count.
	 */
	private void showCartCount(){
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!Constants.IsUserLogin()){
					ivTitleBtnRigh_content.setVisibility(View.GONE);
					return ;
				}
				if(Constants.shop_cart_num>0){
					ivTitleBtnRigh_content.setVisibility(View.VISIBLE);
					shop_tip_view.setText(""+Constants.shop_cart_num);
				}else{
					ivTitleBtnRigh_content.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * The cart badge is refreshed on every resume. WebView timers are shared by all WebViews in
	 * the process, so pauseTimers in onPause must be matched by resumeTimers here.
	 */
	public void onResume() {
		showCartCount();
		super.onResume();
		webView.onResume();
		webView.resumeTimers();
	};

	public void onPause() {
		super.onPause();
		webView.onPause();
		webView.pauseTimers();
	};

	/**
	 * Compares only the part before '?', so "a.html?x=1" and "a.html?x=2" count as the same page;
	 * an empty argument always counts as new.
	 */
	private boolean isOpenNewUrl(String first, String second) {
		if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
			return true;
		}
		first = getStartUrl(first);
		second = getStartUrl(second);
		return !first.equals(second);
	}

	/**
	 * Returns the text before the first '?', or "" for null or empty input.
	 */
	private String getStartUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			String[] list = url.split("\\?");
			return list[0];
		}
		return "";
	}

	private void gotoOpenAiYuKeShop(String url) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.setClass(mActivity, AiYuKeShopActivity_.class);
		startActivity(intent);
	}

	/**
	 * Request codes tell onActivityResult which stored upload callback to answer.
	 */
	public final static int FILECHOOSER_RESULTCODE = 1;
	public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
	XWebChromeClient xwebchromeclient;
	public ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;

	@SuppressLint("InflateParams")
	public class XWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The progress indicator is shown for any progress below 100 and cleared at 100.
			showReFreshLayout(newProgress != 100);
			super.onProgressChanged(view, newProgress);
		}

		/**
		 * The openFileChooser overloads are not overrides; older WebView versions look them up by
		 * name, so their signatures must stay as they are.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String AcceptType) {
			openFileChooserImpl(uploadMsg);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooserImpl(uploadMsg);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String AcceptType, String capture) {
			openFileChooserImpl(uploadMsg);
		}

		/**
		 * Returning true takes ownership of filePathCallback, which onActivityResult must then
		 * call exactly once.
		 */
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			openFileChooserImplForAndroid5(filePathCallback);
			return true;
		}

		/**
		 * The page title is copied to the host's title view when one was set; a null title shows
		 * as empty.
		 */
		public void onReceivedTitle(WebView view, String title) {
			if (title == null) {
				title = "";
			}
			if (ivTitleName != null) {
				ivTitleName.setText(title);
			}
		}
	}

	/**
	 * Only one pending upload callback is kept; a new request replaces the stored one.
	 */
	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "File Chooser"),
				FILECHOOSER_RESULTCODE);
	}

	private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
		mUploadMessageForAndroid5 = uploadMsg;
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("image/*");

		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent
				.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

		startActivityForResult(chooserIntent,
				FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
	}

	/**
	 * Expects a nested array such as [[{"type":"share","name":"share","onclick":""}]]. It hides
	 * the button, resets the cycle index to 0 and shows the first entry; bad JSON leaves the
	 * button hidden.
	 */
	private void dealRightArray(final String items) {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					ivTitleBtnRigh.setVisibility(View.GONE);
					JSONArray tempArray;
					tempArray = new JSONArray(items);
					itemArray = tempArray.getJSONArray(0);
					ivTitleBtnRigh.setTag(R.id.aiyuke_shop_rightbutton_tag, 0);
					setRightButtonText(0);
				} catch (Exception e) {
					MLog.e("ffa",""+e);
				}
			}
		});
	}

	/**
	 * An entry of type "consult" returns early, leaving the button hidden. Otherwise it sets the
	 * label, the type tag and a click handler that runs the page's onclick function and then the
	 * native action. A missing key or bad index throws before the button is made visible.
	 */
	private void setRightButtonText(int index) {
		if (ivTitleBtnRigh == null) {
			return;
		}
		try {
			JSONObject otemItem = itemArray.getJSONObject(index);
			final String onclickType = otemItem.getString("type");
			if ("consult".equals(onclickType)) {
				return;
			}
			ivTitleBtnRigh.setText(getRealName(otemItem.getString("name")));
			ivTitleBtnRigh.setTag(R.id.aiyuke_shop_rbuton_onclick_type,
					otemItem.getString("type"));
			final String jsOnclick = otemItem.getString("onclick");

			ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(jsOnclick)) {
						String javaScript = "javascript:" + jsOnclick + "();";
						_XJavaScriptInterface.evaluateJavascript(javaScript);
					}
					rightButtonOnClick(onclickType);
				}
			});
			ivTitleBtnRigh.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

	/**
	 * Only "share" gets a translated label; any other name is shown as given.
	 */
	private String getRealName(String name) {
		switch (name) {
		case "share":
			return "分享";
		default:
			return name;
		}
	}

	/**
	 * For "text", the stored index advances and wraps around: with 3 entries, an index of 2
	 * becomes 3, and 3 % 3 = 0 shows the first entry again.
	 */
	private void rightButtonOnClick(String name) {
		switch (name) {
		case "share":
			ShareMessageUtils.shareMessage(mActivity, null, null, 0,
					new String[] { shareItem.getString("url"),
							shareItem.getString("title"),
							shareItem.getString("content"),
							shareItem.getString("image") });
			break;
		case "text":
			int tagNumber = (Integer) ivTitleBtnRigh
					.getTag(R.id.aiyuke_shop_rightbutton_tag) + 1;
			ivTitleBtnRigh.setTag(R.id.aiyuke_shop_rightbutton_tag, tagNumber);
			setRightButtonText(tagNumber % itemArray.length());
		default:
			break;
		}
	}

	public void showReFreshLayout(boolean fresh) {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.endReFreshingOrLoading(fresh);
		}
	}

	@SuppressLint("DefaultLocale")
	class XWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			MLog.e("url", ""+url);
			// Http links without any of the four markers open in AiYuKeShopActivity_ and are not
			// loaded here; other URLs use the default handling.
			if(ZYLURLUtils.isHttpLink(url)
					&&!url.contains("@aykAPP_native")
					&&!url.contains("@aykAPP_single")
					&&!url.contains("success.html?app_order=")
					&&!url.contains("widget-badge")){
				gotoOpenAiYuKeShop(url);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Pages with invalid certificates are not loaded
			handler.cancel();
		}
	}

	public void webReload() {
		Log.e("fafa" , ""+webView.getUrl());
		webView.reload();
	}

	/**
	 * Hands the payment outcome to the bridge, which reports it to the page callback named at pay
	 * time.
	 */
	private void payFinished(String payType ,String jsCallBack ,String result){
		_XJavaScriptInterface.payFinished(payType, jsCallBack, result);
	}
	
	class XPayResultListener implements PayResultListener{

		private String payType = "";
		private String JsCallBack ;
		
		public XPayResultListener(String payType ,String jsCallBack) {
			this.payType = payType;
			this.JsCallBack = jsCallBack;
		}
		
		/**
		 * A result of 0 reports "succ"; any other value reports "err" and also shows a failure
		 * toast.
		 */
		@Override
		public void CallBack(int result) {
			if (result == 0){
				payFinished(payType, JsCallBack,"succ");
			}else{
				payFinished(payType, JsCallBack,"err");
				ToastUtil.show(getActivity(), "支付失败！");
			}
		}
	}

	/**
	 * A negative start index is clamped to 0. Each item's "url" and "title" fill two parallel
	 * lists passed as "dataList" and "dataList1"; an empty array, or any missing field, opens
	 * nothing.
	 */
	private void gotoShowImage(String jsonContent, int select) {
		if (select < 0) {
			select = 0;
		}
		try {
			JSONArray listArray = new JSONArray(jsonContent);
			if (listArray.length() > 0) {
				ArrayList<String> urls = new ArrayList<>();
				ArrayList<String> descriptions = new ArrayList<>();
				for (int i = 0; i < listArray.length(); i++) {
					JSONObject listItem = listArray.getJSONObject(i);
					urls.add(listItem.getString("url"));
					descriptions.add(listItem.getString("title"));
				}
				Intent intent = new Intent();
				intent.setClass(mActivity, ShopCommentPicsActivity.class);
				intent.putExtra("dataList", urls);
				intent.putExtra("curNum", select);
				intent.putExtra("dataList1", descriptions);
				startActivity(intent);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled pick or a missing intent still answers the callback, with null here, and the
		// callback is cleared so it is answered once.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			Uri result = null;
			if (null == mUploadMessage)
				return;
			if (intent != null && resultCode == Activity.RESULT_OK)
				result = intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
			if (null == mUploadMessageForAndroid5)
				return;
			// On the API 21+ path a cancelled pick answers with an empty array instead of null.
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
					: intent.getData();
			if (result != null) {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[] { result });
			} else {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[] {});
			}
			mUploadMessageForAndroid5 = null;
		}
	}
}
