package com.renritor.yuzu.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

public class ZYLURLUtils {
	
	/**
	 * Scheme prefix that every action-link constant below begins with.
	 */
	public static final String	zhongyulian        = "zhongyulian://";
	
	public static final String	logoin_str         = "zhongyulian://login";
	public static final String  api_auth           = "zhongyulian://appLogin/";
	public static final String	share_str          = "zhongyulian://share";
	public static final String	PUBLISHBBS         = "zhongyulian://publishbbs";
	public static final String	replyBBS            = "zhongyulian://replybbs/";
	public static final String	editBBS            = "zhongyulian://editbbs/";
	public static final String	webviewcomment     = "zhongyulian://comment/getcommentinfo";
	public static final String	webviewcomment_reply = "zhongyulian://comment/getreplyinfo";
	public static final String	userYuBi         = "zhongyulian://useryubi";
	public static final String	gotoYuxin         = "zhongyulian://jumpyuxin";
	public static final String	gotoMyOrder         = "zhongyulian://myorder";
	public static final String	gotoMySecondHand    = "zhongyulian://secondhand";
	public static final String	rankDetail     =        "zhongyulian://discoverytop";
	public static final String	userDetail         = "zhongyulian://userinfo";
	/**
	 * These are query-string fragments, not whole URLs, so they are meant to be found inside a
	 * longer URL, as isNeedFresh does with judge.
	 */
	public static final String	detailurlmeg = "menu=newslist";
	public static final String	newsdetail   = "menu=newsinfo";
	public static final String	detailBBS    = "menu=bbsinfo";
	public static final String	briefing     = "menu=internalreport";
	public static final String	arena        = "menu=arena";
	public static final String	arenaagainst     = "menu=arenaagainst";
	public static final String	arenainfo     = "menu=arenainfo";
	public static final String	barenzhuan   = "menu=barenzhuan";
	public static final String  bbsmeg       = "menu=bbs";
	public static final String	videourlmeg  = "menu=video";
	public static final String	closewarn  = "close_warn=1";
	public static final String	newwidows    = "new_window=1";
	public static final String	judge    = "menu=judge";
	public static final String	secondBuy    = "zhongyulian://secondhandbuy";
	public static final String	zhibotype    = "type=live";
	public static final String	share_end_meg    ="fromzyl=share";
	/**
	 * Unlike its neighbours, this starts with "&", so it can be appended straight onto a URL that
	 * already has a query.
	 */
	public static final String	isShareEnable = "&allow_share=1";
	
	//商城
	public static final String	shopurlmeg = "menu=mallindex";
	public static final String	shopseckill = "menu=mallseckill";
	public static final String	shopseccomment = "menu=mallcomment";
	public static final String	forbiddenRefresh = "web_bounces=0";
	public static final String	shopdetail = "menu=mallinfo";
	public static final String	shopmall = "menu=mall";
	/**
	 * A page file name rather than a "key=value" pair, so it matches on the path part of a URL.
	 */
	public static final String	shopmall_1 = "mall.php";
	
	public static final String	dialogkey = "zhongyulian://showDialog/callback/";
	public static final String	selectjudge = "zhongyulian://selectjudge/";
	public static final String	closewindow = "zhongyulian://closewindow";
	public static final String	videodianbo = "zhongyulian://video/";
	public static final String	videozhibo = "zhongyulian://live/";
	//商城
	public static final String gotoZylTop = "zhongyulian://zyltop";
	public static final String	notifymeg = "zhongyulian://remindme";
	public static final String	shopaddCart     = "zhongyulian://addCartSelected/";
	public static final String	shopBuy         = "zhongyulian://buySelected/";
	public static final String	shopKefu        = "zhongyulian://customerService";
	public static final String	shoptype        = "zhongyulian://type/";
	public static final String	shopshowimg        = "zhongyulian://showImage";
	public static final String shopStandard     = "zhongyulian://selectStandard/";
	public static final String	mallCloseClassify  = "zhongyulian://mallCloseClassify";

	//直接调用购物车和购买接口,不选择规格
	public static final String	shopaddCartNoSelect     = "zhongyulian://addCart/";
	public static final String	shopBuyNoSelect         = "zhongyulian://buy/";

	//点击电话
	public static final String	telmeg       = "tel:";
	public static final String	gotoClubMain = "zhongyulian://club";
	public static final String	gotoNearClub = "zhongyulian://nearclub";
	public static final String	gotoclubTop  = "zhongyulian://clubtop";
	public static final String	createschedule  = "zhongyulian://create_schedule";
	public static final String	competitionApply = "zhongyulian://competitionApply/";
	public static final String	gyminfo  = "zhongyulian://gyminfomap/";
	public static final String	gymlist  = "zhongyulian://gym";
	public static final String	addjoin  = "zhongyulian://addjoin/";
	public static final String	forumUserDetail  = "zhongyulian://newuserInfo/";


	/**
	 * Each array groups the markers belonging to one section; several reuse the single constants
	 * above, e.g. discovers holds videourlmeg.
	 */
	public static final String[] malls = {
			shopmall,shopmall_1
	};

	public static final String[] discovers = {
			"menu=new",videourlmeg,"menu=search"
	};

	public static final String[] arenas = {
			arena,"menu=baren","menu=game","menu=competi",
			"menu=internal",
			judge,
			"menu=bigbarenzhuan",
			"menu=personpk",
			"menu=league"
	};
	public static final String[] bbs = {
			bbsmeg
	};

	public static final String[] travel = {
			"menu=travel"
	};

	public static final String[] second = {
			"menu=second"
	};


	/**
	 * Mixes whole action-link prefixes with the query fragment judge; isNeedFresh treats both
	 * kinds alike, as substrings.
	 */
	public static final String[] needFresh = {
			    selectjudge,
			    addjoin,
			    notifymeg,
			    judge
	};

	/**
	 * 这些地址完成之后需要刷新其他地址
	 * @param url
	 * @return
	 */
	public static boolean isNeedFresh(String url){
		// need is never changed, so the method returns true on the first hit and false otherwise;
		// a null url throws NullPointerException at contains.
		boolean need = false;
		for(int i =0;i<needFresh.length;i++){
			if(url.contains(needFresh[i])){
				return true;
			}
		}
		return need;
	}

	public static final String splitstr = "://(.*)/";

	/**
	 * File-extension markers; unlike the other markers they are not final.
	 */
	public static String flvmeg = ".flv";
	public static String zhibomeg = ".m3u8";

	/**
	 * 是否是http网页链接
	 * */
	@SuppressLint("DefaultLocale") 
	public static boolean isHttpLink(String url){
		return !TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("https"));
	}

	/**
	 * An http link to another site than the app's own server (Constants.SERVER) and the page shown
	 * opens in the phone's browser, not in a web view that holds the app's script bridge and login: true.
	 */
	public static boolean openOutsidePage(WebView view, String url){
		// host stays null for non-http text and for an http URL that Uri cannot find a host in;
		// both lead to false below.
		String host = isHttpLink(url) ? Uri.parse(url).getHost() : null;
		// Returns false when the host is the server's or the current page's, e.g. a link to the
		// page's own host stays in the view. When view.getUrl() is null, only the server check
		// applies.
		if (host == null || host.equalsIgnoreCase(Uri.parse(Constants.SERVER).getHost())
				|| view.getUrl() != null && host.equalsIgnoreCase(Uri.parse(view.getUrl()).getHost())) return false;
		// Uses the web view's context to start the activity; if no app handles ACTION_VIEW for the
		// URL, startActivity throws ActivityNotFoundException.
		view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
	
	/**
	 * 如果是js跳转的地址，以window.location开头
	 */
	public static boolean isLocationUrl(String url){
		// A case-sensitive prefix test, so script text such as "window.location.href='...'"
		// matches but "Window.location" does not.
		return !TextUtils.isEmpty(url) && url.startsWith("window.location");
	}
	
}
