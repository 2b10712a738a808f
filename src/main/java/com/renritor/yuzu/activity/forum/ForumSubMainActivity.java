/*
 * Shows one forum section as a row of tag tabs over a ViewPager of post lists. The tabs are built
 * from a BSON "children" list passed in the launching intent, and the screen falls back to a
 * single page for the intent's type_id when there is none. onCreate reads the intent extras and
 * decodes that list, then initView wires the title bar and post button and calls showTagView.
 * showTagView fills tagList and typeList in parallel and creates the pager. Checking a tab moves
 * the indicator, scrolls the tab row, records curTag and switches pages, while swiping the pager
 * checks the matching tab. mHandler turns post progress, success and failure messages into button
 * text, a fading banner and a reload of the current list.
 */
package com.renritor.yuzu.activity.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.request.SqlBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.ZYLURLUtils;
import com.renritor.yuzu.view.XListView;
import com.renritor.yuzu.widget.XBackTextView;
import com.hugo.share.libs.adapter.XPagerAdapter;
import com.hugo.share.libs.viewhelper.BaseAdapterHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/*
 * 论坛
 */
public class ForumSubMainActivity extends BaseActivity {
	
	/**
	 * Set in onCreate and reset to null in onDestroy, so other code can reach the running screen,
	 * for example its mHandler, only while it exists.
	 */
	public static ForumSubMainActivity activityInstance = null;
	
	private String webUrl		=	"";	
	/**
	 * 标签内容显示的控件
	 */
	private RelativeLayout topTagView;
	/**
	 * RadioButton所组成的标签栏
	 */
	private RadioGroup selector_view;
	/**
	 * 发帖成功标签
	 */
	private TextView post_success_textView;
	/**
	 * ViewPager控件
	 */
	private ViewPager mViewPager;
	/**
	 * 发帖按钮
	 */
	private TextView goto_post	=	null;
	/**
	 * 发帖成功动画
	 */
	private Animation outAnimation = null;
	/**
	 * 整体左右边距
	 */
	private int leftRight	=	0;
	/**
	 * Handler消息类型
	 */
	private final static int POSTPROGRESS	=	0;
	/**
	 * Message codes for mHandler. POSTPROGRESS carries a percentage in arg1, and the other two
	 * carry display text in obj.
	 */
	private final static int POSTSUCCESSED	=	1;
	private final static int POSTFAILED	=	2;
	/**
	 * 存储当前tag
	 */
	private String curTag		=	"精华推荐";
	/**
	 * 存储当前列表数据
	 */
	private HashMap<String, BasicBSONList> cacheMap	=	new HashMap<String, BasicBSONList>();
	
	private int currentIndicatorLeft = 0;
	/**
	 * Start x of the next indicator translation. moveAnimation updates it together with
	 * currentIndicatorLeft.
	 */
	private int currentIndicatorLeft1 = currentIndicatorLeft;
	/**
	 * Holds each tab label's character count in tab order, not pixel offsets. getSizeByCharNum
	 * turns a count into a width.
	 */
	private ArrayList<Integer> radioLeftIndex = new ArrayList<Integer>();
	private HorizontalScrollView mHorizontalScrollView = null;
	private ImageView iv_nav_indicator = null;
	/**
	 * 每个字的dp大小
	 */
	private int evSize = 16;
	/**
	 * Index i of tagList and typeList names the same tab and the same pager page. birthTags
	 * appends to both lists together to keep them aligned.
	 */
	private ArrayList<Object> tagList	= 	new ArrayList<Object>();
	private ArrayList<Object> typeList	= 	new ArrayList<Object>();
	private ViewPagerAdapter xViewPagerAdapter;
	private int indicatorWidth = 0;
	
	private String type_id	=	null;
	private String title	=	null;
	private BasicBSONList children	=	null;
	/**
	 * The raw bytes are kept so they can be forwarded unchanged to the screens this one opens.
	 */
	private byte[]children_	=	null;
	
	@Override
	protected void onCreate(Bundle icicle)
	{
		super.setContentView(R.layout.zyl_forum_main);
		super.onCreate(icicle);
		activityInstance = this;
		this.webUrl	=	this.getIntent().getStringExtra("webUrl");
		this.type_id	=	this.getIntent().getStringExtra("type_id");
		this.title	=	this.getIntent().getStringExtra("title");
		// leftRight is 10dp in pixels. It serves as each tab's side padding and as part of every
		// tab-width calculation.
		this.leftRight	=	Constants.dip2px(this, 10);
		// Must run before initView, because showTagView reads the decoded children list.
		this.getTagList();
		this.initView();
	}
	
	private void getTagList(){
		try{
			// A missing extra or bytes that fail to decode leave children null, and the exception
			// is swallowed. The screen then shows one page for type_id.
			this.children_	=	this.getIntent().getByteArrayExtra("children");
			if(null == this.children_) return;
			// The bytes are a BSON document whose "list" field is an array of objects, each with
			// "name" and "type_id".
			BasicBSONObject temp = (BasicBSONObject) BSON.decode(this.children_);
			this.children	=	(BasicBSONList) temp.get("list");
		}catch(Exception e){}
	}
	
    /**
     * 初始化控件
     */
    @Override
    public void initView()
    {
    	this.ivTitleName = (TextView)findViewById(R.id.ivTitleName);
    	this.ivTitleName.setText(this.title);
    	this.ivTitleBtnLeft = (XBackTextView) this.findViewById(R.id.ivTitleBtnLeft);
		this.ivTitleBtnRigh = (XBackTextView) this.findViewById(R.id.ivTitleBtnRigh);
		this.ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		this.ivTitleBtnLeft.setVisibility(View.VISIBLE);
		this.ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForumSubMainActivity.this.finish();
			}
		});
		this.ivTitleBtnRigh.setImageResource(R.drawable.zyl_forum_search);
		this.ivTitleBtnRigh.setVisibility(View.VISIBLE);
		this.ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForumSubMainActivity.this.gotoOpenActivity(ForumSearchActivity.class);
			}
		});
		this.topTagView	=	(RelativeLayout)findViewById(R.id.topTagView);
        //加载动画
		this.outAnimation = AnimationUtils.loadAnimation(this, R.anim.ease_fade_out);
		
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        post_success_textView = (TextView) findViewById(R.id.post_success_textView);
        selector_view = (RadioGroup) findViewById(R.id.selector_view);
        
        // With endNotShow true, the banner is set to GONE when the fade-out ends, so it does not
        // reappear after the animation.
        this.outAnimation.setAnimationListener(new XAnimationListener(post_success_textView, true));
        
        selector_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				try {
					// The tab index is the checked id minus the first button's id, which assumes
					// birthTags' buttons got consecutive ids. For example, ids 5, 6, 7 with 7
					// checked give index 2. Any exception, such as from an empty group, is
					// ignored.
					int i = arg0.getCheckedRadioButtonId() - ((RadioButton) arg0.getChildAt(0)).getId();
					ForumSubMainActivity.this.moveAnimation(i);
					mViewPager.setCurrentItem(i);
				} catch (Exception e) {
				}
			}
		});
        //发帖
        goto_post		= (TextView) findViewById(R.id.goto_post);
        goto_post.setText("发帖");
        goto_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Users who are not logged in go to login. Logged-in users pass through
				// Constants.showPostAgreeDialog, which is handed gotoPosts as the runnable to run.
				if(!Constants.IsUserLogin()){
					Constants.gotoLogin(ForumSubMainActivity.this);
					return ;
				}
				Constants.showPostAgreeDialog(ForumSubMainActivity.this, new Runnable() {
					@Override
					public void run() {
						ForumSubMainActivity.this.gotoPosts();
					}					
				});
			}
		});
        
        // The cache is emptied before pages are bound, so each list starts with no cached data.
        this.cacheMap.clear();
        this.showTagView();
 
    }
    
    private void initViewPager(){
    	// With no tags, the pager gets a single page for the intent's type_id.
    	if(this.tagList.isEmpty()){
    		this.typeList.add(this.type_id);
    	}
    	this.xViewPagerAdapter = new ViewPagerAdapter(this, R.layout.zyl_forummain_pageitem_layout, this.typeList);
    	this.mViewPager.setAdapter(this.xViewPagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so their views and lists
        // are kept rather than rebuilt.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the tab row in step with swiping. Checking the button fires
				// onCheckedChanged, which sets the same page again.
				RadioButton radioButton = (RadioButton) selector_view.getChildAt(arg0);
				radioButton.setChecked(true);
			}		
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
    }
    
    /**
     * 打开指定的Activity .
     * @param ActivityClass     要打开的Activity类
     */
   private void gotoOpenActivity(Class ActivityClass)
    {		
		Intent intent = new Intent(ForumSubMainActivity.this, ActivityClass);
		intent.putExtra("ismain", true);
		// The default tag is sent as a null "tags" extra, and any other tag is sent by name.
		intent.putExtra("tags", "精华推荐".equals(this.curTag) ? null : this.curTag);
		// getArrayList returns null for an empty list, so these extras are null when there are no
		// tabs.
		intent.putExtra("tagList", this.getArrayList(this.tagList));
		intent.putExtra("typeList", this.getArrayList(this.typeList));
		intent.putExtra("type_id", this.type_id);
		intent.putExtra("title", this.title);
		// children_ is forwarded only if it decoded into a list.
		if(null != children){
			intent.putExtra("children", this.children_);
		}
		startActivity(intent);
    }
   
   private void reLoadDataFromNet(){
	   try {
			// A curTag not found in tagList resolves to page 0.
			int position	=	this.getPositionByTag(this.curTag);
			// If the page has no live view or no XListView, the resulting exception is only
			// printed.
			View temp = this.xViewPagerAdapter.getLiveView(position);
			XListView XListView = (XListView)temp.findViewById(R.id.XListView);
			XListView.reLoadDataFromNet();
	} catch (Exception e) {
		e.printStackTrace();
	}
   }
   
   /**
    * 根据tag取列表位置
    */
   private int getPositionByTag(String tag){
	   // Linear search that returns 0 when the tag is absent, including when tagList is empty.
	   for (int i = 0; i < this.tagList.size(); i++) {
           if(tag.equals(this.tagList.get(i)))
        	   return i;
       }
	   return 0;
   }
   
   private void showTagView() {
		// With no children, the tag bar is hidden and initViewPager falls back to the type_id
		// page.
		if(this.children ==null || this.children.size() <= 0){
			topTagView.setVisibility(View.GONE);
		}else{
			tagList.clear();
			typeList.clear();
			this.birthTags(this.children);
			topTagView.setVisibility(View.VISIBLE);
		}
		this.initViewPager();
	}
   
    // 批量生成Tag标签
	@SuppressLint("InflateParams")
	private void birthTags(BasicBSONList children) {
		if (children == null || children.size() == 0)
			return;
		BasicBSONObject temp;
		String tag, tag_id;
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		for (Object object : children) {
			temp = (BasicBSONObject) object;
			tag = temp.getString("name");
			tag_id = temp.getString("type_id");
			RadioButton radioButton = new RadioButton(this);
			radioButton.setCompoundDrawables(null, null,null, null);
			radioButton.setButtonDrawable(android.R.color.transparent);
			radioButton.setBackgroundResource(R.color.tran1);
			radioButton.setSingleLine(true);
			radioButton.setGravity(Gravity.CENTER);
			radioButton.setTextColor(getResources().getColorStateList(R.color.zyl_forum_topbanner_color));
			// The width fits the label: characters times evSize dp, converted by dip2px, plus 2.5
			// times leftRight. If dip2px(64) were 128 and leftRight 20, a 4-character tag would
			// get 128 + 50 = 178.
			layoutParams.width = this.getSizeByCharNum(tag.length());
			radioButton.setLayoutParams(layoutParams);
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, evSize);
			radioButton.setText(tag + "");
			radioButton.setPadding(leftRight, 0, leftRight, 0);
			// The character count is reused later to size the indicator and to compute scroll
			// offsets.
			radioLeftIndex.add(tag.length());
			selector_view.addView(radioButton);
			tagList.add(tag);
			typeList.add(tag_id);
		}
		((RadioButton) selector_view.getChildAt(0)).setChecked(true);
	}
   
   @Override
    protected void onDestroy() {
    	activityInstance = null;
    	this.cacheMap.clear();
    	// Records the time this section was left, keyed by type_id.
    	this.saveExitTime();
    	super.onDestroy();
	}
   
   /**
    * 发贴跳转
    */
   private void gotoPosts() {
	   this.gotoOpenActivity(ForumPostedActivity.class);
	   this.hiddenProgressBar();
  }
   
   /**
    * Returns null for a null or empty list. Otherwise each element is converted by string
    * concatenation, so a null element becomes "null".
    */
   private ArrayList<String> getArrayList(ArrayList<Object> source){
	   if (source == null || source.size() == 0)
			return null;
	   int size = source.size();
	   ArrayList<String> result	=	new ArrayList<String>();
	   for (int i = 0; i < size; i++) {
		   result.add("" + source.get(i));
	   }
	   return result;
   }
   
   /**
    * Builds one page per typeList entry. Each page's XListView gets a load listener, the
    * activity's shared cacheMap and its type id.
    */
   class ViewPagerAdapter extends XPagerAdapter<Object>
   {

	   public ViewPagerAdapter(Context context, int item_layout,
			List<Object> arg1) {
		   super(context, item_layout, arg1);
	   }
	   @Override
	   protected void convertView(BaseAdapterHelper hepler, final Object item) {
		   String string = item.toString();
		   // An empty id leaves the page's list unconfigured.
		   if(TextUtils.isEmpty(string)){
			   return;
		   }
		   View temp = hepler.getView();
		   XListView XListView =  (XListView)temp.findViewById(R.id.XListView);
			XListView.setXListViewLoadListener(new XListViewLoaderImpl());
			// All pages share the one cacheMap, which initView and onDestroy clear.
			XListView.setcacheMap(cacheMap);
			XListView.setCurTag(null, "" + item);
   	}
	@Override
	protected void onPageSelected(int arg0, View view, Object tag) {}  
}
   
   /**
    * Clicking the tab checks it, which triggers onCheckedChanged to move the indicator and the
    * page. Positions past the tab count are ignored, as are calls made before initView.
    */
   public void performLabelClick(int position){
	   if(null != selector_view && selector_view.getChildCount() > position)
			((RadioButton)selector_view.getChildAt(position)).performClick();
	}

	/**
	 * Both callbacks are empty, so list load start and end trigger nothing here.
	 */
	private class XListViewLoaderImpl implements XListView.XListViewLoadListener{
		
		@Override
		public void OnLoadStart() {
		}
		@Override
		public void OnLoadEnd() {
		}
	}
	
	class XAnimationListener implements Animation.AnimationListener{
		
		private View xView;
		private boolean endNotShow = false;
		
		public XAnimationListener(View xView, boolean endNotShow){
			super();
			this.xView = xView;
			this.endNotShow = endNotShow;
		}
		
		@Override
		public void onAnimationStart(Animation arg0) {
			
		}
		@Override
		public void onAnimationRepeat(Animation arg0) {
			
		}
		@Override
		public void onAnimationEnd(Animation arg0) {
			if(this.endNotShow)
				this.xView.setVisibility(View.GONE);
		}
	}
	
	private void setCurosWidth(int width){
		ViewGroup.LayoutParams layoutParams = iv_nav_indicator.getLayoutParams();
		layoutParams.width = width;
		iv_nav_indicator.setLayoutParams(layoutParams);
	}

	/**
	 * The target x is the summed width of all earlier tabs. The indicator is resized to this tab's
	 * width and slides from the previous x over 100 ms, and fillAfter keeps it there. For example,
	 * tabs of 2 and 4 characters with index 1 selected give a target of getSizeByCharNum(2).
	 */
	private void moveAnimation(int currentCheckedRadioButton){
		int calculateWidth = getScrollWidth(currentCheckedRadioButton);
		setCurosWidth(getSizeByCharNum(this.radioLeftIndex.get(currentCheckedRadioButton)));
		TranslateAnimation animation = new TranslateAnimation( currentIndicatorLeft1 , calculateWidth, 0f,0f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		curTag = this.tagList.get(currentCheckedRadioButton).toString();
		iv_nav_indicator.startAnimation(animation);
		currentIndicatorLeft = currentIndicatorLeft1 = calculateWidth;
		// Tabs 0 and 1 use 0 and later tabs use the indicator x, then twice the first tab's raw
		// character count is subtracted. With a 4-character first tab and the indicator at 500,
		// scrollX is 492.
		scrollX = (currentCheckedRadioButton > 1 ? currentIndicatorLeft : 0) - radioLeftIndex.get(0) * 2;
		// The scroll is posted to run later on the tab group's message queue. The runnable reads
		// scrollX at run time.
		selector_view.post(runnable);
	}
	private int scrollX;
	
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			mHorizontalScrollView.smoothScrollTo(scrollX, 0);
		}
	};
	
	/**
	 * Adds the pixel widths of the tabs before the given index, so index 0 gives 0.
	 */
	private int getScrollWidth(int currentCheckedRadioButton) {
		int width = 0;
		for (int i = 0; i < currentCheckedRadioButton; i++) {
			width += getSizeByCharNum(radioLeftIndex.get(i));
		}
		return width;
	}
	
	private int getSizeByCharNum(int length){
		return Constants.dip2px(this, length * evSize) + (int)(leftRight * 2.5);
	}
	
	/**
	 * 保存退出时间
	 */
	private void saveExitTime(){
		// The "postsnum" record maps type ids to exit times. It is created when absent, and other
		// type ids' entries are kept.
		BasicBSONObject postTime	=	SqlBaseHelper.getSQLData("postsnum");
		if (null == postTime) {
			postTime = new BasicBSONObject();
		}
		// Milliseconds are converted to whole seconds, so 1234567 ms is stored as 1234.
		postTime.put(this.type_id, (long)((double)System.currentTimeMillis()/(double)1000));
		SqlBaseHelper.saveSQLData(postTime, "postsnum");
	}
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case POSTSUCCESSED:	
				// On success the banner shows msg.obj. After 1.5 s it fades out, and its listener
				// hides it, then the current page reloads. Text that is an HTTP link is also
				// opened in a web page.
				post_success_textView.setVisibility(View.VISIBLE);
				post_success_textView.setText(msg.obj+"");
				post_success_textView.postDelayed(new Runnable() {
					@Override
					public void run() {
						post_success_textView.startAnimation(outAnimation);
						reLoadDataFromNet();
					}
				}, 1500);
				if(msg.obj != null && ZYLURLUtils.isHttpLink(msg.obj.toString())){
					Constants.gotoOpenWeb(ForumSubMainActivity.this, msg.obj.toString(), 3, null);
				}
				break;
			case POSTFAILED:
				// On failure the text is shown as a toast, the banner is hidden and the post
				// button returns to its normal state.
				ToastUtil.show(ForumSubMainActivity.this, msg.obj+"");
				post_success_textView.setVisibility(View.GONE);
				goto_post.setEnabled(true);
				goto_post.setText("发帖");
				break;
			case POSTPROGRESS:
				// arg1 is a percentage. Below 100 the button is disabled and shows it, for example
				// 42 becomes "正在发送42%". At 100 or more the button is re-enabled and a success
				// message carrying msg.obj as text is sent.
				goto_post.setEnabled(msg.arg1 >= 100);
				goto_post.setText(msg.arg1 < 100 ? "正在发送"+msg.arg1+"%" : "发帖");
				if(msg.arg1 >= 100){
					mHandler.sendEmptyMessage(POSTSUCCESSED);
					Message msg1	=	new Message();
					msg1.what		=	POSTSUCCESSED;
					msg1.obj		=	msg.obj + "";
					mHandler.sendMessage(msg1);
				}
				break;
			default:break;
			}
			
		}
	};
}
