/*
 * Shows a form for creating or changing a user's profile as BSON rows in UsrsaApplyAdapter, seeded
 * from the intent's data object or from empty defaults. Tapping rows opens the image picker, the
 * text editor, the address search or the album editor. Their results are merged back into rows
 * through changeUsrsaItem. Saving copies row values into data, uploads local image paths on a
 * background thread, and then calls either the apply or the modify request.
 */
package com.renritor.yuzu.activity.usrsa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.AlbumGridActitity;
import com.renritor.yuzu.activity.EditContentActitity;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.activity.PoiSearchDemo;
import com.renritor.yuzu.adapter.UsrsaApplyAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.request.RequestSeverHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MD5Util;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.util.ZYLURLUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.bson.BSON;
import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.json.JSONObject;

public class UsrsaApplyActivity extends ListBaseActivity {
	
	UsrsaApplyAdapter adapter = null;
	/**
	 * Declaring dataList here hides any field of the same name in ListBaseActivity, so the adapter
	 * and every method of this class use this list.
	 */
	private BasicBSONList dataList = new BasicBSONList();
	
	private int submitType = 0; // 0 添加， 1为修改
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	@Override
	public void initView() {
		parseIntentData();
		adapter = new UsrsaApplyAdapter(this, dataList);
		getListView().setAdapter(adapter);
		ivTitleName.setText(data == null ? "穿线师入驻" : "穿线师信息修改");
		// Set only here; gotoSubmitData reads it to pick applyUsrsa or modityUsrsaMessage.
		submitType = data == null ? 0 : 1;
		ivTitleBtnRigh.setText("保存");
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoSubmitData();
			}
		});
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BasicBSONObject item = (BasicBSONObject) adapter.getItem(position);
				// The action depends on the adapter's view type for the position: 1 opens the
				// image picker, 5 edits text, 3 searches an address and 4 edits the album.
				int type = adapter.getItemViewType(position);
				if (type == 1) {
					Constants.gotoPickImage(UsrsaApplyActivity.this, true);
				} else if (type == 5) {
					BasicBSONObject bson = new BasicBSONObject();
					bson.put("text", item.getString("Value"));
					gotoEditContent(bson);
				} else if (type == 3) {
					gotoOpenSearchPOI();
				} else if(type == 4) {
					gotoOpenAlbums((BasicBSONList) item.get("Value"));
				}
			}
		});
		transformUserDataToList();
	}
	
	private void transformUserDataToList() {
		// With no incoming record, every field starts null except lat/lng at 0, products as an
		// empty string and pictures as an empty list. Later rows and submission can then read data
		// without null checks.
		if (data == null) {
			data = new BasicBSONObject();
			data.put("avatar", null);
			data.put("name", null);
			data.put("phone", null);
			data.put("province", null);
			data.put("city", null);
			data.put("area", null);
			data.put("address", null);
			data.put("lat", Float.valueOf(0.0f));
			data.put("lng", Float.valueOf(0.0f));
			data.put("mechine", null);
			data.put("doway", null);
			data.put("description", null);
			data.put("products", "");
			data.put("pictures", new BasicBSONList());
		}
		dataList.clear();
		// The fixed row order gives the indices used elsewhere: 1 is avatar, 6 is address, 11
		// (size - 3) is description and 13 (size - 1) is pictures. Rows titled "row" have viewType
		// 0 and act as spacers.
		dataList.add(generateUsrsaAppltItem("row", null, false, 0, 5, null, false));
		dataList.add(generateUsrsaAppltItem("avatar", "上传头像", false, 1, 0, data.get("avatar"), false));
		dataList.add(generateUsrsaAppltItem("row", null, false, 0, 20, null, false));
		dataList.add(generateUsrsaAppltItem("name", "姓名", true, 2, 0, data.get("name"), true));
		dataList.add(generateUsrsaAppltItem("phone", "手机", true, 2, 0, data.get("phone"), false));
		dataList.add(generateUsrsaAppltItem("row", null, false, 0, 20, null, false));
		dataList.add(generateUsrsaAppltItem("address", "店铺地址", true, 3, 0, data.get("address"), true));
		dataList.add(generateUsrsaAppltItem("mechine", "穿线机", true, 2, 0, data.get("mechine"), true));
		dataList.add(generateUsrsaAppltItem("doway", "穿线方法", true, 2, 0, data.get("doway"), true));
		dataList.add(generateUsrsaAppltItem("products", "代理品牌", true, 2, 0, data.get("products"), false));
		dataList.add(generateUsrsaAppltItem("row", null, false, 0, 20, null, false));
		dataList.add(generateUsrsaAppltItem("description", "从业经历", false, 5, 0, data.get("description"), false));
		dataList.add(generateUsrsaAppltItem("row", null, false, 0, 20, null, false));
		dataList.add(generateUsrsaAppltItem("pictures", "相册", false, 4, 0, data.get("pictures"), false));
		adapter.notifyDataSetChanged();
		
	}

	// mark 比为空的项目
    private BasicBSONObject generateUsrsaAppltItem(String key, String title, boolean mark, int type, int vType, Object value, boolean line) {
    	BasicBSONObject item = new BasicBSONObject();
    	// An empty key yields an object without viewType or Key; every call here passes a
    	// non-empty key.
    	if (TextUtils.isEmpty(key)) return item;
    	item.put("Key", key);
    	item.put("Title", title);
    	if (mark) item.put("mark", Boolean.valueOf(mark));
    	item.put("viewType", Integer.valueOf(type));
    	// The vType argument is stored as "height" and type as "viewType".
    	item.put("height", Integer.valueOf(vType));
    	item.put("Value", value);
    	if (key.equals("address")) {
    		item.put("province", data.getString("province"));
    		item.put("city", data.getString("city"));
    		item.put("area", data.getString("area"));
    		item.put("address", data.getString("address"));
    		// A nested "coordinate" object takes priority; otherwise top-level lat/lng are used,
    		// and a missing one becomes 0.
    		if (data.containsField("coordinate")) {
    			BasicBSONObject _temp = (BasicBSONObject) data.get("coordinate");
    			item.put("lat", Double.valueOf(_temp.getDouble("latitude")));
    			item.put("lng", Double.valueOf(_temp.getDouble("longitude")));
    		} else {
    			item.put("lat", Double.valueOf(data.containsField("lat") ? data.getDouble("lat") : 0));
    			item.put("lng", Double.valueOf(data.containsField("lng") ? data.getDouble("lng") : 0));
    		}
    	}
    	if (line) item.put("showLine", Boolean.valueOf(line));
		return item;
    }
    
    // 选择店铺地址
	private void gotoOpenSearchPOI() {
		Intent intent = new Intent();
		intent.setClass(this, PoiSearchDemo.class);
		startActivityForResult(intent, 1);
	}
	
	private void gotoOpenAlbums(BasicBSONList data) {
		Intent intent = new Intent();
		intent.setClass(this, AlbumGridActitity.class);
		intent.putExtra("data", BSON.encode(data));
		startActivityForResult(intent, 2);
	}
	
	private void gotoEditContent(BasicBSONObject bson) {
		Intent intent = new Intent();
		intent.setClass(this, EditContentActitity.class);
		intent.putExtra("data", BSON.encode(bson));
		startActivityForResult(intent, 3);
	}
	
	private void gotoSubmitData() {
		boolean go = true;
		// Spacer rows (viewType 0) are skipped. A row with "mark" and an empty Value shows a toast
		// and stops before anything is sent.
		for (Iterator<Object> it = dataList.iterator(); it.hasNext();) {
			BasicBSONObject bsonObject = (BasicBSONObject) it.next();
	    	int type = bsonObject.getInt("viewType", 0);
	    	if (type == 0) continue;
	    	if (bsonObject.containsField("mark")) {
	    		boolean fitNul = TextUtils.isEmpty(bsonObject.getString("Value"));
	    		if (fitNul) {
	    			go = false;
	    			ToastUtil.show(this, bsonObject.getString("Title") + "不能为空！");
	    			break;
	    		}
	    	}
	    	// This rewrites Value as the result of getString, so products is stored in its string
	    	// form.
	    	if (bsonObject.getString("Key").equals("products")) {
	    		bsonObject.put("Value", bsonObject.getString("Value"));
	    	}
	    	// The address row's own fields (province, city, area, address, lat, lng and the row
	    	// keys) are all merged into data rather than stored under one key.
	    	if (bsonObject.getString("Key").equals("address")) {
	    		data.putAll((BSONObject) bsonObject);
	    		continue;
	    	}
	    	data.put(bsonObject.getString("Key"), bsonObject.get("Value"));
		}
		if (!go) return;
		// data 是要提交的数据
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				// Pictures come from the last row and the avatar from row 1; both rely on the row
				// order built in transformUserDataToList.
				BasicBSONList pictures = (BasicBSONList) ((BasicBSONObject) dataList.get(dataList.size() - 1)).get("Value");
				BasicBSONObject _temp = (BasicBSONObject) dataList.get(1);
				// Working on a copy leaves the row's list unchanged when the avatar is inserted
				// and the entries are replaced with uploaded URLs.
				BasicBSONList _copy = new BasicBSONList();
				if (pictures != null) _copy.addAll(pictures);
				pictures = _copy;
				boolean hasAvatar = false;
				if (!TextUtils.isEmpty(_temp.getString("Value"))) {
					// The avatar goes first so it is uploaded in the same loop as the album
					// pictures.
					pictures.add(0, _temp.getString("Value"));
					hasAvatar = true;
				}
				if (pictures != null && pictures.size() > 0) {
					int _size2 = pictures.size();
					for (int i = 0; i < _size2; i++) {
						String src = (String) pictures.get(i);
						if (ZYLURLUtils.isHttpLink(src)) continue;
						src = src.replace("file://", "");
						// The upload name is the MD5 of the file name only; for example,
						// /sdcard/a.jpg is uploaded under MD5("a.jpg").
						String realName = MD5Util.GetMD5Code(src.substring(src.lastIndexOf("/") + 1));
						JSONObject rs = RequestSeverHelper.aliOSSUpload(realName, src);
						if (rs != null) {
							try {
								if (rs.has("ok") && rs.getInt("ok") > 0) {
									// Only a reply with ok > 0 replaces the entry; a failed or
									// exception-raising upload leaves the local path in the list.
									pictures.put(i, rs.getString("src"));
								}
							} catch (Exception e) {
							}
						}
					}
					// 头像只在前面插入过时才从相册列表中取出
					if (hasAvatar) {
						// Index 0 is the avatar inserted above, now a URL if its upload succeeded;
						// removing it leaves only the album pictures.
						data.put("avatar", pictures.get(0));
						pictures.remove(0);
					}
					data.put("pictures", pictures);
				}
				BasicBSONObject rs;
				if (submitType == 0) {
					rs = DataBaseHelper.applyUsrsa(data);
				} else {
					rs = DataBaseHelper.modityUsrsaMessage(data);
				}
				hiddenProgressBar();
				// Only ok > 0 sets RESULT_OK and finishes; the server's error text is shown as a
				// toast after the call.
				if(rs.getInt("ok", 0) > 0){
					runOnUiThread(new Runnable() {
						public void run() {
							setResult(Activity.RESULT_OK);
							finish();
						}
					});
				}
				ToastUtil.show(UsrsaApplyActivity.this, rs.getString("error"));
			}
		});
	}

	// data the goods data
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) return;
		if (requestCode == 1) {
			// The address result is a BSON object that changeUsrsaItem merges into row 6,
			// overwriting fields with the same name.
			if (data != null && data.hasExtra("address")) {
				byte[] address = data.getByteArrayExtra("address");
				changeUsrsaItem(6, (BasicBSONObject) BSON.decode(address));
			}
			return;
		} else if(requestCode == 117){
			if (data != null) {
				ArrayList<String> pics = data.getStringArrayListExtra("select_result");
				if (pics != null && pics.size() > 0) {
					String src = pics.get(0);
					if (Constants.isPicture(src)) {
						dealPicture(src);
					} else {
						ToastUtil.show(UsrsaApplyActivity.this, "请选择图片文件！");
					}
				}
			}
		} else if (requestCode == 2) {
			if (data != null) {
				if (data.hasExtra("data")) {
					byte[] _temp = data.getByteArrayExtra("data");
					if (_temp != null) {
						BasicBSONObject albums = (BasicBSONObject) BSON.decode(_temp);
						// The album result is an object whose values, in key order, are collected
						// into a list for the last row.
						Iterator<String> it = albums.keySet().iterator();
						BasicBSONList lst = new BasicBSONList();
						while (it.hasNext()) {
							lst.add(albums.get(it.next()));
						}
						changeUsrsaItem(dataList.size() - 1, lst);
					}
				}
			}
		} else if (requestCode == 3) {
			if (data != null) {
				if (data.hasExtra("data")) {
					byte[] _temp = data.getByteArrayExtra("data");
					if (_temp != null) {
						BasicBSONObject _bson = (BasicBSONObject) BSON.decode(_temp);
						// The edited text goes to the description row, third from the end.
						changeUsrsaItem(dataList.size() - 3, _bson.getString("text"));
					}
				}
			}
		}
	}
	
	private void dealPicture(String src) {
		changeUsrsaItem(1, "file://" + src);
	}
	
	private void changeUsrsaItem(int pos, Object _data) {
		// A String payload replaces Value and an object payload has all its fields merged into the
		// row; each call refreshes the adapter.
		BasicBSONObject _temp = (BasicBSONObject) dataList.get(pos);
		if (_data instanceof String) {
			_temp.put("Value", _data);
		} else if (_data instanceof BasicBSONObject) {
			_temp.putAll((BSONObject) _data);
		} else if (_data instanceof BasicBSONList) {
			_temp.put("Value", _data);
		}
		adapter.notifyDataSetChanged();
	}
	
}
