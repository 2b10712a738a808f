package com.renritor.yuzu.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Toast;

import com.renritor.yuzu.activity.ClubMainPageActivity;
import com.renritor.yuzu.activity.ClubMemberYubiAccountActivity;
import com.renritor.yuzu.activity.ClubNearbyActivity;
import com.renritor.yuzu.activity.CompetitionDetailsActivity;
import com.renritor.yuzu.activity.CompetitionInterPartnerActivity;
import com.renritor.yuzu.activity.CompetitionReFereeAcivity;
import com.renritor.yuzu.activity.GymDetailActivity;
import com.renritor.yuzu.activity.MapActivity;
import com.renritor.yuzu.activity.OrderMainPageActivity;
import com.renritor.yuzu.activity.RankActivity;
import com.renritor.yuzu.activity.ShopActivity;
import com.renritor.yuzu.activity.forum.ForumPostedActivity;
import com.renritor.yuzu.activity.secondhand.CommodityDetailActivity;
import com.renritor.yuzu.activity.secondhand.SecondCommodityListActivity;
import com.renritor.yuzu.activity.shop.ShopGoodsCommentActivity;
import com.renritor.yuzu.activity.shop.ShopGoodsDetailActivity;
import com.renritor.yuzu.activity.shop.ShopSpecialAreaActivity;
import com.renritor.yuzu.activity.web.WebContentDetailActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.livestreaming.mealtools.VideoPlayerActivity;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;

import org.bson.BasicBSONObject;

@SuppressLint("DefaultLocale")
public class WebUrlDealUtils {
    /**
     * Context for every Intent and the target of finish(). Most helpers skip work when it is null
     * or finishing, but gotoYunxin and the helpers after it call it directly, so a live Activity
     * must be passed to the constructor.
     */
    private Activity mActivity;
    /**
     * Optional. The live branch reads its original URL, and the create_schedule branch reloads it
     * when it is set.
     */
    WebView webView;
    /**
     * Receiver for image, share, remind, customer-service and second-hand links. Each use is
     * null-guarded, so while it is unset those links are swallowed but still reported as handled.
     */
    XJavaScriptInterface _XJavaScriptInterface;

    /**
     * Delegates to the one-argument constructor so the Activity is stored before the WebView.
     */
    public WebUrlDealUtils(Activity mActivity, WebView webView) {
        this(mActivity);
        this.webView = webView;
    }

    public WebUrlDealUtils(Activity mActivity) {
        super();
        this.mActivity = mActivity;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Can be set after construction. Links that arrive before that do nothing.
     */
    public void setXJavaScriptInterface(XJavaScriptInterface js) {
        this._XJavaScriptInterface = js;
    }

    /**
     * Throws on a null url because of toLowerCase. A link containing the custom scheme yields true
     * whether or not any branch matched, unless a call inside throws. Only non-scheme, non-tel
     * links can yield false.
     */
    public boolean dealLinkUrl(String url) {
        // Matching mostly uses this lowercased copy. Branches whose literal has capitals
        // (showImage, newuserInfo, userInfo, customerService) or whose payload must keep its case
        // test the original url, because hUrl could never contain them.
        String hUrl = url.toLowerCase();
        if (LogE.isLog)
            LogE.e("wbb", "dealLinkUrl url： " + url);
        boolean isDeal = true;
        // contains rather than startsWith, so the scheme is found anywhere in the string. Branch
        // order matters because later tests are substrings of earlier ones.
        if (hUrl.contains("zhongyulian://")) {
            if (hUrl.contains("zhongyulian://discoverytop"))// 更多排名
            {
                gotoRankDetail();
            } else if (hUrl.contains("zhongyulian://gyminfomap/")) {// 场地信息
                String id = hUrl.replace("zhongyulian://gyminfomap/", "");
                id = id.replace("\\/", "");
                gotoGymDetail(Constants.getUUID(id));
            } else if (url.contains("zhongyulian://type/")) {
                String arr[] = url.split("://type/");
                if (arr.length == 2) {
                    gotoMallSpecZone(arr[1], 2);
                }

            } else if (hUrl.contains("zhongyulian://editbbs/")) {
                // Without login the login screen opens instead, and the link still counts as
                // handled.
                if (!Constants.IsUserLogin()) {
                    Constants.gotoLogin(mActivity);
                } else {
                    String id = hUrl.replace("zhongyulian://editbbs/", "");
                    id = id.replace("\\/", "");
                    gotoBBS(Constants.getUUID(id));
                }
            } else if (hUrl.contains("zhongyulian://replybbs/")) {
                if (!Constants.IsUserLogin()) {
                    Constants.gotoLogin(mActivity);
                } else {
                    String datas = hUrl.substring(hUrl.indexOf("replybbs/") + "replybbs/".length(),
                            hUrl.lastIndexOf("/"));
                    Intent intent = new Intent(mActivity, ForumPostedActivity.class);
                    // ismain is false here, while gotoBBS passes true for the editbbs route.
                    intent.putExtra("ismain", false);
                    intent.putExtra("id", Constants.getUUID(datas));
                    mActivity.startActivity(intent);
                }
            } else if (url.contains("zhongyulian://showImage")) {// 图片大图浏览
                String[] images = url.replace("zhongyulian://showImage/", "").split("/");

                if (images.length == 2) {
                    int index = (int) Constants.getRealFloat(images[1].trim());
                    if (this._XJavaScriptInterface != null)
                        this._XJavaScriptInterface.gotoShowImage((int) Constants.getRealFloat(images[0].trim()), index);
                }
            } else if (url.contains("zhongyulian://newuserInfo/")) {// 用户详情
                BasicBSONObject bobject = new BasicBSONObject();

                // 链接最后一段为用户 id
                String[] infos = url.split("/");
                bobject.put("userid", infos != null && infos.length > 0 ? infos[infos.length - 1] : null);
                // Adds from=videolist to the object handed to showUserDetail whenever the path
                // holds "/videolist".
                if (url.contains("/videolist")) {
                    bobject.put("from", "videolist");
                }
                Constants.showUserDetail(mActivity, bobject);
            } else if (url.contains("zhongyulian://userInfo")) {// 用户详情
                // Same steps as the branch above, but any exception is printed and swallowed.
                try {
                    BasicBSONObject bobject = new BasicBSONObject();

                    // 链接最后一段为用户 id
                    String[] infos = url.split("/");
                    bobject.put("userid", infos != null && infos.length > 0 ? infos[infos.length - 1] : null);
                    if (url.contains("/videolist")) {
                        bobject.put("from", "videolist");
                    }
                    Constants.showUserDetail(mActivity, bobject);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith("zhongyulian://share"))// 分享
            {
                if (this._XJavaScriptInterface != null)
                    this._XJavaScriptInterface.gotoShare();
            } else if (url.startsWith("zhongyulian://login"))// 登录
            {
                Constants.gotoLogin(mActivity);
            } else if (url.startsWith("zhongyulian://remindme"))
            {
                if (this._XJavaScriptInterface != null)
                    this._XJavaScriptInterface.gotoNotify(url);
            } else if (url.startsWith("zhongyulian://customerService")) {
                if (this._XJavaScriptInterface != null)
                    this._XJavaScriptInterface.gotoKefu();
            } else if (url.startsWith("zhongyulian://live/")) {// 直播
                // While a live stream is flagged, live links are consumed with no action.
                // gotoLiveStreaming checks the same flag again.
                if (Constants.isLiveStream) {
                    return true;
                }

                String urls[] = url.split("://(.*)/");
                if (urls.length == 2) {
                    // If webView is null, the exception from getOriginalUrl lands in the empty
                    // catch and nothing opens.
                    try {
                        MLog.e("webView.getOriginalUrl()", "" + webView.getOriginalUrl());
                        gotoLiveStreaming(java.net.URLDecoder.decode(urls[1], "utf-8"), webView.getOriginalUrl(), "直播");
                    } catch (Exception e) {
                    }
                }
            } else if (hUrl.contains("zhongyulian://selectjudge/")) {
                gotoReFeree(hUrl);
            } else if (hUrl.contains("zhongyulian://addjoin/")) {
                gotoAddJoin(hUrl);
            } else if (hUrl.contains("zhongyulian://jumpyuxin")) {
                String urls[] = hUrl.replace("zhongyulian://jumpyuxin/", "").split("/");
                if (urls.length == 3) {
                    // The self-chat check runs for both group and single chats and compares
                    // against the logged-in chat user name.
                    if (urls[1].equals(EaseMobUtils.getEaseUserName())) {
                        Toast.makeText(mActivity, "不能和自己聊天", Toast.LENGTH_LONG).show();
                        return true;
                    }
                    gotoYunxin(Constants.getRealInt(urls[0]), urls[1], urls[2]);
                }
            } else if (hUrl.contains("zhongyulian://create_schedule")) {
                // Reloads the current page, or does nothing when no WebView is attached.
                if (webView != null)
                    webView.reload();
            } else if (hUrl.contains("zhongyulian://closewindow")) {
                this.mActivity.finish();
            } else if (hUrl.contains("zhongyulian://secondhandbuy")) {
                if(_XJavaScriptInterface!=null)
                _XJavaScriptInterface.getSecondGoodsDetails();
            } else if (hUrl.contains("zhongyulian://useryubi")) {
                gotoYuBiCenter();
            } else if (hUrl.contains("zhongyulian://club") && !hUrl.contains("zhongyulian://clubtop")) {
            	   try {
                gotoOpenClbuMain(hUrl.replace("zhongyulian://club", "").replace("/", ""));
            	   }catch(Exception e){
            	       
            	   }
            } else if (hUrl.contains("zhongyulian://publishbbs")) {
            	   try {
                String bbsInfo = hUrl.replace("zhongyulian://publishbbs/", "");
                String[] bbsArray = bbsInfo.split("/");
                if (!Constants.IsUserLogin()) {
                    Constants.gotoLogin(mActivity);
                } else if (bbsArray.length >= 3) {
                    gotoPublishBBS(bbsInfo);
                }
            	   }catch(Exception e){
            	       
            	   }
            } else if (hUrl.contains("zhongyulian://myorder")) {
                gotoOrder();
            } else if (hUrl.contains("zhongyulian://secondhand")) {
                gotoSecond();
            } else if (hUrl.contains("zhongyulian://zyltop")) {
                gotoRanking();
            } else if (hUrl.contains("zhongyulian://clubtop")) {
                // clubtop and nearclub both open the nearby-club list.
                gotoNearlyClub();
            } else if (hUrl.contains("zhongyulian://nearclub")) {
                gotoNearlyClub();
            }
        } else if (hUrl.startsWith("tel:")) {// 拨打电话
            // The lowercased "tel:" URL is passed to the confirmation dialog.
            Constants.showTelPhoneDialog(mActivity, hUrl, "确定要打电话给此人吗？");
            isDeal = true;
        } else {
            // Only this path can return false, which leaves the link to the caller.
            isDeal = gotoDisAcitivity(url);
        }

        return isDeal;
    }

    /**
     * Classifies on a lowercased copy but passes the original URL on, so the target screens get
     * its case intact. A null URL returns false.
     */
    private boolean gotoDisAcitivity(String webUrl) {
        int aType = -1;
        if (webUrl != null) {
            String hUrl = webUrl.toLowerCase();
            aType = getAcitivityType(hUrl);

            if (LogE.isLog)
                LogE.e("wbb", "aType: " + aType);
            // -1：的不处理，0：商城，1：发现，2：专区，3：论坛活动，4：旅行，5:二手物品 , 6:打开链接
            switch (aType) {
                case 0:
                    // mallindex is tested on the lowercased text and the other menus on the
                    // original. Both mallindex and an unmatched mall URL open the shop screen.
                    if (hUrl.contains("menu=mallindex")) {
                        gotoShopDetail(webUrl);
                    } else if (webUrl.contains("menu=mallinfo")) {// 商城的商品详情
                        gotoMallDetail(webUrl);
                    } else if (webUrl.contains("menu=mallseckill")) {// 秒杀
                        gotoOpenCommonUrl(webUrl);
                    } else if (webUrl.contains("menu=mallcomment")) {// 商城评论
                        gotoMallComment(webUrl);
                    } else {
                        gotoShopDetail(webUrl);
                    }
                    break;
                case 1:
                    gotoDiscoverDetail(webUrl);
                    break;
                case 2:
                    gotoArena(webUrl);
                    break;
                case 3:
                    gotoForumDetail(webUrl);
                    break;
                case 4:
                    gotoTravelDetail(webUrl);
                    break;
                case 5:
                    gotoCommodityDetail(webUrl);
                    break;
                default:
                    // An unclassified URL is opened in the general web screen only when
                    // ZYLURLUtils treats it as http. aType then becomes 6 so the method returns
                    // true.
                    if (ZYLURLUtils.isHttpLink(hUrl)) {
                        aType = 6;
                        gotoOpenCommonUrl(webUrl);
                    }
                    break;
            }
        }
        return aType > -1;
    }

    /**
     * The order of tests sets precedence: a URL matching both mall and discovery patterns counts
     * as mall (0). The input is lowercase, so only lowercase pattern entries can match.
     */
    private int getAcitivityType(String webUrl) {
        if (isExist(webUrl, ZYLURLUtils.malls)) {
            return 0;
        } else if (isExist(webUrl, ZYLURLUtils.discovers)) {
            return 1;
        } else if (isExist(webUrl, ZYLURLUtils.arenas)) {
            return 2;
        } else if (isExist(webUrl, ZYLURLUtils.bbs)) {
            return 3;
        } else if (isExist(webUrl, ZYLURLUtils.travel)) {
            return 4;
        } else if (isExist(webUrl, ZYLURLUtils.second)) {
            return 5;
        }
        return -1;
    }

    /**
     * Linear substring scan that stops at the first hit. An empty array gives false.
     */
    private boolean isExist(String webUrl, String sUrls[]) {
        boolean isExist = false;
        for (int i = 0; i < sUrls.length; i++) {
            if (webUrl.contains(sUrls[i])) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Blank input is ignored. This helper and those that follow skip launching when the Activity
     * is null or finishing.
     */
    private void gotoCommodityDetail(String webDetail) {
        if (webDetail == null || webDetail.trim().length() <= 0)
            return;
        if (mActivity != null && !mActivity.isFinishing()) {
            Intent intent = new Intent();
            intent.putExtra("webdetail", webDetail);
            intent.setClass(this.mActivity, CommodityDetailActivity.class);
            this.mActivity.startActivity(intent);
        }
    }

    /**
     * The id is passed exactly as extracted and may be empty when the link carried none.
     */
    private void gotoOpenClbuMain(String club_id) {
        if (mActivity != null && !mActivity.isFinishing()) {
            Intent intent = new Intent();
            intent.putExtra("club_id", club_id);
            intent.setClass(this.mActivity, ClubMainPageActivity.class);
            this.mActivity.startActivity(intent);
        }
    }

    /**
     * 发现类型
     *
     * @param webDetail
     */
    private void gotoDiscoverDetail(String webDetail) {
        if (webDetail == null || webDetail.trim().length() <= 0)
            return;
        if (mActivity != null && !mActivity.isFinishing()) {
            Intent intent = new Intent();
            intent.putExtra("webdetail", webDetail);
            intent.setClass(this.mActivity, WebContentDetailActivity.class);
            this.mActivity.startActivity(intent);
        }
    }

    /**
     * 专区类型
     *
     * @param webDetail
     */
    private void gotoArena(String webDetail) {
        if (webDetail == null || webDetail.trim().length() <= 0)
            return;
        if (mActivity != null && !mActivity.isFinishing()) {
            Intent intent = new Intent();
            intent.putExtra("webdetail", webDetail);
            intent.setClass(this.mActivity, CompetitionDetailsActivity.class);
            this.mActivity.startActivity(intent);
        }
    }

    /**
     * 商城类型
     *
     * @param webDetail
     */
    private void gotoShopDetail(String webDetail) {
        if (webDetail == null || webDetail.trim().length() <= 0)
            return;
        if (mActivity != null && !mActivity.isFinishing()) {
            Intent intent = new Intent();
            intent.putExtra("webdetail", webDetail);
            intent.setClass(this.mActivity, ShopActivity.class);
            this.mActivity.startActivity(intent);
        }

    }

    /**
     * 发现排名更多
     */
    private void gotoRankDetail() {
        if (mActivity != null && !mActivity.isFinishing()) {
            Intent intent = new Intent();
            intent.setClass(this.mActivity, RankActivity.class);
            this.mActivity.startActivity(intent);
        }
    }

    private void gotoGymDetail(String gym_id) {
        if (mActivity != null && !mActivity.isFinishing()) {
            Intent intent = new Intent(mActivity, GymDetailActivity.class);
            intent.putExtra("gym_id", gym_id);
            this.mActivity.startActivity(intent);
        }
    }

    private void gotoGymList() {
        if (mActivity != null && !mActivity.isFinishing()) {
            Intent intent = new Intent();

            intent.putExtra("viewType", 0);
            intent.putExtra("curDay", 0);
            intent.setClass(this.mActivity, MapActivity.class);
            this.mActivity.startActivity(intent);
        }

    }

    /**
     * Unlike the commodity and shop helpers, there is no blank-input check here.
     */
    private void gotoMallDetail(String webDetail) {
        if (mActivity != null && !mActivity.isFinishing()) {
            Intent intent = new Intent();
            intent.setClass(this.mActivity, ShopGoodsDetailActivity.class);
            intent.putExtra("webdetail", webDetail);
            this.mActivity.startActivity(intent);
        }
    }

    private void gotoMallComment(String webDetail) {
        if (mActivity != null && !mActivity.isFinishing()) {
            Intent intent = new Intent();
            intent.setClass(this.mActivity, ShopGoodsCommentActivity.class);
            intent.putExtra("webdetail", webDetail);
            this.mActivity.startActivity(intent);
        }
    }

    /**
     * The only caller passes type 2.
     */
    private void gotoMallSpecZone(String mall_id, int type) {
        if (mActivity != null && !mActivity.isFinishing()) {
            Intent intent = new Intent();
            intent.setClass(this.mActivity, ShopSpecialAreaActivity.class);
            intent.putExtra("mall_id", mall_id);
            intent.putExtra("type", type);
            this.mActivity.startActivity(intent);
        }
    }

    /**
     * 打开普通链接
     *
     * @param webDetail
     */
    public void gotoOpenCommonUrl(String webDetail) {
        if (mActivity != null && !mActivity.isFinishing()) {
            Intent intent = new Intent();
            intent.setClass(this.mActivity, WebContentDetailActivity.class);
            intent.putExtra("webdetail", webDetail);
            intent.putExtra("viewType", 3);
            this.mActivity.startActivity(intent);
        }
    }

    // bbs
    private void gotoBBS(String bbs_id) {

        if (mActivity != null && !mActivity.isFinishing()) {
            // Rechecks login and returns silently when the user is logged out.
            if (!Constants.IsUserLogin())
                return;
            Intent intent = new Intent(mActivity, ForumPostedActivity.class);
            intent.putExtra("ismain", true);
            intent.putExtra("id", bbs_id);
            this.mActivity.startActivity(intent);
        }
    }

    /**
     * 论坛活动类型
     *
     * @param webDetail
     */
    private void gotoForumDetail(String webDetail) {
        if (mActivity != null && !mActivity.isFinishing()) {
            Intent intent = new Intent();
            intent.setClass(this.mActivity, WebContentDetailActivity.class);
            intent.putExtra("webdetail", webDetail);
            intent.putExtra("viewType", 1);
            this.mActivity.startActivity(intent);
        }
    }

    /**
     * 旅行类型
     *
     * @param webDetail
     */
    private void gotoTravelDetail(String webDetail) {
        if (mActivity != null && !mActivity.isFinishing()) {
            Intent intent = new Intent();
            intent.setClass(this.mActivity, WebContentDetailActivity.class);
            intent.putExtra("webdetail", webDetail);
            intent.putExtra("viewType", 2);
            this.mActivity.startActivity(intent);
        }

    }

    private void gotoPublishBBS(String bbsInfo) {
        if (mActivity != null && !mActivity.isFinishing()) {
            // Callers ensure at least three segments, so indexes 0 and 1 exist. If decoding the
            // title fails, the screen still opens with no title extra.
            String[] bbsArray = bbsInfo.split("/");
            Intent intent = new Intent();
            intent.setClass(this.mActivity, ForumPostedActivity.class);
            intent.putExtra("ismain", true);
            intent.putExtra("leaguedata", bbsInfo);
            intent.putExtra("type_id", bbsArray[0]);
            try {
                intent.putExtra("title", java.net.URLDecoder.decode(bbsArray[1], "utf-8"));
            } catch (Exception e) {

            }
            this.mActivity.startActivity(intent);
        }
    }

    private void gotoReFeree(String hUrl) {
        try {
            hUrl = hUrl.replace("zhongyulian://selectjudge/", "");
            if (mActivity != null && !mActivity.isFinishing()) {
                String letslet[] = hUrl.split("/");
                Intent intent = new Intent(mActivity, CompetitionReFereeAcivity.class);
                intent.putExtra("competition_id", letslet[0]);
                intent.putExtra("club_id", letslet[1]);
                intent.putExtra("competitionType", Integer.parseInt(letslet[2]));
                intent.putExtra("duizhenid", letslet[3]);
                intent.putExtra("changnum", Integer.parseInt(letslet[4]));
                // Started for result with request code 144, so the host's onActivityResult
                // receives the outcome.
                mActivity.startActivityForResult(intent, 144);
            }
        } catch (Exception e) {

        }
    }

    private void gotoAddJoin(String hUrl) {
        try {
            if (mActivity != null && !mActivity.isFinishing()) {
                Intent intent = new Intent(mActivity, CompetitionInterPartnerActivity.class);
                String letslet[] = hUrl.replace("zhongyulian://addjoin/", "").split("/");
                intent.putExtra("competition_id", letslet[0]);
                intent.putExtra("club_id", letslet[1]);
                intent.putExtra("type", 1);
                mActivity.startActivityForResult(intent, 163);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 打开直播表
     *
     * @param mPath
     */
    public void gotoLiveStreaming(String mPath, String webDetail, String mTitle) {
        if (mActivity != null && !mActivity.isFinishing()) {
            if (Constants.isLiveStream) {
                return;
            }
            // Records an analytics event before launching the player.
            MobclickAgent.onEvent(mActivity, "mob_live_play");
            Intent intent = new Intent();
            intent.putExtra("mPath", mPath);
            intent.putExtra("source_live", webDetail);
            intent.putExtra("mTitle", mTitle);
            intent.setClass(this.mActivity, VideoPlayerActivity.class);
            this.mActivity.startActivity(intent);
            // Finishes the host after starting the player, so the host does not stay underneath
            // it.
            this.mActivity.finish();
        }
    }

    private void gotoYunxin(int type, String userID, String team) {
        Intent intent = new Intent(mActivity, ChatActivity.class);
        // Type 2 opens a group chat keyed by the id, and any other type opens a one-to-one chat.
        if (type == 2) {
            intent.putExtra("chatType", 2);
            intent.putExtra("groupId", userID);
        } else {
            intent.putExtra("userId", userID);
        }
        mActivity.startActivity(intent);
    }

    /**
     * Opens the account screen with viewType 0.
     */
    private void gotoYuBiCenter() {
        Intent intent = new Intent();
        intent.setClass(mActivity, ClubMemberYubiAccountActivity.class);
        intent.putExtra("viewType", 0);
        mActivity.startActivity(intent);
    }

    /**
     * Same target as gotoRankDetail, but also logs an analytics event after starting.
     */
    private void gotoRanking() {
        Intent intent = new Intent();
        intent.setClass(mActivity, RankActivity.class);

        mActivity.startActivity(intent);

        MobclickAgent.onEvent(mActivity, "mod_discovor_order");

    }

    /**
     * Logs its analytics event only after startActivity returns.
     */
    private void gotoOrder() {
        Intent intent = new Intent();
        intent.setClass(mActivity, OrderMainPageActivity.class);

        mActivity.startActivity(intent);

        MobclickAgent.onEvent(mActivity, "mob_my_order");
    }

    /**
     * Lists second-hand goods and logs its own analytics event.
     */
    private void gotoSecond() {
        Intent intent = new Intent();
        intent.setClass(mActivity, SecondCommodityListActivity.class);

        mActivity.startActivity(intent);

        MobclickAgent.onEvent(mActivity, "mob_discovor_second");
    }

    /**
     * Opens the nearby-club screen with no extras.
     */
    private void gotoNearlyClub() {
        Intent intent = new Intent();
        intent.setClass(mActivity, ClubNearbyActivity.class);
        mActivity.startActivity(intent);
    }
}
