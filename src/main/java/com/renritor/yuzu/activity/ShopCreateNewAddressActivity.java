/*
 * Lets the user create a shipping address or edit or delete an existing one, depending on the
 * "type" extra. onCreate reads the prefill extras before initView, which copies them into the form
 * in edit mode. The area field opens a CityPicker overlay, and its confirm callback overwrites
 * province, city and area, which checkParameter later validates. The finish button runs
 * checkParameter, which passes to commitData for a new address or commitModifiData for an edit.
 * The title's right button calls the one-argument commitData to delete. Each server call runs on
 * its own thread, and the screen closes when the reply's "ok" is above 0.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renritor.yuzu.R;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.CityPicker;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.BasicBSONObject;

/**
 * 新建地址和修改地址
 */
public class ShopCreateNewAddressActivity extends BaseActivity {

	EditText name, phone, detail_address;
	TextView choose_area;
	ToggleButton is_default;
	CityPicker choose_city;
	Button confirm_city;
	Button finish;
	/**
	 * Only 0 takes the create branch in initView and checkParameter; any other value is handled as
	 * an edit.
	 */
	int type;//显示样式，0：新建,1:修改
	String address_id = "";
	//修改数据设值
	String  modifiName = "";
	String modifiPhone = "";
	String address1 = "";
	String address2 = "";
	/**
	 * province, city and area hold the current region: edit mode prefills them from extras, and a
	 * picker confirm overwrites them. checkParameter requires province and city but never checks
	 * area.
	 */
	String province = "";
	String city = "";
	String area = "";
	String address = "";
	/**
	 * Any value above 0 turns the default toggle on in edit mode.
	 */
	int isDefault;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.yuzu_shop_create_new_address);
		// These extras must be read before initView, because initView copies them into the views.
		// A create-mode intent carries no string extras, so getStringExtra leaves province and
		// city null, and TextUtils.isEmpty(null) then forces the user to pick a city.
		type = getIntent().getIntExtra("type", 0);
		address_id = getIntent().getStringExtra("address_id");
		modifiName = getIntent().getStringExtra("name");
		modifiPhone = getIntent().getStringExtra("phone");
		province = getIntent().getStringExtra("province");
		city = getIntent().getStringExtra("city");
		area = getIntent().getStringExtra("area");
		address2 = getIntent().getStringExtra("address2");
		isDefault = getIntent().getIntExtra("isDefault", 0);
		initView();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);

		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleName.setText("添加新地址");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		detail_address = (EditText) findViewById(R.id.detail_address);
		choose_area = (TextView) findViewById(R.id.choose_area);
		choose_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Shows the picker overlay and hides the soft keyboard while it is open.
				choose_city.setVisibility(View.VISIBLE);
				// 关闭键盘
				hiddenKeyBorad();
			}
		});
		is_default = (ToggleButton) findViewById(R.id.is_default);
		choose_city = (CityPicker) findViewById(R.id.choose_city);
		// Tapping the overlay itself dismisses it without changing the selection.
		choose_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				choose_city.setVisibility(View.GONE);
			}
		});

		confirm_city = (Button) findViewById(R.id.confirm_city);

		if (type==0){//新建地址
			ivTitleBtnRigh.setVisibility(View.GONE);
		}else{
			ivTitleBtnRigh.setVisibility(View.VISIBLE);
			ivTitleBtnRigh.setText("删除");
			// The delete button appears only in edit mode and deletes the address_id that came
			// with the intent.
			ivTitleBtnRigh.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					commitData(address_id);//删除
				}
			});
			choose_area.setTextColor(getResources().getColor(R.color.black));
			name.setText(modifiName);
			phone.setText(modifiPhone);
			// Joins the region parts with two spaces, e.g. "A  B  C"; a null part shows as "null".
			choose_area.setText(province+"  "+city+"  "+area);
			detail_address.setText(address2);
			if(isDefault>0){
				is_default.setChecked(true);
			}else{
				is_default.setChecked(false);
			}

		}

		finish = (Button) findViewById(R.id.finish);
		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkParameter();
			}
		});
		choose_city.setOnSelectingListener(new CityPicker.OnSelectingListener() {

			@Override
			public void selected(boolean selected) {
				
			}
		});
		choose_city.setConfirmCity(new CityPicker.OnConfirmCity(){

			@Override
			public void confirm() {
				// Copies the picker's selection into the fields that checkParameter and the commit
				// methods read. The view changes are posted with runOnUiThread, so they run on the
				// main thread whichever thread calls confirm.
				province = choose_city.getProvince();
				city = choose_city.getCity();
				area = choose_city.getCouny();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						choose_area.setTextColor(getResources().getColor(R.color.black));
						choose_area.setText(choose_city.getCity_string());
						choose_city.setVisibility(View.GONE);
					}
				});
			}
			
		});
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The picker is hidden on every focus change, gained or lost.
		choose_city.setVisibility(View.GONE);
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Checks name, phone, region and then detail address, in that order. The first failure shows a
	 * toast and returns, so nothing is sent. Trimmed text counts, so an entry of only spaces is
	 * treated as empty.
	 */
	private void checkParameter(){
		String  contact = name.getText().toString();
		if (contact==null||contact.trim().equals("")) {
			ToastUtil.show(this, "请填写收货人的姓名");
			return;
		}
		String contact_phone = phone.getText().toString();
		if (contact_phone==null||contact_phone.trim().equals("")) {
			ToastUtil.show(this, "请填写收货人的联系电话");
			return;
		}
		if (TextUtils.isEmpty(province)||TextUtils.isEmpty(city)) {
			ToastUtil.show(this, "请选择城市");
			return;
		}
        if (detail_address.getText()==null) {
			ToastUtil.show(this, "请填写详细地址");
			return;
		}
		if (detail_address.getText().toString()==null) {
			ToastUtil.show(this, "请填写详细地址");
			return;
		}
		if (detail_address.getText().toString().trim().equals("")) {
			ToastUtil.show(this, "请填写详细地址");
			return;
		}
		// Create and edit send the same field values; only the server call differs.
		if (type ==0){
			commitData(contact, contact_phone, province, city, area, detail_address.getText().toString());
		}else{
			commitModifiData(contact, contact_phone, province, city, area,detail_address.getText().toString());
		}

	
	}
	
	/**
	 * 提交数据
	 * @param contact
	 * @param contact_phone
	 * @param province
	 * @param city
	 * @param area
	 * @param address
	 */
	private void commitData(final String contact,final String contact_phone,final String province,final String city,final String area,final String address) {
		// The progress bar is shown here and hidden inside the worker thread once the request
		// returns.
		showProgressBar();
		Thread loadDataThread = new Thread(){
			@Override
			public void run() {
				// The toggle is sent as 1 when checked and 0 when not.
				int isDefault = 0;
				if (is_default.isChecked()) {
					isDefault=1;
				}
				BasicBSONObject res = DataBaseHelper.addShopAddress(contact,contact_phone,province,
						city,
						area,
						address, isDefault);
				hiddenProgressBar();
				// Success is an "ok" above 0, which closes the screen. Otherwise the server's
				// "error" string is shown and the form stays open for another try.
				if(res.getInt("ok")>0){
					ToastUtil.show(ShopCreateNewAddressActivity.this, "创建成功");
					finish();
				}else{
					ToastUtil.show(ShopCreateNewAddressActivity.this, res.getString("error"));
				}
			}
		};
		loadDataThread.start();
	}
	/**
	 * 提交修改
	 * @param contact
	 * @param contact_phone
	 * @param province
	 * @param city
	 * @param area
	 * @param address
	 */
	private void commitModifiData(final String contact,final String contact_phone,final String province,final String city,final String area,final String address) {
		showProgressBar();
		Thread loadDataThread = new Thread(){
			@Override
			public void run() {
				// The edit request carries no default flag. setDefault is called only when the
				// toggle is on, so switching it off sends no request.
				BasicBSONObject res = DataBaseHelper.modifiShopAddress(address_id,contact,contact_phone,province,
						city,
						area,
						address);
				ToastUtil.show(ShopCreateNewAddressActivity.this, res.getString("error"));
				if (is_default.isChecked()) {
					DataBaseHelper.setDefault(address_id);
				}
				hiddenProgressBar();
				// The screen closes only when the edit itself reports ok; the setDefault result is
				// not checked.
				if(res.getInt("ok")>0){
					finish();
				}

			}
		};
		loadDataThread.start();
	}
	//删除地址
	private void commitData(final String address_id) {
		showProgressBar();
		Thread loadDataThread = new Thread(){
			@Override
			public void run() {
				// The parameter has the same name as the field and receives the field's value from
				// the delete button.
				BasicBSONObject res = DataBaseHelper.deleteShopAddress(address_id);
				ToastUtil.show(ShopCreateNewAddressActivity.this, res.getString("error"));
				hiddenProgressBar();
				if(res.getInt("ok")>0){
                     finish();
				}
			}
		};
		loadDataThread.start();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
