/*
 * Lets the user publish a new goods entry or change the price of an existing one, using a list of
 * BSON row objects shown by UsrsaCenterAdapter. Tapping the brand or model row opens
 * UsrsaGoodsListActivity for a result. The returned object is kept in bsonData and its name is
 * written into the tapped row. The blue button checks the rows and then calls DataBaseHelper on a
 * background thread. On success it returns the server record, or the updated input record, as BSON
 * bytes under the "data" extra.
 */
package com.renritor.yuzu.activity.usrsa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.adapter.UsrsaCenterAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;

import org.bson.BSON;
import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class UsrsaAddGoodsActivity extends ListBaseActivity implements View.OnClickListener {

	private Button mBlueButton = null;
	
	/**
	 * Both the brand and the model result overwrite this field, so after a model is picked it
	 * holds the model object. That object's xp_id is what publishSelfGoods sends.
	 */
	private BasicBSONObject bsonData = null; // 用来记录最后一次选择的商品
	/**
	 * Chosen once in initView from whether parseIntentData produced a data object; onClick uses it
	 * to choose between publishing and editing.
	 */
	private int submitType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
    @Override
    public void initView() {
    	parseIntentData();
    	submitType = data == null ? 0 : 1; // 0 是添加， 1 是修改
    	ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { finish(); }
		});
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		mXAdapter = new UsrsaCenterAdapter(this, dataList);
		getListView().setAdapter(mXAdapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dealOptCode(position);
			}
		});
		
		View v = inflater.inflate(R.layout.zyl_greenbutton_layout, null);
		getBottom_content().addView(v);
		getBottom_content().setVisibility(View.VISIBLE);
		mBlueButton = (Button) v.findViewById(R.id.mBlueButton);
		mBlueButton.setText(submitType == 0 ? "发布" : "修改");
		ivTitleName.setText(submitType == 0 ? "发布" : "修改");
		mBlueButton.setOnClickListener(this);
		initAddGoodsData();
    }
	
    /**
     * In add mode the rows are 0 spacer, 1 brand, 2 model, 3 spacer and 4 price; in edit mode they
     * are 0 spacer, 1 name, 2 spacer and 3 price. The brand and model indices match the request
     * codes in onActivityResult.
     */
    private void initAddGoodsData() {
    	dataList.clear();
    	dataList.add(generateServiceItem("", "", 0, 5, 0, false, 0));
    	if (data == null) {
    		dataList.add(generateServiceItem("品牌", "", 1, 0, 0, true, 1));
        	dataList.add(generateServiceItem("型号", "", 1, 0, 0, false, 2));	
    	} else {
    		dataList.add(generateServiceItem("名称", data.getString("name") + "", 1, 0, 0, true, 0));
    	}
    	dataList.add(generateServiceItem("", "", 0, 20, 0, false, 0));
    	dataList.add(generateServiceItem("出售价格", "", 2, 0, 0, false, 3));
    	// The price row is always the last row, which is why publish and edit read the price from
    	// dataList.size() - 1.
    	if (data != null) {
    		((BasicBSONObject) dataList.get(dataList.size() - 1)).put("value", data.getString("price"));
    		((BasicBSONObject) dataList.get(dataList.size() - 1)).put("desc", data.getString("price"));
    	}
    	mXAdapter.notifyDataSetChanged();
    }
	
    /**
     * Rows get no "value" key here, so getString("value") returns null until a result or the
     * pre-filled edit price sets it. The "line" key exists only when showJV is true.
     */
    private BasicBSONObject generateServiceItem(String key, String desc, int vType, int height, int viewType, boolean showJV, int optCode) {
    	BasicBSONObject rs = new BasicBSONObject();
    	rs.put("title", key);
    	rs.put("desc", desc);
    	rs.put("viewType", Integer.valueOf(vType));
    	rs.put("height", Integer.valueOf(height));
    	rs.put("optCode", Integer.valueOf(optCode));
    	if (showJV) rs.put("line", Boolean.valueOf(showJV));
    	return rs;
    }
    
    // optCode 1 选择品牌，2 选择所选品牌下的型号
    private void dealOptCode(int position) {
    	BasicBSONObject tt = (BasicBSONObject) dataList.get(position);
    	int opt = tt.getInt("optCode", 0);
    	// Spacers and the price row have optCode 0 or 3, so tapping them does nothing here.
    	if (opt == 0) return;
    	if (opt == 1) {
    		selectGoodsBrands(null, 1);
    	} else if (opt == 2) {
    		// The model picker opens only after a brand whose object has a "children" list has
    		// been chosen; before that, tapping the model row is ignored.
    		if (bsonData != null && bsonData.containsField("children")) 
    			selectGoodsBrands((BasicBSONList) bsonData.get("children"), 2);
    	}
    	
    }

	@Override
	public void onClick(View v) {
		int rsId = v.getId();
		if (rsId == R.id.mBlueButton) {
			if (submitType == 0) {
				publishSelfGoods();
			} else {
				editSelfGoods();
			}
		}
	}
    
	// data the goods data
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) return;
		// The request code is also the row index to update: 1 is the brand row and 2 is the model
		// row.
		if (requestCode == 1) {
			copyResultToUsrsaGoodsItem(1, data);
		} else if (requestCode == 2) {
			copyResultToUsrsaGoodsItem(2, data);
		}
	}
    
	private void copyResultToUsrsaGoodsItem(int pos, Intent data) {
		if (data == null || !data.hasExtra("data")) return;
		byte[] _temp = data.getByteArrayExtra("data");
		if (_temp == null) return;
		// Decoding replaces the previous selection, so a new brand result discards any earlier
		// model object.
		bsonData = (BasicBSONObject) BSON.decode(_temp);
		changeUsrsaItem(pos, bsonData.getString("name"));
	}

	// type : 1 为品牌列表， 2为型号列表
	private void selectGoodsBrands(BSONObject items, int type) {
		Intent intent = new Intent();
		intent.setClass(this, UsrsaGoodsListActivity.class);
		if (items != null) 
		intent.putExtra("data", BSON.encode(items));
		startActivityForResult(intent, type);
	}

	private void publishSelfGoods() {
		int size = dataList.size();
		boolean good = true;
		for (int i = 0; i < size; i++) {
			BasicBSONObject _temp = (BasicBSONObject) dataList.get(i);
			int _vTy = _temp.getInt("viewType", 0);
			// Spacer rows have viewType 0 and are skipped; the brand, model and price rows are
			// checked. The first failing row shows a toast and stops the loop.
			if (_vTy < 1) continue;
			// TextUtils.isEmpty is true for null, so a row never filled in fails here.
			if (TextUtils.isEmpty(_temp.getString("value"))) {
				good = false;
				ToastUtil.show(this, _temp.getString("title") + "不能为空！");
				break;
			}
			if (_temp.getInt("optCode", 0) == 3) {
				if (!Constants.isNumeric(_temp.getString("value"))) {
					good = false;
					ToastUtil.show(this, _temp.getString("title") + "请填写正确的数字！");
					break;
				}
			}
		}
		if (!good) return;
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				BasicBSONObject _temp = (BasicBSONObject) dataList.get(dataList.size() - 1);
				// The price string is converted with Constants.getRealFloat; the goods id comes
				// from the last selection, not from a row.
				final BasicBSONObject rs = DataBaseHelper.usrsaAddGoods(bsonData.getString("xp_id"), Constants.getRealFloat(_temp.getString("value")));
				hiddenProgressBar();
				if(rs.getInt("ok", 0) > 0){
					runUIThread(new Runnable() {
						@Override
						public void run() {
							BasicBSONObject _temp = (BasicBSONObject) rs.get("info");
							Intent data = new Intent();
							data.putExtra("data", BSON.encode(_temp));
							setResult(Activity.RESULT_OK, data);
							finish();
						}
					});
				}
				ToastUtil.show(UsrsaAddGoodsActivity.this, rs.getString("error"));
			}
		});
	}
	
	private void editSelfGoods() {
		int size = dataList.size();
		boolean good = true;
		for (int i = 0; i < size; i++) {
			BasicBSONObject _temp = (BasicBSONObject) dataList.get(i);
			int _vTy = _temp.getInt("viewType", 0);
			if (_vTy < 1) continue;
			// Unlike publishing, only the price row is checked here, since the name row cannot be
			// edited.
			if (_temp.getInt("optCode", 0) == 3) {
				if (!Constants.isNumeric(_temp.getString("value"))) {
					good = false;
					ToastUtil.show(this, _temp.getString("title") + "请填写正确的数字！");
					break;
				}
			}
		}
		if (!good) return;
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				BasicBSONObject _temp = (BasicBSONObject) dataList.get(dataList.size() - 1);
				// The record is identified by its commodity_id and only the "price" field is sent.
				BasicBSONObject rs = DataBaseHelper.editBrands(data.getString("commodity_id"), "price", Constants.getRealFloat(_temp.getString("value")));
				if(rs.getInt("ok", 0) > 0){
					runUIThread(new Runnable() {
						@Override
						public void run() {
							BasicBSONObject _temp = (BasicBSONObject) dataList.get(dataList.size() - 1);
							// On success the local record gets the new price string before it is
							// returned, so the caller receives its original object with the price
							// changed.
							data.put("price", _temp.getString("value"));
							Intent intent = new Intent();
							intent.putExtra("data", BSON.encode(data));
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					});
				} 
				hiddenProgressBar();
				ToastUtil.show(UsrsaAddGoodsActivity.this, rs.getString("error"));
			}
		});
	}
	
	private void changeUsrsaItem(int pos, Object _data) {
		// A new brand invalidates the chosen model, so row 2 is blanked. In edit mode row 2 is a
		// spacer, but pos 1 is only reached from a brand result.
		if (pos == 1) {
			if (dataList.size() > 2) {
				BasicBSONObject other = (BasicBSONObject) dataList.get(2);
				other.put("value", "");
				other.put("desc", "");
			}
		}
		BasicBSONObject _temp = (BasicBSONObject) dataList.get(pos);
		// Only String payloads are written; both value and desc get the same text.
		if (_data instanceof String) {
			_temp.put("value", _data);
			_temp.put("desc", _data);
		} 
		mXAdapter.notifyDataSetChanged();
	}
    
}
