/*
 * Inflates and caches order row views but leaves all data binding to a caller-supplied
 * OnDealAdapterInter. getView passes the callback the raw list element, its position and the
 * ViewHolder, whose fields are public so the callback can fill them. Without a callback, rows keep
 * their inflated or recycled contents.
 */
package com.renritor.yuzu.adapter.secondhand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;

import org.bson.types.BasicBSONList;

public class OrderListAdapter extends MBaseAdapter{
	Context context = null;
	BasicBSONList list = null;
	LayoutInflater inflater;
	
	public OrderListAdapter(Context context,BasicBSONList list){
		this.context = context;
		this.list = list;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this returns the
		// standard LayoutInflater.
		inflater = (LayoutInflater)context.getSystemService("layout_inflater");
	}
	
	/**
	 * Called once per getView, with the item, its position and the holder, to fill every field and
	 * button of the row.
	 */
	public interface OnDealAdapterInter{  
		public void dealData(Object obj,int pos,ViewHolder holder);  
    }
	
	OnDealAdapterInter adapterInter;
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Can be set at any time; it takes effect on the next getView, for example after
	 * notifyDataSetChanged.
	 */
	public void setAdapterInter(OnDealAdapterInter adapterInter){
		this.adapterInter = adapterInter;
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		
		if (convertView!=null) {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}else{
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.zyl_second_order_list_item_layout, null);
			holder.xGoodDetail = (TextView)view.findViewById(R.id.xGoodDetail);
			holder.xOrderState = (TextView)view.findViewById(R.id.xOrderState);
			holder.xOrderDetail = (TextView)view.findViewById(R.id.xOrderDetail);
			holder.xPayDetail = (TextView)view.findViewById(R.id.xPayDetail);
			holder.xArrow = (ImageView)view.findViewById(R.id.xArrow);
			holder.xImageView = (ImageView)view.findViewById(R.id.xImageView);
			holder.xButton1 = (Button)view.findViewById(R.id.xButton1);
			holder.xButton2 = (Button)view.findViewById(R.id.xButton2);
			view.setTag(holder);
		}
		// With no callback set, a recycled row keeps showing the previous item's values.
		if(null!=adapterInter){
			adapterInter.dealData(list.get(position),position,holder);
		}
		return view;
	}

	
	/**
	 * Public so code outside the adapter can reach the views through the callback.
	 */
	public class ViewHolder{
		public TextView xGoodDetail,xOrderState,xOrderDetail,xPayDetail;
		public ImageView xArrow,xImageView;
		public Button xButton1,xButton2;
	}

}
