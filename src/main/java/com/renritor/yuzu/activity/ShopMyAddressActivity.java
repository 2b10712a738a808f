/*
 * Lists the user's saved addresses and, in checkout mode, lets the user pick one to return. Every
 * onResume reloads the list on a worker thread, so addresses created or edited on
 * ShopCreateNewAddressActivity appear on return. dealData turns the reply into beans off the UI
 * thread, and refresh swaps them into the adapter's list on the UI thread. When viewType is 1,
 * tapping a row marks it as the only checked row and returns it with result code 125. The footer
 * opens the create screen, and the adapter's modify callback opens the edit screen prefilled with
 * the row's fields.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ShopMyAddressAdapter;
import com.renritor.yuzu.bean.ShopMyAddressBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 个人地址
 *
 */
public class ShopMyAddressActivity extends BaseActivity  {

	private ListView listView;
	LinearLayout footView;
	ShopMyAddressAdapter adapter;
	/**
	 * The adapter's backing list; it is changed only on the UI thread, in refresh and in item
	 * clicks.
	 */
	ArrayList<ShopMyAddressBean> list = new ArrayList<ShopMyAddressBean>();
	ModifiAddressListener addressListener;
	private int viewType = 0;//0：个人列表，1：结算
	/**
	 * The caller's previously chosen address, marked checked after each load; null when the intent
	 * has no such extra.
	 */
	String address_id = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.yuzu_shop_myaddress);
		viewType = getIntent().getIntExtra("viewType", 0);
		address_id = getIntent().getStringExtra("address_id");
		initView();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);

		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleName.setText("我的地址");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setVisibility(View.GONE);
		
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		footView = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.yuzu_shop_add_new_address_footview, null);
		// The footer is added before setAdapter, which older Android versions require for header
		// and footer views.
		listView.addFooterView(footView);
		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ShopMyAddressActivity.this, ShopCreateNewAddressActivity.class);
				// Started without expecting a result; the new address shows up through the reload
				// in onResume.
				startActivity(intent);
			}
		});

		addressListener = new ModifiAddressListener();
		adapter = new ShopMyAddressAdapter(list,  this);
		adapter.setViewType(viewType);
		adapter.setListener(addressListener);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				ShopMyAddressBean bean = list.get(position);
				// In list mode (viewType 0) tapping a row does nothing here; editing goes through
				// the adapter's listener.
				if (viewType==1){
					// Clears every row and then checks the tapped one, so only one row is ever
					// marked.
					for (ShopMyAddressBean temBean : list) {
						temBean.setChecked(false);
					}
					list.get(position).setChecked(true);
					adapter.notifyDataSetChanged();
					setChooseAddress(bean);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Reloading on each resume also covers the first display, since onResume follows onCreate.
		loadData();
		super.onResume();
	}

	/**
	 * 选择地址
	 * @param bean
	 */
	private void setChooseAddress(ShopMyAddressBean bean){
		if (bean!=null){
			Intent intent=new Intent();
            intent.putExtra("contact", bean.getName());
            intent.putExtra("contact_phone", bean.getPhone());
            intent.putExtra("province", bean.getProvince());
            intent.putExtra("city", bean.getCity());
            intent.putExtra("area", bean.getArea());
            intent.putExtra("address", bean.getAddress_two());
			intent.putExtra("address_id", bean.getAddress_id());
			intent.putExtra("isDefault", bean.getIsDefault());
            // The caller reads these extras under result code 125; the address text travels under
            // the key "address".
            setResult(125, intent);
			finish();
		}
	}

	/**
	 * 获取列表
	 */
	@Override
	public void loadData() {
		showProgressBar();
		Thread th = new Thread() {
			@Override
			public void run() {
				BasicBSONObject res = DataBaseHelper.getShopAddressList();
				MLog.i("地址列表", res.toString());
				// If "ok" is not above 0, the current list is left unchanged and only the progress
				// bar is hidden.
				if (res.getInt("ok")>0){
					BasicBSONList bsList = (BasicBSONList) res.get("list");
					dealData(bsList);
				}
				hiddenProgressBar();
			}
		};
		th.start();
		super.loadData();
	}

	@Override
	public void dealData(BasicBSONList bsList) {
		ArrayList<ShopMyAddressBean> tempList = new ArrayList<ShopMyAddressBean>();
		for (Object object : bsList) {
			ShopMyAddressBean bean = new ShopMyAddressBean();
			BasicBSONObject obj = (BasicBSONObject) object;
			bean.set_id(obj.getString("_id"));
			bean.setAddress_id(obj.getString("address_id"));
			bean.setName(obj.getString("contact"));
			bean.setPhone(obj.getString("contact_phone"));
			bean.setProvince(obj.getString("province"));
			bean.setCity(obj.getString("city"));
			bean.setArea(obj.getString("area"));
			bean.setAddress_two(obj.getString("address"));
			// The server's "default" field becomes the bean's isDefault, which is later passed on
			// to the edit screen.
			bean.setIsDefault(obj.getInt("default"));
			tempList.add(bean);
		}
		refresh(tempList);
	}

	private void refresh(final ArrayList<ShopMyAddressBean> tempList){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// removeAll(list) empties the list in place, so the adapter keeps the same
				// instance.
				list.removeAll(list);
				list.addAll(tempList);
				// The caller's selection is marked before notifyDataSetChanged, so the first
				// redraw already shows it.
				setCheckedAddress();
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 设置上一个页面选择的地址
	 */
	private void setCheckedAddress(){
		if (address_id==null){
			return;
		}
		for(ShopMyAddressBean bean : list){
			if (address_id.equals(bean.getAddress_id())){
				bean.setChecked(true);
			}
		}
	}

	/**
	 * The extra keys match those read in ShopCreateNewAddressActivity.onCreate, with type 1
	 * selecting edit mode. The address text is sent under the key "address2".
	 */
	private void ModiftyAdress(int pos){
		Intent intent = new Intent(this, ShopCreateNewAddressActivity.class);
		intent.putExtra("pos", pos);
		intent.putExtra("type", 1);//修改
		intent.putExtra("address_id",list.get(pos).getAddress_id());
		intent.putExtra("name",list.get(pos).getName());
		intent.putExtra("phone",list.get(pos).getPhone());
		intent.putExtra("province",list.get(pos).getProvince());
		intent.putExtra("city",list.get(pos).getCity());
		intent.putExtra("area",list.get(pos).getArea());
		intent.putExtra("address2",list.get(pos).getAddress_two());
		intent.putExtra("isDefault",list.get(pos).getIsDefault());
		startActivity(intent);
	}

	/**
	 * Connects the adapter's edit callback to ModiftyAdress, using the row position the adapter
	 * supplies.
	 */
	public class ModifiAddressListener implements ShopMyAddressAdapter.OnModifiAddressListener{
		@Override
		public void onMpdifiAddress(int pos) {
			ModiftyAdress(pos);
		}
	}

}
