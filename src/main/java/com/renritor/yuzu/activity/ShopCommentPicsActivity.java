/*
 * Full-screen pager over the image paths passed in "dataList", opening at index "curNum". In the
 * default mode it shows an "n/total" counter that follows page changes. With ViewType 1 it becomes
 * a rotate-and-confirm screen: each tap on the angle icon adds 90 degrees and reloads the current
 * page rotated, and "finished" returns the net angle. With "isdelete" a delete button returns a
 * "deleted" flag. Results reach the caller only through setResult before finish.
 */
package com.renritor.yuzu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ViewDetailsAdapter;
import com.renritor.yuzu.bean.ClubPhotoBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.view.XViewPager;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.List;

/*
 * 缩放图片查看页面
 */
public class ShopCommentPicsActivity extends BaseActivity {
	private XViewPager big_photo_Pager;
	private ViewDetailsAdapter adapter;
	ArrayList<Object> urlList = new ArrayList<Object>();
	List<View> list = new ArrayList<View>();
	private TextView show_cur_num;
	private XBackTextView ivTitleBtnLeft;
	private ArrayList<String> dataList = new ArrayList<String>(); // 原图列表
	private ArrayList<String> dataList1 = new ArrayList<String>(); // 缩略图列表
	private int curNum = 0;// 当期图片索引
	private RelativeLayout deal_single_img = null;
	private int ViewType = 0; // 0看大图，1裁剪图片
	private TextView cancel,finished,delete;
	private ImageView angle;
	/**
	 * Starts from the caller's angle, so rotations continue from it and the returned value
	 * includes it.
	 */
	private int maritxAngle = 0;
	boolean isdelete = false; //true代表有删除按钮
	boolean showNum = true; //是否显示数字,默认显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_shop_good_comment_pics_layout);
		dataList = getIntent().getStringArrayListExtra("dataList");
		dataList1 = getIntent().getStringArrayListExtra("dataList1");
		ViewType = getIntent().getIntExtra("ViewType", 0);
		maritxAngle = getIntent().getIntExtra("maritxAngle", 0);
		curNum = getIntent().getIntExtra("curNum", 0);
		showNum = getIntent().getBooleanExtra("showNum", true);
		isdelete =getIntent().getBooleanExtra("isdelete", false);
		// finish only schedules closing, so initView still runs; getData and setShowCurNum skip
		// their work when dataList is null.
		if (dataList == null || dataList.size() < 1) {
			finish();
		}
		initView();
	}

	@Override
	public void initView() {
		show_cur_num = (TextView) findViewById(R.id.show_cur_num);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		cancel = (TextView) findViewById(R.id.cancel);
		finished = (TextView) findViewById(R.id.finished);
		delete = (TextView) findViewById(R.id.delete);
		if(isdelete){
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deletePictures();
				}
			});
		}
		deal_single_img = (RelativeLayout) findViewById(R.id.deal_single_img);
		angle = (ImageView) findViewById(R.id.angle);
		big_photo_Pager = (XViewPager) findViewById(R.id.big_photo_Pager);
		// The adapter starts with no data; pages are added in getData.
		adapter = new ViewDetailsAdapter(this, R.layout.club_photo_big_picture_content, null);
		big_photo_Pager.setAdapter(adapter);
		big_photo_Pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int index) {
				// Page indexes are 0-based while the counter is 1-based.
				setShowCurNum(index + 1);
			}
		});

		if (ViewType == 1) { // 如果是裁剪图片
			deal_single_img.setVisibility(View.VISIBLE); // 显示裁剪选项
			show_cur_num.setVisibility(View.GONE); // 隐藏索引

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resets the angle and sets no result, so the caller sees a cancel.
					maritxAngle = 0;
					finish();
				}
			});

			finished.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dealAnglePictures();
				}
			});

			angle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					maritxAngle += 90;
					maritxPictures(maritxAngle);
				}
			});
		} else {
			deal_single_img.setVisibility(View.GONE); // 隐藏裁剪选项
			show_cur_num.setVisibility(View.VISIBLE); // 显示索引
		}
		// Hides the counter in either mode when the caller asks for no numbers.
		if(!showNum){
			show_cur_num.setVisibility(View.GONE); // 隐藏索引
		}
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});

		getData();
	}

	private void getData() {
		list.clear();
		urlList.clear();
		if (dataList != null) {
			for (int i = 0; i < dataList.size(); i++) {
				ClubPhotoBean bean = new ClubPhotoBean();
				// Each path is wrapped so that maritxPictures can read the URL back by page index
				// from urlList.
				bean.setHeadurl(dataList.get(i));
				urlList.add(bean);
			}
			setShowCurNum(curNum + 1);
			adapter.addAll(urlList);
			// Runs after addAll so that the requested page exists in the pager.
			big_photo_Pager.setCurrentItem(curNum);
		}
	}

	/*
	 * 设置当前索引
	 */
	private void setShowCurNum(int curPage) {
		if (dataList != null && dataList.size() > 0) {
			// Only the current number and slash are enlarged; for page 2 of 5 this renders a big
			// "2/" followed by "5".
			show_cur_num.setText(Html.fromHtml("<big>" + curPage + "/</big>" + dataList.size()));
		}
	}

	/*
	 * 图片旋转
	 */
	private void maritxPictures(int angle) {
		try {
			int currentItem = big_photo_Pager.getCurrentItem();
			// Any failure here, such as no live view for the page, is swallowed and the image
			// stays as it was.
			View view = adapter.getLiveView(currentItem);
			ImageView imgView = (ImageView) view.findViewById(R.id.image);
			String url = ((ClubPhotoBean) urlList.get(currentItem)).getHeadurl();
			if (url.startsWith("http://")) {
				ImageLoadUtils.loadImage(url, imgView, angle);
			} else {
				ImageLoadUtils.loadImage(ImageLoadUtils.getLoalFilePath(url), imgView, angle);
			}
		} catch (Exception e) {
		}
	}

	/*
	 * 保存角度
	 */
	private void dealAnglePictures() {
		// The angle grows without bound and is reduced mod 360; 450 returns 90, while 360 sets no
		// result, so the caller sees a cancel.
		if (maritxAngle > 0 && (maritxAngle % 360) > 0) {
			Intent it = new Intent();
			it.putExtra("maritxAngle", (maritxAngle % 360));
			setResult(Activity.RESULT_OK, it);
		}
		finish();
	}
	
	
	/*
	 * 删除图片
	 */
	private void deletePictures(){
		// The flag carries no image index, so the caller must know which image was shown.
		Intent it = new Intent();
		it.putExtra("deleted", true);
		setResult(Activity.RESULT_OK, it);
		finish();
	}
}
