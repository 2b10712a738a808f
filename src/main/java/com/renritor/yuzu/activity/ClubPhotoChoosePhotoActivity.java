/*
 * Lists a club's photo albums from the server and, depending on the "type" extra, either returns
 * the tapped album to the caller or opens it for editing. getData clears the list and fetches on a
 * background thread, then dealData converts the records into beans and swaps them into datalist on
 * the UI thread. A footer row opens ClubPhotoCreateAlblmActivity in create mode, while a row tap
 * in non-picking mode opens it in edit mode. Both launches use request code 111, and a result code
 * of 111 triggers a reload.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubPhotoChoosePhotoAdapter;
import com.renritor.yuzu.bean.ClubPhotoBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.Iterator;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

//发在俱乐部底下的相册
public class ClubPhotoChoosePhotoActivity extends BaseActivity implements View.OnClickListener{

	private ListView listView;
	ArrayList<ClubPhotoBean> datalist = new ArrayList<ClubPhotoBean>();
	private ClubPhotoChoosePhotoAdapter adapter;
	private LinearLayout layout;
	private String club_id="";
	private String club_name="";
	/**
	 * skip and limit stay at 0 and 50 in this class, so only the first 50 albums are requested.
	 */
	private int skip=0;
	private int limit=50;
	/**
	 * A type of 1 means picking mode, in which the chosen album's id and name go back through
	 * setResult.
	 */
	private int type = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_clubaccountmoredetail);
		
		club_id = this.getIntent().getStringExtra("club_id");
		club_name = this.getIntent().getStringExtra("club_name");
		type = this.getIntent().getIntExtra("type", 0);
		this.initView();
	}

	@Override
	public void initView() {
		super.initView();
		ivTitleName=(TextView)this.findViewById(R.id.ivTitleName);
		ivTitleBtnLeft=(XBackTextView)this.findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh=(XBackTextView)this.findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleName.setText("选择相册");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		
		listView = (ListView)findViewById(R.id.listview);
		layout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.yuzu_club_photo_choose_photo_add, null);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		listView.addFooterView(layout);
		adapter = new ClubPhotoChoosePhotoAdapter(this, datalist);
		listView.setAdapter(adapter);
		
		//设置item监听事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// There is no header view, so arg2 indexes datalist directly.
				final ClubPhotoBean bean = datalist.get(arg2);
				if(type == 1){
					Intent intent = new Intent();
					intent.putExtra("photo_id", bean.getPhoto_id());
					intent.putExtra("photo_name", bean.getName());
					Log.i("传回photo_id", bean.getPhoto_id());
					setResult(RESULT_OK, intent);//回传所选相册
					ClubPhotoChoosePhotoActivity.this.finish();
				}else{
					createOrEditPhoto(2, bean);
				}
			}});
		layout.setOnClickListener(this);
		ivTitleBtnLeft.setOnClickListener(this);
		getData();
	}

	private void getData() {
		showProgressBar();
		clearData();
		new Thread(){

			@Override
			public void run() {
			
				//请求俱乐部相册列表
				BasicBSONObject ob = DataBaseHelper.getClubPhotosList(club_id, skip, limit);
				MLog.i("ob", ob.toString());
				BasicBSONList bson = null;
				// Any "ok" value above 0 counts as success; otherwise bson stays null and dealData
				// shows an empty list.
				if(ob.getInt("ok")>0){
					bson = (BasicBSONList)ob.get("list");
				}
				// dealData runs on this worker thread; it builds its list here and only posts the
				// swap to the UI thread.
				dealData(bson);
			}
 
		}.start();
	}
	
	private void clearData() {
		// The clear is posted to the UI thread because the adapter's data must change there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				datalist.removeAll(datalist);
				adapter.notifyDataSetChanged();
				
			}
		});
	}

	@Override
	public void dealData(BasicBSONList bsonList) {
		final ArrayList<ClubPhotoBean> templist = new ArrayList<ClubPhotoBean>();
		if(bsonList != null && bsonList.size()>0){
		for (Iterator iterator = bsonList.iterator(); iterator.hasNext();) {
			ClubPhotoBean bean = new ClubPhotoBean();
			BasicBSONObject obj = (BasicBSONObject) iterator.next();
			bean.setPhoto_id(obj.getString("photo_id"));
			Log.i("reading_photo_id", bean.getPhoto_id());
			bean.setName(obj.getString("title"));
			bean.setPhoto_des(obj.getString("des"));
			String url = createCompletionUrl(obj.getString("smallCover"));
			MLog.i("地址", url);
			bean.setHeadurl(url);
			bean.setNum(obj.getInt("number"));
			if(obj.containsField("private")){
				// "private" is read as a string and parsed, so a non-numeric value throws
				// NumberFormatException on the worker thread.
				bean.setIsPrivate(Integer.parseInt(obj.getString("private")));
			}
			templist.add(bean);
			 
			}
		}
		this.hiddenProgressBar();
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				datalist.clear();
				datalist.addAll(templist);
				adapter.notifyDataSetChanged();
				
			}
		});
	}
	
	/**
	 * Relative cover paths get Constants.webBaseUrl prefixed, so "/a.jpg" becomes webBaseUrl +
	 * "/a.jpg". Absolute http or https URLs, null, and strings shorter than 2 characters are
	 * returned unchanged.
	 */
	private String createCompletionUrl(String inPath) {
		if (inPath == null || inPath.length() < 2)
			return inPath;
		if (inPath.startsWith("http://") || inPath.startsWith("https://")) {

			return inPath;
		} else {

			return Constants.webBaseUrl + inPath;
		}

	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This checks resultCode rather than requestCode, so the editor must finish with result
		// code 111 for the list to reload.
		if (resultCode == 111) {
			getData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v == layout) {
			createOrEditPhoto(1, null);
		}
		if (v == this.ivTitleBtnLeft) {
			this.finish();
		}
	}
	
	/**
	 * The type parameter shadows the field: 1 creates a new album, and 2 edits the given bean's
	 * album.
	 */
	private void createOrEditPhoto(int type, ClubPhotoBean bean) {
		Intent intent = new Intent(this, ClubPhotoCreateAlblmActivity.class);
		intent.putExtra("club_id", club_id);
		intent.putExtra("club_name", club_name);
		// Defaults to create mode; the edit branch below overwrites it with 2 and adds the album's
		// fields.
		intent.putExtra("type", 1);
		if (type == 2) {
			intent.putExtra("type", 2);
			intent.putExtra("photo_id", bean.getPhoto_id());
			intent.putExtra("photo_des", bean.getPhoto_des());
			intent.putExtra("photo_name", bean.getName());
			intent.putExtra("isPrivate", bean.getIsPrivate());
		}
		startActivityForResult(intent, 111);
	}
}
