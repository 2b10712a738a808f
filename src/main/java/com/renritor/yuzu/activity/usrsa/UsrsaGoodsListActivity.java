/*
 * Lets the user pick one entry from a list and returns it to the caller as BSON bytes with
 * RESULT_OK. Entries come from the values of the inherited data object when it is present;
 * otherwise they are fetched through DataBaseHelper inside an observable. dealData marks each
 * entry as viewType 1, and refreshAdapter prepends a spacer on the first fill before notifying the
 * adapter. A tap flags the tapped entry as checked and finishes with it only if it is a real
 * entry, not the spacer.
 */
package com.renritor.yuzu.activity.usrsa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.adapter.UsrsaBrandsAdapter;
import com.renritor.yuzu.adapter.inter.XObservableListenerAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ObservableUtils;

import io.reactivex.ObservableEmitter;

import java.util.Iterator;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 *  商品列表
 *
 */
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
	  // data is checked after this call: null means fetch the list, otherwise build it from data.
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
    View tailButton = inflater.inflate(R.layout.zyl_usrsa_brands_tail_tip_layout, null);
    // A footer view is attached before the adapter is set.
    getListView().addFooterView(tailButton);
    getListView().setAdapter(adapter);
    getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        itemCheckedClick(position);
      }
    });
    if(data==null){
      getBrandsList();
    }else{
      // Each value under data becomes one entry; the keys themselves are dropped.
      Iterator<String> it = data.keySet().iterator();
      BasicBSONList list = new BasicBSONList();
      while(it.hasNext()){
        list.add(data.get(it.next())); 
      }
      dealData(list);
      refreshAdapter(list);
    }
  }
	
	/**
	 * 选择结束，执行回调
	 */
	private void itemCheckedClick(int position){
	  // Every entry gets a "checked" flag that is true only at the tapped index. Position 0 is the
	  // spacer with viewType 0, so tapping it returns nothing, and the footer's position lies past
	  // the list and matches no entry.
	  int count = dataList.size();
    BasicBSONObject checkData = null;
    for(int index=0;index<count;index++){
      BasicBSONObject temp = (BasicBSONObject) dataList.get(index);
      temp.put("checked", Boolean.valueOf(position==index));
      int viewType = temp.getInt("viewType", 0);
      if(position==index && viewType>0){
        checkData = temp;
      }
    }
    adapter.notifyDataSetChanged();
    if(checkData!=null){
      Intent intent = new Intent();
      // Only the tapped entry is sent back, as BSON bytes under "data".
      intent.putExtra("data", BSON.encode(checkData));
      setResult(RESULT_OK, intent);
      finish();
    }
	}
	
	private void getBrandsList(){
	  ObservableUtils.ObservableOnSubscribe(new XObservableListenerAdapter() {
	    
	    @Override
	    public void onCall(ObservableEmitter emitter) {
	      // Runs inside the observable without emitting; on an "ok" above 0 the items under "list"
	      // are marked and added.
	      BasicBSONObject temp = DataBaseHelper.getUsrsaBrandsList();
        if(temp.getInt("ok", 0)>0){
          BasicBSONList resultList = (BasicBSONList) temp.get("list");
          dealData(resultList);
          refreshAdapter(resultList);
        }
      }
    });
  }

  @Override
  public void refreshAdapter(final BasicBSONList resultList) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The height-5 spacer is inserted only when the list is still empty, so later calls just
        // append.
        if(dataList.size()==0){
          BasicBSONObject topData = new BasicBSONObject();
          topData.put("viewType", 0);
          topData.put("height", 5);
          dataList.add(topData);
        }
        dataList.addAll(resultList);
        adapter.notifyDataSetChanged();
      }
    });
  }

  @Override
  public void dealData(final BasicBSONList resultList) {
    if (resultList == null || resultList.size() == 0) {
      return;
    }
    int count = resultList.size();
    for (int i = 0; i < count; i++) {
      BasicBSONObject temp = (BasicBSONObject) resultList.get(i);
      temp.put("viewType", 1);
    }
  }
  
}
