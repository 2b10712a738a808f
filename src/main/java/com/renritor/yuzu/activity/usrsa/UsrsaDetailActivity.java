/*
 * Shows a profile decoded from the BSON bytes in the intent extra "data" on a two-page ViewPager.
 * Page one lists the service items fetched by "business_id", and page two lists fixed profile rows
 * followed by comments loaded in pages. Queries run on worker threads and post their list changes
 * back through runUIThread. Tapping a service row recomputes the selected items and their total
 * into a settle bar laid over the window. The settle button sends the profile and the selection on
 * to UsrsaOrderDetailActivity. tabWidgetSelect keeps the tabs, the pager and the bar's visibility
 * in step.
 */
package com.renritor.yuzu.activity.usrsa;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.activity.MapActivity;
import com.renritor.yuzu.adapter.UsrsaDetailAdapter;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.SwipeRefreshWidget.SwipeRefreshLayout;
import com.renritor.yuzu.widget.RoundedImageView;
import com.renritor.yuzu.widget.XBackTextView;
import com.easemob.chatuidemo.adapter.ExpressionPagerAdapter;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 *  装线师详情
 *
 */
public class UsrsaDetailActivity extends BaseActivity {

	private ViewPager xViewPager;
	private TextView mTitleText;
  private UsrsaDetailAdapter adapter1;
  private UsrsaDetailAdapter adapter2;
	private TextView ivTitleName;
	private TabWidget mTabWidget=null;
	
	private RoundedImageView mUsrsaHead;
	private MSwipeRefreshLayout mSwipeRefreshLayout1;
  private MSwipeRefreshLayout mSwipeRefreshLayout2;
  private ListView listView1;
  private ListView listView2;
  /**
   * Backs page one: a spacer row, then the service items, then a footer added by each refresh.
   */
  private BasicBSONList dataList1 = new BasicBSONList();
  /**
   * Backs page two: the profile rows from userOtherMsgList come first and comment rows are
   * appended after them, which is what the skip calculation relies on.
   */
  private BasicBSONList dataList2 = new BasicBSONList();
  /**
   * Index of the selected tab and page; 0 is the services page, and only there can the settle bar
   * show.
   */
  private int  currentGoodsStatus = 0;
  private boolean isSelf = false;
  
  /**去结算层*/
  private View settleView = null;
  private TextView mPayTotal = null;
  private TextView mSettle = null;
  /**
   * Items whose "number" was above 0 at the last settleServiceGoods call; when it is empty,
   * settling is refused and the bar stays hidden on tab change.
   */
  private BasicBSONList commoditys = new BasicBSONList();
  private View topHeadView = null;
  private ImageView mUsrsaPhone = null;
  /**
   * Fixed profile rows placed ahead of the comments in dataList2; its size is subtracted to count
   * how many comments are already loaded.
   */
  private BasicBSONList userOtherMsgList = new BasicBSONList();
  
  /**
   * Page size and offset for the comment query; skip is recomputed before every query.
   */
  private int limit =  20;
  private int skip = 0;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.zyl_usrsa_detail_layout);
    initView();
  }

  @Override
  public void initView() {
    // If the extra is missing, data stays as inherited and, when null, the profile, queries, phone
    // and map actions all do nothing.
    if (getIntent().hasExtra("data")) {
      byte[] byteArray = getIntent().getByteArrayExtra("data");
      if (byteArray != null) {
        data = (BasicBSONObject) BSON.decode(byteArray);
      }
    }
    xViewPager = (ViewPager) findViewById(R.id.xViewPager);
    ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
    ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
    ivTitleBtnLeft.setVisibility(View.VISIBLE);
    ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    mUsrsaHead = (RoundedImageView) findViewById(R.id.mUsrsaHead);
    mUsrsaPhone = (ImageView) findViewById(R.id.mUsrsaPhone);
    mTitleText = (TextView) findViewById(R.id.mTitleText);
    ivTitleName = (TextView) findViewById(R.id.ivTitleName);
    ivTitleName.setText("穿线师详情");
    mTabWidget = (TabWidget) findViewById(R.id.mTabWidget);
    mTabWidget.setDividerDrawable(null);
    
    ArrayList<View> views = new ArrayList<View>();
    View view1 = inflater.inflate(R.layout.zyl_common_listview, null);
    View view2 = inflater.inflate(R.layout.zyl_common_listview, null);
    mSwipeRefreshLayout1 = (MSwipeRefreshLayout) view1.findViewById(R.id.mSwipeRefreshLayout);
    mSwipeRefreshLayout2 = (MSwipeRefreshLayout) view2.findViewById(R.id.mSwipeRefreshLayout);
    // Only the second page gets the swipe setup and load listener, so only the comment list loads
    // more on pull.
    mSwipeRefreshLayout2.swipeBaseSetting();
    settleView = inflater.inflate(R.layout.zyl_usrsa_detail_service_settle_layout, null);
    settleView.setVisibility(View.GONE);
    mSettle = (TextView) settleView.findViewById(R.id.mSettle);
    mPayTotal = (TextView) settleView.findViewById(R.id.mPayTotal);
    mSettle.setText("去结算");
    // The settle bar is added straight to the window's decor view so it floats over the whole
    // screen; it starts GONE.
    FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
    decorView.addView(settleView);
    
    listView1 = (ListView) view1.findViewById(R.id.listView);
    listView2 = (ListView) view2.findViewById(R.id.listView);
    views.add(view1);
    views.add(view2);
    mSwipeRefreshLayout2.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
      @Override
      public void onLoad() {
        queryUsrsaServiceComment();
      }
    });
    mUsrsaPhone.setVisibility(View.VISIBLE);
    mUsrsaPhone.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 加拨打电话的方法
        if(data!=null){
          Constants.showTelPhoneDialog(UsrsaDetailActivity.this, data.getString("phone"), "您确定要给该穿线师打电话吗？");
        }
      }
    });
    
    // The adapter only hosts the two prepared views: index 0 is services, index 1 is profile and
    // comments.
    ExpressionPagerAdapter xAdapter1 = new ExpressionPagerAdapter(views);
    xViewPager.setAdapter(xAdapter1);
    
    adapter1 = new UsrsaDetailAdapter(this, dataList1);
    adapter2 = new UsrsaDetailAdapter(this, dataList2);
    listView1.setAdapter(adapter1);
    listView2.setAdapter(adapter2);
    
    xViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageSelected(int arg0) {
        tabWidgetSelect(arg0);
      }

      @Override
      public void onPageScrollStateChanged(int arg0) {
      }
    });
    
    adapter1.addXAdapterItemOnClickListener(new XAdapter.XAdapterItemOnClickListener() {
      @Override
      public void OnItemClick(int position, View view, Object... objects) {
        // Only rows that dealData marked as type 1 (service items) change the selection; the bar
        // is shown before totals are refreshed.
        if(adapter1.getItemViewType(position)==1){
          if(settleView.getVisibility()==View.GONE){
            settleView.setVisibility(View.VISIBLE);
          }
          settleServiceGoods();
        }
      }
    });
    
    listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // optCode 5 is given only to the address row in showUsrsaPersonInfo, so only that row
        // opens the map.
        BasicBSONObject temp = (BasicBSONObject) adapter2.getItem(position);
        int optCode = temp.getInt("optCode", 0);
        if(optCode==5){
          navigationToUsrsa();
        }
      }
    });
    
    mSettle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settleGoods();
      }
    });
    
    // isSelf must be set before queryUsrsaServiceGoods, whose dealData stamps it on each item, and
    // the profile rows must be in dataList2 before the first comment query so skip starts at 0.
    isSelf = isUsrsaSelf();
    addTabItem();
    dealUsrsaInfo();
    queryUsrsaServiceGoods();
    queryUsrsaServiceComment();
  }

  private void settleGoods(){
    // With nothing selected, a toast is shown and the bar stays up.
    if(commoditys.size()<1){
      ToastUtil.show(this, "请先选购买服务！");
      return;
    }
    settleView.setVisibility(View.GONE);
    Intent intent = new Intent();
    BasicBSONObject sendData = new BasicBSONObject();
    // The whole decoded profile travels as "user_info" alongside the selected items.
    sendData.put("user_info", data);
    sendData.put("commoditys", commoditys);
    intent.setClass(this, UsrsaOrderDetailActivity.class);
    intent.putExtra("data", BSON.encode(sendData));
    startActivity(intent);
  }
  
  /**
   * 导航到穿线师
   */
  private void navigationToUsrsa() {
    if(data!=null){
      // Expects a "coordinate" sub-object holding "latitude" and "longitude"; the address string
      // fills both the address and name extras.
      BasicBSONObject coordinate = (BasicBSONObject) data.get("coordinate");
      Intent intent = new Intent();
      intent.putExtra("viewType", 4);
      intent.putExtra("mLatng", coordinate.getDouble("latitude"));
      intent.putExtra("mLonng", coordinate.getDouble("longitude"));
      intent.putExtra("address_name", data.getString("address"));
      intent.putExtra("gym_name", data.getString("address"));
      intent.setClass(this, MapActivity.class);
      startActivity(intent);
    }
  }
  
  private void addTabItem(){
    View checkItemView1 = inflater.inflate(R.layout.zyl_tabwidget_item_layout, null);
    View checkItemView2 = inflater.inflate(R.layout.zyl_tabwidget_item_layout, null);
    TextView text1 = (TextView) checkItemView1.findViewById(R.id.mTextView);
    text1.setText("服务");
    TextView text2 = (TextView) checkItemView2.findViewById(R.id.mTextView);
    text2.setText("资料");
    // These look up the same ids on the same views, so they resolve to text1 and text2 and only
    // set their color to white.
    TextView text3 = (TextView) checkItemView1.findViewById(R.id.mTextView);
    TextView text4 = (TextView) checkItemView2.findViewById(R.id.mTextView);
    text3.setTextColor(Color.parseColor("#ffffff"));
    text4.setTextColor(Color.parseColor("#ffffff"));
    mTabWidget.addView(checkItemView1);
    mTabWidget.addView(checkItemView2);
    
    // A tab click updates the tab and moves the pager; the pager's listener then calls
    // tabWidgetSelect again with the same index.
    mTabWidget.getChildTabViewAt(0).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        tabWidgetSelect(0);
        xViewPager.setCurrentItem(0);
      }
    });
    
    mTabWidget.getChildTabViewAt(1).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        tabWidgetSelect(1);
        xViewPager.setCurrentItem(1);
      }
    });
    // The cast requires the TabWidget's parent to be a RelativeLayout; the margin is 4dp converted
    // to pixels.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTabWidget.getLayoutParams();
    params.bottomMargin = Constants.dip2px(this, 4);
    mTabWidget.setVisibility(View.VISIBLE);
    tabWidgetSelect(0);
  }
  
  /**
   * Checks the RadioButton only under the chosen tab and unchecks the rest. For example, moving to
   * index 1 hides the bar, and returning to 0 with two selected items shows it again.
   */
  private void tabWidgetSelect(int index){
    currentGoodsStatus = index;
    mTabWidget.setCurrentTab(currentGoodsStatus);
    int count = mTabWidget.getChildCount();
    for(int i=0;i<count;i++){
      View v = mTabWidget.getChildTabViewAt(i);
      RadioButton mTabLine = (RadioButton) v.findViewById(R.id.mTabLine);
      if(currentGoodsStatus == i){
        mTabLine.setChecked(true);
      }else{
        mTabLine.setChecked(false);
      }
    }
    int rs = View.GONE;
    if(currentGoodsStatus==0 && commoditys.size()>0){
      rs = View.VISIBLE;
    }
    settleView.setVisibility(rs);
  }
  
	private void dealUsrsaInfo() {
	  if(data!=null){
	    ImageLoadUtils.loadImage(data.getString("avatar"), mUsrsaHead);
      // The name is followed by a smaller second line, both rendered through Html.fromHtml.
      mTitleText.setText(Html.fromHtml(data.getString("name")+"<br><small><small>中羽联认证穿线师</small></small>"));
      showUsrsaPersonInfo();
	  }
  }

  /**
   * 展示地址描述和品牌描述信息
   */
  private void showUsrsaPersonInfo() {
    if(data!=null){
      // Rows titled "row" carry only viewType 0 and a height of 5 or 20; text rows use viewType 2
      // and the picture and comment header rows use 3; the last argument becomes optCode.
      userOtherMsgList.add(generateServiceItem("row", "", 0, 5, 0, true,1));
      userOtherMsgList.add(generateServiceItem("地址", data.getString("address"), 2, 0, R.drawable.title_icon_gps, true,5));
      ((BasicBSONObject)userOtherMsgList.get(1)).put("arrow", Integer.valueOf(1));
      userOtherMsgList.add(generateServiceItem("row", "", 0, 20, 0, true,1));
      userOtherMsgList.add(generateServiceItem("简介", data.getString("description"), 2, 0, R.drawable.title_icon_describe, true,1));
      String products = data.getString("products");
      String brands="";
      // The products string loses its square brackets, e.g. "[A, B]" becomes "A, B"; if it is
      // empty or null, the brand text stays "".
      if(!TextUtils.isEmpty(products)){
        brands = data.getString("products").replace("[", "").replace("]", "");
      }
      userOtherMsgList.add(generateServiceItem("代理品牌", brands, 2, 0, R.drawable.title_icon_brand, true,2));
      userOtherMsgList.add(generateServiceItem("row", "", 0, 20, 0, true,1));
      userOtherMsgList.add(generateServiceItem("照片", (BasicBSONList)data.get("pictures"), 3, 0, R.drawable.title_icon_photo, true,3));
      userOtherMsgList.add(generateServiceItem("row", "", 0, 20, 0, true,1));
      userOtherMsgList.add(generateServiceItem("用户评论", null, 3, 0, R.drawable.title_icon_review, true,1));
      // Nine rows in all are copied into dataList2, and this count drives the later comment
      // offset.
      dataList2.addAll(userOtherMsgList);
      adapter2.notifyDataSetChanged();
    }
  }
	
  /**
   * Packs one row for UsrsaDetailAdapter; the "line" key is written only when true, so it is
   * absent otherwise.
   */
  private BasicBSONObject generateServiceItem(String title,Object desc,int viewType,int height,int resId,boolean line,int optCode){
    BasicBSONObject item = new BasicBSONObject();
    item.put("title", title);
    item.put("desc", desc);
    item.put("viewType", viewType);
    item.put("height", height);
    item.put("resId", resId);
    item.put("optCode", optCode);
    if(line){
      item.put("line", line);
    }
    return item;
  }
  
  /**
   * 查询穿线师服务商品列表
   */
  private void queryUsrsaServiceGoods(){
    if(data==null){
      return;
    }
    showProgressBar();
    ThreadUtils.newThreadExe(new Runnable() {
      @Override
      public void run() {
        // Runs on the worker thread; an "ok" value above 0 means success, with the items under
        // "list".
        BasicBSONObject temp = DataBaseHelper.queryUsrsaServiceItems(data.getString("business_id"));
        if(temp.getInt("ok", 0)>0){
          BasicBSONList resultList = (BasicBSONList) temp.get("list");
          dealData(resultList);
          refreshUsrsaServiceGoodsAdapter(resultList);
        }
        // The progress bar is hidden whether or not the query succeeded.
        hiddenProgressBar();
      }
    });
  }
  
  /**
   * 查询穿线师评论列表
   */
  private void queryUsrsaServiceComment(){
    if(data==null){
      return;
    }
    showProgressBar();
    ThreadUtils.newThreadExe(new Runnable() {
      @Override
      public void run() {
        // Comments already loaded = dataList2 size minus the profile rows; e.g. 9 rows plus 20
        // comments gives 29, so skip = 20 for the next page.
        skip = dataList2.size()>0?(dataList2.size()-userOtherMsgList.size()):0;
        BasicBSONObject temp = DataBaseHelper.queryUsrsaCommentList(data.getString("business_id"),limit,skip);
        if(temp.getInt("ok", 0)>0){
          BasicBSONList resultList = (BasicBSONList) temp.get("list");
          dealCommentData(resultList);
          refreshUsrsaCommentListAdapter(resultList);
        }
        // Ends the pull or load indicator in every case, including failure.
        mSwipeRefreshLayout2.endReFreshingOrLoading(false);
        hiddenProgressBar();
      }
    });
  }
  
  @Override
  public void dealData(final BasicBSONList resultList) {
    if (resultList == null || resultList.size() == 0) {
      return;
    }
    int count = resultList.size();
    for (int i = 0; i < count; i++) {
      BasicBSONObject temp = (BasicBSONObject) resultList.get(i);
      temp.put("isSelf", isSelf);
      temp.put("viewType", 1);
    }
  }
  
  /**
   * True only when a logged-in user exists, a profile was decoded and their "user_id" values
   * match.
   */
  private boolean isUsrsaSelf(){
    if(Constants.userInfo!=null && data!=null){
      return Constants.userInfo.getString("user_id").equals(data.getString("user_id"));
    }
    return false;
  }
  
  /**
   * viewType 4 selects the comment row layout in the shared adapter.
   */
  private void dealCommentData(final BasicBSONList resultList) {
    if (resultList == null || resultList.size() == 0) {
      return;
    }
    int count = resultList.size();
    for (int i = 0; i < count; i++) {
      BasicBSONObject temp = (BasicBSONObject) resultList.get(i);
      temp.put("viewType", 4);
    }
  }
  
  /**
   * The leading spacer is added only on the first fill, but a height-80 footer is appended on
   * every call; e.g. 3 items on the first call gives 1 + 3 + 1 = 5 entries.
   */
  private void refreshUsrsaServiceGoodsAdapter(final BasicBSONList resultList) {
    runUIThread(new Runnable() {
      @Override
      public void run() {
        if (dataList1.size() == 0) {
          BasicBSONObject temp = new BasicBSONObject();
          temp.put("viewType", 0);
          dataList1.add(temp);
        }
        dataList1.addAll(resultList);
        
        BasicBSONObject temp = new BasicBSONObject();
        temp.put("viewType", 0);
        temp.put("height",80);
        dataList1.add(temp);
        adapter1.notifyDataSetChanged();
      }
    });
  }
  
  private void refreshUsrsaCommentListAdapter(final BasicBSONList resultList) {
    runUIThread(new Runnable() {
      @Override
      public void run() {
        // Comments go after the profile rows and any earlier pages.
        dataList2.addAll(resultList);
        adapter2.notifyDataSetChanged();
      }
    });
  }
  
  /**
   * 结算穿线师服务
   */
  private void settleServiceGoods(){
    // Rebuilds the selection from scratch on every tap so it always matches the current numbers.
    // For example, 2 × 30.0 plus 1 × 15.0 gives a total of 75.0 and a count of 3; items with
    // number 0 add nothing and are left out.
    int itemCount = dataList1.size();
    commoditys.clear();
    float total = 0;
    int count = 0;
    for(int i=0;i<itemCount;i++){
      if(adapter1.getItemViewType(i)==1){
        BasicBSONObject temp = (BasicBSONObject) adapter1.getItem(i);
        int number = temp.getInt("number", 0);
        total += number * temp.getDouble("price");
        count += number;
        if(number>0){
          commoditys.add(temp);
        }
      }
    }
    
    // The total is a float concatenated as text, so 75 shows as "75.0".
    mPayTotal.setText(Html.fromHtml("<bold><big>总计：￥"+total+"</big></bold><br>数量："+count));
  }
  
}
