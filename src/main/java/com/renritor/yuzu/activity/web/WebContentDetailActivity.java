/*
 * Shows the page named by the "webdetail" intent extra in a WebView with pull-to-refresh.
 * Depending on the viewType extra, it adds a top-right share or search button and a bottom reply
 * bar with an emoji panel. A typed reply goes to DataBaseHelper.replyPost on a worker thread,
 * keyed by the 24-character id cut from the URL. The result returns as messages on mHandler, which
 * shows a status text, fades it out, then reloads or navigates the page. With a live source, the
 * page stays hidden while a poller waits for streamLiveUrl; when loading ends, the stream is
 * passed to gotoLiveStreaming and the activity finishes.
 */
package com.renritor.yuzu.activity.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.DiscoverSearchActivity;
import com.renritor.yuzu.activity.forum.ForumPostedActivity;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.WebSettingUtils;
import com.renritor.yuzu.util.XJavaScriptInterface;
import com.renritor.yuzu.util.ZYLURLUtils;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.widget.ExpressionView;
import com.renritor.yuzu.widget.XBackTextView;

import java.net.URLDecoder;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.json.JSONObject;

public class WebContentDetailActivity extends WebBaseActivity {
	
	private Button send_forum_button;
	private EditText forum_edit;
	private ImageButton post_pression_button;
	private ExpressionView mExpressionView;
	
	private LinearLayout squip_post_view;
	TextView goto_post;
	TextView post_success_textView;
	private Animation outAnimation = null;
	boolean scollToBottom = false;
	private LinearLayout bottomLayout = null;
	
	/**
	 * One of the VIEW_TYPE_ constants; initOtherView uses it to choose the top-right button and
	 * whether the bottom reply bar shows.
	 */
	private int viewType = 0;
	private String topBarColor = null;
	
	/**
	 * bbs_id is the reply target taken from webdetail by setReplyId and stays null if that parse
	 * fails; type_id is only forwarded to the post screen.
	 */
	private String bbs_id, type_id;
	private View progress_View;
	
	/**
	 * A non-empty source_live hides the page until a live stream URL arrives; downFinished ends
	 * the poller early when set.
	 */
	private String source_live = "";
	private boolean isLiveSourceView = false, downFinished = false;
	/**
	 * sleepCount is bumped by the poller thread and reset on the UI thread; sleepTime caps the
	 * wait at that many one-second ticks.
	 */
	private int sleepCount = 0;
	private final static int sleepTime = 60;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must be read before initView, which uses webdetail, viewType, topBarColor and
		// source_live.
		webdetail = getIntent().getStringExtra("webdetail");
		source_live = getIntent().getStringExtra("source_live");
		viewType = getIntent().getIntExtra("viewType", 0);
		type_id = getIntent().getStringExtra("type_id");
		topBarColor = getIntent().getStringExtra("topBarColor");
		setReplyId(webdetail);
		setContentView(R.layout.yuzu_discover_detail_layout);
		setSoftInputMode();
		initView();
	}
	
	/**
	 * True as soon as any entry is a substring of content; an empty array gives false. content
	 * must be non-null when the array has entries.
	 */
	private boolean isExist(String content, String[] sourceArray) {
		boolean contains = false;
		for (int i = 0; i < sourceArray.length; i++) {
			if(content.contains(sourceArray[i])) {
				contains = true;
				break;
			}
		}
		return contains;
	}
	
	/**
	 * Binds the views and wires the back, emoji and refresh handlers before loading webdetail, so
	 * the page never loads into an unconfigured WebView.
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		mainTopBar = (RelativeLayout) findViewById(R.id.mainTopBar);
		
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow first lets the page go back in its own history and closes the
				// activity only when webCanGoBack() returns false.
				if(!webCanGoBack()) {
					finish();
				}
			}
		});
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		
		webView = (WebView) findViewById(R.id.webView);
		
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		goto_post = (TextView) findViewById(R.id.goto_post);
		post_success_textView = (TextView) findViewById(R.id.post_success_textView);
		progress_View = findViewById(R.id.progress_View);
		
		outAnimation = AnimationUtils.loadAnimation(WebContentDetailActivity.this, R.anim.ease_fade_out);
		// The listener sets the success text to GONE once the fade ends; otherwise the view would
		// show again when the animation finishes.
		outAnimation.setAnimationListener(new XAnimationListener(post_success_textView, true));
		
		// parseColor expects a form such as "#RRGGBB" and throws on anything it cannot parse.
		if(!TextUtils.isEmpty(topBarColor)) {
			mainTopBar.setBackgroundColor(Color.parseColor(topBarColor));
		}
		
		squip_post_view = (LinearLayout) findViewById(R.id.squip_post_view);
		post_pression_button = (ImageButton) findViewById(R.id.post_pression_button);
		forum_edit = (EditText) findViewById(R.id.forum_edit);
		send_forum_button = (Button) findViewById(R.id.send_forum_button);
		mExpressionView = (ExpressionView) findViewById(R.id.mExpressionView);
		
		post_pression_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post_pression_button.setSelected(!post_pression_button.isSelected());
				// The button's selected state drives the panel: selected shows the emoji view and
				// hides the keyboard, and a second press hides the panel again.
				mExpressionView.setVisibility(post_pression_button.isSelected()?View.VISIBLE:View.GONE);
				mExpressionView.setExpEditText(forum_edit);
				
				if(post_pression_button.isSelected()) {
					hiddenKeyBorad();
				}
			}
		});
		forum_edit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				post_pression_button.setSelected(false);
				mExpressionView.setVisibility(View.GONE);
				// Returning false leaves the touch unconsumed, so the EditText still takes focus
				// and opens the keyboard after the panel closes.
				return false;
			}
		});
		mSwipeRefreshLayout = (MSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.swipeBaseSetting();
		mSwipeRefreshLayout.setViewGroup(webView);
		/**
		 * 下拉刷新
		 */
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				webViewReLoad();
			}
		});
		// initOtherView runs after the views are bound, because each branch touches
		// ivTitleBtnRigh, bottomLayout or send_forum_button.
		initWebViewCreate();
		WebSettingUtils.WebSettingVideoPlaySet(webView);
		initOtherView();
		
		webViewLoadUrl(webdetail);
		// With a live source the page is hidden right after the load starts and stays hidden until
		// the poller reveals it.
		if(!TextUtils.isEmpty(source_live)) {
			hiddenMainView(true);
		}
		// Static handle to the running instance; onDestroy clears it.
		activityInstance = this;
	}
	
	private void setReplyId(String webdetail) {
		/* webdetail carries the reply id as a 24-character value after "id=" */
		try {
			String webUrl = webdetail.replace("&new_window=1", "");
			// The 24 characters after the first "id=" become bbs_id. If the string is too short or
			// null, the exception is swallowed and bbs_id keeps its old value.
			int index = webUrl.indexOf("id=") + 3;
			bbs_id = webUrl.substring(index, index + 24);
		} catch (Exception e) {}
	}
	private void hiddenMainView(boolean hidden) {
		// Hiding sets isLiveSourceView, hides the page and title, and starts the poller; showing
		// reverses the views and hides the progress bar.
		isLiveSourceView = hidden;
		webView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		ivTitleName.setVisibility(!hidden ? View.VISIBLE : View.INVISIBLE);
		if(hidden){
			showProgressBar(false);
			// Ticks once a second until streamLiveUrl is non-empty or more than sleepTime ticks
			// pass, so the page reappears after at most about 61 seconds.
			ThreadUtils.newThreadExe(new Runnable() { //每秒检查一次直播地址，最多等待 sleepTime 秒
				public void run() {
					while (!downFinished ) {
						try { Thread.sleep(1000); } catch (Exception e) {}
						sleepCount++;
						if(!TextUtils.isEmpty(streamLiveUrl) || sleepCount > sleepTime) {
							runOnUiThread(new Runnable() {
								public void run() {
									// The view change is posted to the UI thread because the
									// poller runs on a worker thread; the counter resets so a
									// later wait starts from zero.
									sleepCount = 0;
									hiddenMainView(false);
								}
							});
							break;
						}
					}
				}
			});
		} else {
			hiddenProgressBar();
		}
	}
	
	private void initOtherView() {
		// Type 0 has no case of its own and takes the default search button.
		switch (viewType) {
		case VIEW_TYPE_LFINISH_RSHARE_BPOST:
			ivTitleBtnRigh.setVisibility(View.VISIBLE);
			ivTitleBtnRigh.setText("分享");
			bottomLayout.setVisibility(View.VISIBLE);
			
			ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_XJavaScriptInterface.gotoShare();
				}
			});
			send_forum_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The reply is sent only after the user accepts the dialog; the progress bar
					// is shown before posting and hidden on every exit path of squidPostForum.
					Constants.showPostAgreeDialog(WebContentDetailActivity.this, new Runnable() {
						@Override
						public void run() {
							showProgressBar(true);
							squidPostForum();
						}
					});
				}
			});
			break;
		case VIEW_TYPE_LFINISH_RSHARE:
			// Share is offered only when the URL carries "&allow_share=1", but the click handler
			// is set either way.
			if(webdetail.contains("&allow_share=1")) {
				ivTitleBtnRigh.setVisibility(View.VISIBLE);
			} else {
				ivTitleBtnRigh.setVisibility(View.GONE);
			}
			ivTitleBtnRigh.setText("分享");
			ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_XJavaScriptInterface.gotoShare();
				}
			});
			break;
		case VIEW_TYPE_LFINISH:
			// Share appears only for URLs containing "appshare=appshare"; otherwise the right
			// button is left untouched.
			if(null != webdetail && webdetail.contains("appshare=appshare")) {
				ivTitleBtnRigh.setVisibility(View.VISIBLE);
				ivTitleBtnRigh.setText("分享");
				ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						_XJavaScriptInterface.gotoShare();
					}
				});
			}
			break;
		default:
			ivTitleBtnRigh.setImageResource(R.drawable.icon_white_search);
			ivTitleBtnRigh.setVisibility(View.VISIBLE);
			ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoDiscoverSearch();
				}
			});
			break;
		}
	}
	
	private void squidPostForum() {
		// A logged-out user is sent to login and nothing is posted.
		if(!Constants.IsUserLogin()) {
			Constants.gotoLogin(this);
			hiddenProgressBar();
			return ;
		}
		//发送的内容为空,提示请输入内容
		if (TextUtils.isEmpty(forum_edit.getText())) {
			ToastUtil.show(this, "请说点什么吧！");
			hiddenProgressBar();
			return;
		}
		String reply_text = forum_edit.getText().toString();
		// The reply is one element of type "txt", for example [{type: "txt", content: "hello"}],
		// paired with bbs_id.
		BasicBSONObject content = new BasicBSONObject();
		content.put("type", "txt");
		content.put("content", reply_text);
		final BasicBSONList content_list = new BasicBSONList();
		content_list.add(content);
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				BasicBSONObject basicResult_replyPost = DataBaseHelper.replyPost(content_list, bbs_id);
				// A missing "ok" reads as -1, so only a positive value counts as success.
				if (basicResult_replyPost.getInt("ok", -1) > 0) { // 发布成功
					String url = basicResult_replyPost.getString("url");
					String show = url;
					// A "script" field takes precedence over "url" as the text sent to the success
					// handler.
					if(basicResult_replyPost.containsField("script")) {
						show = basicResult_replyPost.getString("script");
					}
					sendMessageOut(show, POSTSUCCESSED, 0);
				} else { // 发布失败
					mHandler.sendEmptyMessage(POSTFAILED);
				}
				hiddenProgressBar();
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// arg1 is a percent: 42 shows "正在发送42%", and from 100 on the label returns to "发表回帖"
			// and success is signalled.
			case POSTPROGRESS: {
				if(bottomLayout.getVisibility() != View.VISIBLE) {
					bottomLayout.setVisibility(View.VISIBLE);
				}
				if(progress_View.getVisibility() == View.GONE) {
					progress_View.setVisibility(View.VISIBLE);
				}
				if(goto_post != null) {
					goto_post.setText( msg.arg1 < 100 ? "正在发送" + msg.arg1 + "%" : "发表回帖" );
				}
				if(msg.arg1 >= 100) {
					mHandler.sendEmptyMessage(POSTSUCCESSED);
					Message message = new Message();
					message.what = POSTSUCCESSED;
					message.obj = "" + msg.obj;
					mHandler.sendMessage(message);
				}
				break;
			}
			case POSTSUCCESSED: {
				// A null obj becomes the string "null" here.
				final String refresh = "" + msg.obj;
				progress_View.setVisibility(View.GONE);
				if(post_success_textView != null) {post_success_textView.setVisibility(View.VISIBLE);}
				// A value that is neither an http nor a location URL is shown as is; a URL shows
				// the fixed "回帖成功" text.
				if (!ZYLURLUtils.isHttpLink(refresh) && !ZYLURLUtils.isLocationUrl(refresh)) {
					if(post_success_textView != null) {post_success_textView.setText("" + msg.obj);}
				} else {
					if(post_success_textView != null) {post_success_textView.setText("回帖成功");}
				}
				if(post_success_textView != null) {
					// After 1.5 seconds the box is cleared, the status fades, and the same value
					// is sent as REFRESH after a further 100 ms.
					post_success_textView.postDelayed(new Runnable() {
						public void run() {
							if(forum_edit != null) {forum_edit.setText("");}
							if(post_success_textView != null) {post_success_textView.startAnimation(outAnimation);}
							progress_View.setVisibility(View.GONE);
							sendMessageOut(refresh, REFRESH, 100);
						}
					}, 1500);
				}
				break;
			}
			// Hides the status and spinner and toasts obj as text.
			case POSTFAILED: {
				if(post_success_textView != null) {post_success_textView.setVisibility(View.GONE);}
				progress_View.setVisibility(View.GONE);
				ToastUtil.show(WebContentDetailActivity.this, "" + msg.obj);
				break;
			}
			case REFRESH: {
				// Messages from sendMessageOut leave arg1 at 0 and take the else branch; an arg1
				// of 4 or more opens the decoded URL in a new web screen.
				if(msg.arg1 >= 4) {
					try {
						String url = URLDecoder.decode(""+msg.obj, "utf-8");
						Constants.gotoOpenWeb(WebContentDetailActivity.this, url, 3, null);
					} catch (Exception e) {
						
					}
				} else {
					// A link is loaded in place; any other value just reloads the current page.
					if(ZYLURLUtils.isHttpLink(""+msg.obj) || ZYLURLUtils.isLocationUrl(""+msg.obj)) {
						webViewLoadUrl(""+msg.obj);
					} else {
						webView.reload();
					}
				}
				break;
			}
			default:
				break;
			}

		};
	};
	
	/**
	 * Layout variants read by initOtherView through viewType.
	 */
	public static final int VIEW_TYPE_MEDIA_LFINISH_RSEARCH = 0; //发现有媒资，左边关闭，右边搜索
	public static final int VIEW_TYPE_LFINISH_RSHARE_BPOST = 1; //没有多媒资，左边关闭，右边分享，底部post
	public static final int VIEW_TYPE_LFINISH_RSHARE = 2; //没有多媒资，左边关闭，右边分享
	public static final int VIEW_TYPE_LFINISH = 3; //没有多媒资，左边关闭，右边分享
	
	public static WebContentDetailActivity activityInstance;
	
	private void gotoDiscoverSearch(){
		Intent intent = new Intent();
		intent.setClass(this, DiscoverSearchActivity.class);
		this.startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	};
	@Override
	protected void onDestroy() {
		// Clearing the static reference keeps it from holding a destroyed activity.
		activityInstance = null;
		hiddenProgressBar();
		super.onDestroy();
	}
	
	@Override
	public void showTopBar(boolean isShow) {
		super.showTopBar( isShow);
		// The reply bar follows the top bar's visibility.
		if(bottomLayout != null) {
			bottomLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Reusable end listener; with endNotShow true it hides the animated view when the animation
	 * ends.
	 */
	class XAnimationListener implements Animation.AnimationListener {
		private View xView;
		private boolean endNotShow = false;
		
		public XAnimationListener(View xView, boolean endNotShow) {
			this.xView = xView;
			this.endNotShow = endNotShow;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if(endNotShow) {
				xView.setVisibility(View.GONE);
			}
		}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationStart(Animation animation) {}
		
	}
	/**
	 * Message codes handled by mHandler; POSTSUCCESSED and REPLYCOMMENT share the value 1.
	 */
	private final static int POSTFAILED = 2;
	private static final int REPLYCOMMENT = 1;
	private final static int POSTPROGRESS = 0;
	private static final int POSTSUCCESSED = 1;
	private static final int REFRESH = 4;

	@Override
	public void webViewLoadEnd(WebView webView) {
		super.webViewLoadEnd(webView);
		// Live pages ask the page script for the stream source; when it reports finished,
		// gotoliveVideo runs.
		if (!TextUtils.isEmpty(webdetail) && webdetail.contains("type=live")) {
			_XJavaScriptInterface.getLiveSource(webdetail);
			_XJavaScriptInterface.addXJavaScriptInterfaceListener(new XJavaScriptInterface.XJavaScriptInterfaceListener() {
				@Override
				public void onFinished(Object result) {
					gotoliveVideo();
				}
			});
		}
		// When a source was passed in, it tries to start the stream at once; gotoliveVideo does
		// nothing until streamLiveUrl is set.
		if (!TextUtils.isEmpty(source_live) && !TextUtils.isEmpty(webdetail)) {
			gotoliveVideo();
		}
		// For forum pages the script is asked whether comments are allowed, and the reply bar
		// follows the answer.
		if(isExist(webdetail, ZYLURLUtils.bbs)) {
			_XJavaScriptInterface.forumAllowComment();
			_XJavaScriptInterface.setWebCommentInfoListener(new XJavaScriptInterface.WebCommentInfoListener() {
				@Override
				public void webCommentInfo(String result) {
					try {
						// {"no_comment":true} hides the bar; a false value, a missing key or
						// unparsable JSON all show it.
						JSONObject json = new JSONObject( result );
						if(json.has("no_comment")) {
							boolean no_comment = json.getBoolean("no_comment");
							if(no_comment) {
								showPostView( false);
							} else {
								showPostView( true);
							}
						} else {
							showPostView(true);
						}
					} catch (Exception e) {
						showPostView(true);
					}
				}
			});
		}
	}
	
	/**
	 * Sends the visibility change through runUIThread so that the comment callback can call it.
	 */
	private void showPostView(final boolean isShow) {
		runUIThread( new Runnable() {
			public void run() {
				squip_post_view.setVisibility( isShow ? View.VISIBLE : View.GONE );
			}
		});
	}

	@Override
	public void webViewLive(WebView webView) {}
	
	private void gotoliveVideo() {
		// Starts playback only once streamLiveUrl is known, then finishes so the hidden page is
		// not left behind.
		if (!TextUtils.isEmpty(streamLiveUrl)) {
			_WebUrlDealUtils.gotoLiveStreaming(streamLiveUrl, source_live, "直播");
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * Opens the post screen with the main-forum flag, the reply id and type_id as extras.
	 */
	private void gotoPostActivity(boolean isMainForum, String replyId) {
		Intent intent = new Intent(this, ForumPostedActivity.class);
		intent.putExtra("ismain", isMainForum);
		intent.putExtra("id", replyId);
		intent.putExtra("type_id", type_id);
		startActivity(intent);
	}
	
	/**
	 * Wraps obj and what in a fresh Message delayed by later milliseconds; arg1 stays 0.
	 */
	private void sendMessageOut(String ob, int what, long later) {
		 Message msg = new Message();
		 msg.what = what;
		 msg.obj = ob;
		 mHandler.sendMessageDelayed(msg, later);
	}
}
