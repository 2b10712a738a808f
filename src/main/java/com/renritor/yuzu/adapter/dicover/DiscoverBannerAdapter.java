/*
 * Pages a fixed list of prebuilt banner views in a ViewPager, loading each page's image from the
 * matching DiscoverBannerBean when the page is instantiated. list and urlList are read by the same
 * index, so urlList needs at least as many entries as list. notifyDataSetChanged and
 * getItemPosition together make the pager drop and rebuild its pages after a data change.
 */
package com.renritor.yuzu.adapter.dicover;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.renritor.yuzu.R;
import com.renritor.yuzu.application.YZApplication;
import com.renritor.yuzu.bean.DiscoverBannerBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;

import java.util.List;

public class	DiscoverBannerAdapter extends PagerAdapter {

	Activity activity;
	List<View> list;
	List<DiscoverBannerBean> urlList;
	
	
	
	
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	public DiscoverBannerAdapter(Activity activity,List<View> list,List<DiscoverBannerBean> urlList){
		
		this.activity=activity;
		this.list=list;
		this.urlList=urlList;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

	
	/**
	 * Counts the getItemPosition calls still owed POSITION_NONE after the last
	 * notifyDataSetChanged; with 3 pages, the next 3 calls each report a removed page, so the
	 * pager re-instantiates them.
	 */
	private int mChildCount = 0;  

    @Override  
    public void notifyDataSetChanged() {  
        mChildCount = getCount();  
        super.notifyDataSetChanged();  
    }  

    @Override  
    public int getItemPosition(Object object)   {  
        if ( mChildCount > 0) {  
            mChildCount --;  
            return POSITION_NONE;  
        }  

        return super.getItemPosition(object);  
    }  

	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A page view can still sit in a parent from an earlier instantiation, and addView rejects
		// a view that already has a parent, so that parent is cleared first.
		ViewGroup	parent	=	(ViewGroup)list.get(position).getParent();
		if(parent!=null){
			parent.removeAllViews();
		}
		
		String	strUrl	=	urlList.get(position).getImage();
		ImageView	bannerImg = (ImageView)list.get(position).findViewById(R.id.image);
		
			
		// The image link is built by getAliLink from the bean's image, 0 and the pixel value of
		// 110 dp before loading.
		ImageLoadUtils.LoadImageByScreenWith(ImageLoadUtils.getAliLink(strUrl, 0, Constants.dip2px(YZApplication.getInstance(), 110)),bannerImg,0,0 );
		
		container.addView(list.get(position), 0);
		return list.get(position);
	}
}
