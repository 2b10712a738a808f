/*
 * Shows the progress of one after-sale return or exchange request. onCreate reads the return id,
 * state, type, order id and an optional BSON-encoded commodity list from the intent, then initView
 * wires the views and calls getData, which fetches the return detail on a worker thread. dealData
 * turns the state timestamps into a timeline sorted newest first and then posts to the UI thread
 * to set the action button, draw the timeline rows and show the note. Whenever a screen started
 * from here finishes with RESULT_OK, getData runs again and everything is rebuilt.
 */
package com.renritor.yuzu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.orderform.OrderAfterSaleWaybillActivity;
import com.renritor.yuzu.bean.OrderTimeLineBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 售后进度界面
 */

public class OrderAfterSaleProgressActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView, because initView looks up every view by id.
		this.setContentView(R.layout.yuzu_after_sale_progress);
		return_id = this.getIntent().getStringExtra("return_id");
		return_state = this.getIntent().getIntExtra("return_state", 0);
		// When the extra is missing the default 1 selects the return title and wording; any other
		// value gets the exchange wording.
		return_type = this.getIntent().getIntExtra("return_type", 1);	//1退货2换货
		order_id = this.getIntent().getStringExtra("order_id");
		
		// The bytes are a BSON document whose "list" field is kept only so that a reapplication
		// can pass it on unchanged.
		byte[] byteArr = this.getIntent().getByteArrayExtra("commoditys");
		if (byteArr!=null){
			BasicBSONObject b = (BasicBSONObject) BSON.decode(byteArr);
			bsList = (BasicBSONList) b.get("list");
		}
		
		initView();

		super.onCreate(savedInstanceState);
	}

	TextView return_title;
	
	BasicBSONList bsList;
	
	LinearLayout container;
	TextView reason;
	Button write_waybill;
	String return_id = "";
	String order_id = "";
	String note = "";
	/**
	 * Starts from the intent value but is overwritten with the server's "state" in dealData before
	 * the button is set.
	 */
	int return_state;
	int return_type;
	ArrayList<OrderTimeLineBean> list = new ArrayList<OrderTimeLineBean>();
	/**
	 * Timestamps arrive in seconds; they are multiplied by 1000 before formatting.
	 */
	long state_time_1;
	long state_time0;
	long state_time1;
	long state_time2;
	long state_time3;
	

	@Override
	public void initView() {
		ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) this.findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleName.setText("售后进度");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setVisibility(View.GONE);

		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		reason = (TextView) this.findViewById(R.id.reason);
		return_title = (TextView) this.findViewById(R.id.return_title);
		if (return_type==1){
			return_title.setText("退货申请");
		}else{
			return_title.setText("换货申请");
		}
		write_waybill = (Button) this.findViewById(R.id.write_waybill);
		container = (LinearLayout) this.findViewById(R.id.container);

		getData();
		super.initView();
	}
	
	/**
	 * Chooses the action button from return_state: -1 offers reapplication, 1 offers entering a
	 * waybill, and 0, 2 and 3 hide it. Any other value leaves the button as the layout defines it.
	 */
	private void setButtonInDifferentWay(){
		//已拒绝-1	待审核0	待寄出物流单号1	等待卖家收货2	处理完毕3
		if (return_state==-1){
			write_waybill.setVisibility(View.VISIBLE);
			write_waybill.setText("重新申请");
			write_waybill.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					//重新申请
					Intent intent = new Intent(OrderAfterSaleProgressActivity.this,OrderApplyAfterSaleServiceActivity.class);
					// The original commodity list is re-encoded in the same {"list": ...} shape so
					// the apply screen can rebuild its item rows.
					intent.putExtra("order_id", order_id);
					if (bsList!=null){
						BasicBSONObject b = new BasicBSONObject();
						b.put("list", bsList);
						intent.putExtra("commoditys", BSON.encode(b));
					}
					startActivityForResult(intent, 128);
				}
			});
		}else if (return_state==0){
			write_waybill.setVisibility(View.GONE);
		}else if (return_state==1){
			write_waybill.setVisibility(View.VISIBLE);
			write_waybill.setText("已寄出，填写运单号");
			write_waybill.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					//跳转运单编辑界面
					Intent intent = new Intent(OrderAfterSaleProgressActivity.this,OrderAfterSaleWaybillActivity.class);
					intent.putExtra("return_id", return_id);
					// Request code 127; onActivityResult does not tell codes apart, so any
					// RESULT_OK reloads this screen.
					startActivityForResult(intent, 127);
				}
			});
		}else if (return_state==2){
			write_waybill.setVisibility(View.GONE);
		}else if (return_state==3){
			write_waybill.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Shows the progress bar and loads the detail off the UI thread; dealData then hands the view
	 * work back to the UI thread.
	 */
	private void getData() {

		this.showProgressBar();
		new Thread() {

			@Override
			public void run() {
				BasicBSONObject b = DataBaseHelper.returnGoodsDetail(return_id);
				MLog.i("退货详情", b.toString());
				// A positive "ok" means "info" holds the detail; otherwise "error" carries the
				// message and the current timeline is left as it was.
				int ok = b.getInt("ok");
				if (ok > 0) {
					BasicBSONObject info = (BasicBSONObject) b.get("info");
					dealData(info);
				} else {
					ToastUtil.show(OrderAfterSaleProgressActivity.this, b.getString("error"));
				}
				// Reached in both branches, so the progress bar is cleared whether the load
				// succeeded or not.
				hiddenProgressBar();
			}

		}.start();
	}

	private void dealData(BasicBSONObject b) {
		// Clears entries from any earlier load so a refresh does not duplicate rows.
		list.removeAll(list);
		return_state = b.getInt("state");
		note = b.getString("note");
		// Each timestamp field present in the detail adds one entry and absent ones are skipped,
		// e.g. 1500000000 seconds becomes 1500000000000 ms for display.
		if (b.containsField("state_time0")){
			state_time0 = b.getLong("state_time0");
			OrderTimeLineBean timeLineBean = new OrderTimeLineBean();
			timeLineBean.setTime_num(state_time0);
			timeLineBean.setState_detail("发出申请");
			timeLineBean.setTime(Constants.getFormatTime(state_time0*1000));
			list.add(timeLineBean);
		}
		if (b.containsField("state_time_1")){
			state_time_1 = b.getLong("state_time_1");
			OrderTimeLineBean timeLineBean = new OrderTimeLineBean();
			timeLineBean.setTime_num(state_time_1);
			timeLineBean.setState_detail("申请被驳回");
			timeLineBean.setTime(Constants.getFormatTime(state_time_1*1000));
			list.add(timeLineBean);
		}
		if (b.containsField("state_time1")){
			state_time1 = b.getLong("state_time1");
			OrderTimeLineBean timeLineBean = new OrderTimeLineBean();
			timeLineBean.setTime_num(state_time1);
			timeLineBean.setState_detail("订单审核通过");
			timeLineBean.setTime(Constants.getFormatTime(state_time1*1000));
			list.add(timeLineBean);
		}
		if (b.containsField("state_time2")){
			state_time2 = b.getLong("state_time2");
			OrderTimeLineBean timeLineBean = new OrderTimeLineBean();
			timeLineBean.setTime_num(state_time2);
			timeLineBean.setState_detail("等待卖家收货");
			timeLineBean.setTime(Constants.getFormatTime(state_time2*1000));
			list.add(timeLineBean);
		}
		if (b.containsField("state_time3")){
			state_time3 = b.getLong("state_time3");
			OrderTimeLineBean timeLineBean = new OrderTimeLineBean();
			timeLineBean.setTime_num(state_time3);
			// The final entry's wording follows the request type given in the intent.
			if (return_type==1){
				timeLineBean.setState_detail("退货成功");
			}else{
				timeLineBean.setState_detail("换货成功");
			}
			timeLineBean.setTime(Constants.getFormatTime(state_time3*1000));
			list.add(timeLineBean);
		}
		// Orders entries by time_num in descending order, e.g. times 100, 300, 200 become 300,
		// 200, 100, so the newest state comes first.
		Collections.sort(list, new Comparator<Object>() {
			@Override
			public int compare(Object obj1, Object obj2) {
				OrderTimeLineBean location1 = (OrderTimeLineBean) obj1;  
		        OrderTimeLineBean location2 = (OrderTimeLineBean) obj2; 
				if (location1.getTime_num()>location2.getTime_num()){
					return -1;
				}else
					return 1;
			}
		});
		// All view changes run here, on the UI thread, after the list has been sorted.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setButtonInDifferentWay();
				addTimeLineEvent();
				setReason();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only on RESULT_OK, so a cancelled waybill or reapply screen leaves the timeline
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			getData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void setReason(){
		reason.setText(note);
	}

	/**
	 * 根据传来的list动态添加控件，
	 */

	private void addTimeLineEvent() {
		// Removing the old rows lets a reload replace the timeline instead of appending to it.
		container.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			LinearLayout pointLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.yuzu_order_logistics_timeline_item, null);
			TextView tvPointStatus = (TextView) pointLayout.findViewById(R.id.big_size_tv);
			TextView tvContent = (TextView) pointLayout.findViewById(R.id.medium_size_tv);
			TextView tvTime = (TextView) pointLayout.findViewById(R.id.time);
			View line = pointLayout.findViewById(R.id.line);
			View line_two = pointLayout.findViewById(R.id.line_two);
			// The first and newest row uses the large status text; its upper line ends up
			// INVISIBLE, which hides the connector but keeps its space.
			if (i == 0) {
				tvPointStatus.setVisibility(View.VISIBLE);
				tvContent.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
				// 如果是第一项则大图标
				tvPointStatus.setText(list.get(i).getState_detail());
				tvTime.setText(list.get(i).getTime());
				line.setVisibility(View.INVISIBLE);
			} else {
				tvPointStatus.setVisibility(View.GONE);
				tvContent.setVisibility(View.VISIBLE);
				tvContent.setTextColor(getResources().getColor(R.color.black));
				tvContent.setText(list.get(i).getState_detail());
				tvTime.setText(list.get(i).getTime());

				// The last and oldest row hides its lower connector so the timeline stops there; a
				// single entry takes the first-row branch and keeps it.
				if (i == list.size() - 1) {
					line_two.setVisibility(View.INVISIBLE);
				}
			}
			if (container != null) {
				container.addView(pointLayout);
			}
		}

	}

}
