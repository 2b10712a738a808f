/*
 * Shows a grid of club photos for batch management, where tapping a cell toggles a marker image on
 * that cell. onCreate fills the list first, and initView then builds a ClubPhotoUploadingAdapter
 * over it and sends all four buttons' clicks to this activity's onClick. Either title button
 * closes the screen, and the move button opens ClubPhotoChoosePhotoActivity.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubPhotoUploadingAdapter;
import com.renritor.yuzu.bean.ClubPhotoBean;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

public class ClubPhotoManageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	GridView gridView;
	ClubPhotoUploadingAdapter adapter;
	/**
	 * Filled by initData before initView hands it to the adapter, which is why onCreate calls
	 * initData first.
	 */
	private ArrayList<ClubPhotoBean> list;
	private Button delete;
	private Button moveTo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_club_photo_manage);
		list = new ArrayList<ClubPhotoBean>();
		initData();
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleName.setText("批量管理");
		ivTitleBtnRigh.setText("退出管理");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setOnClickListener(this);
		ivTitleBtnLeft.setOnClickListener(this);
		delete = (Button) findViewById(R.id.yuzu_club_photo_mamnage_delete);
		moveTo = (Button) findViewById(R.id.yuzu_club_photo_mamnage_moveto);
		delete.setOnClickListener(this);
		moveTo.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.yuzu_clubphoto_manage_gridview);
		adapter = new ClubPhotoUploadingAdapter(this, list, 2);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		ImageView pitch = (ImageView) itemView
				.findViewById(R.id.yuzu_club_photo_manage_pitch);
		if (pitch.getVisibility() == View.GONE) {
			pitch.setVisibility(View.VISIBLE);
		} else {
			pitch.setVisibility(View.GONE);
		}

	}

	private void initData() {
		// Adds 28 beans with type 1 and no other fields set, so the grid opens with 28 cells.
		for (int i = 0; i < 28; i++) {
			ClubPhotoBean bean = new ClubPhotoBean();
			bean.setType(1);
			list.add(bean);
		}
	}

	@Override
	public void loadData() {
		super.loadData();
	}

	@Override
	public void onClick(View v) {
		// These are separate if statements rather than else-if, but a view can match at most one
		// of them, so only one action runs per click.
		if (v == ivTitleBtnRigh || v == ivTitleBtnLeft) {
			finish();
		}
		if (v == moveTo) {
			startActivity(new Intent(this, ClubPhotoChoosePhotoActivity.class));
		}
	}

}
