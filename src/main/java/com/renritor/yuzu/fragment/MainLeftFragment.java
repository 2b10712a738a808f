package com.renritor.yuzu.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.LeftFragmentAdapter;
import com.renritor.yuzu.bean.LeftFragmentBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ShareKeyUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.VoiceHelper;
import com.renritor.yuzu.view.CircleImageView;
import com.renritor.yuzu.view.CitySelectedView;
import com.renritor.yuzu.view.LuckDialog;
import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMWXHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 首页抽屉菜单
 */
public class MainLeftFragment extends BaseFragment {
	ListView left_listview = null;

	LeftFragmentAdapter adapter = null;
	ArrayList<LeftFragmentBean> list = new ArrayList<LeftFragmentBean>();

	public LeftFragmentListener leftFragmentListener;

	CircleImageView headView;
	TextView nameText, yubiText;
	private LinearLayout leftsetting, time_view,peron_info,person_info,Luck_draw;
	private TextView hour1, hour2, min1, min2, sec1, sec2;
	private TextView club_info,egg_state;
	private ImageView gold_egg, egg_yingying;
	private ImageView leftfragment_img;
	private TextView leftframent_text;

	LuckDialog luckDialog = null;

	/**
	 * 微信分享相关
	 */
	UMSocialService mController = null;
	UMImage mUMImgBitmap = null;

	Animation operatingAnim;
	private BasicBSONObject LuckDrawObject;
	private boolean IsFinished_LuckDraw = false, IsFinished_lingjiang = false,IsLocation=false;
	private String shareStr = "";
	BasicBSONObject todayitem;
	private BasicBSONObject Locationobject = null;
	private float intence = 10000;
	private boolean linqu=false;
	
	private boolean count_Thread_exist=false;
	public interface LeftFragmentListener {
		public void CallBack(int position);
	}
	private Activity mActivity;;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.yuzu_main_left_fragment,
				container, false);
		adapter = new LeftFragmentAdapter(mActivity, list);
		initView(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity=getActivity();
	}
	@Override
	public void onResume() {
		markState();
		super.onResume();
	}
	@Override
	public void onDestroy() {
		count_Thread_exist=false;
		super.onDestroy();
	}
	/**
	 * 标记左侧菜单的各种状态
	 */
	public void markState() {
		if (!Constants.IsUserLogin()) {
			headView.setResouseImg(R.drawable.notlogin);
			yubiText.setVisibility(View.GONE);
			nameText.setText("未登录");
			person_info.setVisibility(View.GONE);
			Luck_draw.setVisibility(View.GONE);
			time_view.setVisibility(View.GONE);
			egg_state.setVisibility(View.GONE);
			list.get(3).setNum(0);
			adapter.notifyDataSetChanged();
		} else {// 登录状态
			if (Constants.userInfo != null) {
				headView.setImgUrl(Constants.userInfo.getString("avatar"),
						Constants.userInfo.getString("sex").equals("女") ? 0 : 1);
				nameText.setText(Constants.userInfo.getString("name"));
				yubiText.setVisibility(View.VISIBLE);	
				person_info.setVisibility(View.VISIBLE);

				setMarkState();
			}
			if (EaseMobUtils.IsLoginEase()) {
				int count=	EaseMobUtils.getUnreadMsgCountTotal();
				if(count>0){
					list.get(3).setNum(count);
				}else{
					list.get(3).setNum(0);
				}
				adapter.notifyDataSetChanged();
			}
			checkUserActivity();
		}
	}
	/**
	 * 查询用户今日是否参加活动
	 */
	private void checkUserActivity() {
		IsLocation=false;
		 todayitem=null;
		 intence=10000;
		 linqu=false;
		checkTodayMove();
	}
	/**
	 * 检测今日活动
	 */
	private void checkTodayMove() {
		new Thread() {
			public void run() {
				String today=Constants.getNowDayAfterOrBeforeDay(0);
				BasicBSONObject linQuObject=SqlBaseHelper.getSQLData("eggstate");
				if(linQuObject!=null&&linQuObject.getString("day").equals(today)
						&&linQuObject.getInt("state")==1){
					linqu=true;
				}
				if(!linqu){
					BasicBSONObject object = DataBaseHelper.getUserActivity(0, 5);
					if (object.getInt("ok") > 0) {
						BasicBSONList bslist = (BasicBSONList) object.get("list");
						int size = bslist.size();
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						for (int i = 0; i < size; i++) {
							BasicBSONObject item = (BasicBSONObject) bslist.get(i);
							long start=((BasicBSONObject)item.get("movement")).getLong("bt")*1000;
							String nowday=format.format(new Date(start));
							if(nowday.equals(today)){
								todayitem=item;
								break;
							}		
						}
					}
				}		
				setLuckDrawView();
			}
		}.start();
	}
	/**
	 * 设置抽奖view
	 */
	private void setLuckDrawView() {
		if(todayitem!=null){
			requestLocation();
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {									
					BasicBSONObject movement=(BasicBSONObject) todayitem.get("movement");
					long start = movement.getLong("bt") *1000;// 活动开始时间
					long end = movement.getLong("et") *1000;// 活动结束时间
					long now=System.currentTimeMillis();
					if(now>=start&&now<=end&&!IsFinished_lingjiang){
						peron_info.setVisibility(View.GONE);
						Luck_draw.setVisibility(View.VISIBLE);
						setEggView();
					}else{
						peron_info.setVisibility(View.VISIBLE);
						Luck_draw.setVisibility(View.GONE);
						egg_state.setVisibility(View.VISIBLE);
						if(start>now){
							egg_state.setText("距离活动时间还有");
							modifyTime(start);
		    				time_view.setVisibility(View.VISIBLE);			
						}else{
							egg_state.setText("已经结束！");
		    				time_view.setVisibility(View.GONE);	
						}
					}								
				}
			});			
		}else{//没有活动信息
			LinQuJiangPing();
		}		
	}
	private void LinQuJiangPing(){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				peron_info.setVisibility(View.VISIBLE);
				Luck_draw.setVisibility(View.GONE);
				time_view.setVisibility(View.GONE);
				egg_state.setVisibility(View.VISIBLE);
				if(linqu){
					egg_state.setText("已经领取奖品！");
				}else{
					egg_state.setText("今天还未报名活动！");	
				}
			}
		});
	}
	/**
	 * 倒计时
	 * @param start
	 */
	private void modifyTime(final long start) {
		if(!count_Thread_exist){
			count_Thread_exist=true;
			new Thread() {
				public void run() {
					while(count_Thread_exist){
						long time=start-System.currentTimeMillis();
						if (time>0) {
							final long hour = time / (60 * 60 * 1000);
							final long min = ((time % (60 * 60 * 1000)) / (60 * 1000));
							final long sec = (((time % (60 * 60 * 1000)) % (60 * 1000)) / 1000);
							try {
								sleep(1000);
							} catch (Exception e) {
							}
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (hour < 10) {
										hour1.setText("0");
										hour2.setText(hour + "");
									} else {
										hour1.setText((hour + "").substring(0, 1));
										hour2.setText((hour + "").substring(1));
									}
									if (min < 10) {
										min1.setText("0");
										min2.setText(min + "");
									} else {
										min1.setText((min + "").substring(0, 1));
										min2.setText((min + "").substring(1));
									}
									if (sec < 10) {
										sec1.setText("0");
										sec2.setText(sec + "");
									} else {
										sec1.setText((sec + "").substring(0, 1));
										sec2.setText((sec + "").substring(1));
									}
								}
							});						
						} else {
							count_Thread_exist=false;
							setLuckDrawView();
						}				
					}					
				}
			}.start();
		}
	}
	
	/**
	 * 显示蛋蛋
	 */
	private void setEggView() {
		if (!IsFinished_LuckDraw) {
			if(IsLocation){
				gold_egg.setImageResource(R.drawable.loc_gold_egg);
			}else{
				gold_egg.setImageResource(R.drawable.gold_egg);
			}
			
		} else {
			gold_egg.setImageResource(R.drawable.break_egg);
			egg_yingying.setVisibility(View.GONE);
		}	
		if(intence>=10000){
			club_info.setText("距离活动位置：很遥远哦");
		}else{
			club_info.setText("距离活动位置：" + Constants.dfFormat.format(intence / 1000)+ "km");
		}
		
	}
	private void requestLocation(){
		if(CitySelectedView.getIntance()!=null){
			CitySelectedView.RequestLocation(new CitySelectedView.ReQuestLocationListener() {	
				@Override
				public void LocationBack(BasicBSONObject address) {
					Locationobject=address;
					BasicBSONObject movement=(BasicBSONObject) todayitem.get("movement");	
					if(movement !=null){
						if(movement.containsField("address_id")){
							intence = (float) Constants.conutIntence(movement.getString("address_id"),Constants.curGeoPoint);
						}						
					}						
					if(intence<=1000){
						IsLocation=true;
					}
					setEggView();
				}
			});	
			CitySelectedView.getIntance().requestLoc();
		}	
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity=activity;
	}
	private void setMarkState() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				yubiText.setText("" + Constants.userInfo.getInt("yubi"));
			}
		});

	}

	public void setLeftFragmentListener(LeftFragmentListener leftFragmentListener) {
		this.leftFragmentListener = leftFragmentListener;
	}

	public void initView(View view) {
		left_listview = (ListView) view.findViewById(R.id.left_listview);

		headView = (CircleImageView) view.findViewById(R.id.headView);
		nameText = (TextView) view.findViewById(R.id.nameText);
		yubiText = (TextView) view.findViewById(R.id.yubiText);
		peron_info=(LinearLayout) view.findViewById(R.id.peron_info);
		person_info=(LinearLayout) view.findViewById(R.id.person_info);
		leftsetting = (LinearLayout) view.findViewById(R.id.leftsetting);
		time_view = (LinearLayout) view.findViewById(R.id.time_view);
		hour1 = (TextView) view.findViewById(R.id.hour1);
		hour2 = (TextView) view.findViewById(R.id.hour2);
		min1 = (TextView) view.findViewById(R.id.min1);
		min2 = (TextView) view.findViewById(R.id.min2);
		sec1 = (TextView) view.findViewById(R.id.sec1);
		sec2 = (TextView) view.findViewById(R.id.sec2);
		leftfragment_img = (ImageView) view
				.findViewById(R.id.leftfragment_img);
		leftframent_text = (TextView) view.findViewById(R.id.leftframent_text);
		club_info = (TextView)view.findViewById(R.id.club_info);
		egg_state=(TextView)view.findViewById(R.id.egg_state);
		Luck_draw=(LinearLayout)view.findViewById(R.id.Luck_draw);
		gold_egg = (ImageView) view.findViewById(R.id.gold_egg);
		egg_yingying = (ImageView) view.findViewById(R.id.egg_yingying);
		gold_egg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LuckDrawBreak();
			}
		});
		leftsetting.setBackgroundColor(this.getResources().getColor(R.color.tran1));

		left_listview.setAdapter(adapter);

		left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				callBack(position);
				int size=list.size();
				for(int i=0;i<size;i++){
					if(i==position){
						list.get(i).setSelected(true);
					}else{
						list.get(i).setSelected(false);
					}
				}
				leftsetting.setBackgroundColor(MainLeftFragment.this.getResources().getColor(R.color.tran1));
				adapter.notifyDataSetChanged();
			}
		});

		leftsetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setListNotChecked();
				leftsetting.setBackgroundColor(MainLeftFragment.this.getResources().getColor(R.color.leftframentselected));
				leftFragmentListener.CallBack(4);
			}
		});
		
		headView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				leftFragmentListener.CallBack(5);		
			}
		});
		operatingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.yuzu_goldegg_rotate);

		createMController();
		getData();
	}
	/**
	 * 砸蛋
	 */
	private void LuckDrawBreak() {
		if(!IsFinished_LuckDraw){
			showProgressBar("抽奖中...");
			gold_egg.startAnimation(operatingAnim);
			new Thread() {
				@Override
				public void run() {
					int count=0;
					while(Locationobject==null&&count<5){
						try {
							Thread.sleep(500);
						} catch (Exception e) {
						}
						count++;
					}			
					BasicBSONObject object=DataBaseHelper.MoveMentLuckDraw(todayitem.getString("movement_id") ,null,IsLocation?1:0 );
					BasicBSONList bsList = null;		
					IsFinished_LuckDraw=true;
					int state= 0;
					if(object.getInt("ok")>0){
						bsList = (BasicBSONList) object.get("note");				
						LuckDrawObject = (BasicBSONObject) object.get("lot_info");
						state = LuckDrawObject.getInt("state");
						if(state>=2){							
							LuckDrawOver();
						}
						setLuckDrawDialog(bsList,state);
					}else{
						ToastUtil.show(mActivity, object.getString("error"));
					}
					hiddenProgressBar();				
				}
			}.start();
		}else{
			if(luckDialog!=null){
				luckDialog.show();
			}
		}			
	}
	/**
	 * 抽奖结果信息dialog
	 * @param bsList
	 * @param state
	 */
	private void setLuckDrawDialog(final BasicBSONList bsList, final int state){
		mActivity.runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				if(luckDialog==null){
					luckDialog=new LuckDialog(mActivity);
				}
				if(state>=2){//中奖了
					luckDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {				
						@Override
						public void onDismiss(DialogInterface dialog) {
							linqu=true;							
							LinQuJiangPing();
						}
					});					
				}
				luckDialog.getLuckView().removeAllViews();
				int size=bsList.size();
				for(int i=0;i<size;i++){
					BasicBSONObject item=(BasicBSONObject) bsList.get(i);
					if(item.containsField("type")&&item.getInt("type")==2){
						shareStr=item.getString("word");
					}else{
						TextView itemView = new TextView(mActivity);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);				
						itemView.setLayoutParams(params);
						itemView.setTextColor(Color.parseColor("#"+item.getString("color")));
						itemView.setTextSize(Integer.parseInt(item.getString("size"))+2);
						itemView.setText(item.getString("word"));
						luckDialog.getLuckView().addView(itemView);
					}					
				}
				luckDialog.getShareButton().setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						luckDialog.dismiss();
						shareContent();						
					}
				});
				luckDialog.show();
				VoiceHelper.Play(R.raw.egg_sound, 0);
				gold_egg.setImageResource(R.drawable.break_egg);
				egg_yingying.setVisibility(View.GONE);
				gold_egg.clearAnimation();
			}
		});
	}

	/**
	 * 设置左侧菜单都不选中
	 */
	private void setListNotChecked() {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			list.get(i).setSelected(false);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 数据加载
	 */
	private void getData() {

		LeftFragmentBean bean = new LeftFragmentBean();
		bean.setLogo(R.drawable.moveflag1);
		bean.setSelectedLogo(R.drawable.moveflag2);
		bean.setOptType(0);
		bean.setName("周边活动");
		bean.setSelected(true);

		LeftFragmentBean bean1 = new LeftFragmentBean();
		bean1.setLogo(R.drawable.movementflag1);
		bean1.setSelectedLogo(R.drawable.movementflag2);
		bean1.setOptType(1);
		bean1.setName("活动记录");

		LeftFragmentBean bean2 = new LeftFragmentBean();
		bean2.setLogo(R.drawable.clubflag1);
		bean2.setSelectedLogo(R.drawable.clubflag2);
		bean2.setOptType(2);
		bean2.setName("俱乐部");

		LeftFragmentBean bean3 = new LeftFragmentBean();
		bean3.setLogo(R.drawable.chatflag1);
		bean3.setSelectedLogo(R.drawable.chatflag2);
		bean3.setOptType(3);
		bean3.setNum(0);
		bean3.setName("羽信");

		leftfragment_img.setImageResource(R.drawable.setflag1);
		leftframent_text.setText("设置");

		list.add(bean);
		list.add(bean1);
		list.add(bean2);
		list.add(bean3);

		adapter.notifyDataSetChanged();
	}

	private void callBack(int i) {
		leftFragmentListener.CallBack(i);
	}
	
	/**
	 * 微信分享内容
	 */
	public void shareContent() {	
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MobclickAgent.onEvent(mActivity, "share_activity");
				addWXPlatform(mController);
			}
		});
	}
	
	/**
	 * 微信分享平台
	 */
	private void createMController() {
		if (mController == null) {
			mController = UMServiceFactory.getUMSocialService(
					"com.umeng.share", RequestType.SOCIAL);
			mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
					SHARE_MEDIA.EMAIL, SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.SMS,
					SHARE_MEDIA.DOUBAN, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.TENCENT,
					SHARE_MEDIA.SINA);
			mController.getConfig().setPlatformOrder(
					SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE);
		}
	}
	@SuppressWarnings("deprecation")
	private void addWXPlatform(UMSocialService mController) {
		String app_name = getResources().getString(R.string.app_name);
		UMWXHandler wxHandler = mController.getConfig()
				.supportWXPlatform(mActivity, ShareKeyUtils.weixinAppID,
						Constants.shareUrl);
		wxHandler.setWXTitle(app_name);

		mController.setShareContent(shareStr);

		UMImage image = new UMImage(mActivity, R.drawable.ic_launcher);
		mController.setShareMedia(mUMImgBitmap);
		mController.setShareImage(image);

		UMWXHandler circleHandler = mController.getConfig()
				.supportWXCirclePlatform(mActivity, ShareKeyUtils.weixinAppID, Constants.shareUrl);
		circleHandler.setCircleTitle(shareStr);
		mController.openShare(mActivity, false);

		mController.registerListener(new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA arg0, int arg1,
					SocializeEntity arg2) {
				if(arg1==200){
					MobclickAgent.onEvent(mActivity, "share_activity");
					getLuckDraw();
				}	
			}
		});
	}
	
	private void getLuckDraw(){
		new Thread() {
			public void run() {
				IsFinished_lingjiang=true;
				BasicBSONObject object=DataBaseHelper.GetLuckDraw(LuckDrawObject.getString("lot_id"));			
				if(object.getInt("ok")>0){
					LuckDrawOver();
					ToastUtil.show(mActivity,  object.getString("error"));
				}else{
					ToastUtil.show(mActivity,  object.getString("error"));
				}
			}
		}.start();
	}
	private void LuckDrawOver() {
		BasicBSONObject tempObject=new BasicBSONObject();
		tempObject.put("day", Constants.getNowDayAfterOrBeforeDay(0));
		tempObject.put("state", 1);////表示已经领取奖品
		SqlBaseHelper.saveSQLData(tempObject, "eggstate");
	}
}
