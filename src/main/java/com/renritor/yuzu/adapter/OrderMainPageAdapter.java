/*
 * Binds order rows for an order list: each row shows up to four product images, a status area
 * chosen from the order's state, and a count-and-amount line. For orders awaiting delivery,
 * loadWuLiuInfo fetches courier tracking on a background thread and caches the JSON on the bean.
 * setWaitInfo then posts to the UI thread and writes the first tracking entry into the row. The
 * row's wait_content view carries the bean as a tag, so a result that arrives after the view was
 * recycled for another order is dropped.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.OrderMainPageActivity;
import com.renritor.yuzu.bean.OrderMainPageBean;
import com.renritor.yuzu.request.RequestSeverHelper;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ShareKeyUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderMainPageAdapter extends MBaseAdapter {

	Activity activity;
	ArrayList<OrderMainPageBean> list;
	OrderMainPageActivity.OrderMainPageListener listener;

	public OrderMainPageAdapter(Activity activity,
			ArrayList<OrderMainPageBean> list) {
		super();
		this.activity = activity;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public void setListener(OrderMainPageActivity.OrderMainPageListener listener) {
		this.listener = listener;
	}

	public Object getItem(int position) {
		return super.getItem(position);
	}

	public long getItemId(int position) {
		return super.getItemId(position);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Views are inflated once per row and their lookups are kept in the tag. Reused rows are
		// only rebound, so each state below must set every visibility explicitly.
		if(convertView == null){
			vh = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_order_main_page_item, null);
			vh.commodity_image1 = (ImageView)convertView.findViewById(R.id.commodity_image1);
			vh.commodity_image2 = (ImageView)convertView.findViewById(R.id.commodity_image2);
			vh.commodity_image3 = (ImageView)convertView.findViewById(R.id.commodity_image3);
			vh.commodity_image4 = (ImageView)convertView.findViewById(R.id.commodity_image4);
			
			vh.num_price_text = (TextView)convertView.findViewById(R.id.num_price_text);
			
			vh.goto_order_details = (LinearLayout)convertView.findViewById(R.id.goto_order_details);
			vh.wait_content = (LinearLayout)convertView.findViewById(R.id.wait_content);
			
			vh.address = (TextView)convertView.findViewById(R.id.address);
			vh.time = (TextView)convertView.findViewById(R.id.time);
			
			vh.finish_content = (TextView)convertView.findViewById(R.id.finish_content);
			vh.exchange_content = (TextView)convertView.findViewById(R.id.exchange_content);
			vh.right_arrow = (ImageView)convertView.findViewById(R.id.right_arrow);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		
		ArrayList<ImageView> mList = new ArrayList<ImageView>();
		mList.add(vh.commodity_image1);
		mList.add(vh.commodity_image2);
		mList.add(vh.commodity_image3);
		mList.add(vh.commodity_image4);
		
		OrderMainPageBean bean = list.get(position);
		// Each branch sets all three status areas, because a recycled row may still show the area
		// of a different state.
		if(bean.getState() == 0 || bean.getState() == 1){
			vh.wait_content.setVisibility(View.GONE);
			vh.finish_content.setVisibility(View.GONE);
			vh.exchange_content.setVisibility(View.VISIBLE);
			vh.exchange_content.setText("待付款");
		}else if(bean.getState() == 2){
			vh.wait_content.setVisibility(View.GONE);
			vh.finish_content.setVisibility(View.GONE);
			vh.exchange_content.setVisibility(View.VISIBLE);
			vh.exchange_content.setText("已付款");
		}else if(bean.getState() == 3){//待收货
			vh.wait_content.setVisibility(View.VISIBLE);
			vh.finish_content.setVisibility(View.GONE);
			loadWuLiuInfo(bean,vh.wait_content);
			vh.exchange_content.setVisibility(View.GONE);
		}else if(bean.getState() == 4){//确认收货
			vh.wait_content.setVisibility(View.GONE);
			vh.finish_content.setVisibility(View.VISIBLE);
			vh.exchange_content.setVisibility(View.GONE);
		}else if(bean.getState() == -1){//已取消
			vh.wait_content.setVisibility(View.GONE);
			vh.finish_content.setVisibility(View.GONE);
			vh.exchange_content.setVisibility(View.VISIBLE);
			vh.exchange_content.setText("已取消订单");
		}else{
			vh.wait_content.setVisibility(View.GONE);
			vh.finish_content.setVisibility(View.GONE);
			vh.exchange_content.setVisibility(View.VISIBLE);
			vh.exchange_content.setText("退换货处理中");
			
			if(bean.getReturn_state() == -1){
				vh.exchange_content.setText("申请驳回");
			}else if(bean.getReturn_state() == 0){
				vh.exchange_content.setText("申请处理中");
			}else if(bean.getReturn_state() == 1){
				vh.exchange_content.setText("申请成功");
			}else if(bean.getReturn_state() == 2){
				vh.exchange_content.setText("等待卖家收货");
			}else if(bean.getReturn_state() == 3){
				if(bean.getReturn_type() == 1){
					vh.exchange_content.setText("退货成功");
				}else{
					vh.exchange_content.setText("换货成功");
				}
			}
		}
		// INVISIBLE rather than GONE keeps the arrow's space, so a cancelled row keeps the same
		// layout width.
		if(bean.getState() == -1){
			vh.right_arrow.setVisibility(View.INVISIBLE);
		}else{
			vh.right_arrow.setVisibility(View.VISIBLE);
		}
		ArrayList<String> urlList = bean.getUrlList();
		// At most four URLs are shown and any extra ones are ignored. With two URLs, slots 0 and 1
		// load images and slots 2 and 3 become INVISIBLE. With a null list, the slots keep
		// whatever visibility the recycled view had.
		if(urlList != null){
			int size = 0;
			if(urlList.size() > 4){
				size = 4;
			}else{
				size = urlList.size();
			}
			for(int i=0;i<size;i++){
				mList.get(i).setVisibility(View.VISIBLE);
				ImageLoadUtils.loadImage(urlList.get(i), mList.get(i));
			}
			if(size < 4){
				for(int i=size;i<4;i++){
					mList.get(i).setVisibility(View.INVISIBLE);
				}
			}
		}
		
		// Html.fromHtml draws the count in grey on the first line and the amount on the second.
		// Orders in state 0 or 1 always show the cash amount. Other orders show the yubi amount
		// with its suffix when pay_type is 1, and the cash amount otherwise.
		if(bean.getState() == 0 || bean.getState() == 1){
			String text = "<font color='#999999'>共"+bean.getNum()+"件</font><br/>￥"+bean.getMoney();
			Spanned html = Html.fromHtml(text);
			vh.num_price_text.setText(html);
		}else{
			if(bean.getPay_type() == 1){
				String text = "<font color='#999999'>共"+bean.getNum()+"件</font><br/>"+bean.getYubi()+"羽币";
				Spanned html = Html.fromHtml(text);
				vh.num_price_text.setText(html);
			}else{
				String text = "<font color='#999999'>共"+bean.getNum()+"件</font><br/>￥"+bean.getMoney();
				Spanned html = Html.fromHtml(text);
				vh.num_price_text.setText(html);
			}
		}
		return convertView;
	}

	/**
	 * Holds a row's child views so that rebinding a reused row does not search the view hierarchy
	 * again.
	 */
	class ViewHolder {
		ImageView commodity_image1;
		ImageView commodity_image2;
		ImageView commodity_image3;
		ImageView commodity_image4;
		
		TextView num_price_text;
		
		LinearLayout goto_order_details;
		LinearLayout wait_content;
		TextView address;
		TextView time;
		
		TextView finish_content;
		TextView exchange_content;
		ImageView right_arrow;
	}

	/**
	 * Tags waitView with the bean first, so that setWaitInfo can tell whether the row still
	 * belongs to this order. A request thread starts only while the bean has no cached result. A
	 * null response stores nothing, so the next bind of the row queries again. A cached result is
	 * applied without a request.
	 */
	private void loadWuLiuInfo(final OrderMainPageBean bean, final View waitView) {
		waitView.setTag(R.id.wait_content, bean);
		if(bean.getWuliuObject() == null){
			new Thread(){
				public void run() {
					String url = ShareKeyUtils.getKuaiDiQueryLink(bean.getExpress_code(),bean.getExpress_no(),"desc");
					JSONObject object = RequestSeverHelper.kudiQuery(url);
					if(object != null){
						bean.setWuliuObject(object);
						setWaitInfo(object,waitView);
					}
				};
			}.start();
		}else{
			setWaitInfo(bean.getWuliuObject(),waitView);
		}
	}

	/**
	 * Does nothing once the activity is finishing. On the UI thread, the result is dropped unless
	 * the view's tag is a bean whose cached object is this same instance. An errCode of 0 with a
	 * non-empty data array shows the first entry's content and time. Any other code, an empty
	 * array or a JSON exception shows the not-found text.
	 */
	private void setWaitInfo(final JSONObject object, final View waitView) {
		if(activity != null && !activity.isFinishing()){
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Object tag = waitView.getTag(R.id.wait_content);
					if(!(tag instanceof OrderMainPageBean) || ((OrderMainPageBean)tag).getWuliuObject() != object){
						return;
					}
					try {
						if(object.has("errCode") && object.getInt("errCode") == 0){
							JSONArray array = object.getJSONArray("data");
							if(array != null && array.length() > 0){
								JSONObject obj = array.getJSONObject(0);
								TextView address = (TextView)waitView.findViewById(R.id.address);
								address.setText(obj.getString("content"));
								TextView time = (TextView)waitView.findViewById(R.id.time);
								time.setText(obj.getString("time"));
							}else{
								setNoWaitInfo(waitView);
							}
						}else{
							setNoWaitInfo(waitView);
						}
					} catch (Exception e) {
						setNoWaitInfo(waitView);
					}
				}
			});
		}
	}

	/**
	 * Blanks the time as well as replacing the address text, so no text from a previous order
	 * stays in a recycled row.
	 */
	private void setNoWaitInfo(View waitView) {
		TextView address = (TextView)waitView.findViewById(R.id.address);
		address.setText("未查询到相关信息！");
		TextView time = (TextView)waitView.findViewById(R.id.time);
		time.setText("");
	}

	public static interface OrderMainPageItemClickListener{
		public void onItemClick(int firstIndex,int secondIndex);
	}
}
