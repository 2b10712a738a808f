/*
 * Lets the user pick items from an order and submit a return or exchange request for them.
 * onCreate decodes an optional BSON commodity list from the intent. initView builds a ListView
 * with a header for the request type and a footer with the reason field and submit button, then
 * dealBsData turns each BSON item into a row bean. The adapter reports row actions through
 * AddReduceListener, which toggles selection or changes the quantity and recomputes the row
 * amount. On submit the reason and the checked rows are validated, their amounts are summed and
 * the request is sent on a worker thread. On success the activity returns RESULT_OK with the new
 * return id, state and type, then finishes.
 */
package com.renritor.yuzu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.OrderReturnGoodsAdapter;
import com.renritor.yuzu.bean.OrderAppraiseGoodsBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.Set;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 申请售后服务界面
 */

public class OrderApplyAfterSaleServiceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.yuzu_shop_myaddress);
		order_id = this.getIntent().getStringExtra("order_id");
		byte[] byteArr = this.getIntent().getByteArrayExtra("commoditys");
		if (byteArr!=null){
			BasicBSONObject b = (BasicBSONObject) BSON.decode(byteArr);
			bsList = (BasicBSONList) b.get("list");
			MLog.i("商品列表", bsList.toString());
		}
		
		initView();

		super.onCreate(savedInstanceState);
	}
	ListView listView;
	OrderReturnGoodsAdapter adapter;
	AddReduceListener listener;
	ArrayList<OrderAppraiseGoodsBean> list = new ArrayList<OrderAppraiseGoodsBean>();
	BasicBSONList bsList;
	RadioGroup group;
	RadioButton exchange_rb;
	RadioButton return_rb;
	Button commit_apply;
	EditText return_reason;
	/**
	 * Set to 2 in initView to match the exchange button being checked by default, then kept in
	 * step by the radio listener.
	 */
	int return_type;	//1退货2换货
	String order_id;
	
	@Override
	public void initView() {
		ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) this.findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleName.setText("申请售后");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setVisibility(View.GONE);

		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView = (ListView) this.findViewById(R.id.listView);
		View head = getLayoutInflater().inflate(R.layout.yuzu_order_after_sale, null);
		group = (RadioGroup) head.findViewById(R.id.group);
		exchange_rb = (RadioButton) head.findViewById(R.id.exchange_rb);
		return_rb = (RadioButton) head.findViewById(R.id.return_rb);
		View footView = getLayoutInflater().inflate(R.layout.yuzu_order_return_foot_view, null);
		commit_apply = (Button) footView.findViewById(R.id.commit_apply);
		commit_apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The reason must contain at least one character that is not whitespace.
				if (!TextUtils.isEmpty(return_reason.getText())&&return_reason.getText().toString().trim().length()>=1){
					String note = return_reason.getText().toString();
					int return_yubi = 0;
					int check = 0;
					// Checked rows are counted first, so that having nothing selected gets its own
					// message before any payload is built.
					for (OrderAppraiseGoodsBean b: list){
						if (b.isChecked()){
							check ++;
						}
					}
					if (check<1){
						ToastUtil.show(OrderApplyAfterSaleServiceActivity.this, "请选择需要退货的物品！");
						return;
					}
					// This local list is the request payload and holds only commodity_id, standard
					// and number for each checked row.
					BasicBSONList bsList = new BasicBSONList();
					for (OrderAppraiseGoodsBean b: list){
						if (!b.isChecked()){
							continue;
						}
						BasicBSONObject object = new BasicBSONObject();
						object.put("commodity_id", b.getCommodity_id());
						object.put("standard", b.getStandard());
						// Sends the bean's number field, which is set from the source item, not
						// the quantity the user adjusted with num.
						object.put("number", b.getNumber());
						// Each checked row's amount text must pass Constants.isNumeric; the values
						// are summed with Constants.getRealInt into return_yubi.
						if (Constants.isNumeric(b.getEt_content())){
							return_yubi = return_yubi + Constants.getRealInt(b.getEt_content());
							bsList.add(object);
						}else{
							// A single non-numeric amount aborts the whole submission before
							// anything is sent.
							ToastUtil.show(OrderApplyAfterSaleServiceActivity.this, "你有未填写的退还羽币数");
							return;
						}
					}
					commitReturnList(note,return_yubi,bsList);
					
					
				}else{
					ToastUtil.show(OrderApplyAfterSaleServiceActivity.this, "请填写退货理由");
				}
			}
		});
		return_reason = (EditText) footView.findViewById(R.id.return_reason);
		
		// Exchange is preselected, so return_type starts at 2 to match it.
		group.check(exchange_rb.getId());
		return_type = 2;
		
		adapter = new OrderReturnGoodsAdapter(this, list);
		// Header and footer are added before setAdapter, and the adapter shares the same list
		// instance that refresh later fills.
		listView.addHeaderView(head);
		listView.addFooterView(footView);
		listView.setAdapter(adapter);
		listener = new AddReduceListener();
		adapter.setListener(listener);
		

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				if (id==exchange_rb.getId()){
					return_type = 2;
				}else if (id==return_rb.getId()){
					return_type = 1;
				}
			}
		});
		
		// Runs after the adapter exists, because refresh notifies it.
		dealBsData();
		super.initView();
	}
	
	private void dealBsData(){
		if (bsList==null)
			return ;
		ArrayList<OrderAppraiseGoodsBean> oList = new ArrayList<OrderAppraiseGoodsBean>();
		for (Object obj: bsList){
			BasicBSONObject b = (BasicBSONObject) obj;
			OrderAppraiseGoodsBean bean = new OrderAppraiseGoodsBean();
			bean.setCommodity_id(b.getString("commodity_id"));
			
			bean.setNorms("规格  "+b.getString("standard")+"  数量  "+b.getString("number"));
			bean.setStandard(b.getString("standard"));
			bean.setNumber(b.getInt("number"));
			BasicBSONObject commodityInfo = (BasicBSONObject) b.get("commodity_info");
		
			// Unit price comes from the item's "yubi" string; the initial amount is the price
			// times the purchased count, e.g. 12.5 × 2 gives "25.0".
			bean.setUnit_price(Constants.getRealFloat(b.getString("yubi")));
			float f = bean.getUnit_price()*b.getInt("number");
			bean.setEt_content(""+f);
			
			// Items flagged present == 1 get an amount of "0".
			if (b.containsField("present")){
				if (b.getInt("present")==1){
					bean.setEt_content("0");
				}
			}
			
			
			// The stepper starts at the full purchased count.
			bean.setNum(b.getInt("number"));
			bean.setName(commodityInfo.getString("name"));
			String img = "";
			BasicBSONObject image = (BasicBSONObject) commodityInfo.get("image");
			// Takes the first key in the keySet's iteration order; an empty image map leaves the
			// path as "".
			Set<String> keySet =  image.keySet();
			// 只取第一张图片
			for (String key: keySet){
				BasicBSONObject o = (BasicBSONObject) image.get(key);
				img = o.getString("path");
				break;
			}
			bean.setImage(img);
			oList.add(bean);
		}
		refresh(oList);
	}
	
	private void refresh(ArrayList<OrderAppraiseGoodsBean> ggList){
		// The list is filled in place because the adapter holds this same instance; notifying the
		// adapter is posted to the UI thread.
		list.removeAll(list);
		list.addAll(ggList);
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	public class AddReduceListener implements OrderReturnGoodsAdapter.OnAddReduceListener{

		// action: 0减少，2勾选，其他为增加
		@Override
		public void commitAppraise(int position,int action) {
			// action 2 toggles the row's checked flag; 0 decrements num and any other value
			// increments it.
			int num = list.get(position).getNum();
			if (action==2){
				if (list.get(position).isChecked()){
					list.get(position).setChecked(false);
				}else{
					list.get(position).setChecked(true);
				}
			}else{
				if (action==0){
					list.get(position).setNum(num-1);
				}else{
					list.get(position).setNum(num+1);
				}
				// Reduce is disabled once num is 1 or less, and add is disabled once num reaches
				// the purchased number.
				if (list.get(position).getNum()<=1){
					list.get(position).setReduceEnable(false);
				}else{
					list.get(position).setReduceEnable(true);
				}
				if (list.get(position).getNum()>=list.get(position).getNumber()){
					list.get(position).setAddEnable(false);
				}else{
					list.get(position).setAddEnable(true);
				}
				// The amount follows the quantity, e.g. unit price 12.5 with num 3 gives "37.5".
				float f = list.get(position).getUnit_price()*list.get(position).getNum();
				list.get(position).setEt_content(""+f);
			}
			adapter.notifyDataSetChanged();
		}
		
	}
	
	private void commitReturnList(final String note,final int return_yubi,final BasicBSONList list){
		this.showProgressBar();
		new Thread(){
			
			@Override
			public void run() {
				
				// return_type is read when the thread runs, so it reflects the radio selection at
				// that moment.
				BasicBSONObject obj =  DataBaseHelper.commitReturnGoods(order_id, note, return_yubi, list, return_type,null);

				hiddenProgressBar();
				int ok = obj.getInt("ok");
				if (ok>0){
					BasicBSONObject info = (BasicBSONObject) obj.get("info");
					String return_id = info.getString("return_id");
					int state = info.getInt("state");
					// The caller receives return_id, state and return_type; the progress screen,
					// which starts this with code 128, simply reloads on RESULT_OK.
					Intent intent = new Intent();
					intent.putExtra("return_id", return_id);
					intent.putExtra("state", state);
					intent.putExtra("return_type", return_type);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				else{
					ToastUtil.show(OrderApplyAfterSaleServiceActivity.this, obj.getString("error"));
				}
			}
		}.start();
	}
	

}
