/*
 * Shows the user's shipping addresses and either lets the user edit them or, in selection mode,
 * hands a tapped address back to the caller. onCreate reads viewType and address_id from the
 * intent before initView builds the adapter over the shared list. Each resume calls loadData,
 * which fetches on a worker thread; dealData turns the BSON records into beans, and refresh
 * replaces the list contents on the UI thread and marks the entry matching address_id. The adapter
 * reports edit taps through ModifiAddressListener, and ModiftyAdress opens the editor with that
 * row's fields.
 */
package com.renritor.yuzu.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.adapter.ShopMyAddressAdapter;
import com.renritor.yuzu.bean.ShopMyAddressBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.MLog;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ShopMyAddressActivity extends BaseActivity{
	
	//TitleBar
	private FrameLayout mTitleFl;
	private ImageView mBackLeftClick;
	private TextView mTitle;
	private ImageView mRightClick;
	
	//Content(listview/add)
	private ListView mListView;
	private CardView mAdd;
	ShopMyAddressAdapter adapter;
	
	private int viewType = 0;// 0查看地址 1选择地址
	String address_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shop_myaddress);
		viewType = getIntent().getIntExtra("viewType", 0);
		// Null when the caller passes no address_id; setCheckedAddress then marks nothing.
		address_id = getIntent().getStringExtra("address_id");
		initView();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		mTitleFl = (FrameLayout) findViewById(R.id.title_fl);
		mBackLeftClick = (ImageView) findViewById(R.id.back_left_click);
		mTitle = (TextView) findViewById(R.id.title);
		mRightClick = (ImageView) findViewById(R.id.right_click);
		
		mListView = (ListView) findViewById(R.id.list_view);
		mAdd = (CardView) findViewById(R.id.add);
		
		mTitleFl.setBackgroundResource(R.color.color_F1F3F8);
		
		mTitle.setText("我的收货地址");
		
        mBackLeftClick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
        mAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopMyAddressActivity.this,ShopCreateNewAddressActivity.class);
				startActivity(intent);
			}
		});
		
		// Must be created before setListener below, because the adapter keeps the reference it
		// receives.
		addressListener = new ModifiAddressListener();
		
		// The adapter shares this same list instance, which refresh changes in place, so the field
		// must not be reassigned or the adapter would stop seeing updates.
		adapter = new ShopMyAddressAdapter(list, this);
		adapter.setViewType(viewType);
		adapter.setListener(addressListener);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header view is added to this ListView, so position indexes list directly.
				ShopMyAddressBean bean = list.get(position);
				// In view mode (0) a tap does nothing. In selection mode, every row is unchecked
				// and the tapped row is checked, and then the activity returns that address and
				// finishes.
				if(viewType==1){
					for (ShopMyAddressBean shopMyAddressBean : list) {
						shopMyAddressBean.setChecked(false);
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
		// Runs on every resume, so the list reloads after the user returns from creating or
		// editing an address.
		loadData();
		super.onResume();
	}

	/**
	 * A null bean leaves the screen open. The keys differ from the bean's field names: the name
	 * goes out as "contact" and address_two as "address".
	 */
	private void setChooseAddress(ShopMyAddressBean bean){
		if(bean!=null){
			Intent mintent = new Intent();
			mintent.putExtra("contact", bean.getName());
			mintent.putExtra("contact_phone", bean.getPhone());
			mintent.putExtra("province", bean.getProvince());
			mintent.putExtra("city", bean.getCity());
			mintent.putExtra("area", bean.getArea());
			mintent.putExtra("address", bean.getAddress_two());
			mintent.putExtra("address_id", bean.getAddress_id());
			mintent.putExtra("isDefault", bean.getIsDefault());
			// The caller has to check for result code 125 to read these extras.
			setResult(125,mintent);
			finish();
		}
	}

	ArrayList<ShopMyAddressBean> list = new ArrayList<ShopMyAddressBean>();
	//数据请求
	@Override
	public void loadData() {
		showProgressBar();
		// The fetch runs off the main thread. dealData therefore also runs on this worker thread
		// and leaves all list changes to refresh.
		new Thread(){
			public void run() {
				BasicBSONObject ret = DataBaseHelper.getShopAddressList();
				MLog.i("地址列表", ret.toString());
				// When "ok" is zero or less, the displayed list is left unchanged and only the
				// progress bar is hidden.
				if(ret.getInt("ok")>0){
					BasicBSONList bsList = (BasicBSONList)ret.get("list");
					dealData(bsList);
				}
				hiddenProgressBar();
			};
		}.start();
		super.loadData();
	}

	//数据处理
	@Override
	public void dealData(BasicBSONList bsList) {
		// Beans are collected in a separate list so the adapter's list is only touched on the UI
		// thread. Field mapping: contact becomes name, contact_phone becomes phone, address
		// becomes address_two, and default becomes isDefault.
		ArrayList<ShopMyAddressBean> tempList = new ArrayList<ShopMyAddressBean>();
		for (Object object : bsList) {
			BasicBSONObject ob = (BasicBSONObject) object;
			ShopMyAddressBean bean = new ShopMyAddressBean();
			bean.set_id(ob.getString("_id"));
			bean.setAddress_id(ob.getString("address_id"));
			bean.setName(ob.getString("contact"));
			bean.setPhone(ob.getString("contact_phone"));
			bean.setProvince(ob.getString("province"));
			bean.setCity(ob.getString("city"));
			bean.setArea(ob.getString("area"));
			bean.setAddress_two(ob.getString("address"));
			bean.setIsDefault(ob.getInt("default"));
			tempList.add(bean);
		}
		
		refresh(tempList);
	}
	
	private void refresh(final ArrayList<ShopMyAddressBean> tempList) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Empties the list in place, which keeps the instance shared with the adapter.
				list.removeAll(list);
				list.addAll(tempList);
				// The new beans have no checked state set, so the mark has to be reapplied after
				// every reload.
				setCheckedAddress();
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	private void setCheckedAddress() {
		if(address_id==null){
			return;
		}
		for (ShopMyAddressBean shopMyAddressBean : list) {
			// Every bean whose id equals address_id is marked, and a bean with a null id never
			// matches.
			if(address_id.equals(shopMyAddressBean.getAddress_id())){
				shopMyAddressBean.setChecked(true);
			}
		}
	}
	
	ModifiAddressListener addressListener;
	
	/**
	 * The adapter calls onMpdifiAddress with the position of the row whose edit control was
	 * tapped.
	 */
	public class ModifiAddressListener implements ShopMyAddressAdapter.OnModifiAddressListener{

		@Override
		public void onMpdifiAddress(int position) {
			ModiftyAdress(position);
		}
		
	}
	
	/**
	 * Opens the editor with type 1 and the row's position. The keys here ("name", "phone",
	 * "address2") differ from those used by setChooseAddress.
	 */
	private void ModiftyAdress(int position){
         Intent intent = new Intent(ShopMyAddressActivity.this,ShopCreateNewAddressActivity.class);
		 intent.putExtra("pos", position);
         intent.putExtra("type", 1);
         intent.putExtra("address_id", list.get(position).getAddress_id());
         intent.putExtra("name", list.get(position).getName());
         intent.putExtra("phone", list.get(position).getPhone());
         intent.putExtra("province", list.get(position).getProvince());
         intent.putExtra("city", list.get(position).getCity());
         intent.putExtra("area", list.get(position).getArea());
         intent.putExtra("address2", list.get(position).getAddress_two());
         intent.putExtra("isDefault", list.get(position).getIsDefault());
		 startActivity(intent);
        }
}
