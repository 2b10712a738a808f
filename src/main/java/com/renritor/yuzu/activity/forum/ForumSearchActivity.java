/*
 * Runs a search screen: a text box above a scrolling strip of radio-button tabs built from a BSON
 * list passed in the intent, and a ViewPager with one XListView page per tab. onCreate decodes the
 * tab list before initView builds the tabs and then the pager. Checking a tab slides the
 * indicator, scrolls the strip, switches the page and reruns the search; swiping the pager checks
 * the matching tab, which closes the loop. Pressing Enter or changing the tab calls gotoSearch,
 * which finds the live page for curTag and asks its list to search. The last query (hotkey) and
 * cacheMap are shared by every page.
 */
package com.renritor.yuzu.activity.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.view.XListView;
import com.hugo.share.libs.adapter.XPagerAdapter;
import com.hugo.share.libs.viewhelper.BaseAdapterHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ForumSearchActivity extends BaseActivity {
  private TextView ivTextViewRigh;
  private RadioGroup selector_view;
  private EditText searchText;
  private LinearLayout clean_view;
  private ViewPager mViewPager;
  private ViewPagerAdapter xViewPagerAdapter;
  private String type_id;
  /**
   * Horizontal padding of each tab in pixels, set from 10dp in onCreate; getSizeByCharNum also
   * uses it to size tabs.
   */
  private int leftRight = 0;
  /**
   * Label of the selected tab, which gotoSearch maps back to a page index; a label that matches no
   * tag falls back to page 0.
   */
  private String curTag = "精华推荐";
  /**
   * One cache handed to every page's XListView; it is cleared when the views are built and again
   * in onDestroy.
   */
  private HashMap<String, BasicBSONList> cacheMap = new HashMap<String, BasicBSONList>();
  /**
   * Last search text: null before any search and empty after the clear button. Pages bound later
   * receive it through setCurTag.
   */
  private String hotkey = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.zyl_forum_search_layout);
    super.onCreate(savedInstanceState);
    leftRight = Constants.dip2px(this, 10);
    // Must run before initView, because initView leads to birthTags, which reads the decoded
    // children list.
    getTagList();
    type_id = getIntent().getStringExtra("type_id");
    initView();
  }

  @Override
  public void initView() {
    ivTextViewRigh = (TextView) findViewById(R.id.ivTextViewRigh);
    selector_view = (RadioGroup) findViewById(R.id.selector_view);
    ivTextViewRigh.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    searchText = (EditText) findViewById(R.id.searchText);
    searchText.setOnKeyListener(onKeyListener);
    searchText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clean_view.setVisibility(View.VISIBLE);
      }
    });
    clean_view = (LinearLayout) findViewById(R.id.clean_view);
    clean_view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Resetting hotkey to empty means pages bound from now on get no query.
        hotkey = "";
        clean_view.setVisibility(View.GONE);
        hiddenKeyBorad();
        searchText.setText("");
      }
    });
    initScrollerView();
    cacheMap.clear();
    getTagData();
  }

  /**
   * Pixel offset where the indicator rests; the next TranslateAnimation starts from it.
   */
  private int currentIndicatorLeft = 0;
  /**
   * Holds the character count of each tab label in tab order; every tab and indicator width is
   * derived from these counts.
   */
  private ArrayList<Integer> radioLeftIndex = new ArrayList<Integer>();
  private HorizontalScrollView mHorizontalScrollView = null;
  private ImageView iv_nav_indicator = null;

  private void initScrollerView() {
    mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
    iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
    mViewPager = (ViewPager) findViewById(R.id.mViewPager);
    selector_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
          // Gets the index by subtracting the first button's id from the checked id, so tab ids
          // must be consecutive in child order: a first id of 100 and a checked id of 102 give
          // index 2. Any exception, such as an empty strip, is swallowed.
          int radioButtonId = group.getCheckedRadioButtonId()
            - ((RadioButton) group.getChildAt(0)).getId();
          moveAnimation(radioButtonId);
          mViewPager.setCurrentItem(radioButtonId);
          gotoSearch();
        } catch (Exception e) {
        }
      }
    });
  }

  private BasicBSONList children = null;

  /**
   * Decodes the "children" byte extra as a BSON document and takes its "list" field; a missing
   * extra or a failed decode leaves children null.
   */
  private void getTagList() {
    try {
      byte[] listBy = getIntent().getByteArrayExtra("children");
      if (listBy != null) {
        BasicBSONObject bObj = (BasicBSONObject) BSON.decode(listBy);
        children = (BasicBSONList) bObj.get("list");
      }
    } catch (Exception e) {
    }
  }

  private void getTagData() {
    birthTags(children);
    initViewPager();
  }

  private int evSize = 17;
  private ArrayList<Object> tagList = new ArrayList<Object>();
  private ArrayList<Object> typeList = new ArrayList<Object>();

  @SuppressLint("InflateParams")
  private void birthTags(BasicBSONList Bslist) {
    // A null or empty list hides the strip and leaves tagList empty, so initViewPager falls back
    // to one page for the intent's type_id.
    if (null != Bslist && Bslist.size() != 0) {
      ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
      RadioButton rb = null;
      for (Object bsonObject : Bslist) {
        String labstr = ((BasicBSONObject) bsonObject).getString("name");
        String typeId = ((BasicBSONObject) bsonObject).getString("type_id");
        rb = new RadioButton(this);
        rb.setCompoundDrawables(null, null, null, null);
        rb.setButtonDrawable(android.R.color.transparent);
        rb.setBackgroundResource(R.color.tran1);
        rb.setSingleLine(true);
        rb.setGravity(Gravity.CENTER);
        rb.setTextColor(getResources().getColorStateList(R.color.zyl_forum_topbanner_color));
        // Width comes from the label length. At density 1, leftRight is 10 px, so a 4-character
        // label gives 17*4 = 68 plus 25, which is 93 px.
        lp.width = getSizeByCharNum(labstr.length());
        rb.setLayoutParams(lp);
        rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, evSize);
        rb.setText("" + labstr);
        rb.setPadding(leftRight, 0, leftRight, 0);
        radioLeftIndex.add(labstr.length());
        selector_view.addView(rb);
        // tagList, typeList and radioLeftIndex stay parallel to the buttons, so index i in each
        // refers to the same tab and page.
        tagList.add(labstr);
        typeList.add(typeId);
      }
      ((RadioButton) selector_view.getChildAt(0)).setChecked(true);
    } else {
      mHorizontalScrollView.setVisibility(View.GONE);
    }
  }

  private boolean isFirsted = true;

  @Override
  protected void onResume() {
    // The soft keyboard is requested only on the first resume, not after returning from another
    // screen.
    if (isFirsted) {
      isFirsted = !isFirsted;
      showSoftKeys();
    }
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    cacheMap.clear();
    super.onDestroy();
  }

  private void setCurosWidth(int strMaxSize) {
    ViewGroup.LayoutParams params = iv_nav_indicator.getLayoutParams();
    params.width = strMaxSize;
    iv_nav_indicator.setLayoutParams(params);
  }

  /**
   * Clicks the tab at index when that many tabs exist; a larger index is ignored.
   */
  public void performLabelClick(int index) {
    if (selector_view != null && selector_view.getChildCount() > index) {
      ((RadioButton) selector_view.getChildAt(index)).performClick();
    }
  }

  /**
   * The target x is the summed width of the preceding tabs. The indicator is resized to this tab,
   * animated from its previous left, and held there by fillAfter. For index 2 with a 300 px target
   * and a 4-character first label, the strip scrolls to 300 - 8 = 292; for index 0 or 1, xww is 0.
   */
  private void moveAnimation(int index) {
    int indicatorMoveWidth = getScrollWidth(index);
    setCurosWidth(getSizeByCharNum(radioLeftIndex.get(index)));
    TranslateAnimation moveAnimation = new TranslateAnimation(currentIndicatorLeft,
      indicatorMoveWidth, 0, 0);
    moveAnimation.setInterpolator(new LinearInterpolator());
    moveAnimation.setDuration(100);
    moveAnimation.setFillAfter(true);
    curTag = tagList.get(index).toString();
    iv_nav_indicator.startAnimation(moveAnimation);
    currentIndicatorLeft = indicatorMoveWidth;
    int xww = (index > 1) ? currentIndicatorLeft : 0;
    scrollX = xww - (radioLeftIndex.get(0).intValue()) * 2;
    // The scroll is posted to the UI thread's queue instead of running here; it reads scrollX when
    // it runs.
    selector_view.post(runnable);
  }

  private Runnable runnable = new Runnable() {
    @Override
    public void run() {
      mHorizontalScrollView.smoothScrollTo(scrollX, 0);
    }

  };
  private int scrollX;

  /**
   * Sums the widths of all tabs before currentTab: tab 0 gives 0, and tab 2 gives the widths of
   * tabs 0 and 1.
   */
  private int getScrollWidth(int currentTab) {
    int scrollWidth = 0;
    for (int i = 0; i < currentTab; i++) {
      scrollWidth += getSizeByCharNum(radioLeftIndex.get(i));
    }
    return scrollWidth;
  }

  private int getSizeByCharNum(int num) {
    // The width is evSize dp per character plus 2.5 times the side padding, which leaves room for
    // both paddings.
    return Constants.dip2px(this, (evSize * num)) + (int) (leftRight * 2.5);
  }

  private void initViewPager() {
    // With no tabs, the single page uses the type_id from the intent.
    if (tagList.isEmpty()) {
      typeList.add(type_id);
    }
    xViewPagerAdapter = new ViewPagerAdapter(this, R.layout.zyl_forummain_pageitem_layout,
      typeList);
    mViewPager.setAdapter(xViewPagerAdapter);
    // Keeps two pages on each side alive so getLiveView can still find nearby pages.
    mViewPager.setOffscreenPageLimit(2);
    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int selectederIndex) {
        // Checking the tab triggers the tab listener, which sets the same page again and reruns
        // the search.
        RadioButton rb = (RadioButton) selector_view.getChildAt(selectederIndex);
        rb.setChecked(true);
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {

      }

      @Override
      public void onPageScrollStateChanged(int arg0) {

      }
    });
    mViewPager.setCurrentItem(0);
  }

  private void showSoftKeys() {
    searchText.setFocusable(true);
    searchText.setFocusableInTouchMode(true);
    searchText.requestFocus();
    // The keyboard is shown one second after focus is requested, not at once.
    searchText.postDelayed(new Runnable() {
      @Override
      public void run() {
        InputMethodManager inputManager = (InputMethodManager) searchText.getContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchText, 0);
      }
    }, 1000);
  }

  /**
   * Binds one page per entry in typeList, each an XListView for that type id.
   */
  class ViewPagerAdapter extends XPagerAdapter<Object> {

    public ViewPagerAdapter(Context context, int resLayoutId, List<Object> datas) {
      super(context, resLayoutId, datas);
    }

    @Override
    protected void convertView(BaseAdapterHelper helper, Object item) {
      // A null or empty type id leaves the page unbound.
      String keyStr = item == null ? null : item.toString();
      if (TextUtils.isEmpty(keyStr)) {
        return;
      }
      XListView mXListView = (XListView) helper.getView().findViewById(R.id.XListView);
      mXListView.setXListViewLoadListener(new XListViewLoaderImpl());
      mXListView.IsSearch(true);
      // The page gets the current query together with its own type id.
      mXListView.setCurTag(hotkey, keyStr);
      mXListView.setcacheMap(cacheMap);
    }

    @Override
    protected void onPageSelected(int index, View pageView, Object item) {

    }
  }

  /**
   * Load start and end callbacks do nothing here.
   */
  private class XListViewLoaderImpl implements XListView.XListViewLoadListener {

    @Override
    public void OnLoadEnd() {
    }

    @Override
    public void OnLoadStart() {
    }
  }

  private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
      // Only the Enter key-down searches, so one press runs one search; returning true consumes
      // the key.
      if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
        gotoSearch();
        return true;
      }
      return false;
    };
  };

  private void gotoSearch() {
    hiddenKeyBorad();
    String str=searchText.getText().toString();
    if(str!=null){
      try {
        // Searches on the live page for the selected tab. If the lookup or cast throws, for
        // example when that page has no live view, the search is dropped silently, though hotkey
        // may already be set.
        XListView mXList = (XListView) xViewPagerAdapter.getLiveView(getPositionByTag(curTag)).findViewById(R.id.XListView);
        MLog.e("mViewPager.getCurrentItem()", "" + mViewPager.getCurrentItem());
        hotkey = str;
        mXList.setisUPLoadding(true);
        mXList.searchText(str);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Linear scan over the labels; an unknown tag returns 0, and for a duplicated label the first
   * match wins.
   */
  private int getPositionByTag(String tag) {
    int position = 0;
    for (int i = 0; i < tagList.size(); i++) {
      if (tag.equals(tagList.get(i))) {
        position = i;
        break;
      }
    }
    return position;
  }
}
