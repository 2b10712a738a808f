/*
 * Shows a list form for applying as a stringer or, when data came in with the intent, for editing
 * an existing profile. transformUserDataToList turns data, or an empty template, into BSON rows
 * drawn by UsrsaApplyAdapter. Row taps open an image picker, a POI search, an album grid or a text
 * editor, and onActivityResult writes each result back into a row at a fixed index. Saving copies
 * the row values into data, uploads local image paths through RequestSeverHelper.aliOSSUpload on a
 * worker thread, then calls applyUsrsa or modityUsrsaMessage and finishes with RESULT_OK on
 * success.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.renritor.yuzu.R;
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
import java.util.Set;

import org.bson.BSON;
import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.json.JSONObject;

public class UsrsaApplyActivity extends ListBaseActivity {
    UsrsaApplyAdapter adapter = null;
    /**
     * Rows shared with the adapter. Their positions are fixed by transformUserDataToList, and
     * onActivityResult relies on those positions.
     */
    private BasicBSONList dataList = new BasicBSONList();
    /**
     * 0 calls applyUsrsa; 1 calls modityUsrsaMessage.
     */
    private int submitType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();
    }

    @Override
    public void initView() {
        parseIntentData();
        adapter = new UsrsaApplyAdapter(this, dataList);
        this.getListView().setAdapter(adapter);

        ivTitleName.setText(data == null ? "穿线师入驻" : "穿线师信息修改");
        submitType = data == null ? 0 : 1;
        ivTitleBtnRigh.setText("保存");
        ivTitleBtnRigh.setVisibility(View.VISIBLE);
        ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsrsaApplyActivity.this.finish();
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BasicBSONObject itemInfo = (BasicBSONObject) adapter.getItem(position);
                // The action depends on the row's viewType. Spacer rows (0) and plain text rows
                // (2) match no case and do nothing.
                int type = adapter.getItemViewType(position);
                switch (type){
                    case 1://头像修改
                        Constants.gotoPickImage(UsrsaApplyActivity.this,true);
                        break;
                    case 3://地址输入
                        gotoOpenSearchPOI();
                        break;
                    case 4://相册
                        gotoOpenAlbums((BasicBSONList)itemInfo.get("Value"));
                        break;
                    case 5://从业经历
                        BasicBSONObject bsonObject = new BasicBSONObject();
                        bsonObject.put("text", itemInfo.getString("Value"));
                        gotoEditContent(bsonObject);
                        break;
                }
            }
        });
        transformUserDataToList();
    }

    /**
     * With no incoming data, a template with null fields and lat/lng 0 is used, so the address row
     * gets 0.0 coordinates. The rows are: 0 spacer, 1 avatar, 2 spacer, 3 name, 4 phone, 5 spacer,
     * 6 address, 7 mechine, 8 doway, 9 products, 10 spacer, 11 description, 12 spacer, 13
     * pictures. That makes 14 rows, so size - 1 is pictures and size - 3 is description.
     */
    private void transformUserDataToList(){
        if(data == null){
            data = new BasicBSONObject();
            data.put("avatar", null);
            data.put("name", null);
            data.put("phone", null);
            data.put("province", null);
            data.put("city",null);
            data.put("area",null);
            data.put("address",null);
            data.put("lat",0f);
            data.put("lng",0f);
            data.put("mechine",null);
            data.put("doway",null);
            data.put("description",null);
            data.put("products","");
            data.put("pictures", new BasicBSONList());
        }
        dataList.clear();
        dataList.add(generateUsrsaAppltItem("row",null, false,0,5,null, false));
        dataList.add(generateUsrsaAppltItem("avatar","上传头像",false,1,0,data.get("avatar"), false));
        dataList.add(generateUsrsaAppltItem("row",null, false,0,20,null, false));
        dataList.add(generateUsrsaAppltItem("name","姓名", true,2,0,data.get("name"), true));
        dataList.add(generateUsrsaAppltItem("phone","手机", true,2,0,data.get("phone"), false));
        dataList.add(generateUsrsaAppltItem("row",null, false,0,20,null, false));
        dataList.add(generateUsrsaAppltItem("address","店铺地址", true,3,0,data.get("address"), true));
        dataList.add(generateUsrsaAppltItem("mechine","穿线机", true,2,0,data.get("mechine"), true));
        dataList.add(generateUsrsaAppltItem("doway","穿线方法", true,2,0,data.get("doway"), true));
        dataList.add(generateUsrsaAppltItem("products","代理品牌", true,2,0,data.get("products"), false));
        dataList.add(generateUsrsaAppltItem("row",null, false,0,20,null, false));
        dataList.add(generateUsrsaAppltItem("description","从业经历", false,5,0,data.get("description"), false));
        dataList.add(generateUsrsaAppltItem("row",null, false,0,20,null, false));
        dataList.add(generateUsrsaAppltItem("pictures","相册", false,4,0,data.get("pictures"), false));
        adapter.notifyDataSetChanged();
    }

    /**
     * An empty key returns an empty object. "mark" is only added for required rows, and the submit
     * check uses it for the not-empty rule. This method reads data, so data must already be set.
     */
    private BasicBSONObject generateUsrsaAppltItem(String key,String title,boolean mark,int viewType,int height,Object value,boolean showLine){
        BasicBSONObject bsonObject = new BasicBSONObject();
        if(TextUtils.isEmpty(key)){
            return bsonObject;
        }
        bsonObject.put("Key",key);
        bsonObject.put("Title",title);
        if(mark){
            bsonObject.put("mark",mark);
        }
        bsonObject.put("viewType",viewType);
        bsonObject.put("height",height);
        bsonObject.put("Value",value);
        // The address row carries the location fields next to its Value. A nested coordinate
        // object takes precedence over the flat lat/lng fields.
        if(key.equals("address")){
            bsonObject.put("province", data.getString("province"));
            bsonObject.put("city", data.getString("city"));
            bsonObject.put("area", data.getString("area"));
            bsonObject.put("address", data.getString("address"));
            if(data.containsField("coordinate")){
                BasicBSONObject coordinate = (BasicBSONObject)data.get("coordinate");
                bsonObject.put("lat", coordinate.getDouble("latitude"));
                bsonObject.put("lng", coordinate.getDouble("longitude"));
            }else{
                bsonObject.put("lat", data.getDouble("lat"));
                bsonObject.put("lng", data.getDouble("lng"));
            }
        }
        if(showLine){
            bsonObject.put("showLine",showLine);
        }
        return bsonObject;
    }

    //打开地址查询界面
    private void gotoOpenSearchPOI(){
        Intent intent = new Intent();
        intent.setClass(this, PoiSearchDemo.class);
        // Result code 0x01 is routed to row 6, the address row.
        this.startActivityForResult(intent, 0x01);
    }

    //打开相册多选界面
    private void gotoOpenAlbums(BasicBSONList userInfo){
        Intent intent = new Intent();
        intent.setClass(this, AlbumGridActitity.class);
        intent.putExtra("data", BSON.encode(userInfo));
        this.startActivityForResult(intent, 0x02);
    }

    //打开输入结果页面
    private void gotoEditContent(BasicBSONObject info) {
        Intent intent = new Intent();
        intent.setClass(this, EditContentActitity.class);
        intent.putExtra("data", BSON.encode(info));
        this.startActivityForResult(intent, 0x03);
    }


    /**
     * Spacer rows are skipped. A required row with an empty Value shows a toast and stops the
     * check, but rows before it have already been copied into data. For example, with the name
     * filled in and the phone empty, data already has the new name when the toast for the phone
     * appears.
     */
    private void gotoSubmitData(){
        boolean nextOptFlag = true;
        for(Object object : dataList){
            BasicBSONObject item = (BasicBSONObject)object;
            if(item.getInt("viewType",0) == 0){
                continue;
            }
            if(item.containsField("mark") && TextUtils.isEmpty(item.getString("Value"))){
                ToastUtil.show(UsrsaApplyActivity.this, item.getString("Title")+"不能为空！");
                nextOptFlag = false;
                break;
            }
            // The Value is stored back as its string form, so products is sent as a string.
            if(item.getString("Key").equals("products")){//代理品牌改成字符串
                item.put("Value",item.getString("Value"));
            }
            // The whole address row is merged into data, which puts province, city, area, address,
            // lat and lng at the top level. The row's other keys, such as Key, Title and viewType,
            // are copied as well.
            if(item.getString("Key").equals("address")){
                data.putAll((BSONObject) item);
            }else {
                data.put(item.getString("Key"), item.get("Value"));
            }
        }
        if(!nextOptFlag){
            return;
        }

        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                // The picture list comes from the last row and the avatar from row 1.
                BasicBSONList pictures = (BasicBSONList)((BasicBSONObject)dataList.get(dataList.size() - 1)).get("Value");
                BasicBSONObject avaterInfo = (BasicBSONObject)dataList.get(1);
                if(pictures == null){
                    pictures = new BasicBSONList();
                }
                boolean hasAvatar = !TextUtils.isEmpty(avaterInfo.getString("Value"));
                if(hasAvatar){
                    // Putting the avatar first lets one upload loop handle every image. For
                    // example, a local avatar plus two album photos gives a list of three. After
                    // the loop, index 0 becomes data's avatar and the other two remain as
                    // pictures.
                    pictures.add(0 , avaterInfo.getString("Value"));
                }
                //处理图片上传
                if(pictures != null && pictures.size() > 0){
                    String url = null;
                    JSONObject result = null;
                    String md5 = null;
                    int count = pictures.size();
                    for(int k=0;k<count;k++){
                        url = (String) pictures.get(k);
                        // Entries that are already http links are kept as they are.
                        if(ZYLURLUtils.isHttpLink(url)){
                            continue;
                        }
                        md5 = url.replace("file://","");
                        md5 = MD5Util.GetMD5Code(md5.substring(md5.lastIndexOf("/") + 1));
                        result = RequestSeverHelper.aliOSSUpload(md5,url.replace("file://",""));
                        if(result != null) {
                            try {
                                if (result.has("ok") && result.getInt("ok") > 0) {
                                    pictures.put(k, result.getString("src"));
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    if(hasAvatar){
                        data.put("avatar",pictures.get(0));
                        pictures.remove(0);
                    }
                    // This runs only for a non-empty list; otherwise data keeps the pictures value
                    // that was copied in the row loop.
                    data.put("pictures",pictures);
                }

                BasicBSONObject result = null;
                if(submitType == 0) {
                    result = DataBaseHelper.applyUsrsa(data);
                }else{
                    result = DataBaseHelper.modityUsrsaMessage(data);
                }
                hiddenProgressBar();
                // On success the activity finishes on the UI thread. The toast on the next
                // statement runs in either case.
                if(result.getInt("ok",0) > 0){
                    UsrsaApplyActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
                ToastUtil.show(UsrsaApplyActivity.this, result.getString("error"));
            }
        });
    }

    //用户选择结果数据回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode != RESULT_OK){//没有收到结果
            return;
        }
        if(requestCode == 0x01){
            if(data!=null && data.hasExtra("address")){
                byte[] contents = data.getByteArrayExtra("address");
                BasicBSONObject address = (BasicBSONObject) BSON.decode(contents);
                // The POI result object is merged into the address row at index 6, replacing its
                // location fields.
                changeUsrsaItem(6, address);
            }
        }else if(requestCode == 117){
            // Request code 117 reads the first path in select_result and accepts it only if
            // Constants.isPicture agrees that it is an image.
            if(data != null) {
                ArrayList<String> selected = data.getStringArrayListExtra("select_result");
                if(selected!=null && selected.size()>0){
                    String src = selected.get(0);
                    if(Constants.isPicture(src)){//过滤不是图片的文件
                        dealPicture(src);//选中的图片
                    }else{
                        ToastUtil.show(this,"请选择图片文件！");
                    }
                }
            }
        }else if(requestCode == 0x02){
            if(data!=null && data.hasExtra("data")) {
                byte[] contents = data.getByteArrayExtra("data");
                if(contents != null) {
                    // The album result is an object whose values are collected into a list, in the
                    // order keySet iterates them, and that list replaces the pictures row.
                    BasicBSONObject albums = (BasicBSONObject) BSON.decode(contents);
                    Set<String> keys = albums.keySet();
                    Iterator<String> iterator = keys.iterator();
                    BasicBSONList results = new BasicBSONList();
                    while (iterator.hasNext()){
                        String value = iterator.next();
                        results.add(albums.get(value));
                    }
                    changeUsrsaItem(dataList.size() - 1, results);
                }
            }
        }else if(requestCode == 0x03){
            if(data!=null && data.hasExtra("data")) {
                byte[] contents = data.getByteArrayExtra("data");
                if(contents != null) {
                    BasicBSONObject bsonContent = (BasicBSONObject) BSON.decode(contents);
                    // size - 3 is the description row (index 11 of 14), which receives the edited
                    // text.
                    changeUsrsaItem(dataList.size() -3, bsonContent.getString("text"));
                }
            }
        }
    }

    private void dealPicture(String path){
        String src = "file://" + path;
        changeUsrsaItem(1, src);
    }

    /**
     * A String or a BasicBSONList replaces the row's Value. A BasicBSONObject is merged into the
     * row, which is how the address row's fields get updated. Any other type leaves the row
     * unchanged, but the adapter is still refreshed.
     */
    private void changeUsrsaItem(int position,Object value){
        BasicBSONObject itemInfo = (BasicBSONObject) dataList.get(position);
        if (value instanceof String) {
            itemInfo.put("Value", value);
        }else if(value instanceof BasicBSONObject){
            itemInfo.putAll((BSONObject)value);
        }else if(value instanceof BasicBSONList){
            itemInfo.put("Value", value);
        }
        adapter.notifyDataSetChanged();
    }

}
