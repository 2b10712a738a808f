/*
 * Builds a return-order detail screen. It has a title bar and a list whose header shows order
 * state, contact, problem description, price and thumbnails. A hidden finish button sits at the
 * list's foot, and a bottom bar holds action buttons and a countdown. Every constructor runs
 * initView, which inflates the layout and builds header, footer and bottom bar, so the context
 * must be an Activity. Callers fill the screen through the public setters. setTimeText runs a
 * countdown on a worker thread that posts each update to the UI thread and calls the TimeOut
 * listener at zero; time_running and timer_generation are the state shared between the setters and
 * that thread.
 */
package com.renritor.yuzu.view.secondhand;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.secondhand.SecondUtil;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.view.MSwipeRefreshLayout;
import com.renritor.yuzu.view.ProcessListView;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.types.BasicBSONList;

@SuppressLint("NewApi")
public class ReturnOrderInfoView extends LinearLayout {

    public XBackTextView ivTitleBtnLeft;


    public XBackTextView ivTitleBtnRigh;

    public TextView ivTitleName;

    public RelativeLayout mainTopbar;
    private FrameLayout bottom_content;
    private FrameLayout top_content;
    private TextView xDescTitle;
    private TextView xDescinfo;
    private TextView xPriceTitle;
    private TextView xPriceinfo;
    private TextView xPicTitle;
    LinearLayout xPicsView;
    private View order_info;
    private View contact_info;
    Button finish_button;
    TextView contact;
    public TextView shop_tip_view;
    View zyl_button_list;
    private MSwipeRefreshLayout mSwipeRefreshLayout = null;
    private ProcessListView listView = null;
    LayoutInflater inflater;
    /**
     * Cleared by setTime_running(false) or by a countdown reaching zero; the countdown loop only
     * keeps going while it is true.
     */
    volatile boolean time_running = false;
    /**
     * Raised by each setTimeText call; a countdown thread keeps looping only while this still
     * equals the number it took, so a newer call ends older loops.
     */
    private volatile int timer_generation = 0;
    /**
     * Called on the countdown's worker thread, not the UI thread, when a countdown runs out by
     * itself.
     */
    TimeOut timeOut;
    SecondPopMenuView xSecondPopMenuView=null;
    Context context;
    public interface TimeOut{
        public void timeout();
    }

    public ReturnOrderInfoView(Context context) {
        super(context);
        this.context = context;
        initView(context, null);
    }

    public ReturnOrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    public ReturnOrderInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context, attrs);
    }


    public ReturnOrderInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView(context, attrs);
    }

    /**
     * Order matters here: listView and the two FrameLayouts must be found before setheader,
     * setFootView and setBottomView use them. Those methods fill contact, finish_button,
     * zyl_button_list and order_info, which the public setters rely on. The cast to Activity
     * throws if the view is built with any other context.
     */
    private void initView(Context cxt, AttributeSet attrs) {
        inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.zyl_second_return_order_info_layout, this);
        mSwipeRefreshLayout = (MSwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        ivTitleName = (TextView) view.findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) view.findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) view.findViewById(R.id.ivTitleBtnRigh);
        mainTopbar = (RelativeLayout) view.findViewById(R.id.mainTopbar);
        shop_tip_view = (TextView) view.findViewById(R.id.shop_tip_view);
        // Pull-to-refresh is switched off for this screen.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.swipeBaseSetting();
        listView = (ProcessListView) view.findViewById(R.id.listview);
        bottom_content = (FrameLayout) view.findViewById(R.id.bottom_content);
        top_content = (FrameLayout) view.findViewById(R.id.top_content);
        setheader();
        setFootView();
        setBottomView();
        xSecondPopMenuView = new SecondPopMenuView((Activity) context);
        SecondUtil.showTipMessage(shop_tip_view);
    }

    /**
     * Empties the bottom button row but leaves the bar's visibility as it was; addButtonList shows
     * the bar again.
     */
    public void removeAllButton(){
        LinearLayout item_zyl_button_list = (LinearLayout) zyl_button_list.findViewById(R.id.button_content);
        item_zyl_button_list.removeAllViews();
    }

    public void hideButtonContent(){
        zyl_button_list.setVisibility(GONE);
    }
    //设置左边
    public void setIvTitleBtnLeftByImage(int res) {
        ivTitleBtnLeft.setImageResource(res);
    }

    public void setIvTitleBtnLeftByText(String message){
         ivTitleBtnLeft.setText(message);
    }

    public void setonItemClickListener(AdapterView.OnItemClickListener listener){
        listView.setOnItemClickListener(listener);
    }

    public void setIvTitleBtnLeftOnClick(OnClickListener listener) {
        ivTitleBtnLeft.setOnClickListener(listener);
    }



    //设置右边
    public void setIvTitleBtnRighByImage(int res) {
        // Makes the right button visible and replaces any earlier click listener with one that
        // opens the pop-up menu; a later setIvTitleBtnRighOnClick call replaces that menu listener
        // in turn.
        ivTitleBtnRigh.setVisibility(View.VISIBLE);
        ivTitleBtnRigh.setImageResource(res);
        ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(xSecondPopMenuView!=null){
                    xSecondPopMenuView.showPopMenuView(v,false);
                }
            }
        });
    }

    /**
     * Passing false stops a running countdown at its next check without calling the TimeOut
     * listener, because the remaining time is then still above zero.
     */
    public void setTime_running(boolean time_running) {
        this.time_running = time_running;
    }

    public void setIvTitleBtnRighByText(String message) {
        ivTitleBtnRigh.setVisibility(View.VISIBLE);
        ivTitleBtnRigh.setText(message);
    }

    /**
     * color is read as a color resource when show_arrow is true and as a background resource
     * otherwise; text_color is always a color resource id. The arrow beside the contact text is
     * shown only with show_arrow.
     */
    public void setContact(String message, int color, int text_color, OnClickListener onClickListener,boolean show_arrow){
        contact.setText(message);
        if(show_arrow){
            contact.setBackgroundColor(context.getResources().getColor(color));
        }else{
            contact.setBackgroundResource(color);
        }
        contact.setTextColor(context.getResources().getColor(text_color));
        contact.setOnClickListener(onClickListener);
        ImageView arrow =  (ImageView)contact_info.findViewById(R.id.arrow);
        if(show_arrow){
            arrow.setVisibility(View.VISIBLE);
        }else{
            arrow.setVisibility(View.GONE);
        }
    }

    public void setIvTitleBtnRighOnClick(OnClickListener listener) {
        ivTitleBtnRigh.setOnClickListener(listener);
    }

    public void setIvTitleName(String message) {
        ivTitleName.setText(message);
    }


    /**
     * A null list leaves the current thumbnails in place. Each URL becomes a 25dp square with a
     * 5dp left gap, and the single listener goes on the whole strip rather than on each image.
     */
    public void setImageList(ArrayList<String> urls, OnClickListener onClickListener) {
        if (urls != null) {
            xPicsView.removeAllViews();
            for (int i = 0; i < urls.size(); i++) {
                ImageView image = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Constants.dip2px(context, 25), Constants.dip2px(context, 25));
                layoutParams.setMargins(Constants.dip2px(context, 5), 0, 0, 0);
                image.setLayoutParams(layoutParams);
                ImageLoadUtils.loadImage(urls.get(i), image);
                xPicsView.addView(image);
            }
            xPicsView.setOnClickListener(onClickListener);
        }
    }


    /**
     * Inflated without a parent and handed to the list as its header, so these lookups go through
     * header, not through this view.
     */
    private void setheader(){
        View header = inflater.inflate(R.layout.zyl_second_return_order_header, null);
        order_info = header.findViewById(R.id.order_info);
        contact_info = header.findViewById(R.id.contact_info);
        xDescTitle = (TextView) header.findViewById(R.id.xDescTitle);
        xDescinfo =(TextView) header.findViewById(R.id.xDescinfo);
        xPicTitle = (TextView) header.findViewById(R.id.xPicTitle);
        xPriceinfo = (TextView) header.findViewById(R.id.xPriceinfo);
        xPicsView = (LinearLayout)header.findViewById(R.id.xPicsView);
        contact =(TextView)contact_info.findViewById(R.id.contact);
        listView.setHeader(header);
    }


    private void setFootView(){
        // The finish button is added as a list footer but stays hidden until showFinishButton is
        // called.
        View button =  inflater.inflate(R.layout.zyl__finishi_return_button, null);
        finish_button  = (Button)button.findViewById(R.id.finishi_button);
        finish_button.setVisibility(GONE);
        listView.addFooterView(button);
    }

    public void showFinishButton(OnClickListener clickListener){
        finish_button.setVisibility(VISIBLE);
        finish_button.setOnClickListener(clickListener);
    }

    public void setVisibleOfOrderStateBanner(boolean visibility){
        if(visibility){
            order_info.setVisibility(VISIBLE);
        }else{
            order_info.setVisibility(GONE);
        }
    }

    /**
     * The bar starts hidden and replaces whatever bottom_content held before; addButtonList makes
     * it visible.
     */
    private void setBottomView(){
        bottom_content.setVisibility(VISIBLE);
        View container =  inflater.inflate(R.layout.zyl_button_list, null);
        zyl_button_list = container.findViewById(R.id.zyl_button_list);
        zyl_button_list.setVisibility(GONE);
        bottom_content.removeAllViews();
        bottom_content.addView(zyl_button_list);
    }

    public void setProblemDescribe(Spanned html){
        xDescinfo.setText(html);
    }
    public void setPayMoney(String message){
        xPriceinfo.setText(message);
    }

    public void setOrderState(String order_number,String message){
        TextView detail = (TextView)order_info.findViewById(R.id.xOrderDetail);
        // Callers pass only the number; the order-number label is prefixed here.
        detail.setText("订单号："+order_number);

        TextView state =(TextView) order_info.findViewById(R.id.xOrderState);
        state.setText(message);
    }

    /**
     * Starts a per-second countdown on a new thread. time is in seconds. The text is cleared at
     * once, and the first value appears after about two seconds: one initial sleep, then one sleep
     * per loop. Example: time=90 shows the title over "1分钟" (89 s left), and the text is cleared
     * once 90 ticks have passed. Each call starts another thread and ends the countdown of any
     * earlier call.
     */
    public void setTimeText(final String time_title,final  long time){
        // The countdown text lives in the bottom bar, so it shows only once addButtonList has made
        // the bar visible.
        final TextView count_down  =  (TextView)zyl_button_list.findViewById(R.id.count_down);
        // Each call takes a new number; older threads compare theirs against timer_generation and
        // leave their loop once it has changed.
        final int generation = ++timer_generation;
        time_running = true;
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                count_down.setText("");
            }
        });
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                try {
                    // Seconds counted so far; the value shown on each tick is time minus this.
                    long time_temp = 0;
                    Thread.sleep(1000);
                    // time_running is set before the thread starts, so a setTime_running(false)
                    // made during the first second stops the countdown.
                    while (time_running && generation == timer_generation){
                        Thread.sleep(1000);
                        // Reached on the pass after time_temp has grown to time. With a time of
                        // zero or below it is reached on the first pass, so the text is cleared at
                        // once.
                        if(time-time_temp <=0){
                            time_running =false;
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    count_down.setText("");
                                }
                            });
                            break;
                        }
                        time_temp ++;
                        // The posted Runnable can only capture a final value, and this copy fixes
                        // the tick it will show.
                        final long time_temp_final = time_temp;
                        ( (Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                count_down.setText(Html.fromHtml("<font color='#cccccc'><small>"+time_title+"</small></font><br/>"+switchTimeTochar(time-time_temp_final)));
                            }
                        });

                    }
                    // Fires only after a natural finish. A stop through setTime_running(false)
                    // leaves time above time_temp, a newer setTimeText call leaves time_running
                    // true, and a time of zero or below fails time>0.
                    if(timeOut!=null) {
                        if (time - time_temp <= 0&&time>0&&!time_running)
                        timeOut.timeout();
                    }
                } catch (InterruptedException e) {
                    // An interrupted sleep ends the countdown without calling the listener.
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Formats seconds as days, hours and minutes, dropping the seconds and every part that is
     * zero. Example: 3725 gives minute 62, so 2分钟 and hour 1, producing 1小时2分钟; 90000 gives 1天1小时;
     * anything under 60 gives an empty string.
     */
    private String switchTimeTochar(long time){
        String message = "";
        long second = time%60;
        long minute = time/60;
        long minute_minute =  minute%60;
        long hour = minute/60;
        long hour_hour = hour%24;
        long day = hour/24;
        if(day>0){
            message = day+"天";
        }
        if(hour_hour>0){
            message = message+hour_hour+"小时";
        }
        if(minute_minute>0){
            message = message+minute_minute+"分钟";
        }
        return message;
    }

    public void setVisibleOfUserInfo(boolean visibility){
        if(visibility){
            contact_info.setVisibility(VISIBLE);
        }else{
            contact_info.setVisibility(GONE);
        }
    }

    /**
     * Each call appends one button after the earlier ones and shows the bar. A button is 30dp
     * tall, with 10dp margins on left, top and bottom, 10dp side padding and 13dip text. res is a
     * background resource and colorId a color resource.
     */
    public void addButtonList(String name,int res,int colorId,OnClickListener onClickListener){
        zyl_button_list.setVisibility(VISIBLE);
        LinearLayout item_zyl_button_list = (LinearLayout) zyl_button_list.findViewById(R.id.button_content);
        Button button = new Button(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT
                ,  Constants.dip2px(context,30));
        layoutParams.setMargins(Constants.dip2px(context, 10), Constants.dip2px(context, 10), Constants.dip2px(context, 0), Constants.dip2px(context, 10));
        button.setBackgroundResource(res);
        button.setLayoutParams(layoutParams);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        button.setText(name);
        button.setTextColor(context.getResources().getColor(colorId));
        button.setPadding(Constants.dip2px(context,10),Constants.dip2px(context,0),Constants.dip2px(context,10),Constants.dip2px(context,0));
        button.setOnClickListener(onClickListener);
        item_zyl_button_list.addView(button);
    }

    public void setUserInfo(String name,String httpurl){
        // Loads the avatar from the URL into the contact header image, then sets the name beside
        // it.
        ImageLoadUtils.loadImage(httpurl,(ImageView)contact_info.findViewById(R.id.header));
        ((TextView)contact_info.findViewById(R.id.name)).setText(name);
    }
    public void setTimeOut(TimeOut timeOut){
        this.timeOut = timeOut;
    }
    public void setDataList(BasicBSONList list, boolean clear_first){
        listView.setDataList(list,clear_first);
    }

    public ProcessListView getListView(){
        return listView;
    }

}
