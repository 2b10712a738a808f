/*
 * Defines int request codes as public static final constants, grouped by block comments into
 * numeric ranges; nothing here computes or checks them. As compile-time constants, their values
 * are copied into each class that reads them, so a changed value reaches such a class only once it
 * is recompiled. Several names share one value, and some values sit outside the range their
 * heading names. Go by the number itself, not by the section it is listed under.
 */
package com.renritor.yuzu.net;

/**
 * 网络请求状态码定义
 * 1000-1999（对接后台接口  以前接口）
 * 2000-2999（对接后台接口  新接口）
 * 3000-3999（圈子）
 * 4000-4999(自己公司的接口)
 * 5000-5999（训练）
 * 6000-6999（竞猜竞彩）
 * 7000-7999（3.0 约赛）
 * 14xx（商城接口）
 */

public class HttpRequestCode {
    //==========================================1000-1999（旧接口）===============================================================
    public static final int USER_LOGIN = 1000;                  //用户登录
    /**
     * This run climbs by one from USER_LOGIN's 1000 to 1020. Two constants with equal values
     * cannot both be case labels in one switch, so a new code should take an unused number.
     */
    public static final int USER_REGISTER = 1001;               //用户注册
    public static final int USER_MOBILE_CODE = 1002;            //手机验证码
    public static final int USER_AUTH_CODE = 1003;              //网易云发送验证码
    public static final int USER_PUSH_BOUND = 1004;             //极光推送绑定用户
    public static final int USER_MOBILE_VERIFY = 1005;          //手机验证码验证
    public static final int USER_CENTER = 1006;                 //个人中心接口
    public static final int PAY_STATUS = 1007;                 //自己公司APP端支付调用接口
    public static final int APP_START = 1008;                  //APP启动
    public static final int QR_CODE = 1009;                    //二维码
    public static final int ME_AD = 1010;                       //公告or广告
    public static final int IP_NETWORK = 1011;                  //获取其他网络的ip
    public static final int HOME_TABLE_VERSITY = 1012;         //首页表格刷新
    public static final int GET_SCREEN = 1013;                //获取分享二维码
    public static final int GET_SHARECONTENT = 1014;          //获取分享内容
    public static final int GET_VIDEOPLAYER = 1015;         //系统视频播放数据
    public static final int GET_VIDEO_PERSONCOUNT = 1016;       //请求视频播放信息(获取观看人数和评论数)
    public static final int GET_COMMENTLIST_ORDETAIL = 1017;    //请求获取评论列表
    public static final int USER_CENTER_INFO = 1018;        //个人中心 用户信息接口
    public static final int NEWS_PICTURES = 1019;                  //资讯图集
    /**
     * The run ends at 1020 and the next group starts at 1300; between 1021 and 1299 this class
     * uses only 1105–1111 and 1213–1230.
     */
    public static final int AYK_SEARCH = 1020;                  //站内搜索
    public static final int USER_LOGIN_OTHER = 1300;            //登录弹继续登陆框
    public static final int VERIFY_PHONE = 1301;                //账户与手机验证接口(通过验证会跳转到忘记密码或绑定手机那)
    public static final int FORGET_EMAIL = 1302;                //通过邮箱[修改密码]接口
    public static final int FORGET_PHONE = 1303;                //通过手机短信[修改密码]接口
    /**
     * Declared before FORGET_VERIFY_PHONE but numbered after it; declaration order has no effect
     * on the values.
     */
    public static final int FORGET_VERIFY_EMAIL = 1305;         //确认邮箱并修改密码接口
    public static final int FORGET_VERIFY_PHONE = 1304;          //确认手机并修改密码接口
    /**
     * Shares 1306 with UPDATE_PASS on the next line, so a handler given 1306 cannot tell these two
     * apart, and a switch can list only one of them.
     */
    public static final int PAY_ALI = 1306;                     //进行支付宝支付
    public static final int UPDATE_PASS = 1306;                 //修改密码
    public static final int PAY_WX = 1307;                     //进行微信支付支付
    public static final int PAY_WALLET = 1308;                     //更新钱包余额
    public static final int PAY_ORDER = 1309;                  //获取支付订单号
    public static final int APP_VERSOIN = 1310;                //获取APP版本
    public static final int NOTICE = 1311;                     //公告提醒
    public static final int RECHARGE = 1312;                   //充值支付（版本 交易记录...）
    public static final int ADD_APP_VERSOIN = 1313;            //APP版本数据添加
    public static final int OPEN_INFO_HJ = 1314;                //查询要打开的信息 通过环境变量
    public static final int LIVE = 1315;                        //直播
    public static final int LIVE_GUESS_TYPE = 1316;              //直播类型
    /**
     * A five-digit value outside the 1000–1999 heading, and unrelated to APP_VERSOIN's 1310 as far
     * as any comparison goes.
     */
    public static final int APP_VERSOIN_new = 13101;            // 首页刷新获取最新版本

    /**
     * The 1105–1111 group is declared out of order; COMMENT_LIST (1105) comes after 1106 and 1107.
     */
    public static final int COMMENT_REPLY_ALL = 1106;               //评论回复列表
    public static final int UPLOAD_IAMGE = 1107;                   //评论图片上传


    /**
     * An int, distinct from AYKApiUrl.COMMENT_LIST, the api name string; the same holds for
     * COMMENT_PUBLISH. Qualify them by class name where both classes are in use.
     */
    public static final int COMMENT_LIST = 1105;               //评论列表
    public static final int COMMENT_PUBLISH = 1108;                   //评论发布
    public static final int START_HOT = 1109;                  //启动热点
    public static final int START_HOT_VERSION = 1110;          //启动热点版本
    public static final int HOME_TABLE_GET = 1111;             //首页表格获取


    /**
     * From 2018 upward these codes sit under the old-interface heading although their values are
     * in the 2000s. They stay clear of the new section below, which uses exactly 2000–2017.
     */
    public static final int CLUB_USER_INFO_DETAIL = 2018; //获取加入俱乐部会员信息接口
    /**
     * A five-digit value, not 2019; 2019 belongs to AREA_REQUEST two lines down.
     */
    public static final int CLUB_RETRIEVE = 20191; //找回身份

    public static final int AREA_REQUEST = 2019; //地区请求(市)

    /**
     * 修改用户信息
     */
    public static final int MODIFY_USERNAME_REQUEST = 2020; //修改用户名

    public static final int MODIFY_USER_SEX_REQUEST = 2021; //修改用户性别
    /**
     * Eight digits: 2021 × 10000 + 1 = 20210001, and the next line adds 2 instead. Neither equals
     * MODIFY_USER_SEX_REQUEST (2021), so a handler that wants all three must list each one.
     */
    public static final int MODIFY_USER_SEX_REQUEST_MAN = 20210001; //修改用户性别
    public static final int MODIFY_USER_SEX_REQUEST_WOMAN = 20210002; //修改用户性别
    public static final int MODIFY_USER_BIRTHDAY_REQUEST = 2022; //修改用户生日
    public static final int MODIFY_USER_QQ_REQUESTL = 2023; //修改用户QQ
    public static final int MODIFY_USER_CITY_REQUESTL = 2024; //修改常住地址
    /**
     * Closes the 2020–2025 run; the favorites codes carry on at 2026.
     */
    public static final int MODIFY_USERNAME_AVARAR_REQUEST = 2025; //修改用户头像
    /**
     * 收藏 视频 文章 列表
     */

    public static final int FAVORITESLIST_VIDEO_REQUEST = 2026; //收藏的视频列表
    public static final int FAVORITESLIST_ARTICLE_REQUEST = 2027;  //收藏的文章列表

    /**
     * 文章 视频 列表
     */
    public static final int SHOW_ARTICLE_LIST_REQUEST = 2028; //文章列表页面
    public static final int SHOW_VIDEO_LIST_REQUEST = 2029;//视频列表

    /**
     * im
     */
    public static final int GET_USER_ALLCOMMENT = 2030;//获取用户全部消息 userID
    /**
     * Shares 2030 with GET_USER_ALLCOMMENT. Through 2038 this block gives a second name to most
     * values: 2031, 2033, 2034, 2036, 2037 and 2038 here, and 2035 with DROP_FAVORITES_CODE
     * further down.
     */
    public static final int COUNTRY_PHONE_CODE = 2030;//国家手机区号
    public static final int GET_USER_REPLYCOMMENT = 2031;//获取用户回复的消息 userID
    /**
     * Same value, 2031, as GET_USER_REPLYCOMMENT.
     */
    public static final int MSG_LIST_CODE = 2031;//消息列表
    public static final int GET_USER_FRIEND = 2032;//好友列表
    public static final int SEARCH_USER_FRIEND = 2033;//查找用户
    /**
     * Same value, 2033, as SEARCH_USER_FRIEND.
     */
    public static final int DELETE_MSG_CODED = 2033;//删除消息
    public static final int USER_INFO_CODED = 2034;//获取用户信息
    /**
     * 2035 is used again by DROP_FAVORITES_CODE further down.
     */
    public static final int USER_EVENT = 2035;//获取用户信息
    /**
     * Same value, 2034, as USER_INFO_CODED two lines up.
     */
    public static final int REMOVE_FRIEND_CODE = 2034;//删除IM好友
    public static final int FAVORITES_CODE_ADD = 2036;//添加用户收藏
    /**
     * A five-digit value, not FAVORITES_CODE_ADD's 2036, so adding and removing a favorite use
     * different codes.
     */
    public static final int FAVORITES_CODE_REMOVE = 21360;//移除用户收藏
    /**
     * Same value, 2036, as FAVORITES_CODE_ADD.
     */
    public static final int FEED_BACK_CODE = 2036;//用户意见反馈
    public static final int SET_GESTURE_PWD_CODE = 2037;//用户意见手势密码设置
    /**
     * Same value, 2037, as SET_GESTURE_PWD_CODE.
     */
    public static final int BINDING_SENDCODE_CODE = 2037;//绑定发送验证码
    public static final int VERIFY_GESTURE_PWD_CODE = 2038;//检查用户手势密码
    /**
     * Same value, 2038, as VERIFY_GESTURE_PWD_CODE.
     */
    public static final int BIND_ACCOUNT_CODE = 2038;//绑定账号
    public static final int VALIDATE_OLD_PWD_CODE = 2039;//检查用户旧密码
    public static final int MODIFY_PWD_CODE = 2040;//用户修改密码
    public static final int MYCLUB_CODE = 2041;//我的俱乐部
    public static final int FORGET_VERIFY_GESTURE_PWD = 2042;//用户忘记密码验证手势密码
    public static final int TOKEN_REFRESH = 2043;//刷新token

    /**
     * Same value, 2043, as TOKEN_REFRESH.
     */
    public static final int CLUB_VERIFY_QQ_START = 2043;//qq好友俱乐部验证
    public static final int CLUB_VERIFY_EMAIL = 2044;//俱乐部邮箱验证

    /**
     * Numbered after TRADE_DETAILS_CODE (2045) but declared before it.
     */
    public static final int USER_WALLET_CODE = 2046;//获取用户钱包相关的信息等
    public static final int TRADE_DETAILS_CODE = 2045;//获取用户交易明细

    public static final int UPLOAD_PHONE_BOOK_CODE = 2047;//上传通讯录

    public static final int INDEX_PHONE_BOOK_CODE = 2048;//通讯录主页面
    public static final int ADD_PHONE_BOOK_CODE = 2049;//添加通讯录好友

    public static final int ADD_FRIEND__CODE = 2050;//通过好友验证
    public static final int SEARCH_PHONEBOOK_CODE = 2051;////查找通讯录好友

    public static final int FRIEND_VERIFY_ADD_CODE = 2052;////请求好友验证添加好友
    public static final int FRIEND_VERIFY_REFUSE_CODE = 2053;//拒绝好友验证
    public static final int MSG_DETAIL_CODE = 2054;//获取消息详情

    public static final int INDEX_SPORT_CLUB_MEMBER_CODE = 2055;//获取俱乐部成员列表

    public static final int BIND_ACCOUNT_CODE_WECHAT = 2056;//绑定用户微信

    public static final int BIND_ACCOUNT_CODE_QQ = 2057;//绑定用户QQ
    public static final int UNBIND_ACCOUNT_CODE_QQ = 2058;//解绑用户QQ

    public static final int UNBIND_ACCOUNT_CODE_WECHAT = 2059;//解绑用微信

    public static final int SEARCH_SPORTCLUB_MEMBER_CODE = 2060;//俱乐部成员模糊查找

    public static final int ADVERTISE_CODE = 2061;//获取广告信息

    public static final int COMPUTEPRICE_CODE = 2062;//计算俱乐部加入费用

    public static final int INDEX_SPORTCLUB_CODE = 2063;//获取用户所有俱乐部

    public static final int GET_SIGNINFO_CODE = 2064;//获取签到信息

    /**
     * Same value, 2035, as USER_EVENT.
     */
    public static final int DROP_FAVORITES_CODE = 2035;//添加收藏文件夹

    /**
     * Same value, 2067, as USER_DYNAMIC three lines down.
     */
    public static final int ACTIVITY_COUPON_CODE = 2067;//活动优惠券信息

    /**
     * Same value, 2065, as GET_CART_LSIT.
     */
    public static final int AD_YS = 2065;//获取用户动态信息
    public static final int USER_DYNAMIC = 2067;//获取用户动态信息
    /**
     * Same value, 2066, as RECOMMENT_REPLY; it is also separate from the 14xx store block further
     * down.
     */
    public static final int STORE_SHOPCAR_REMOVE = 2066;//删除购物车

    public static final int GET_CART_LSIT = 2065;//获取购物车列表
    public static final int RECOMMENT_REPLY = 2066;//获取推荐回复列表

    /**
     * Listed ahead of GET_ADDRESS_LIST (2068); from 2068 on, the codes run one by one up to 2074.
     */
    public static final int ADD_ADDRESS = 2069;//添加地址
    public static final int GET_ADDRESS_LIST = 2068;//获取地址列表
    public static final int MODIFY_ADDRESS = 2070;//修改地址
    public static final int GET_ADDRESS = 2071;//获取地址
    public static final int ORDER_SUBMIT = 2072;//提交订单
    public static final int PAY_SUCCESS = 2073;//支付成功,修改支付状态
    public static final int PAY_ORDER_STATUS = 2074;//获取订单支付状态

    /**
     * Stands alone at 2168, well past the 2074 where the run above ends.
     */
    public static final int LOGIN_AFTER_POP = 2168;//登陆后的推送

    //==========================================2000-2999（新接口）==============================================================

    //首页
    public static final int HTTP_REQUEST = 2000;                            // 首页默认视频
    /**
     * The new section fills 2000–2017 with no gaps and no repeats.
     */
    public static final int HTTP_HOME_VIDEO_REQUEST = 2001;                         // 首页Fragment视频请求
    public static final int HTTP_MORE_VIDEO_REQUEST = 2002;                         // 首页Fragment更多视频请求
    public static final int HTTP_HOME_EVENT_REQUEST = 2003;                         // 首页Fragment比赛请求
    public static final int HTTP_HOME_TEACH_REQUEST = 2004;                         // 首页Fragment教学
    public static final int HTTP_MORE_EVENT_REQUEST = 2005;                         // 首页Fragment更多比赛
    /**
     * 2015 is listed with the home codes, while 2013, 2014, 2016 and 2017 appear under the club
     * heading.
     */
    public static final int HTTP_HOME_GET_CITY_REQUEST = 2015;                      //首页Fragment_个人与go click

    //分类
    public static final int HTTP_TEACH_ALBUM_REQUEST = 2006;                        //获取教学专辑列表
    public static final int HTTP_CLASSIFICATION_REQUEST = 2007;                     // 分类请求
    public static final int HTTP_CLASSIFICATION_VERSION_REQUEST = 2008;             // 分类版本请求
    public static final int HTTP_VIDEOSPECIAL_DETAIL_REQUEST = 2009;                //精选专题数据
    public static final int HTTP_SEARCH_TECH_REQUEST = 2011;                //技术搜索
    public static final int HTTP_SEARCH_SPECIAL_REQUEST = 2012;                //专题搜索
    /**
     * Numbered below the two search codes above it; the block still covers 2006–2012 without gaps.
     */
    public static final int HTTP_SEARCH_GAMEL_REQUEST = 2010;                //赛事搜索

    //俱乐部
    public static final int HTTP_HOME_CLUB_BAR_REQUEST = 2013;  //俱乐部- ImageView设置跳转
    public static final int HTTP_HOME_SPORT_CLUB_REQUEST = 2014; //骑行俱乐部列表请求集合
    public static final int HTTP_SPORT_CLUB_REQUEST = 2016; //俱乐部分享二维码
    public static final int HTTP_SPORT_CLUB_HOME_REQUEST = 2017; //俱乐部首页请求集合

//==========================================3000-3999（圈子）==============================================================

    public static final int QUANZI_ARTICLE = 3000;          //文章
    /**
     * 3000–3010 run one by one with no repeats.
     */
    public static final int QUANZI_REPLY = 3001;            //获取文章评论列表
    public static final int QUANZI_LIST = 3002;             //文章列表
    public static final int COLLECT_CRICLE = 3003;          //收藏or取消
    public static final int ARTICLES_HOT_OR_NEW = 3004;          //文章热门，最新切换
    public static final int ARTICLES_GROUP = 3005;          //文章分组
    public static final int GROUP_ATTENTION_LIST = 3006;          //关注列表
    public static final int GROUP_DETAIL = 3007;          //文章分组详情
    public static final int GROUP_ATTENTION_ADD = 3008;          //文章分组关注
    public static final int GROUP_ATTENTION_CANCEL = 3009;          //文章分组取消关注
    public static final int QUANZI_COMMENT_LIST = 3010;          //评论列表
    /**
     * This code and DOWNLOAD_API sit under the 3000s heading but hold 4000s values. Together with
     * the next block, the 4000s in use are 4001–4003, 4012 and 4014–4017.
     */
    public static final int APP_MAIN = 4012;               //首页 热评
    public static final int DOWNLOAD_API = 4015;           //APP下载

//============================================4000-4999(自己公司的接口)======================================================

    public static final int WEATHER_WEATHERADSALL = 4001;              //天气显示的 广告
    public static final int WEATHER_GET_DAILYWEATHER = 4002;          //获取天气未来一段日期
    public static final int WEATHER_GET_ADSDAY = 4003;                 //天气显示的 广告
    /**
     * 4014, apart from the 4001–4003 run above it.
     */
    public static final int WEATHER_GET_TODAY = 4014;                 //天气显示的 广告

    public static final int VIDEO_DETAIL = 4016;                 //视频详情
    /**
     * An int, distinct from AYKApiUrl.VIDEO_ABOUT, the api name string.
     */
    public static final int VIDEO_ABOUT = 4017;                 //相关视频

    //============================================5000-5999(训练)======================================================
    public static final int TRAIN_UPLOADE_IMAGE1 = 5001;             //评论图片上传
    /**
     * The training codes fill 5001–5012 with no gaps and no repeats.
     */
    public static final int TRAIN_UPLOADE_IMAGE2 = 5002;             //评论图片上传 新接口
    public static final int TRAIN_COMMENT_PUBLISH = 5003;             //发表评论
    public static final int TRAIN_SCHOOL_INDEX = 5004;             //学校首页请求
    public static final int TRAIN_SCHOOL_DETAIL = 5005;             //学校详情
    public static final int TRAIN_IMAGE_MORE = 5006;                 //图集多图请求
    public static final int TRAIN_SUBSCRIBE_DATA = 5007;               //预约时间和预约列表
    public static final int TRAIN_SUBSCRIBE_SUBMIT = 5008;           //预约信息提交
    public static final int TRAIN_APPLY_DATA = 5009;                 //报名提交
    public static final int TRAIN_APPLY_SUBMIT = 5010;                   //用户提交报名信息
    public static final int TRAIN_SCHOOL_SCREEN = 5011;                   //筛选学校的类型
    public static final int TRAIN_COMMENT_INFO = 5012;               //请求之前的评论信息


    //============================================6000-6999(竞彩竞猜)======================================================
    public static final int GUESS_CHAMPION_LIST = 6001;             //请求竞猜列表
    /**
     * The contest codes fill 6001–6006.
     */
    public static final int GUESS_DETAIL = 6002;             //请求详情
    public static final int GUESS_SUBMIT = 6003;             //提交竞彩竞猜
    public static final int GUESS_DETAIL_LIST = 6004;             //赛事竞猜列表
    public static final int GUESS_MY = 6005;             //我的竞彩
    public static final int GUESS_RANK = 6006;             //竞彩排行榜


    //============================================7000-7999(3.0 约赛)======================================================
    public static final int THREADS_LIST = 7001;             // 约赛列表
    /**
     * The THREADS codes run 7001–7021 one by one; the comment codes that follow start over at
     * 7018.
     */
    public static final int THREADS_SCREEN= 7002;             // 约赛筛选
    public static final int THREADS_INFO = 7003;             // 约赛详情
    public static final int THREADS_SERVICE= 7004;             // 服务协议
    public static final int THREADS_COMMENT_LIST= 7005;             // 评论区
    public static final int THREADS_JOIN= 7006;             // 报名
    public static final int THREADS_BALANCE_LIST= 7007;             // 我的钱包列表
    public static final int THREADS_BALANCE_WITHDRAW = 7008;             // 余额提现
    public static final int THREADS_PRODUCT_ADD = 7009;             // 发布约赛
    public static final int THREADS_PRODUCT_UPDATE= 7010;             // 修改约赛信息
    public static final int THREADS_PRODUCT_LIST = 7011;             // 我的约赛
    public static final int THREADS_PRICE_RENEWAL_LIST = 7012;             // 已续费列表
    public static final int THREADS_PRICE_RENEWAL= 7013;             // 续费价格相关
    public static final int THREADS_ORDER_LIST = 7014;             // 我的报名
    public static final int THREADS_ORDER_REFUND = 7015;             // 我的报名 ->退款约赛
    public static final int THREADS_ORDER_COMPETE = 7016;             // 我的报名 -> 完结
    public static final int THREADS_ORDER_DETAIL = 7017;             // 我的报名 -> 详情
    public static final int THREADS_ORDER_REFUND_AGREE = 7018;             // 我的报名 -> 确认退款
    public static final int THREADS_ORDER_REFUSE = 7019;             // 我的报名 -> 拒绝退款
    public static final int THREADS_COMMENT_PUBLISH = 7020;             // 评论区-> 发表评论
    public static final int THREADS_BIND = 7021;             // 约赛 绑定微信ID
    /**
     * Same value, 7018, as THREADS_ORDER_REFUND_AGREE. The next three reuse 7019, 7020 and 7021 in
     * the same way, so only 7022 and 7023 are new here.
     */
    public static final int COMMENT_REPLY = 7018;             // 评论回复
    public static final int COMMENT_PRAISE= 7019;             // 评论点赞
    public static final int COMMENT_PRAISE_CHILD = 7020;             // 评论二级点赞
    public static final int ALIYUN_AUTH = 7021;             // 阿里云auth
    public static final int VIDEO_BARRAGE_GET= 7022;             //获取视频弹幕信息和评论的点赞数
    /**
     * An int, distinct from AYKApiUrl.COMMENT_REPORT, the api name string.
     */
    public static final int COMMENT_REPORT = 7023;                  //评论举报

    //============================================14xx （商城接口）======================================================
    public static final int STORE_SHOPCAR_ADD = 1400;             //添加购物车
    public static final int STORE_SHOP_DETAIL = 1401;             //商品详情
    /**
     * 1451 is declared among 1401 and 1402; the store block uses 1400–1409 and 1450–1452.
     */
    public static final int STORE_SHOPCAR_CART_NUMBER = 1451;             //商品车内商品数量
    public static final int STORE_ORDER_LIST = 1402;             //订单列表
    public static final int STORE_ORDER_DETAIL = 1403;             //订单详情
    public static final int STORE_ORDER_SUBMIT = 1404;             //订单提交
    public static final int STORE_GOODS_CONSULT = 1405;             //商品咨询
    public static final int STORE_GOODS_SUBMIT = 1406;             //商品提交
    public static final int STORE_ORDER_CANCEL = 1407;             //取消订单
    public static final int STORE_ORDER_CHANGE = 1408;             //切换订单
    public static final int STORE_ORDER_RECEIVE = 1409;             //订单确认收货
    /**
     * Opens the 1450–1452 trio; 1410–1449 are unused.
     */
    public static final int STORE_ORDER_REFOUND = 1450;             //订单提交退款
    public static final int STORE_PAY_STATUS = 1452;             //支付结果查询
    //========================= 12xx  地图=======================
    public static final int CLUB_ACT_DETAIL = 1213;             //俱乐部面包屑地图数据
    /**
     * The 12xx block runs 1213–1230 one by one; this range is missing from the list of ranges at
     * the top of the class.
     */
    public static final int CLUB_MAP_ACT_DATA = 1214;             //俱乐部地图 活动
    public static final int SPORT_ACTIVITY_MEMBER = 1215;             //骑行活动人员
    public static final int CLUB_MAP_ACT_DATA_LIST = 1216;             //俱乐部地图 活动 列表
    public static final int CLUB_MEMBER = 1217;                     //俱乐部成员列表
    public static final int CLUB_MEMBER_FIND = 1218;                     //俱乐部成员查找
    public static final int CLUB_VERIFY_QQ = 1219;                     //俱乐部 获取到QQ好友列表
    public static final int CLUB_VERIFY_QQ_SUCCESS = 1220;                     //通过验证QQ昵称和QQ好友名称 获取邮箱
    public static final int CLUB_SEND_EMAIL = 1221;                     //发送邮箱 成功
    public static final int CLUB_QQ_MERGE= 1222;                     //合并QQ好友
    public static final int CLUB_QQ_NOT= 1223;                     //不合并QQ好友
    public static final int CLUB_CANCLE_APPLY= 1224;                     //取消申请
    public static final int CLUB_SHARE = 1225;                     //分享
    public static final int CLUB_OUT = 1226;                     //退出
    public static final int CLUB_CLOSE_OUT = 1227;                     //取消退出
    public static final int GYS_LIST = 1228;                     //改约列表
    public static final int BAIDU_GEOCODER = 1229;                     //百度经纬度 编码
    /**
     * 1230 and BAIDU_GEOCODER's 1229 are separate values despite their identical trailing notes.
     */
    public static final int BAIDU_GEOCODER_RE = 1230;                     //百度经纬度 编码
}
