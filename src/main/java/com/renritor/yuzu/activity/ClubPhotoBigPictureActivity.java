/*
 * Shows a swipeable full-size view of club photos decoded from a BSON byte array in the launching
 * intent, and keeps the like and reply counts, the title and the like button in step with the
 * selected page. onCreate decodes the extras, initView wires the views, the page listener, the
 * adapter and a broadcast receiver, then initPager builds beans into urlListTemp and hands them to
 * refresh, which copies them into urlList for display. A like request runs on a background thread
 * and, on success, sends a "Photo_Broadcast_Action" broadcast. This activity's own receiver
 * handles that broadcast, applies the new counts or removes a deleted photo, and calls refresh
 * again.
 */
package com.renritor.yuzu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ViewDetailsAdapter;
import com.renritor.yuzu.bean.ClubPhotoBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.XViewPager;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bson.BSON;
import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

//俱乐部 大图浏览
public class ClubPhotoBigPictureActivity extends BaseActivity implements View.OnClickListener {
	XViewPager pager;
	ViewDetailsAdapter adapter;
	BasicBSONList bsonList;
	BSONObject bson;
	/**
	 * urlList holds what the pager shows, while urlListTemp is the list the receiver edits;
	 * refresh copies urlListTemp into urlList.
	 */
	ArrayList<Object> urlList = new ArrayList<Object>();
	ArrayList<ClubPhotoBean> urlListTemp = new ArrayList<ClubPhotoBean>();
	List<View> listTemp = new ArrayList<View>();
	int pos;
	String pic_id = "";
	String club_id ="";
	String photo_id="";
	TextView viewDetails;
	TextView rowNum, sumNum;
	private TextView likeNum;
	private TextView rnNum;
	private TextView photoTitle;
	private XBackTextView ivTitleBtnLeft;
	private TextView comment, zan;
	private Drawable heart,heart_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_club_photo_big_picture);
		Intent intent = getIntent();
		// The "bson" extra is required; its "list" field supplies the photos, and if that field is
		// absent bsonList is null and initPager leaves the pager empty.
		bson = BSON.decode(intent.getByteArrayExtra("bson"));
		bsonList = (BasicBSONList) bson.get("list");
		pos = intent.getIntExtra("pos", 0);
		club_id = intent.getStringExtra("club_id");
		photo_id = intent.getStringExtra("photo_id");
		initView();
		initPager();
	}

	@Override
	public void initView() {
		super.initView();
        ivTitleName=(TextView)this.findViewById(R.id.ivTitleName);
		ivTitleName.setText("");
		
		//设置左部按钮图标  
        ivTitleBtnLeft=(XBackTextView)this.findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        
        //改变背景
        mainTopbar=(RelativeLayout)this.findViewById(R.id.mainTopbar);
        mainTopbar.setBackgroundColor(Color.parseColor("#000000"));
        ivTitleBtnLeft.setBackgroundResource(R.drawable.common_tab_bg1);
        ivTitleBtnLeft.setOnClickListener(this);
        
		this.pager = (XViewPager) findViewById(R.id.big_photo_Pager);
		likeNum = (TextView) findViewById(R.id.like_num);
		rnNum=(TextView) findViewById(R.id.rn_num);
		photoTitle=(TextView) findViewById(R.id.big_photo_title);
	    comment=(TextView) findViewById(R.id.comment);
	    zan=(TextView) findViewById(R.id.zan);
	    heart=this.getResources().getDrawable(R.drawable.heart);
	    heart_cancel=this.getResources().getDrawable(R.drawable.heart_cancel);
	    comment.setOnClickListener(this);
	    zan.setOnClickListener(this);
	    
	    //注册广播
	    registerBoradcastReceiver();
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int arg0) {
				// Ignores a page index past the end of urlList, for example when the adapter
				// reports more pages than urlList holds.
				if (arg0 > urlList.size() - 1) {
					return;
				}

				pos = arg0;						
				ClubPhotoBean bean = (ClubPhotoBean) urlList.get(pos);
			
				// rowNum is looked up in refresh, which runs before any page exists to select.
				rowNum.setText("" + (pager.getCurrentItem() + 1)); 
				likeNum.setText(""+bean.getLike());
				rnNum.setText(""+bean.getRn());
				photoTitle.setText(""+bean.getTitle());
				//点赞状态
				setZanImage(bean);
				adapter.notifyDataSetChanged();
			}

		});
		// The adapter must exist before initPager runs, because refresh passes the list to
		// adapter.addAll.
		adapter = new ViewDetailsAdapter(this,
				R.layout.club_photo_big_picture_content, null);
		pager.setAdapter(adapter);
	}

	private void initPager() {
		urlList.clear();
		if(bsonList ==null)return;
		for (Iterator<Object> iterator = bsonList.iterator(); iterator
			.hasNext();) {
			ClubPhotoBean bean = new ClubPhotoBean();
			BasicBSONObject basicBSONObject=(BasicBSONObject) iterator.next();
			bean.setPic_id(basicBSONObject.getString("pic_id"));
			bean.setLike(basicBSONObject.getInt("like"));
			bean.setRn(basicBSONObject.getInt("rn"));
			bean.setHeadurl(basicBSONObject.getString("big_src"));
			
			if(basicBSONObject.containsField("islike"))
				bean.setIslike(basicBSONObject.getBoolean("islike"));
			
			//点赞状态
			setZanImage(bean);
			bean.setTitle(basicBSONObject.getString("title"));
			urlListTemp.add(bean);
		}
		// refresh is skipped when there are no photos, because it reads urlList.get(pos).
		if(urlListTemp.isEmpty())return;
		refresh(urlListTemp);
	}

	private void setZanImage(ClubPhotoBean bean) {
		if(bean.isIslike()){
			zan.setText("取消");		
			zan.setCompoundDrawablesWithIntrinsicBounds(heart, null,null, null);
		}else{
			zan.setText("点赞");
			zan.setCompoundDrawablesWithIntrinsicBounds(heart_cancel, null,null, null);
		}
	}

	/**
	 * 刷新
	 * 
	 */
	private void refresh(ArrayList<ClubPhotoBean> tempUlist) {
		// Resets pos when it falls past the end, for example after a deletion: with 3 photos and
		// pos 2, deleting one leaves size 2, and since 2 > 1, pos becomes 0.
		if (pos > tempUlist.size() - 1) {
			pos = 0;
		}
		urlList.clear();
		urlList.addAll(tempUlist);
		adapter.addAll(urlList);
		ClubPhotoBean bean = (ClubPhotoBean) urlList.get(pos);
		rowNum = (TextView) findViewById(R.id.row_num);
		sumNum = (TextView) findViewById(R.id.sum_num);
		
		rowNum.setText("" + (pager.getCurrentItem() + 1));
		// Shows the total as "/" plus the count, for example "/5" next to the row number.
		sumNum.setText("/" + urlList.size());
		likeNum.setText(""+bean.getLike());
		rnNum.setText(""+bean.getRn());
		photoTitle.setText(""+bean.getTitle());
		pager.setCurrentItem(pos);
		setZanImage(bean);
	}
	
	//1 注册广播
	   public void  registerBoradcastReceiver(){  
           IntentFilter myIntentFilter = new IntentFilter();  
           // This action string must match the one used in sendRefreshBroadcast, or like updates
           // never reach this screen.
           myIntentFilter .addAction("Photo_Broadcast_Action");  
           //注册广播        
           registerReceiver(mBroadcastReceiver, myIntentFilter);  
	   }
	   
		// 2 广播接收器
		private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
		      @Override  
		      public void onReceive(Context context, Intent intent) {    
		    	  
		      		// Finds the bean whose pic_id matches; if several match, the last one wins,
		      		// and an unknown picId is ignored.
		      		String picId = intent.getStringExtra("picId");
		      		boolean isDelete = intent.getBooleanExtra("isDelete", false);
		      		ClubPhotoBean obj = null;
		      		for (Iterator iterator = urlListTemp.iterator(); iterator
							.hasNext();) {
		      			ClubPhotoBean tempObj = (ClubPhotoBean) iterator.next();
		      			if(tempObj.getPic_id().equals(picId))
		      				obj = tempObj;
					}
		      		if(obj==null)
		      			return;
		      		if(isDelete){	//如果是删除
		      			urlListTemp.remove(obj);
		      		}else {
		      			// Each count falls back to the bean's current value when the extra is
		      			// missing.
		      			int likeNumber = intent.getIntExtra("likeNumber", obj.getLike());
		      			int rnNumber = intent.getIntExtra("rnNumber", obj.getRn());
		      			obj.setLike(likeNumber);
		      			obj.setRn(rnNumber);
		      			if (intent.hasExtra("islike"))
		      				obj.setIslike(intent.getBooleanExtra("islike", false));
		      		}
		      		
		      		// The screen closes once the last photo is deleted; otherwise refresh
		      		// re-clamps pos and redraws the labels.
		      		if(urlListTemp.size()<=0)
		      			ClubPhotoBigPictureActivity.this.finish();
		      		else
		      			refresh(urlListTemp);
		      }  
		};
		   
	   // 3 取消广播注册
		@Override  
	   protected void onDestroy() {  
	      // Unregisters the receiver that was registered in initView before the base class tears
	      // down.
	      unregisterReceiver(mBroadcastReceiver);    
	      super.onDestroy();  
		}

	private void commitZan(final ClubPhotoBean bean) {
		showProgressBar();
		new Thread() {

			@Override
			public void run() {
				
				BasicBSONObject cc = DataBaseHelper.likePhoto(bean.getPic_id());
				// Only an "ok" value of 1 counts as success; any other value shows the server's
				// "error" text.
				if (cc.getInt("ok")==1) {
					// 刷新数据
					ClubPhotoBigPictureActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The new count comes from the current state. A liked photo with like
							// 4 sends 3 and false, while an unliked one sends 5 and true. The bean
							// itself is then updated through the receiver.
							if(bean.isIslike())
								sendRefreshBroadcast(bean, bean.getLike()-1, false);
							else
								sendRefreshBroadcast(bean, bean.getLike()+1, true);
						}

					});
				} else {
					ToastUtil.show(ClubPhotoBigPictureActivity.this,cc.getString("error"));
				}
				// Runs on both paths, after the UI update has been posted but not necessarily
				// after it has run.
				hiddenProgressBar();
			}

		}.start();
	}
	private void sendRefreshBroadcast(ClubPhotoBean bean, int likeNumber, boolean isLike){
		Intent intent = new Intent("Photo_Broadcast_Action");
		intent.putExtra("picId", bean.getPic_id());
		intent.putExtra("isDelete", false);
		intent.putExtra("likeNumber", likeNumber);
		// The reply count is sent back unchanged, so the receiver keeps the same value.
		intent.putExtra("rnNumber", bean.getRn());
		intent.putExtra("islike", isLike);
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		// Any exception thrown in the click handlers is caught and dropped silently.
		try {
			// 评论
			if (v == comment) {				
				 Intent intent = new Intent(this, ClubPhotoViewDetailActivity.class);
				 if(urlList == null || urlList.size() == 0){
						ToastUtil.show(this, "图片资源不存在");
						return;
					}
				 
				 // The photo on the current page is chosen by the pager index; club_id and
				 // photo_id are forwarded as received from the launching intent.
				 intent.putExtra("pic_id", ((ClubPhotoBean)urlList.get(pager.getCurrentItem())).getPic_id());
				 intent.putExtra("club_id", club_id);
				 intent.putExtra("photo_id", photo_id);
				 startActivity(intent);
			}
			//返回
			if (v == ivTitleBtnLeft) {
				finish();
				return;
			}
			// 赞
			if (v == zan) {
				// Toggles the like on the photo currently shown.
				commitZan((ClubPhotoBean)urlList.get(pager.getCurrentItem()));
			}

		} catch (Exception e) {

		}
	}

}
