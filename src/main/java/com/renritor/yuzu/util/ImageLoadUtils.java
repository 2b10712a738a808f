/*
 * Wraps one lazily created Universal Image Loader instance behind static helpers that show images
 * in ImageViews. Most load paths first pass the URL through dealImgUrl, which turns a relative
 * path into a web URL by prefixing Constants.webBaseUrl, then reach the loader through
 * getImageLoader, whose first call builds the configuration with a two-thread FIFO pool and an
 * unlimited disk cache. Display options come either from the cached default set or from
 * getOptions. The batch and screen-width helpers fetch bitmaps without binding them and set each
 * view's size and bitmap from listener callbacks, while cache lookup and clearing work on the same
 * shared loader.
 */
package com.renritor.yuzu.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.application.YZApplication;
import com.renritor.yuzu.inter.XImageLoadingListener;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import org.bson.types.BasicBSONList;

public class ImageLoadUtils {
	/* 内存缓存图片的最大宽高 */
	public static final int CACHE_DEFAULT_WIDTH = 880;
	/**
	 * Both bounds are passed to memoryCacheExtraOptions, so bitmaps kept in the memory cache are
	 * decoded to at most 880 by 880 pixels.
	 */
	public static final int CACHE_DEFAULT_HEIGHT = 880;
	/**
	 * 图片加载线程个数
	 */
	private final static int LOAD_THREAD_NUM = 2;
	/**
	 * Fade duration of 0 ms given to FadeInBitmapDisplayer in both option builders, so images
	 * appear without a visible fade.
	 */
	private static final int fadinTime = 0;
	/**
	 * Default options, built on the first getDefaultOptions call and reused by every later call.
	 */
	private static DisplayImageOptions options;
	public ImageLoadUtils() {

	}
	/**
	 * NO_DEFAULT_IMG holds -1, the same value LoadImageByScreenWith checks vType against to skip
	 * its placeholder and its height change.
	 */
	public static final int NO_DEFAULT_IMG = -1;
	public static final int HAS_DEFAULT_IMG = 0;
	/**
	 * 获取png格式的小等宽
	 */
	private static String getPngLinkBySize(String aliLink, int w, int h) {
		return Constants.getAliPictureLink(aliLink, w, h);
	}
	/**
	 * Scheme prefix marking a local file; dealImgUrl leaves such paths unchanged and
	 * getLoalFilePath adds it when missing.
	 */
	public static final String localFileHead="file://";

	public static void loadImage(String url, ImageView photo) {
		loadImage(url, photo, getDefaultOptions(), null);
	}
	
	/**
	 * The URL is resolved first, then the listener is installed as the shared loader's default
	 * listener rather than passed to displayImage, so it stays set for later display calls until
	 * another loadImage call replaces it. Any exception thrown by displayImage is caught and
	 * dropped, so the caller sees no error.
	 */
	public static void loadImage(String url, ImageView photo, DisplayImageOptions options,ImageLoadingListener listener){
		String path = dealImgUrl(url);
		getImageLoader().setDefaultLoadingListener(listener);
		try{
			getImageLoader().displayImage(path, photo, options);
		}catch(Exception e){
		}
		
	}
	
	/**
	 *异步加载图片
	 * @param path
	 * @param photo
	 * @param listener
	 */
	public static void loadImageAync(String path,ImageView photo, ImageLoadingListener listener){
		// 相对地址补全为webUrl地址
		String url = dealImgUrl(path);
		// ImageLoader.loadImage fetches with the default options without binding to the ImageView,
		// so the bitmap reaches the screen only through what the listener does with it.
		getImageLoader().loadImage(url,getDefaultOptions(), listener);
	}
	


	/**
	 * 加载图片
	 * @param path
	 * @param photo
	 * @param angle
	 */
	public static void loadImage(String path, ImageView photo,final int angle) {
		
		loadImage(path, photo, getDefaultOptions(), new XImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// displayImage has already shown the unrotated bitmap; a positive angle replaces
				// it with the rotated copy, while zero or negative angles keep it as loaded.
				if(angle>0){
					((ImageView)view).setImageBitmap(Constants.rotaingImageView(angle, loadedImage));
				}
			}
		});
		
	}
	
	
	/*
	 * 对url进行判空、判地址插入webUrl地址,是否为我们地址
	 * */
	private static String dealImgUrl(String path) {
		if(!TextUtils.isEmpty(path)&&!path.startsWith(localFileHead)&&!ZYLURLUtils.isHttpLink(path)){
			path=Constants.webBaseUrl+path;
		}
		return path;
	}
	
	
	public static String getLoalFilePath(String path) {
		if(!TextUtils.isEmpty(path)&&!path.startsWith(localFileHead)){
			path="file://"+path;
		}
		return path;
	}
	
	
	/**
	 * 加载图片获取缺存中的图片的路径
	 * @param path
	 */
	public static String getCacheFilePath(String path) {
		// The path is resolved the same way as for loading, so the disk cache is queried with the
		// key a load stored under; the result is null when no cached file exists.
		String url = dealImgUrl(path);
		File file = getImageLoader().getDiskCache().get(url);
		return file == null ? null : file.getPath();
	}
	/**
	 * 获取图片加载策略
	 * @param resId
	 * @param withCache
	 * @param type
	 */
	public static DisplayImageOptions getOptions(int resId,boolean withCache, ImageScaleType type) {
		// One resource id serves as loading, empty-URI and failure placeholder; disk caching is
		// always on, only memory caching follows withCache, and bitmaps decode as RGB_565, two
		// bytes per pixel instead of four for ARGB_8888.
		return new DisplayImageOptions.Builder().showImageOnLoading(resId)
				.showImageForEmptyUri(resId).showImageOnFail(resId)
				.cacheInMemory(withCache).cacheOnDisk(true).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(fadinTime)).bitmapConfig(android.graphics.Bitmap.Config.RGB_565).imageScaleType(type).build();
	}


	public static DisplayImageOptions getDefaultOptions() {
		if(options==null){
			// Uses default_club_logo for all three placeholders, caches in memory and on disk,
			// waits 10 ms before loading and scales with IN_SAMPLE_INT, which downsamples by an
			// integer factor.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_club_logo).showImageForEmptyUri(R.drawable.default_club_logo)
			.showImageOnFail(R.drawable.default_club_logo).cacheInMemory(true).cacheOnDisk(true).
			resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(fadinTime)).delayBeforeLoading(10).
			bitmapConfig(android.graphics.Bitmap.Config.RGB_565).
			imageScaleType(ImageScaleType.IN_SAMPLE_INT).build() ;
		}
		return options;
	}

	// 单例模式配置图片加载
	private static ImageLoader imageLoader;

	private static ImageLoader getImageLoader() {
		// The unsynchronized null check keeps later calls off the lock; imageLoaderInit repeats
		// the check under synchronization so two threads that both saw null configure the loader
		// once.
		if (imageLoader == null) {
			imageLoaderInit();
		}
		return imageLoader;
	}

	private static synchronized void imageLoaderInit() {
		if (imageLoader == null) {
			// The config allows 2 loader threads at below-normal priority served in FIFO order,
			// keeps one size per image in a memory cache of 13 percent of the app's memory, and
			// stores downloads without a size limit in the Constants.filecache directory.
			File filecache = new File(Constants.filecache);
			// 系统配置
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(YZApplication.getInstance())
					.threadPoolSize(LOAD_THREAD_NUM).memoryCacheExtraOptions(CACHE_DEFAULT_WIDTH, CACHE_DEFAULT_HEIGHT)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.tasksProcessingOrder(QueueProcessingType.FIFO)
					.denyCacheImageMultipleSizesInMemory().memoryCacheSizePercentage(13)
					.diskCache(new UnlimitedDiskCache(filecache))
					.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
					.build();
			// init runs before the instance is stored, so any caller that gets a non-null
			// imageLoader receives a configured loader.
			ImageLoader.getInstance().init(config);
			imageLoader = ImageLoader.getInstance();
		}
	}

	public static void LoadImageByArray(final BasicBSONList imgsList,final BasicBSONList imageAware,int padding,int spacing){
		// Null or empty lists return without work; lists of different sizes throw
		// IllegalArgumentException, because each URL is paired with the view at the same index.
		if (imgsList==null || imgsList.size()<=0||imageAware==null||imageAware.size()<=0){
			return;
		}else{
			if(imgsList.size()!= imageAware.size()){
				throw new IllegalArgumentException(" imgsList.size()!= imageAware.length() !") ;
			}
			int img_size_width=0;
			int img_size_height=0;
			// Traced with screenWidth 1080, padding 30 px and spacing 10 px after dip2px: one
			// image gets 1080 - 60 = 1020 wide and 1020 * 9 / 16 = 573 high; two get (1020 - 10) /
			// 2 = 505 square; three get (1020 - 20) / 3 = 333 square. With four or more images
			// both sizes stay 0.
			if (imgsList.size()==1){
				img_size_width =  Constants.screenWidth-Constants.dip2px(YZApplication.getInstance(), padding)*2;
				img_size_height=(int) (img_size_width *9/16.0);
			}else if (imgsList.size()==2){
				img_size_width=((Constants.screenWidth-Constants.dip2px(YZApplication.getInstance(), padding)*2)-Constants.dip2px(YZApplication.getInstance(), spacing))/2;
				img_size_height = img_size_width;
			}else if (imgsList.size()==3){
				img_size_width=((Constants.screenWidth-Constants.dip2px(YZApplication.getInstance(), padding)*2)-Constants.dip2px(YZApplication.getInstance(), spacing)*2)/3;
				img_size_height = img_size_width;
			}
			for (int j = 0; j < imageAware.size(); j++) {
				// Each element of imageAware must be an ImageView, or the cast throws
				// ClassCastException.
				final ImageView xImageView=(ImageView) imageAware.get(j);
				// Concatenation turns a null entry into "null"; org_url keeps the unmodified URL
				// for the tag check while path goes through getAliLink, which returns it
				// unchanged.
				final String org_url =  ""+imgsList.get(j);
				String path= ""+imgsList.get(j);
				path = getAliLink(path, img_size_width, img_size_height) ;
				// The size is written into the view's existing layout params, so each view must
				// already have them.
				xImageView.getLayoutParams().width=img_size_width;
				xImageView.getLayoutParams().height=img_size_height;

				loadImageAync(path, xImageView, new XImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// A single image shows the wide placeholder, several show the square one.
						if (imageAware.size()==1){
							xImageView.setImageResource(R.drawable.default_club_logo_length);
						}else if (imageAware.size()>1){
							xImageView.setImageResource(R.drawable.default_club_logo);
						}
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						// The bitmap is applied only when the view's tag string equals the
						// original URL, so callers must tag each view with its URL beforehand; a
						// view since retagged for another URL ignores this result.
						if (xImageView.getTag() != null&&xImageView.getTag().toString()!=null&&xImageView.getTag().toString().equals(org_url)) {
							xImageView.setImageBitmap(loadedImage);
						}

						
					}
				});
			}
		}
	}
	/**
	 * 根据屏幕的宽来加载图片和高度
	 * @param request_url
	 * @param imageAware
	 * @param vType
	 * @param padding
	 */

	public static void LoadImageByScreenWith(String request_url,final ImageView imageAware,final int vType,int padding){
		if (TextUtils.isEmpty(request_url)||imageAware==null ){
			return;
		}else{
			
			  // Width is the screen width minus the converted padding on both sides, e.g. 1080 - 2
			  // * 30 = 1020.
			  final int img_size_width =  Constants.screenWidth-Constants.dip2px(YZApplication.getInstance(), padding)*2;
		 
				
			loadImageAync(getAliLink(request_url, img_size_width, 0), imageAware, new XImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// A vType of -1 keeps the view's current image instead of the wide
					// placeholder.
					if (vType!=-1){ 		
						imageAware.setImageResource(R.drawable.default_club_logo_length);
					}
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap bitmap) {
					
					if (bitmap!=null)	{
						int img_width = bitmap.getWidth();
						int img_height = bitmap.getHeight();
						float img_float_heigth = (float)img_height;
						// Height scales by the same factor as the width: a 500 x 250 bitmap shown
						// 1020 wide gets 250 * (1020 / 500.0) = 510.
						int img_shwo_height = (int) (img_float_heigth*(float)(img_size_width/(img_width*1.0)));
						
						// With vType -1 the view's height is left alone and only the bitmap is
						// set; a null bitmap changes nothing.
						if (vType!=-1){ 		
							imageAware.getLayoutParams().height=img_shwo_height;
						}
					imageAware.setImageBitmap(bitmap);
					}
					
				}
			});
		}
	}
	
	/**
	 * 清除全部缓存
	 */
	public static void cleanAllCache(){
		// Clears the disk directory and the in-memory cache of the shared loader.
		getImageLoader().clearDiskCache();
		getImageLoader().clearMemoryCache();
	}
	/**
	 * 清除单个缓存
	 */
	public static void cleanSingleCache(String url){
		// The url is used as given, without dealImgUrl, so a relative path must be passed already
		// resolved to match the key stored during loading.
		getImageLoader().getDiskCache().remove(url);
		getImageLoader().getMemoryCache().remove(url) ;
	}
	/**
	 * 目前直接返回原地址
	 */
	public static String getAliLink(String aliLink, int w, int h){
		// Width and height are ignored; the link is returned unchanged.
		return aliLink ;
	}
	
	/**
	 * Callback type that receives a loaded bitmap together with its URL.
	 */
	public interface onImageLoaderListener{
		public void onImageLoader(Bitmap bitmap,String url);
	}
}
