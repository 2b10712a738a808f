/*
 * Lays photos out as a two-column waterfall inside a scroll view. setDataList resets the wall and
 * loads the first page, and each bitmap is fetched asynchronously through ImageLoadUtils. When a
 * fetch completes, the bitmap is scaled to the column width and appended to the shorter column,
 * and its vertical bounds are stored as tags. Lifting a finger starts a static Handler that polls
 * the scroll position every 5 ms until it stops changing. It then loads the next page if the
 * bottom was reached and reloads the images that overlap the viewport. onLayout must run before
 * any fetch completes, because it supplies the columns and their width.
 */
package com.renritor.yuzu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubPhotoBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class MyScrollView extends ScrollView implements View.OnTouchListener {
	/**
	 * Number of photos requested by each loadMoreImages call.
	 */
	public static final int PAGE_SIZE = 10;
	/**
	 * Scroll offset seen at the previous poll; -1 never equals a real offset, so the first poll
	 * after a reset always schedules another one. It is static, so every instance shares it.
	 */
	private static int lastScrollY = -1;
	
	private List<FlowView> imageViewList = new ArrayList<FlowView>();
	
	public Context mContext;
	
	/**
	 * Captured in onLayout and read by the static handler: the scrolled child and the viewport
	 * height used for the bottom-reached test.
	 */
	private static View scrollLayout;
	private static int scrollViewHeight;
	
	private LinearLayout firstColumn;
	private LinearLayout secondColumn;
	
	ArrayList<ClubPhotoBean> dataList;
	
	/**
	 * Running pixel heights of the columns. findColumnToAdd compares them to choose a column and
	 * turns them into each image's top and bottom bounds.
	 */
	private int firstColumnHeight;
	private int secondColumnHeight;
	private int thirdColumnHeight;
	
	/**
	 * Makes onLayout capture the views and sizes only on the first changed layout.
	 */
	private boolean loadOnce;
	
	private int columnWidth;
	
	/**
	 * Index of the next page to load; it advances only when a page actually added requests.
	 */
	private int page;
	
	DisplayImageOptions options = null;
	
	MyScollViewListener myScollViewListener;
	
	@SuppressLint("ClickableViewAccessibility")
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.setOnTouchListener(this);
	}
	
	/**
	 * Replaces the data, resets the wall and immediately requests the first PAGE_SIZE photos.
	 */
	public void setDataList(ArrayList<ClubPhotoBean> dataList) {
		this.dataList = dataList;
		initData();
		loadMoreImages();
	}
	
	/**
	 * page is always reset, but the columns, the image list and the heights are cleared only once
	 * onLayout has found the columns.
	 */
	public void initData() {
		page = 0;
		if(firstColumn != null) {
			firstColumn.removeAllViews();
			secondColumn.removeAllViews();
			imageViewList.clear();
			lastScrollY = -1;
			firstColumnHeight = 0;
			secondColumnHeight = 0;
			options = ImageLoadUtils.getDefaultOptions();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Later layout passes leave the captured height, child, columns and width unchanged.
		if(changed && !loadOnce) {
			scrollViewHeight = getHeight();
			scrollLayout = getChildAt(0);
			firstColumn = (LinearLayout) findViewById(R.id.first_column);
			secondColumn = (LinearLayout) findViewById(R.id.second_column);
			columnWidth = firstColumn.getWidth();
			loadOnce = true;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// When the finger lifts, the first poll is scheduled 5 ms later. Returning false lets the
		// ScrollView still handle the gesture and its fling.
		if(event.getAction() == MotionEvent.ACTION_UP) {
			Message message = new Message();
			message.obj = this;
			handler.sendMessageDelayed(message, 5);
		}
		return false;
	}
	
	// Polls until scrolling stops, then loads more images at the bottom and refreshes visible ones
	private static Handler handler = new Handler() {
		public void handleMessage(Message message) {
			MyScrollView scrollView = (MyScrollView) message.obj;
			int scrollY = scrollView.getScrollY();
			
			// Two polls 5 ms apart with the same offset count as stopped, for example 400 then
			// 400. Otherwise the new offset is saved and another poll is queued.
			if(scrollY == lastScrollY) {
				// The bottom is reached when viewport height plus offset covers the child, for
				// example 800 + 1200 >= 2000.
				if(scrollViewHeight + scrollY >= scrollLayout.getHeight()) {
					scrollView.loadMoreImages();
				}
				scrollView.checkVisibility();
			} else {
				lastScrollY = scrollY;
				Message message2 = new Message();
				message2.obj = scrollView;
				handler.sendMessageDelayed(message2, 5);
			}
		}
	};
	
	/**
	 * Page 0 requests indexes 0–9 and page 1 requests 10–19. With 25 items, page 2 requests 20–24
	 * and page becomes 3; after that start is 30 >= 25, so the call does nothing. Nothing is
	 * requested unless Constants.hasSDCard() is true.
	 */
	public void loadMoreImages() {
		if(dataList == null || dataList.size() < 1) return;
		if(Constants.hasSDCard()) {
			int start = page * PAGE_SIZE;
			int end = page * PAGE_SIZE + PAGE_SIZE;
			
			if(start < dataList.size()) {
				if(end > dataList.size()) end = dataList.size();
				for(int i = start; i < end; i++) {
					// A null view tells the completion callback to build a new FlowView rather
					// than refill an existing one.
					loadPictureData(null, dataList.get(i).getHeadurl(), i);
				}
				page++;
			}
		}
	}
	
	/**
	 * Serves two paths. With a null imageView the bitmap becomes a new tile; otherwise the bitmap
	 * is set on the existing tile found by checkVisibility. Callbacks for failure, start and
	 * cancel do nothing, so a failed photo never gets a tile.
	 */
	private void loadPictureData(final FlowView imageView, final String imgUrl, final int postion) {
		ImageLoadUtils.loadImageAync(imgUrl, imageView, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}
			
			@Override
			public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
				if(loadedImage != null) {
					// The scale keeps the aspect ratio at the column width. A 600×800 bitmap in a
					// 300 px column gives a ratio of 2.0 and a height of 400.
					double ratio = loadedImage.getWidth() / (columnWidth * 1.0);
					int scaledHeight = (int) (loadedImage.getHeight() / ratio);
					if(imageView != null) {
						imageView.setImageBitmap(loadedImage);
					} else {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, scaledHeight);
						FlowView image = new FlowView(getContext());
						image.setLayoutParams(params);
						image.setImageBitmap(loadedImage);
						image.setScaleType(ImageView.ScaleType.FIT_XY);
						image.setPadding(10, 10, 10, 10);
						// Clicks report the photo's index in dataList, not its position on screen.
						// Tiles are appended in completion order, so the two can differ.
						image.setOnClickListener(new OnItemOnClickListener(postion));
						// The stored URL lets checkVisibility request the same image again.
						image.setTag(R.string.image_url, url);
						// findColumnToAdd runs before addView because it also writes the border
						// tags that checkVisibility reads.
						findColumnToAdd(image, scaledHeight).addView(image);
						image.set_url(url);
						
						imageViewList.add(image);
					}
				}
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
	}
	
	/**
	 * Ties go to the first column. Example: with first = 400 and second = 300, a 250 px image goes
	 * to the second column with top 300 and bottom 550.
	 */
	private LinearLayout findColumnToAdd(ImageView imageView, int imgHeight) {
		if(firstColumnHeight <= secondColumnHeight) {
			imageView.setTag(R.string.border_top, firstColumnHeight);
			firstColumnHeight += imgHeight;
			imageView.setTag(R.string.border_bottom, firstColumnHeight);
			return firstColumn;
		}
		imageView.setTag(R.string.border_top, secondColumnHeight);
		secondColumnHeight += imgHeight;
		imageView.setTag(R.string.border_bottom, secondColumnHeight);
		return secondColumn;
	}
	
	/**
	 * A tile is refilled when its bounds overlap the viewport. With offset 500 and height 800, a
	 * tile spanning 1200–1400 overlaps because 1400 > 500 and 1200 < 1300. The 0 passed as
	 * position is unused on the refill path, so the tile keeps its original click listener.
	 */
	public void checkVisibility() {
		for(int i = 0; i < imageViewList.size(); i++) {
			FlowView imageView = imageViewList.get(i);
			int borderTop = (Integer) imageView.getTag(R.string.border_top);
			int borderBottom = (Integer) imageView.getTag(R.string.border_bottom);
			
			if(borderBottom > getScrollY() && borderTop < getScrollY() + scrollViewHeight) {
				String imgUrl = (String) imageView.getTag(R.string.image_url);
				loadPictureData(imageView, imgUrl, 0);
			}
		}
	}
	
	/**
	 * Holds the dataList index captured when the tile was built.
	 */
	private class OnItemOnClickListener implements OnClickListener {
		
		int postion = 0;
		
		public OnItemOnClickListener(int postion) {
			this.postion = postion;
		}
		
		@Override
		public void onClick(View v) {
			if(myScollViewListener != null) myScollViewListener.OnItemOnClick(postion);
		}
	}
	
	public void setMyScollViewListener(MyScollViewListener myScollViewListener) {
		this.myScollViewListener = myScollViewListener;
	}
	
	/**
	 * Receives the dataList index of a tapped photo.
	 */
	public interface MyScollViewListener {
		public void OnItemOnClick(int postion);
	}
}
