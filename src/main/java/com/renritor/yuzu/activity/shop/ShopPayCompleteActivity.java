/*
 * Payment result screen. From the intent it reads the bought items ("commoditys") and the delivery
 * address ("address_bt"), both BSON-encoded byte arrays, plus the paid coin amount, money amount
 * and payment type. initView then fills the address lines, a payment summary and one inflated row
 * per item, and each step is skipped when its data is absent. The market button opens ShopActivity
 * at the shop URL.
 */
package com.renritor.yuzu.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.activity.ShopActivity;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ShopPayCompleteActivity extends BaseActivity{
	
	BasicBSONList bsList;
	BasicBSONObject address_ob;
	int pay_yubi;//支付羽币的数量
	int pay_type;//支付方式
	float pay_money;//支付总金额
	
	LinearLayout commodity_list;
	TextView name;
	TextView address;
	TextView pay;
	Button market;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.yuzu_shop_pay_finish);
		byte[] list = getIntent().getByteArrayExtra("commoditys");
		if(list!=null){
			BasicBSONObject ob = (BasicBSONObject) BSON.decode(list);
			bsList = (BasicBSONList)ob.get("list");
			MLog.i("完成列表", bsList.toString());
		}
		
		byte[] addressByte = getIntent().getByteArrayExtra("address_bt");
		if(addressByte!=null){
			address_ob = ((BasicBSONObject)BSON.decode(addressByte));
		}
		// Each of these defaults to 0 when its extra is missing, and a pay_type of 0 makes
		// setPayMeg show nothing.
		pay_yubi = getIntent().getIntExtra("pay_yubi", 0);
		pay_money = getIntent().getFloatExtra("pay_money", 0f);
		pay_type = getIntent().getIntExtra("pay_type", 0);
		initView();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleName.setText("支付结果");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commodity_list = (LinearLayout) findViewById(R.id.commodity_list);
		name = (TextView)findViewById(R.id.name);
		address = (TextView)findViewById(R.id.address);
		pay = (TextView) findViewById(R.id.pay);
		market = (Button) findViewById(R.id.market);
		market.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopPayCompleteActivity.this,ShopActivity.class);
				intent.putExtra("webdetail", Constants.shop_url);
				startActivity(intent);
			}
		});
		
		// These run only after every view above has been found, because each one writes into those
		// views.
		loadAddress();
		setPayMeg();
		readData();
		super.initView();
	}
	
	private void loadAddress() {
		if(address_ob==null){
			return;
		}
		name.setText(address_ob.getString("contact")+"  "+address_ob.getString("contact_phone"));
		address.setText(address_ob.getString("province")+" "+address_ob.getString("city")+" "+address_ob.getString("area")+" "+address_ob.getString("address"));
	}

	private void setPayMeg(){
		// With type 0, the pay text keeps whatever the layout defines.
		if(pay_type==0){
			return;
		}
		Spanned sp ;
		// Any type above 1 shows the money amount in yuan, and type 1 shows the coin amount. For
		// example, pay_type 2 with pay_money 12.5 gives "支付12.5元", with the amount coloured
		// orange.
		if(pay_type>1){
			sp = Html.fromHtml("支付<font color='#ff843a'>"+pay_money+"元</font>");
			//相应的金额支付
		}else{
			sp = Html.fromHtml("支付<font color='#ff843a'>"+pay_yubi+"羽币</font>");
			//相应的羽币支付
		}
		pay.setText(sp);
		
	}

	private void readData() {
		if(bsList==null){
			return;
		}
		// Existing rows are removed first, so calling readData again does not duplicate items.
		commodity_list.removeAllViews();
		for (Object list : bsList) {
			BasicBSONObject ob = (BasicBSONObject) list;
			addCommodityItemInContainer(ob);
		}
	}
	
	private void addCommodityItemInContainer(BasicBSONObject _b) {
		LayoutInflater inflater = getLayoutInflater();
		// With a null parent, the item root's layout_* attributes are not applied, and addView
		// gives the row the container's default params.
		LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.yuzu_shop_pay_finish_item, null);
		ImageView commodity_image = (ImageView) itemLayout.findViewById(R.id.commodity_image);
		TextView commodity_name = (TextView) itemLayout.findViewById(R.id.commodity_name);
		TextView commodity_num = (TextView) itemLayout.findViewById(R.id.commodity_num);
		// The quantity is shown with an "x" prefix, so a number of "3" displays as "x3".
		commodity_num.setText("x"+_b.getString("number"));
		BasicBSONObject commodity_info = (BasicBSONObject) _b.get("commodity_info");
		commodity_name.setText(commodity_info.getString("name"));
		BasicBSONObject image_list = (BasicBSONObject) commodity_info.get("image");
		// Only the first image under the item's "image" object is loaded.
		for (String string : image_list.keySet()) {
			BasicBSONObject image = (BasicBSONObject) image_list.get(string);
			String path = image.getString("path");
			ImageLoadUtils.loadImage(path, commodity_image);
			break;
		}
		commodity_list.addView(itemLayout);
	}

}
