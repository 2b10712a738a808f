/*
 * Entry for a club's tabbed screen. onCreate copies the "club_id" and "name" extras into the
 * shared Constants fields, and shows a toast and finishes when the id is null or shorter than two
 * characters. getTabItemView inflates a tab indicator showing the given image resource, while
 * initView has an empty body.
 */
package com.renritor.yuzu.activity;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;

@SuppressWarnings("deprecation")
public class ClubTabMainActivity extends TabActivity{
	private LayoutInflater layoutInflater;
	private TabHost tabHost;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_clubtabmain);
		
		Constants.club_id = getIntent().getStringExtra("club_id");
		Constants.club_name = getIntent().getStringExtra("name");
		
		// finish() does not return early, so the rest of onCreate still runs after this branch.
		if(Constants.club_id == null || Constants.club_id.length() < 2){
			ToastUtil.show(this, "没有俱乐部数据");
			finish();
		}
		
		layoutInflater = LayoutInflater.from(this);
		
		initView();
	}
	
	private void initView(){
	}
	
	public View getTabItemView(int resourId){
		View view=layoutInflater.inflate(R.layout.yuzu_tabitemview, null);
		ImageView imageView=(ImageView)view.findViewById(R.id.imageview);
		imageView.setImageResource(resourId);
		return view;
	}
	
}
