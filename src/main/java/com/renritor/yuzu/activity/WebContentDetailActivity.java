/*
 * Shows a web page passed in the launching intent's "webdetail" extra inside a WebView, with a top
 * bar and optional forum reply bar chosen by the "viewType" extra. onCreate reads the extras,
 * takes the reply target id from the URL, and builds the views; the page-load callback then
 * decides whether a live-stream page should hand off to the player and whether the reply bar is
 * shown. Posting a reply runs on a background thread, and results return through mHandler messages
 * that update the bar, then reload or navigate. The static activityInstance points at the live
 * instance between initView and onDestroy.
 */
package com.renritor.yuzu.activity;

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
    public static final int VIEW_TYPE_MEDIA_LFINISH_RSEARCH = 0;// 0:带有[左:返回,右:搜索]
    public static final int VIEW_TYPE_LFINISH_RSHARE_BPOST = 1;// 1:带有[左:返回,右:分享,下:回帖]
    public static final int VIEW_TYPE_LFINISH_RSHARE = 2;// 2:带有[左:返回,右:分享]
    public static final int VIEW_TYPE_LFINISH = 3;// 3:带有[左:返回]
    public static WebContentDetailActivity activityInstance;
    private final static int POSTPROGRESS = 0;
    private final static int POSTSUCCESSED = 1;
    private final static int POSTFAILED = 2;
    private final static int REFRESH = 4;
    private final static int REPLYCOMMENT = 1;
    private Animation outAnimation = null;
    /**
     * Not read anywhere in this class.
     */
    boolean scollToBottom = false;
    TextView goto_post;
    TextView post_success_textView;
    private LinearLayout bottomLayout = null;
    /**
     * Set once from the intent in onCreate and read only by initOtherView to pick the top-bar and
     * bottom-bar layout.
     */
    private int viewType = VIEW_TYPE_MEDIA_LFINISH_RSEARCH;
    private String topBarColor = null;
    private Button send_forum_button;
    private EditText forum_edit;
    private String type_id;
    /**
     * The 24-character reply target cut out of the page URL by setReplyId and sent with every
     * posted reply; it stays null if that cut fails.
     */
    private String bbs_id;
    private View progress_View;
    /**
     * Non-empty only when the page was opened for a live source; this switches the screen into the
     * hidden, polling state of hiddenMainView.
     */
    private String source_live = "";
    private boolean isLiveSourceView = false;
    private boolean downFinished = false;
    /**
     * Polling ticks counted on the background thread in hiddenMainView and reset on the UI thread,
     * so its value is shared between the two threads.
     */
    private int sleepCount = 0;
    private LinearLayout squip_post_view;
    private ImageButton post_pression_button;
    private ExpressionView mExpressionView;
    /**
     * Maximum number of one-second polls before the live view gives up waiting and shows the page
     * again, roughly one minute.
     */
    private final static int sleepTime = 60;
    @SuppressLint("HandlerLeak")
    public 		Handler 	mHandler 						= new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case POSTPROGRESS:
                    if (bottomLayout.getVisibility()!=View.VISIBLE){
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    if (progress_View.getVisibility() == View.GONE) {
                        progress_View.setVisibility(View.VISIBLE);
                    }
                    if (goto_post!=null) {
                        // Below 100 the button shows the percent, for example arg1 = 42 gives
                        // "正在发送42%". At 100 or above it goes back to its normal label.
                        goto_post.setText(msg.arg1 < 100 ? "正在发送" + msg.arg1 + "%" : "发表回帖");
                    }
                    // A finished upload turns into success handling. The message sent with
                    // sendMessage carries the result string taken from this progress message's
                    // obj.
                    if (msg.arg1 >= 100){
                        mHandler.sendEmptyMessage(POSTSUCCESSED);
                        Message m = new Message();
                        m.what = POSTSUCCESSED;
                        m.obj = msg.obj+"";
                        mHandler.sendMessage(m);
                    }
                    break;
                case POSTSUCCESSED:
                    // The string form is used, so a null obj becomes the text "null" rather than
                    // causing a crash.
                    final String url =  msg.obj+"";
                    progress_View.setVisibility(View.GONE);
                    if (post_success_textView!=null) {
                        post_success_textView.setVisibility(View.VISIBLE);
                    }
                    // A link result is shown as a generic success label. Any other text, such as a
                    // script or message returned by the server, is shown as it stands.
                    if (ZYLURLUtils.isHttpLink(url) || ZYLURLUtils.isLocationUrl(url)){
                        if (post_success_textView!=null) {
                            post_success_textView.setText("回帖成功");
                        }
                    }else{
                        if (post_success_textView!=null) {
                            post_success_textView.setText(msg.obj+"");
                        }
                    }
                    if (post_success_textView!=null) {
                        // The success label stays for 1.5 seconds before the field is cleared and
                        // the label fades out. XAnimationListener then sets it to GONE, and a
                        // REFRESH for the same string follows 100 ms later.
                        post_success_textView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (forum_edit != null) {
                                    forum_edit.setText("");
                                }
                                if (post_success_textView != null) {
                                    post_success_textView.startAnimation(outAnimation);
                                }
                                progress_View.setVisibility(View.GONE);
                                sendMessageOut(url,REFRESH,100);

                            }
                        },1500);
                    }
                    break;
                case POSTFAILED:
                    if (post_success_textView!=null) {
                        post_success_textView.setVisibility(View.GONE);
                    }
                    progress_View.setVisibility(View.GONE);
                    ToastUtil.show(WebContentDetailActivity.this,msg.obj+"");
                    break;
                case REFRESH:
                    // Values of 4 or more open the decoded URL in a new page with only a back
                    // button, and decoding errors are ignored. Messages from sendMessageOut never
                    // set arg1, so they arrive with 0 and go to the load or reload branches.
                    if (msg.arg1>=4){
                        try {
                            String decodedUrl = URLDecoder.decode(msg.obj+"","utf-8");
                            Constants.gotoOpenWeb(WebContentDetailActivity.this,decodedUrl,VIEW_TYPE_LFINISH,null);
                        }catch (Exception e){}
                    }else if (ZYLURLUtils.isHttpLink(msg.obj+"") || ZYLURLUtils.isLocationUrl(msg.obj+"")){
                        webViewLoadUrl(msg.obj+"");
                    }else{
                        // For a result that is not a link, such as script text, the current page
                        // is reloaded so the new reply appears.
                        webView.reload();
                    }
                    break;

                default:

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All extras must be read before setReplyId and initView, because both use webdetail, and
        // initView also uses source_live, viewType and topBarColor.
        this.webdetail = getIntent().getStringExtra("webdetail");
        this.source_live = getIntent().getStringExtra("source_live");
        this.viewType = getIntent().getIntExtra("viewType",VIEW_TYPE_MEDIA_LFINISH_RSEARCH);
        this.type_id = getIntent().getStringExtra("type_id");
        this.topBarColor = getIntent().getStringExtra("topBarColor");
        setReplyId(webdetail);
        // The layout must be set before initView, which looks up every view by id.
        setContentView(R.layout.yuzu_discover_detail_layout);
        setSoftInputMode();
        initView();
    }

    /**
     * Returns true when any key is a substring of content, and false for an empty key array.
     * content must not be null, because contains is called on it directly.
     */
    private boolean isExist(String content, String[] keys){
        boolean isExist = false;
        for (int i=0;i<keys.length;i++){
            String key = keys[i];
            if (content.contains(key)){
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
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
                // The back arrow first steps back through the WebView history and closes the
                // activity only when there is no history left.
                boolean backTo = webCanGoBack();
                if (!backTo) {
                    WebContentDetailActivity.this.finish();
                }
            }
        });
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        webView = (WebView) findViewById(R.id.webView);
        bottomLayout = (LinearLayout)findViewById(R.id.bottomLayout);
        goto_post = (TextView) findViewById(R.id.goto_post);
        post_success_textView = (TextView) findViewById(R.id.post_success_textView);
        progress_View = findViewById(R.id.progress_View);

        outAnimation = AnimationUtils.loadAnimation(WebContentDetailActivity.this,
                R.anim.ease_fade_out);
        // Passing true makes the fade-out end with the success label set to GONE, so it does not
        // reappear when the animation finishes.
        outAnimation.setAnimationListener(new XAnimationListener(post_success_textView,true));

        if (!TextUtils.isEmpty(topBarColor)) {
            // Color.parseColor throws IllegalArgumentException for an unparseable string, so this
            // extra must be a valid color like "#FF3366".
            mainTopBar.setBackgroundColor(Color.parseColor(topBarColor));
        }

        squip_post_view = (LinearLayout) findViewById(R.id.squip_post_view);
        post_pression_button= (ImageButton) findViewById(R.id.post_pression_button);
        forum_edit=(EditText) findViewById(R.id.forum_edit);
        send_forum_button =(Button) findViewById(R.id.send_forum_button);
        mExpressionView = (ExpressionView) findViewById(R.id.mExpressionView);
        post_pression_button.setOnClickListener(new View.OnClickListener(  ) {
            @Override
            public void onClick(View v) {
                // Each tap toggles between the emoji panel and the keyboard. The panel is bound to
                // the reply field on every tap, and the keyboard is hidden only while the panel is
                // showing.
                post_pression_button.setSelected(!post_pression_button.isSelected());
                mExpressionView.setVisibility(post_pression_button.isSelected() ? View.VISIBLE : View.GONE);
                mExpressionView.setExpEditText(forum_edit);
                if (post_pression_button.isSelected()) {
                    hiddenKeyBorad();
                }
            }
        });
        forum_edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text field closes the emoji panel. Returning false lets the
                // EditText still handle the touch and take focus.
                post_pression_button.setSelected(false);
                mExpressionView.setVisibility(View.GONE);
                return false;
            }
        });

        mSwipeRefreshLayout = (MSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.swipeBaseSetting();
        mSwipeRefreshLayout.setViewGroup(webView);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webViewReLoad();
            }
        });
        // The WebView is set up here before the video settings and the first load, so those steps
        // work on a configured view.
        initWebViewCreate();

        WebSettingUtils.WebSettingVideoPlaySet(webView);
        initOtherView();
        webViewLoadUrl(webdetail);
        // A live-source launch hides the page at once, before any load-end callback, while the
        // stream URL is awaited.
        if (!TextUtils.isEmpty(source_live)) {
            hiddenMainView(true);
        }
        activityInstance = this;
    }

    /**
     * Takes the 24 characters after the first "id=" in the URL, after removing "&new_window=1".
     * For example, in "a?id=" followed by a 24-character id, startPid is 5 and the whole id is
     * kept. The first "id=" found may also be the end of a longer parameter name such as
     * "type_id=". If "id=" is missing, indexOf gives -1, so startPid is 2. A null or too-short URL
     * throws, the error is ignored, and bbs_id keeps its old value.
     */
    private void setReplyId(String _url){
        try{
            String _httpUrl = _url.replace("&new_window=1", "");
            int startPid = _httpUrl.indexOf("id=")+("id=").length();
            bbs_id = _httpUrl.substring(startPid, startPid + 24);
        }catch (Exception e){}
    }

    /**
     * With isLive true, the page and title are hidden and a worker polls once per second. It stops
     * when downFinished becomes true, when streamLiveUrl becomes non-empty, or after more than 60
     * ticks. In the last two cases it calls back on the UI thread with false, which makes the page
     * visible again and hides the progress bar.
     */
    private void hiddenMainView(boolean isLive) {
        this.isLiveSourceView = isLive;
        webView.setVisibility(isLive ? View.INVISIBLE : View.VISIBLE);
        ivTitleName.setVisibility(isLive ? View.INVISIBLE : View.VISIBLE);
        if (isLive) {
            showProgressBar(false);
            ThreadUtils.newThreadExe(new Runnable() {
                @Override
                public void run() {
                    while (!downFinished) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                        sleepCount++;
                        // For example, with no stream URL, the check first passes on tick 61,
                        // about a minute after start.
                        if (!TextUtils.isEmpty(streamLiveUrl) || sleepCount > sleepTime) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void gotoDiscoverSearch() {
        Intent intent = new Intent();
        intent.setClass(this, DiscoverSearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared before teardown so nothing reaches a destroyed activity
        // through it.
        activityInstance = null;
        hiddenProgressBar();
        super.onDestroy();
    }


    @Override
    public void showTopBar(boolean isShow){
        super.showTopBar(isShow);
        // The null check covers calls made before initView has assigned bottomLayout.
        if (bottomLayout!=null){
            bottomLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void webViewLoadEnd(WebView view) {
        super.webViewLoadEnd(view);
        // On live pages the JavaScript bridge is asked for the stream source, and its completion
        // callback tries to switch to the player.
        if (!TextUtils.isEmpty(webdetail) && webdetail.contains("type=live")){
            _XJavaScriptInterface.getLiveSource(webdetail);
            _XJavaScriptInterface.addXJavaScriptInterfaceListener(new XJavaScriptInterface.XJavaScriptInterfaceListener() {
                @Override
                public void onFinished(Object netUrlInfo) {
                    gotoliveVideo();
                }
            });
        }
        // When a live source was passed in, the switch is tried right away. It only happens if
        // streamLiveUrl is already known.
        if (!TextUtils.isEmpty(source_live) && !TextUtils.isEmpty(webdetail)){
            gotoliveVideo();
        }
        // On forum pages the page is asked whether comments are allowed. A JSON object with
        // no_comment true hides the reply bar. Any other answer, including one that cannot be
        // parsed, shows it.
        if (isExist(webdetail,ZYLURLUtils.bbs)) {
            _XJavaScriptInterface.forumAllowComment( );
            _XJavaScriptInterface.setWebCommentInfoListener(new XJavaScriptInterface.WebCommentInfoListener() {
                @Override
                public void webCommentInfo(String json) {
                    try{
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("no_comment") && jsonObject.getBoolean("no_comment")){
                            showPostView(false);
                        }else{
                            showPostView(true);
                        }
                    }catch (Exception e){
                        showPostView(true);
                    }
                }
            });
        }
    }

    /**
     * The visibility change is moved to the UI thread because the bridge callback may run on
     * another thread.
     */
    private void showPostView(final boolean visible){
       runUIThread(new Runnable() {
           @Override
           public void run() {
               squip_post_view.setVisibility(visible ? View.VISIBLE : View.GONE);
           }
       });
    }

    @Override
    public void webViewLive(WebView view) {

    }

    private void gotoliveVideo(){
        // Without a stream URL nothing happens. With one, the player is started and this page is
        // closed, so Back does not return to it.
        if (!TextUtils.isEmpty(streamLiveUrl)) {
            _WebUrlDealUtils.gotoLiveStreaming(streamLiveUrl, source_live,"直播");
            finish();
        }
    }

    /**
     * Passes the main-post flag, the given id, and the type_id from the launching intent on to the
     * post screen.
     */
    private void gotoPostActivity(boolean isMain,String id){
        Intent intent = new Intent(WebContentDetailActivity.this, ForumPostedActivity.class);
        intent.putExtra("ismain", isMain);
        intent.putExtra("id", id);
        intent.putExtra("type_id", type_id);
        startActivity(intent);
    }

    private void initOtherView(){
        switch (viewType){
            // Type 1 shows a share button and the reply bar. Sending first shows the posting
            // agreement dialog, and only its confirm callback shows progress and starts the post.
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
                // Type 2 shows the share button only when the page URL contains "&allow_share=1".
                // The click handler is still attached either way.
                if (webdetail.contains("&allow_share=1")) {
                    ivTitleBtnRigh.setVisibility(View.VISIBLE);
                }else{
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
                ivTitleBtnRigh.setVisibility(View.GONE);
                break;
            case VIEW_TYPE_MEDIA_LFINISH_RSEARCH:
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

    /**
     * Each early exit, for a user who is not logged in or for empty text, hides the progress bar
     * that the send button showed. Otherwise the text becomes a one-element BSON list of type
     * "txt" and is posted on a worker thread, using the bbs_id found by setReplyId.
     */
    private void squidPostForum(){
        if (!Constants.IsUserLogin()){
            Constants.gotoLogin(WebContentDetailActivity.this);
            hiddenProgressBar();
            return;
        }
        if (TextUtils.isEmpty(forum_edit.getText())) {
            ToastUtil.show(WebContentDetailActivity.this, "请说点什么吧！");
            hiddenProgressBar();
            return;
        }
        final String content = forum_edit.getText().toString();
        BasicBSONObject comment = new BasicBSONObject();
        comment.put("type", "txt");
        comment.put("content",content);
        final BasicBSONList content_list = new BasicBSONList();
        content_list.add(comment);
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject object = DataBaseHelper.replyPost(content_list,bbs_id);
                int ok = object.getInt("ok",-1);
                // An "ok" value greater than 0 means success, and a missing field counts as -1,
                // which is a failure. A "script" field, when present, replaces the returned URL as
                // the message payload.
                if (ok>0){
                    String url = object.getString("url");
                    String string = url;
                    if (object.containsField("script")) {
                        string = object.getString("script");
                    }
                    sendMessageOut(string,POSTSUCCESSED,0);
                }else{
                    mHandler.sendEmptyMessage(POSTFAILED);
                }
                hiddenProgressBar();
            }
        });


    }

    /**
     * Wraps a string in a handler message with only what and obj set, so arg1 stays 0. For
     * example, REFRESH sent this way never takes the arg1 >= 4 branch.
     */
    private void sendMessageOut(String url,int messageId,long delayMillis){
        Message message = new Message();
        message.what = messageId;
        message.obj = url;
        mHandler.sendMessageDelayed(message,delayMillis);
    }


    /**
     * Animation callback that can hide its view when the animation ends. Without it, a view that
     * faded out would show again once the animation finished.
     */
    class XAnimationListener implements Animation.AnimationListener {
        private View xView ;
        private boolean endNotShow = false;

        public XAnimationListener(View view,boolean endNotShow) {
            this.xView = view;
            this.endNotShow = endNotShow;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (endNotShow){
                xView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

}
