package com.renritor.yuzu.adapter.secondhand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.util.ImageLoadUtils;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * Builds a mixed ListView from BSON items whose "type" field picks the row kind: 0 a blank spacer,
 * 1 a divider line, 2 a goods row with image, name and price. Because getItemViewType and
 * getViewTypeCount are overridden, ListView only hands back a convertView of the same type. So the
 * holder read from its tag always matches the layout, and only type 2 rows are rebound with data.
 */
public class OrderMainAdapter extends MBaseAdapter {
	Context context = null;
	BasicBSONList list = null;
	LayoutInflater inflater;
	public OrderMainAdapter(Context context,BasicBSONList list){
		inflater = (LayoutInflater)context.getSystemService("layout_inflater");
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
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
	public int getItemViewType(int position) {
		BasicBSONObject obj = (BasicBSONObject)list.get(position);
		// Every element needs an integer "type" of 0, 1 or 2; ListView requires types to be below
		// getViewTypeCount.
		return obj.getInt("type");
	}
	
	@Override
	public int getViewTypeCount() {
		// Must stay in step with the three layouts chosen in getView.
		return 3;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		ViewHolder holder;
		View view = null;
		
		if (convertView!=null) {
			// A recycled view always has this position's type, so its holder fields are populated
			// exactly when the type is 2.
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}else {
			holder = new ViewHolder();
			if(getItemViewType(position)==0){
				view = inflater.inflate(R.layout.yuzu_competition_nullrow_layout, null);
			}else if(getItemViewType(position)==1){
				view = inflater.inflate(R.layout.yuzu_competition_line_layout, null);
			}else if(getItemViewType(position)==2){
				view = inflater.inflate(R.layout.zyl_second_goods_detail_item_layout, null);
				holder.xImageView = (ImageView)view.findViewById(R.id.xImageView);
				holder.xGoodDetail = (TextView)view.findViewById(R.id.xGoodDetail);
				holder.xGoodPrice = (TextView)view.findViewById(R.id.xGoodPrice);
			}
			// Spacer and line rows also get a holder, but its fields stay null; they are read only
			// for type 2.
			view.setTag(holder);
		}
		if(getItemViewType(position)==2){
			BasicBSONObject obj = (BasicBSONObject)list.get(position);
			holder.xGoodDetail.setText(obj.getString("name"));
			// The price view is always forced visible, in case it was hidden in the layout.
			holder.xGoodPrice.setVisibility(View.VISIBLE);
			holder.xGoodPrice.setText(obj.getString("price"));
			ImageLoadUtils.loadImage(obj.getString("path"), holder.xImageView);
		}
		return view;
	}
	
	class ViewHolder{
		TextView xGoodDetail;
		ImageView xImageView;
		TextView xGoodPrice;
	}

}
