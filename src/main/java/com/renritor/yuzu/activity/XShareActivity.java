/*
 * Shows a grid of share targets chosen by the caller and sends one piece of shared content to the
 * target the user taps. onCreate reads the target keys (itemlist) and the share content
 * (sharelist) from the intent. initView turns sharelist into text, title, link and image fields,
 * builds one grid cell per key, and routes taps through onItemClickByKey. Social platforms go
 * through a ShareAction. The mini-program path fetches a thumbnail asynchronously before sending a
 * WeChat request, and the two in-app targets start a contact or group activity with sharelist
 * attached. The activity finishes right after dispatch, except on the mini-program path, which
 * finishes only once the request is sent.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ShareGridAdapter;
import com.renritor.yuzu.bean.ClubMemberBean;
import com.renritor.yuzu.manager.share.ShareManager;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ShareKeyUtils;
import com.renritor.yuzu.util.ShareMessageUtils;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.ZYLURLUtils;
import com.renritor.yuzu.view.dialog.MProgressBar;
import com.easemob.chatuidemo.activity.ContactListActivity;
import com.easemob.chatuidemo.activity.GroupsActivity;
import com.easemob.chatuidemo.widget.ExpandGridView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class XShareActivity extends BaseActivity {
    ExpandGridView gridview;
    ShareGridAdapter adapter = null;
    ArrayList<String> itemlist = null;
    /**
     * Share content read by position: 0 is the target link, 1 the title or app name, 2 the share
     * text, 3 the image and 5 the mini-program page path; gotoOpenFriends rewrites index 0 in
     * place.
     */
    ArrayList<String> sharelist = null;
    /**
     * Backing list given to the adapter at construction; reFresh swaps its contents in place so
     * the adapter keeps seeing the same instance.
     */
    ArrayList<ClubMemberBean> dataList = new ArrayList<ClubMemberBean>();
    RelativeLayout mainLayout = null;

    UMImage mUMImgBitmap = null;
    private String shareStr = null;
    private String app_name = null;
    private String shareUrl = null;
    private String shareAppUrl = null;

    MProgressBar mBar = null;

    /**
     * When true, the WEIXIN key sends a mini-program card instead of a normal ShareAction.
     */
    private boolean isShareMini = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyl_common_share_layout);
        isShareMini = getIntent().getBooleanExtra("isShareMini", false);
        itemlist = getIntent().getStringArrayListExtra("itemlist");
        sharelist = getIntent().getStringArrayListExtra("sharelist");
        shareAppUrl = getIntent().getStringExtra("shareAppUrl");
        // With no target keys there is nothing to put in the grid, so the activity closes before
        // any view is set up.
        if (null == itemlist || itemlist.size() <= 0) {
            finish();
            return;
        }
        // initView reads index 3 unconditionally, so any list shorter than four entries ends the
        // activity here.
        if (null == sharelist || sharelist.size() <= 0 || sharelist.size() < 4) {
            finish();
            return;
        }

        initView();
    }

    @Override
    public void initView() {
        mBar = new MProgressBar(this);

        // Index 3 picks the share image: empty or blank uses the launcher icon, an http link is
        // used as is, and any other string goes through Constants.getRealLongInt, where a result
        // of 1 or more is taken as a drawable resource id.
        String imgUrl = sharelist.get(3);
        if (null != imgUrl && imgUrl.trim().length() >= 1) {
            if (ZYLURLUtils.isHttpLink(imgUrl) == false) {
                int bitId = Constants.getRealLongInt(imgUrl);
                if (bitId < 1) {
                    // A result below 1 treats the string as a path on the web base, so "img/a.png"
                    // becomes Constants.webBaseUrl + "img/a.png".
                    imgUrl = Constants.webBaseUrl + imgUrl;
                    this.mUMImgBitmap = new UMImage(this, imgUrl);
                } else {
                    this.mUMImgBitmap = new UMImage(this, bitId);
                }
            } else {
                this.mUMImgBitmap = new UMImage(this, imgUrl);
            }
        } else {
            this.mUMImgBitmap = new UMImage(this, R.drawable.ic_launcher);
        }
        this.mUMImgBitmap.setTargetUrl(sharelist.get(0));


        gridview = (ExpandGridView) findViewById(R.id.gridview);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        // Tapping the root layout outside the grid closes the sheet without sharing.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Fills shareStr, app_name and shareUrl with defaults before any tap can read them.
        dealBaseData();
        adapter = new ShareGridAdapter(this, R.layout.umeng_socialize_shareboard_item, dataList);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Any exception from the dispatch, such as an index out of range, is only logged,
                // and the activity stays open because the finish inside onItemClickByKey is
                // skipped.
                try {
                    ClubMemberBean memBean = dataList.get(position);
                    String typeKey = memBean.getType_name();
                    onItemClickByKey(typeKey);
                } catch (Exception e) {
                    Log.e("onitem", e.toString());
                }
            }
        });


        // Each key becomes one cell in the caller's order; an empty key still adds a blank cell,
        // because setItemData leaves the bean unset.
        final int count = itemlist.size();
        ArrayList<ClubMemberBean> tempList = new ArrayList<ClubMemberBean>();
        for (int i = 0; i < count; i++) {
            ClubMemberBean memBean = new ClubMemberBean();
            String typeKey = itemlist.get(i);
            setItemData(typeKey, memBean);
            tempList.add(memBean);
        }

        reFresh(tempList);
    }

    private void dealBaseData() {
        try {
            // onCreate has already ensured at least four entries, so these reads succeed; empty
            // values fall through to the defaults below.
            shareStr = sharelist.get(2);
            app_name = sharelist.get(1);
            shareUrl = sharelist.get(0);
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(shareStr)) {
            shareStr = "示例球会开启运动新世界";
        }
        if (TextUtils.isEmpty(app_name)) {
            app_name = "示例球会";
        }

        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = ShareKeyUtils.shareUrl;
        }
    }

    //item被点击时的监听事件
    private void onItemClickByKey(String itemKey) {
        if (itemKey.equals("WEIXIN")) {
            // Returns before finish so the activity survives until the asynchronous thumbnail
            // callback sends the request.
            if (isShareMini) {
                shareWechatMiMi();
                return;
            }
            gotoOpenShare(0);
        } else if (itemKey.equals("WEIXIN_CIRCLE")) {
            gotoOpenShare(1);
        } else if (itemKey.equals("QQ")) {
            gotoOpenShare(4);
        } else if (itemKey.equals("QZONE")) {
            gotoOpenShare(3);
        } else if (itemKey.equals("EASE_FRIEND")) {
            gotoOpenFriends(ContactListActivity.class);
        } else if (itemKey.equals("EASE_CIRCLE")) {
            gotoOpenFriends(GroupsActivity.class);
        }

        // Reached for every key, including unknown ones, so any other tap simply closes the sheet.
        finish();
    }

    /**
     * 打开分享包
     * Open the share package
     *
     * @param type
     */
    private void gotoOpenShare(int type) {
        // Type codes map to platforms through the switch below; onItemClickByKey uses 0, 1, 3 and
        // 4, and any other value leaves the platform unset.
        ShareAction shareAction = new ShareAction(this);
        switch (type) {
            case 0:
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                break;
            case 1:
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case 2:
                shareAction.setPlatform(SHARE_MEDIA.SINA);
                break;
            case 3:
                shareAction.setPlatform(SHARE_MEDIA.QZONE);
                break;
            case 4:
                shareAction.setPlatform(SHARE_MEDIA.QQ);
                break;
            case 5:
                shareAction.setPlatform(SHARE_MEDIA.TENCENT);
                break;
            default:
                break;
        }
        shareAction.setCallback(getSnsPostListener());
        shareAction.withText(shareStr);
        shareAction.withTitle(app_name);
        // For code 1 the share text replaces app_name as the title.
        if (type == 1) {
            shareAction.withTitle(shareStr);
        }
        shareAction.withTargetUrl(shareUrl);
        shareAction.withMedia(mUMImgBitmap);
        shareAction.share();
    }

    /**
     * 打开球友分享页面
     * Open the in-app friends share page
     *
     * @param pClass
     */
    private void gotoOpenFriends(Class<?> pClass) {
        try {
            // Without a logged-in user the login screen opens and nothing is shared; the caller
            // still finishes this activity.
            if (Constants.IsUserLogin() == false) {
                Constants.gotoLogin(XShareActivity.this);
                return;
            }

            Intent opIntent = new Intent();
            opIntent.setClass(XShareActivity.this, pClass);

            // Prefers the in-app URL from the intent and falls back to the web link at index 0.
            String shareStrUrl = shareAppUrl;
            if (TextUtils.isEmpty(shareStrUrl)) {
                shareStrUrl = sharelist.get(0);
            }

            // The longer pattern is removed first so "a?x=1&fromzyl=share" becomes "a?x=1" rather
            // than leaving a trailing "&"; the second line then turns "a?fromzyl=share" into "a?".
            shareStrUrl = shareStrUrl.replace("&fromzyl=share", "");
            shareStrUrl = shareStrUrl.replace("fromzyl=share", "");
            // Writes the cleaned link back into sharelist, so the whole list with the new index 0
            // is what the target activity receives.
            sharelist.set(0, shareStrUrl);
            opIntent.putExtra("shareList", sharelist);

            opIntent.putExtra("function_type", 2);
            startActivity(opIntent);
        } catch (Exception ex) {
        }
    }

    /**
     * 刷新适配器
     * Refresh the adapter
     *
     * @param list 待更新数据
     */
    private void reFresh(ArrayList<ClubMemberBean> list) {
        // Clears and refills rather than reassigning, because the adapter holds this exact list.
        dataList.clear();
        dataList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * The key is stored as the bean's type name and read back on tap; setSex receives the drawable
     * resource for the key, and unknown keys get only the type name.
     */
    private void setItemData(String typeKey, ClubMemberBean memBean) {
        if (TextUtils.isEmpty(typeKey)) {
            return;
        }

        memBean.setType_name(typeKey);
        if (typeKey.equals("WEIXIN")) {
            memBean.setName("微信");
            memBean.setSex(R.drawable.umeng_socialize_wechat);
        } else if (typeKey.equals("WEIXIN_CIRCLE")) {
            memBean.setName("朋友圈");
            memBean.setSex(R.drawable.umeng_socialize_wxcircle);
        } else if (typeKey.equals("QQ")) {
            memBean.setName("QQ");
            memBean.setSex(R.drawable.umeng_socialize_qq_on);
        } else if (typeKey.equals("QZONE")) {
            memBean.setName("QQ空间");
            memBean.setSex(R.drawable.umeng_socialize_qzone_on);
        } else if (typeKey.equals("EASE_FRIEND")) {
            memBean.setName("球友");
            memBean.setSex(R.drawable.zyl_icon_share_friend);
        } else if (typeKey.equals("EASE_CIRCLE")) {
            memBean.setName("球友圈");
            memBean.setSex(R.drawable.zyl_icon_share_qiuyou);
        }
    }

    /**
     * Uses the listener registered in ShareMessageUtils when one exists, otherwise a new
     * InviteSnsPostListener whose callbacks do nothing.
     */
    private UMShareListener getSnsPostListener() {
        if (ShareMessageUtils.getSnsPostListener() == null) {
            return new InviteSnsPostListener();
        } else {
            return ShareMessageUtils.getSnsPostListener();
        }
    }

    private void shareWechatMiMi() {
        // Uses the image at index 3 for the thumbnail and the page path at index 5; a null path
        // returns without finishing, so the sheet stays open.
        String shareImageUrl = sharelist.get(3);
        final String share_url_xcx = sharelist.get(5);


        if (share_url_xcx == null) {
            return;
        }

        // The progress bar is hidden in onError or onComplete.
        showProgressBar();

        // ShareManager.getThumb delivers the thumbnail bytes to onNext, where the mini-program
        // request is built with shareUrl as its web page link and shareStr as both title and
        // description.
        ShareManager.getThumb(this, shareImageUrl, new Observer<byte[]>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(byte[] data) {
                IWXAPI api = WXAPIFactory.createWXAPI(XShareActivity.this, ShareKeyUtils.weixinAppID);

                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.webpageUrl = shareUrl;
                miniProgramObj.miniprogramType = 0;
                miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
                miniProgramObj.path = share_url_xcx;            // 小程序页面路径

                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                msg.title = shareStr;
                msg.description = shareStr;
                msg.thumbData = data;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Appends the current millisecond time to the tag, so each request gets a distinct
                // transaction.
                req.transaction = buildTransaction("miniProgram");
                req.message = msg;
                req.scene = 0;

                api.sendReq(req);
                // Finishing happens only after the request is handed off; on error the activity
                // stays open with a toast.
                finish();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show("分享失败");
                hiddenProgressBar();
            }

            @Override
            public void onComplete() {
                hiddenProgressBar();
            }
        });
    }

    /**
     * With "miniProgram" and a clock reading of 123456 this returns "miniProgram123456"; a null
     * type gives the bare time.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Default share callback that ignores result, error and cancel.
     */
    class InviteSnsPostListener implements UMShareListener {

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    }
}
