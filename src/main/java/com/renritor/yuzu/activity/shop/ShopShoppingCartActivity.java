/*
 * Shows the shopping cart and lets the user select rows, edit their standard and quantity, delete
 * them, or check out. On each resume, getData fetches the cart from DataBaseHelper on a worker
 * thread, parses it with dealData_ into beans, and swaps them into the shared list on the UI
 * thread. getData then calls getRelation, which stores the service-offer rules in serverMeg. At
 * checkout, addServer tests the selected rows against the first rule's conditions and either
 * offers a related service commodity or goes through birthOrder and commitOrder to
 * ShopSettleActivity. One animated bottom sheet of standards and a quantity stepper serves two
 * modes, chosen by isAdd: modifying a cart row or adding the offered service. The fields
 * selectedId, selectedPos, number, map and standardList carry the sheet's state from
 * birthStandardView to the confirm handlers.
 */
package com.renritor.yuzu.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.adapter.ShopShoppingCartAdapter;
import com.renritor.yuzu.bean.ShopShoppingCartBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.RadioGroup;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ShopShoppingCartActivity extends BaseActivity{
	private ListView listView;
	/**
	 * getData clears and refills this same instance, which was handed to the adapter in initView;
	 * it is the only source for totals, orders and deletions.
	 */
	ArrayList<ShopShoppingCartBean> list = new ArrayList<ShopShoppingCartBean>();
	ShopShoppingCartAdapter adapter;
	AddAndModifi addAndModifiListenner;
	CheckBox commodity_check_image;
	TextView total_text;
	Button total_button, confirm, delete_button;
	/**
	 * Summed in goToSettle as money × number for each commodity of a returned order, with
	 * totalYubiCost summed the same way from yubi.
	 */
	private float totalCost = 0;//金额合计
	private float totalYubiCost = 0;//羽币合计
	
	private ImageButton add, reduce;
	TextView numText, remainder;
	View space;
	
	//选择规格布局中的参数
	LinearLayout choose_norms_content, cart_buy_content;
	LinearLayout choose_norms;
	private RadioGroup norms_content;
	Animation bottom_in, bottom_out;
	
	YZMDialog addServerDialog;
	
	/**
	 * Starts at 0; changeState flips it and pushes it to the adapter, which decides how rows are
	 * drawn.
	 */
	int state;//0:完成 1：编辑
	private String commodity_ids = "";
	private ArrayList<String> standardList = new ArrayList<String>();
	ArrayList<ShopShoppingCartBean> resultList;
	/**
	 * selectedId is both the checked radio button's id and its index into standardList and key
	 * into map, because birthStandardView sets each button's id to its running index; selectedPos
	 * is the cart row being modified.
	 */
	private int selectedId = 0, selectedPos = 0;//规格被选中id
	/**
	 * Loaded from the bean when the sheet opens, then kept at 1 or more and at most the chosen
	 * standard's stock by lowOrAddNumbers.
	 */
	private int number = 1;//购物车规格选择中购买的个数
	/**
	 * Filled by getRelation; the checkout button does nothing until it is non-null.
	 */
	BasicBSONList serverMeg;
	private String cart_id = "";
	/**
	 * Maps standard index to remaining stock, parsed from each standard's "number" field in
	 * birthStandardView.
	 */
	Map<Integer, Integer> map = new HashMap<Integer, Integer>(); 
	
	/**
	 * True when the sheet adds the offered service commodity, false when it edits an existing row;
	 * it decides the confirm action and whether changing the standard refreshes the
	 * remaining-stock text.
	 */
	boolean isAdd;
	private TextView service_button;
	private LinearLayout service;
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		setContentView(R.layout.yuzu_shop_shopping_cart);	
		initView();
		super.onCreate(savedInstanceState);
	} 
	
	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);//标题栏图标 

		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleName.setText("购物车");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setText("编辑");
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				changeState();
			}

		});
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {  
				//返回
				finish();
			}
		});
		mainTopbar.setBackgroundColor(getResources().getColor(R.color.white));
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back_1);
		ivTitleName.setTextColor(getResources().getColor(R.color.black));
		ivTitleBtnRigh.setTextColor(getResources().getColor(R.color.black));
		
		service_button = (TextView) findViewById(R.id.service_button);
		service_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// resultList is only filled by addServer, so this button does nothing until a
				// checkout attempt has parsed the offered services.
				if(resultList==null){
					return;
				}
				if(resultList.size()>0){
					isAdd = true;
					getShopStandardInfo(resultList.get(0), false);
				}
			}
		});
		service = (LinearLayout) findViewById(R.id.service);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new ShopShoppingCartAdapter(ShopShoppingCartActivity.this, list);
		addAndModifiListenner = new AddAndModifi();
		adapter.setListenner(addAndModifiListenner);
		adapter.setState(state);
		listView.setAdapter(adapter);
		commodity_check_image = (CheckBox) findViewById(R.id.commodity_check_image);
		total_text = (TextView) findViewById(R.id.total_text);
		space = findViewById(R.id.space);
		total_button = (Button) findViewById(R.id.total_button); 
		delete_button = (Button) findViewById(R.id.delete_button);
		total_button.setBackgroundResource(R.drawable.yuzu_button_low_red_drawable);
		delete_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//删除
				deleteShopCart();
			}
		});
		
		//加载动画 
		bottom_in = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in); 
		bottom_out = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
		// The dim background is hidden only when the slide-out ends, so the sheet stays visible
		// while it animates away.
		bottom_out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				choose_norms_content.setVisibility(View.GONE);
			}
		});
		choose_norms = (LinearLayout) findViewById(R.id.choose_norms);
		// Giving the sheet its own click handler makes taps inside it land on the sheet and not on
		// the background, whose handler would close it.
		choose_norms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		//规格中组合的选择项
		norms_content = (RadioGroup) choose_norms.findViewById(R.id.norms_content);
		//确认按钮
		confirm = (Button) choose_norms.findViewById(R.id.confirm);
		
		// 布局背景
		choose_norms_content = (LinearLayout) findViewById(R.id.choose_norms_content);
		choose_norms_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				choose_norms.startAnimation(bottom_out);
			}
		});
		
		//设置选择规格项时的监听器
		norms_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				selectedId = checkedId;
				if(!isAdd){
					inquiryRemainder(selectedId);
				}
			}
		});
		
		confirm.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				if(isAdd){
					//添加
					putGoodsToCard();
				}else{
					//修改
					modifyShopCart();
				}
			}
		});
		
		add = (ImageButton) choose_norms.findViewById(R.id.add);
		reduce = (ImageButton) choose_norms.findViewById(R.id.reduce);
		numText = (TextView) choose_norms.findViewById(R.id.numText);
		//规格 数量参数加减的点击事件
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lowOrAddNumbers(true);
			}
		});
		
		reduce.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				lowOrAddNumbers(false);
			}
		});
		
		cart_buy_content = (LinearLayout) findViewById(R.id.cart_buy_content);
		// Checkout needs the relation rules, so taps before getRelation succeeds are ignored.
		total_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (serverMeg != null) {
					IsNeedAddServer();
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				ShopShoppingCartBean beanData = list.get(position);
				if (beanData != null) {
					// Deselecting any row also clears the select-all box, because not every row is
					// selected any more; selecting a row never checks it, even when it completes
					// the set.
					if (beanData.isSelected()) {
						commodity_check_image.setChecked(false);
						beanData.setSelected(false);
					} else {
						beanData.setSelected(true);
					}
					// The item click already runs on the UI thread, so this runnable executes at
					// once.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setTotalView();
							adapter.notifyDataSetChanged();
						}
					});
				} 
			}
		});

		commodity_check_image.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				//是否是点击触发的
				if (!arg0.isPressed()) {
					return;
				}
				selectAll(isChecked);
			}
		});
		
		remainder = (TextView) choose_norms.findViewById(R.id.remainder);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The cart is reloaded on every return to the screen, and passing false also re-fetches
		// the relation rules.
		getData(false);
	}
	
	
	/**
	 * 规格选择中对商品数量的调整
	 * flag：true：增加；false：减少
	 */
	private void lowOrAddNumbers(boolean flag){
		// Worked example: number 1 and reduce gives 0, which is raised back to 1; stock 3 with
		// number 3 and add gives 4, which is capped back to 3.
		if(flag){
			number++;
		}else{
			number--;
		}
		if(number<1){
			number = 1;
		}
		if(map!=null && !map.isEmpty()){
			if(map.size()>selectedId){
				if(number > map.get(selectedId)){
					number = map.get(selectedId);
				}
			}
		}
		numText.setText(number+"");
	}
	
	
	/**
	 * Adds money × num and yubi × num over selected rows only. For example, rows (12.5, 2 pcs, 10
	 * yubi) and (3, 1 pc, 0 yubi) give tota 28.0 and yubi 20, shown as a grey label, then the red
	 * amount formatted by Constants.dfFormat, a line break, and the yubi count.
	 */
	private void setTotalView() {
		float tota = 0;
		int yubi = 0;
		for (ShopShoppingCartBean item : list) { 
			if(item.isSelected()){
				tota+=item.getMoney()*item.getNum();
				yubi+=(item.getYubi()*item.getNum());
			} 
		}
		StringBuffer sb = new StringBuffer();
		sb.append("<font color='#999999'>合计：</font>");
		sb.append("<font color='#f24141'>￥");
		sb.append(Constants.dfFormat.format(tota));
		sb.append("<br/>");
		sb.append(yubi);
		sb.append("羽币</font>");
		total_text.setText(Html.fromHtml(sb.toString()));
	}
	
	private void setSelectAllChecked(){
	}
	
	/**
	 * 实现全选和全不选功能
	 * 
	 * @param bool
	 *            ： true 全选 false 不全选
	 */
	private void selectAll(boolean bool) { 
		for (ShopShoppingCartBean item : list) {
			item.setSelected(bool);
		}
		adapter.notifyDataSetChanged();
		setTotalView();
	} 
	

	//当修改状态改变时的动作
	private void changeState() { 
		commodity_check_image.setChecked(false);
		if (state == 0) {
			ivTitleBtnRigh.setText("完成");
			total_text.setVisibility(View.GONE);
			space.setVisibility(View.VISIBLE);
			delete_button.setVisibility(View.VISIBLE);
			total_button.setVisibility(View.GONE); 
			state = 1;
		} else {
			ivTitleBtnRigh.setText("编辑");
			total_text.setVisibility(View.VISIBLE);
			space.setVisibility(View.GONE);
			delete_button.setVisibility(View.GONE);
			total_button.setVisibility(View.VISIBLE); 
			state = 0;
			setTotalView();
		}
		adapter.setState(state);
		adapter.notifyDataSetChanged();
	}
	

	//获取购物车列表
	private void getData(final boolean flag){
		showProgressBar();
		new Thread(){
			@Override
			public  void run() {
				BasicBSONObject meg = DataBaseHelper.getShopCartList();
				MLog.i("购物车", meg.toString());
				int ok=meg.getInt("ok");
				if(ok>0){
					final BasicBSONList result = (BasicBSONList) meg.get("list");
					final ArrayList<ShopShoppingCartBean> tempList = dealData_(result);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Removing the list from itself empties it, so the same instance can
							// be refilled for the adapter.
							list.removeAll(list);
							list.addAll(tempList);
							adapter.notifyDataSetChanged();
							setTotalView();
							if(flag){
								service.setVisibility(View.GONE);
							}else{
								getRelation();
							}
						}
					});
				}
				
				hiddenProgressBar();
			}
		}.start();
	}
	
	
	
	/**
	 * 解析购物车数据
	 * @param result
	 * @return
	 */
	protected ArrayList<ShopShoppingCartBean> dealData_(BasicBSONList result) {
		ArrayList<ShopShoppingCartBean> tempList = new ArrayList<ShopShoppingCartBean>();
		if(result==null){
			return tempList;
		}
		for (BasicBSONObject item : (Iterable<BasicBSONObject>) (Iterable) result) { 
			ShopShoppingCartBean bean = new ShopShoppingCartBean();
			String box_id = item.getString("box_id");
			bean.setBox_id(box_id);
			
			String commodity_id = item.getString("commodity_id"); 
			bean.setCommodity_id(commodity_id);
			
			String standard = item.getString("standard");
			bean.setStandard(standard);
			
			int number = item.getInt("number");
			bean.setNum(number);
			
			BasicBSONObject commodity_info = (BasicBSONObject) item.get("commodity_info");
			if(commodity_info.containsField("resale_present")){
				BasicBSONList resale_present = (BasicBSONList) commodity_info.get("resale_present");
				bean.setResale_present(resale_present);
			}
			
			BasicBSONList type_id = (BasicBSONList) commodity_info.get("type_id");
			bean.setType_id(type_id);
			
			String name = commodity_info.getString("name");
			bean.setName(name);

			String resale_yubi = commodity_info.getString("resale_yubi");
			float fresale = Constants.getRealFloat(resale_yubi);
			int yubi = (int) fresale;
			bean.setYubi(yubi);
			
			String resale_dues = commodity_info.getString("resale_dues");
			float resale = Constants.getRealFloat(resale_dues);
			bean.setMoney(resale);
			
			BasicBSONObject standardi = (BasicBSONObject) commodity_info.get("standardi");
			bean.setStandardiObject(standardi);
			
			BasicBSONObject image = (BasicBSONObject) commodity_info.get("image");
			if (image != null) {  
				Set<String> key = image.keySet();
				if (key.size() > 0) {
					BasicBSONObject item_ = (BasicBSONObject) image.get(""+key.toArray()[0]);
					if(item_.containsField("path")){
						String commodityImage = item_.getString("path");
						bean.setCommodityImage(commodityImage);
					}
					if(item_.containsField("description")){
						String description = item_.getString("description");
						bean.setDescription(description);
					}
				}
			}
			tempList.add(bean);
		} 
		return tempList;
	} 

	//计算选中订单
	private void birthOrder(){
		BasicBSONList list_order = new BasicBSONList();
		for (ShopShoppingCartBean item : list) {
			if(item.isSelected()){
				BasicBSONObject ord = new BasicBSONObject();
				ord.put("commodity_id", item.getCommodity_id());
				ord.put("standard", item.getStandard());
				ord.put("number", item.getNum());
				ord.put("box_id", item.getBox_id());
				list_order.add(ord);
			}
		} 
		commitOrder(list_order);
	} 
		
	//生成订单
	private void IsNeedAddServer() {
		ArrayList<ShopShoppingCartBean> test = new ArrayList<ShopShoppingCartBean>();
		for (ShopShoppingCartBean item : list) {
			if(item.isSelected()){
				test.add(item);
			}
		}
		addServer(serverMeg, test);
	} 
	
	
	//提交订单
	private void commitOrder(final BasicBSONList list){
		showProgressBar();
		new Thread(){
			@Override
			public  void run() {
				final BasicBSONObject meg = DataBaseHelper.birthOrder(list);
				MLog.i("提交订单窗口", meg.toString());
				hiddenProgressBar();
				int ok=meg.getInt("ok");
				if(ok>0){
					BasicBSONObject order = (BasicBSONObject) meg.get("order_info");
					Constants.shop_cart_num = Constants.shop_cart_num-list.size();
					if(Constants.shop_cart_num<0){
						Constants.shop_cart_num=0;
					}
					goToSettle(order);
				}else{
					ToastUtil.show(ShopShoppingCartActivity.this, meg.getString("error"));
				}
			}
		}.start();
	}

	/**
	 * 跳转到结算界面 ShopSettleActivity
	 */
	private void goToSettle(BasicBSONObject result_order) {
		if (result_order != null) {
			String weight_ = result_order.getString("weight");
			float weight = Constants.getRealFloat(weight_);
			String order_id = result_order.getString("order_id");

			BasicBSONList result = (BasicBSONList) result_order.get("commoditys");
			for (BasicBSONObject object : (Iterable<BasicBSONObject>) (Iterable) result) { 	
				double money = object.getDouble("money"); 
				totalCost += money*object.getInt("number");
				totalYubiCost += object.getInt("yubi")*object.getInt("number");
				BasicBSONObject temp = (BasicBSONObject) object.get("commodity_info");
				BasicBSONObject image = (BasicBSONObject) temp.get("image"); 
				Set<String> s = image.keySet();
				Iterator<String> iter = s.iterator();
				if(iter.hasNext()){
					BasicBSONObject item = (BasicBSONObject) image.get(iter.next().toString());
					item.getString("path");
				}
			}
			Intent intent = new Intent(ShopShoppingCartActivity.this,
					ShopSettleActivity.class);
			intent.putExtra("weight", weight);
			intent.putExtra("order_id", order_id);
			intent.putExtra("subject", result_order.getString("subject"));
			intent.putExtra("description", result_order.getString("description"));
			BasicBSONObject iii = new BasicBSONObject();
			iii.put("list", result);
			byte[] b = BSON.encode(iii);
			intent.putExtra("commoditys", b);
			startActivity(intent);
		}

	}
	
	/**
	 * 删除选中的购物车商品
	 */
	private void deleteShopCart(){
		final  BasicBSONList list_order = new BasicBSONList();
		final ArrayList<ShopShoppingCartBean> tempList = new ArrayList<ShopShoppingCartBean>();
		for (ShopShoppingCartBean item : list) {
			if(item.isSelected()){
				list_order.add(item.getBox_id());
				tempList.add(item);
			}
		}
		if(list_order.isEmpty()){
			ToastUtil.show(ShopShoppingCartActivity.this, "请选择要删除的数据！");
			return;
		}
		showProgressBar();
		new Thread(){
			@Override
			public  void run() {
				final BasicBSONObject meg = DataBaseHelper.deleteShopCart(list_order);
				hiddenProgressBar();
				int ok=meg.getInt("ok");
				if(ok>0){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							list.removeAll(tempList);
							Constants.shop_cart_num = Constants.shop_cart_num
									- tempList.size();
							if (Constants.shop_cart_num < 0) {
								Constants.shop_cart_num = 0;
							}
							adapter.notifyDataSetChanged();
							setTotalView();
							if (list.size() <= 0) {
								finish();
							}
						}
					});
				}else{
					ToastUtil.show(ShopShoppingCartActivity.this, meg.getString("error"));
				}
			}
		}.start();
	}	
	
	
	/**
	 * 获取商品单件信息
	 * 
	 * @param isModify
	 *            主动修改按钮还是数据修改
	 */
	private void getShopStandardInfo(ShopShoppingCartBean resultBean,
			boolean isModify) {
		if (resultBean.getStandardiObject() != null) {
			birthStandardView(resultBean, isModify);
			showStandardView(true, resultBean);
		}
	}	
	
	
	/**
	 * 生成规格界面选择项目组
	 * 
	 * @param bean
	 *            购物车点击中的bean
	 * @param isModify
	 *            主动修改按钮还是数据修改
	 */
	private void birthStandardView(final ShopShoppingCartBean bean, final boolean isModify) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Set<String> keySet = bean.getStandardiObject().keySet();
				Iterator<String> iterator = keySet.iterator();
				LinearLayout rowLayout = null;
				standardList.clear();
				map.clear();
				norms_content.removeAllViews();

				int i = 0;
				while (iterator.hasNext()) {
					int x = i % 4;
					if (x == 0) {
						rowLayout = (LinearLayout) inflater.inflate(
								R.layout.yuzu_shop_standard_row_layout, null);
						norms_content.addView(rowLayout);
					}
					BasicBSONObject objectResult = (BasicBSONObject) bean
							.getStandardiObject().get(iterator.next().toString());
					if (objectResult.containsField("name")) {
						standardList.add(objectResult.getString("name"));
						RadioButton button = (RadioButton) rowLayout
								.getChildAt(x);
						button.setText(objectResult.getString("name"));
						button.setVisibility(View.VISIBLE);
						button.setId(i);
						map.put(i, Integer.parseInt(objectResult.getString("number")));
						if (isModify) {
							if (bean.getStandard().trim().equals(objectResult.getString("name"))) {
								selectedId = i;
								button.setChecked(true);
							}
						} else {
							if (i == 0) {
								selectedId = i;
								button.setChecked(true);
							}
						}
						i = i + 1;
					}
				}
				inquiryRemainder(selectedId);
			}
		});
	}
	
	/**
	 * 查询剩余
	 * @param index
	 */
	private void inquiryRemainder(int index){
		int remain = map.get(index);
		StringBuffer sb = new StringBuffer();
		sb.append("剩余      ");
		sb.append(remain);
		sb.append("个");
		
		remainder.setText(sb.toString());
	}
	
	/**
	 * 修改购物车中产品属性，修改产品规格或数量
	 * void
	 */
	private void modifyShopCart(){
		showProgressBar();
		new Thread(){
			@Override
			public  void run() {
				final ShopShoppingCartBean bean = list.get(selectedPos);
				String box_id = bean.getBox_id();
				String commodity_id = bean.getCommodity_id();
				final String standard = standardList.get(selectedId).trim();
				final BasicBSONObject meg = DataBaseHelper.modifyShopInfo(box_id, commodity_id, standard, number);
				if(meg.getInt("ok")>0){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							bean.setStandard(standardList.get(selectedId).trim());
							bean.setNum(number);
							adapter.notifyDataSetChanged();
							setTotalView();
							showStandardView(false, bean);
						}
					});
				}else{
					ToastUtil.show(ShopShoppingCartActivity.this, meg.getString("error"));
				}
				hiddenProgressBar();
			}
		}.start();
	}
	
	/**
	 * 将商品的信息加入到购物车
	 */
	private void putGoodsToCard() {
		showProgressBar();
		new Thread() {
			@Override
			public void run() {
				if(standardList.size() == 0 || selectedId > standardList.size() - 1){
					ToastUtil.show(ShopShoppingCartActivity.this, "规格设置失败，无法提交数据");
					hiddenProgressBar();
					return;
				}
				String standard = standardList.get(selectedId);
				BasicBSONObject meg = DataBaseHelper.addShopToCard(commodity_ids,standard, number); 
				if (meg.getInt("ok") > 0) {
					Constants.shop_cart_num++;
					getData(true);
				}
				ToastUtil.show(ShopShoppingCartActivity.this, meg.getString("error"));
				hiddenProgressBar();
			}
		}.start();
	}


	/**
	 * 显示和隐藏规格界面
	 * 
	 * @param flag
	 */
	private void showStandardView(final boolean flag, final ShopShoppingCartBean bean) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (flag) {
					choose_norms_content.setVisibility(View.VISIBLE);
					choose_norms.startAnimation(bottom_in);
					remainder.setVisibility(View.VISIBLE);
					number = bean.getNum();
					numText.setText(number+"");
				} else {
					choose_norms.startAnimation(bottom_out);
				}
			}
		});
	}

	/**
	 * 列表项修改规格的回调，type 不为 0 时打开规格选择界面
	 */
	public class AddAndModifi implements ShopShoppingCartAdapter.AddAndModifiListener{
		@Override
		public void addAndModifi(int index, int type) {
			if (type != 0) {
				isAdd = false;
				selectedPos = index;
				getShopStandardInfo(list.get(index), true);
			}
		}
	}
 
	/**
	 * On failure, the error is toasted and serverMeg keeps its previous value, which may still be
	 * null.
	 */
	void getRelation(){
		showProgressBar();
		new Thread(){
			@Override
			public  void run() {
				BasicBSONObject meg = DataBaseHelper.relation();
				int ok = meg.getInt("ok");
				if(ok>0){
					serverMeg = (BasicBSONList) meg.get("list");
				}else{
					ToastUtil.show(ShopShoppingCartActivity.this, meg.getString("error"));
				}
				hiddenProgressBar();
			}
		}.start();
	}
	/**
	 * 对拉线服务数据解析
	 * @param result
	 * @return
	 */
	private ArrayList<ShopShoppingCartBean> dealResult(
			BasicBSONList result) {
		ArrayList<ShopShoppingCartBean> listTemp = new ArrayList<ShopShoppingCartBean>();
		if (result == null) {
			return listTemp;
		}
		for (BasicBSONObject item : (Iterable<BasicBSONObject>) (Iterable) result) {
			ShopShoppingCartBean vo = new ShopShoppingCartBean();
			String commodityID = item.getString("commodity_id");
			vo.setCommodity_id(commodityID);
			if(commodity_ids.equals("")){
				commodity_ids = item.getString("commodity_id");
			}
			String nameName = item.getString("name");
			vo.setName(nameName);
			
			String resale_yubi = item.getString("resale_yubi");
			float fresale = Constants.getRealFloat(resale_yubi);
			int yubi = (int) fresale;
			vo.setYubi(yubi);
			
			String resale_dues = item.getString("resale_dues");
			float resale = Constants.getRealFloat(resale_dues);
			vo.setMoney(resale);
			
			vo.setNum(1);			
			BasicBSONObject standard = (BasicBSONObject) item.get("standardi");
			vo.setStandardiObject(standard);

			BasicBSONObject image = (BasicBSONObject) item.get("image");
			if (image != null) {
				Set<String> key = image.keySet();
				if (key.size() > 0) {
					BasicBSONObject item_ = (BasicBSONObject) image.get(""
							+ key.toArray()[0]);
					if (item_.containsField("path")) {
						String commodityImage = item_.getString("path");
						vo.setCommodityImage(commodityImage);
					}
					if (item_.containsField("description")) {
						String description = item_.getString("description");
						vo.setDescription(description);
					}
				}
			}

		
			listTemp.add(vo);
		}
		return listTemp;
	}

	/**
	 * Only the first relation rule is used, because of the break. Each condition name counts as
	 * met when some selected row's type_id, or a type_id of one of its gifts, contains the name or
	 * is contained in it; for example, the name "cable" matches the type "cable_pro". The offer
	 * appears only when every condition is met and none of the offered commodities is already
	 * anywhere in the cart, so an empty condition list satisfies the conditions. When the rule
	 * list is empty, condition stays null and neither the offer nor an order follows. The local
	 * map here hides the stock field of the same name.
	 */
	private void addServer(BasicBSONList meg, ArrayList<ShopShoppingCartBean> mList) {

		Iterator<Object> iterator = meg.iterator();
		BasicBSONList condition = null;
		while (iterator.hasNext()) {
			BasicBSONObject object = (BasicBSONObject) iterator.next();
			condition = (BasicBSONList) object.get("condition");
			BasicBSONList result = (BasicBSONList) object.get("result");
			resultList = dealResult(result);
			break;
		}
		if(condition ==null){
			return ;
		}
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		Iterator<Object> ii = condition.iterator();
		while (ii.hasNext()) {
			map.put(ii.next().toString(), false);
		}
		boolean is_add = false;
		Set<String> key = map.keySet();
		Iterator<String> iter = key.iterator();
		while (iter.hasNext()) {
			String name = iter.next();
			for (ShopShoppingCartBean item : mList) { 
				BasicBSONList item_ = item.getType_id();
				ii = item_.iterator();
				while (ii.hasNext()) {
					String testName = ii.next().toString();
					if (testName.contains(name) || name.contains(testName)) {
						map.put(name, true);
					}
				}
				BasicBSONList present =  item.getResale_present();
				circulateGiftList(present, map, name);
			}
		}
		is_add = true;
		iter = key.iterator();
		while (iter.hasNext()) {
			String name = iter.next();
			if (!map.get(name)) {
				is_add = false;
			}
		}
		if(resultList!=null){
			for(ShopShoppingCartBean bean : resultList){
				for(ShopShoppingCartBean item : list){
					if(bean.getCommodity_id().equals(item.getCommodity_id())){
						is_add = false;
					}
				}
				
			}
		}
		if (is_add) {
			this.runOnUiThread(new Runnable() { 
				@Override
				public void run() {
					addServerWindow();
				}
			});
			
		} else {
			birthOrder();
		}
	}
	
	/**
	 * The dialog is built once and reused. Confirm opens the add-mode sheet for the first offered
	 * service, and no order is committed on that path; confirm with a null resultList returns
	 * without dismissing. Cancel goes straight to birthOrder.
	 */
	private void addServerWindow(){
		if (addServerDialog == null) {
			addServerDialog = new YZMDialog(this);
			addServerDialog.setTitle("添加拉线服务");
			addServerDialog.setMessage("是否需要拉线服务？10元/次");
			addServerDialog.setConfirm("  确定  ", new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {				
					if(resultList==null){
						return;
					}
					if(resultList.size()>0){
						isAdd = true;
						getShopStandardInfo(resultList.get(0), false);
					}
					addServerDialog.dismiss();
				}
			});
			addServerDialog.setCancel("取消", new View.OnClickListener() { 
				@Override
				public void onClick(View arg0) { 
					birthOrder();
					if(addServerDialog!=null){
						addServerDialog.dismiss();
					}
				}
			});
			addServerDialog.showButtonLine(false);
		}
		addServerDialog.show();
	}

	/**
	 * Marks name as met when any gift's type_id matches by containment in either direction; each
	 * gift object is expected to hold a type_id list.
	 */
	void circulateGiftList(BasicBSONList present, Map<String, Boolean> map, String name){
		if(present==null){
			return;
		}
		
		Iterator<Object> iterator = present.iterator();
		while(iterator.hasNext()){
			BasicBSONObject object = (BasicBSONObject) iterator.next();
			BasicBSONList type_id = (BasicBSONList) object.get("type_id");
			Iterator<Object> ii = type_id.iterator();
			while (ii.hasNext()) {
				String testName = ii.next().toString();
				if (testName.contains(name) || name.contains(testName)) {
					map.put(name, true);
				}
			}
		}
	
	}
	
	@Override
	protected void onDestroy() {
		if(addServerDialog!=null){
			addServerDialog.dismiss();
		}
		super.onDestroy();
	}

	
}
