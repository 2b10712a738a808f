/*
 * A full-screen pager over image paths or URLs that opens at a given index and shows an "n/total"
 * counter. Intent extras choose the mode. By default it only browses. With ViewType 1 the counter
 * is hidden, a button rotates the current image in 90-degree steps, and confirming returns the net
 * angle. With isdelete a delete button returns a "deleted" flag. Each path is wrapped in a
 * ClubPhotoBean, and the rotation code reads it back by page index.
 */
package com.renritor.yuzu.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.adapter.ViewDetailsAdapter;
import com.renritor.yuzu.bean.ClubPhotoBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.view.XViewPager;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.List;

public class ShopCommentPicsActivity extends BaseActivity {

    /**
     * One bean per path, built in getData in the same order as the pager pages; maritxPictures
     * looks up the current page here.
     */
    ArrayList<Object> urlList = new ArrayList<Object>();
    List<View> list = new ArrayList<View>();
    private ViewDetailsAdapter adapter;
    private XViewPager big_photo_Pager;
    private ArrayList<String> dataList = new ArrayList<>();
    private ArrayList<String> dataList1 = new ArrayList<>();
    /**
     * 0-based page to open first; the counter shows it plus one.
     */
    private int curNum = 0;
    private TextView show_cur_num;
    private TextView cancel, finished,delete;
    private RelativeLayout deal_single_img = null;
    private int ViewType = 0;//0 默认页面-多视图展示 1-单独标注角度
    private int maritxAngle = 0;//图片翻转角度
    private ImageView angle;
    private XBackTextView ivTitleBtnLeft;
    boolean isdelete = false;
    boolean showNum = true;//显示数字编号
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
        isdelete = getIntent().getBooleanExtra("isdelete",false);
        // finish() only schedules closing, so initView still runs; getData and setShowCurNum check
        // dataList for null themselves.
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
        // Created with no items; getData fills it afterwards through addAll.
        adapter = new ViewDetailsAdapter(this, R.layout.club_photo_big_picture_content, null);
        big_photo_Pager.setAdapter(adapter);
        big_photo_Pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pages count from 0, the counter from 1.
                setShowCurNum(i + 1);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        //单独标注图片角度模式
        if (ViewType == 1) {
            deal_single_img.setVisibility(View.VISIBLE);
            show_cur_num.setVisibility(View.GONE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel resets the angle and closes without setting a result, so the caller
                    // gets RESULT_CANCELED.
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
                    // The angle keeps growing past 360 (90, 180, 270, 360, 450, ...) and is
                    // reduced only when returned.
                    maritxAngle += 90;
                    maritxPictures(maritxAngle);
                }
            });
        } else {
            deal_single_img.setVisibility(View.GONE);
            show_cur_num.setVisibility(View.VISIBLE);
        }
        //显示数字编号
        if (!showNum) {
            // Checked after the mode branch, so a false showNum hides the counter in either mode.
            show_cur_num.setVisibility(View.GONE);
        }
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                bean.setHeadurl(dataList.get(i));
                urlList.add(bean);
            }
            setShowCurNum(curNum + 1);
            // Items are added before setCurrentItem so that the requested page exists when it is
            // selected.
            adapter.addAll(urlList);
            big_photo_Pager.setCurrentItem(curNum);
        }
    }

    private void setShowCurNum(int num) {
        if (dataList != null && dataList.size() > 0) {
            // E.g. page 3 of 5 renders an enlarged "3/" followed by 5.
            show_cur_num.setText(Html.fromHtml("<big>" + num + "/</big>" + dataList.size()));
        }
    }


    /**
     * 翻转图片
     */
    private void maritxPictures(int angle) {
        try {
            int curIndex = big_photo_Pager.getCurrentItem();
            ImageView images = (ImageView) adapter.getLiveView(curIndex).findViewById(R.id.image);
            ClubPhotoBean b = (ClubPhotoBean) urlList.get(curIndex);
            String urlPath = b.getHeadurl();
            if (urlPath.startsWith("http://")) {
                ImageLoadUtils.loadImage(urlPath, images, angle);
            } else {
                String path = ImageLoadUtils.getLoalFilePath(urlPath);
                ImageLoadUtils.loadImage(path, images, angle);
            }
        } catch (Exception e) {
        }
    }

    //处理返回图片翻转角度
    private void dealAnglePictures() {
        // Sets a result only for a non-zero net turn: 450 returns 90, while 0 or 360 sets nothing,
        // so the caller sees RESULT_CANCELED.
        if (maritxAngle > 0) {
            if (maritxAngle % 360 > 0) {
                Intent intent = new Intent();
                intent.putExtra("maritxAngle", maritxAngle % 360);
                setResult(RESULT_OK, intent);
            }
        }
        finish();
    }

    private void deletePictures(){
        // The result carries only the flag, not which picture or page was showing.
        Intent intent = new Intent();
        intent.putExtra("deleted", true);
        setResult(RESULT_OK, intent);
        finish();
    }
}
