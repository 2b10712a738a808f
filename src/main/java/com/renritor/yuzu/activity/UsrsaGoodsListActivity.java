/*
 * Shows a selectable list of items and returns the tapped one to the caller, BSON-encoded with
 * RESULT_OK, before finishing. Items come from the values of the inherited data object when it is
 * set, or otherwise from DataBaseHelper.getUsrsaBrandsList on a worker thread. Both paths pass
 * through dealData, which tags each item viewType 1, and then through refreshAdapter, which
 * appends them on the UI thread after a leading spacer.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.UsrsaBrandsAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ThreadUtils;

import java.util.Iterator;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class UsrsaGoodsListActivity extends ListBaseActivity {

	private UsrsaBrandsAdapter adapter = null;
	private BasicBSONList dataList = new BasicBSONList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		
		// Must run before the data null check below decides where the items come from.
		parseIntentData();
		
		ivTitleName.setText("商品列表");
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivTitleBtnLeft.setVisibility(View.VISIBLE);

		adapter = new UsrsaBrandsAdapter(this, dataList);
		// Tapping the footer gives a position equal to dataList.size(), which matches no item, so
		// the check flags are cleared and nothing is returned.
		getListView().addFooterView(inflater.inflate(R.layout.zyl_usrsa_brands_tail_tip_layout, null));
		getListView().setAdapter(adapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemCheckedClick(position);
			}
		});  
		if (data == null) {
			getBrandsList();
		} else {
			// Each value in data becomes one list entry in key order; the keys are dropped.
			Iterator<String> it = data.keySet().iterator();
			BasicBSONList xlist = new BasicBSONList();
			while (it.hasNext()) {
				xlist.add(data.get(it.next()));
			}
			dealData(xlist);
			refreshAdapter(xlist);
		}
	}
	
	private void itemCheckedClick(int position) {
		int size = dataList.size();
		BasicBSONObject selected = null;
		for (int i = 0; i < size; i++) {
			BasicBSONObject bo = (BasicBSONObject) dataList.get(i);
			// Resets the flag on every item, so only the tapped one stays checked.
			bo.put("checked", position == i);
			// The viewType 0 spacer at index 0 can't be chosen; tapping it only clears the checks.
			if (position == i && bo.getInt("viewType", 0) > 0) {
				selected = bo;
			}
		}
		adapter.notifyDataSetChanged();
		if (selected != null) {
			Intent intent = new Intent();
			intent.putExtra("data", BSON.encode(selected));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void getBrandsList() {
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				BasicBSONObject ret = DataBaseHelper.getUsrsaBrandsList();
				// On failure the list stays empty and no retry is made.
				if (ret.getInt("ok", 0) > 0) {
					BasicBSONList xlist = (BasicBSONList) ret.get("list");
					dealData(xlist);
					refreshAdapter(xlist);
				}
			}
		});
	}
	
	@Override
    public void refreshAdapter(final BasicBSONList xlist) {
		runOnUiThread(new Runnable() {
         @Override
         public void run() {
         	// A spacer of height 5 is added only before the first batch.
         	if (dataList.size() == 0) {
         		BasicBSONObject tempBo = new BasicBSONObject();
         		tempBo.put("viewType", 0);
         		tempBo.put("height", 5);
         		dataList.add(tempBo);
         	}
             dataList.addAll(xlist);
             adapter.notifyDataSetChanged();
         }
     });
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void dealData(BasicBSONList xlist) {
		if (xlist == null || xlist.size() == 0) {
			return;
		}
		for (BasicBSONObject temp : (Iterable<BasicBSONObject>) (Iterable) xlist) {
			temp.put("viewType", 1);
		}
	}
	
}
