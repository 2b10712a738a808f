/*
 * Shows a pick list of brand names passed in as a BSON document and returns the chosen name to the
 * calling activity. onCreate decodes the "info" extra, then initView sets up the title bar and
 * click handling and calls getData, which turns the document's "brand" list into row maps for
 * SelectListAdapter. Tapping a brand row finishes with RESULT_OK and the brand in the "name"
 * extra.
 */
package com.renritor.yuzu.activity.secondhand;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.adapter.secondhand.SelectListAdapter;
import com.renritor.yuzu.view.secondhand.SecondHandImageView;

import java.util.ArrayList;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 功能描述：选择品牌列表
 * 
 */
public class SecondPublicSelectListActivity extends ListBaseActivity {

    SecondHandImageView image_selector;
    /**
     * Decoded request document; it stays null if decoding fails.
     */
    BasicBSONObject info;
    
    SelectListAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // If decoding or the cast throws, the activity finishes, but initView still runs;
            // getData then returns early because info is null.
            info = (BasicBSONObject) BSON.decode(this.getIntent().getByteArrayExtra("info"));
        } catch(Exception e){
            finish();
        }
        initView();
    }

    @Override
    public void initView() {
    	mainTopbar.setBackgroundColor(Color.parseColor("#F8F8F8"));
    	ivTitleBtnLeft.setText("取消");
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivTitleName.setText("选择品牌");
        ivTitleName.setTextColor(SecondPublicSelectListActivity.this.getResources().getColor(R.color.black));
        ivTitleBtnLeft.setTextColor(SecondPublicSelectListActivity.this.getResources().getColor(R.color.black));
        
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Rows are the row maps built by getData, so type and item_name are always
                // present.
                BasicBSONObject select = (BasicBSONObject) adapter.getItem(position);
                int type = select.getInt("type", 0);
                // only brand rows (type 2) can be selected
                if(type == 2){
                    Intent data = new Intent();
                    data.putExtra("name", select.getString("item_name"));
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }});
        getData();
        super.initView();
    }
    
    private void getData(){
        // With no "brand" field no adapter is set and the list stays empty.
        if(info == null || !info.containsField("brand")){
            return;
        }
        BasicBSONList brandList = (BasicBSONList) info.get("brand");
        ArrayList list = new ArrayList();
        // The same separator row object is added twice, before and after the brands.
        BasicBSONObject line = putvalue("", "", 1, "", false, false);
        list.add(putvalue("", "", 0, "", false, false));
        list.add(line);
        for(Object brand : brandList){
            // isline is true for every brand except the last, e.g. brands [A, B, C] give isline
            // true, true, false, for six rows in all: blank, separator, A, B, C, separator.
            // indexOf finds the first equal element, so a name repeated at the end gets isline
            // true on both copies.
            list.add(putvalue("", brand+"", 2, brand + "", brandList.indexOf(brand) != brandList.size() - 1, false));
        }
        list.add(line);
        adapter = new SelectListAdapter(this, list);
        getListView().setAdapter(adapter);
    }
    
    /**
     * Only type, item_name, isline and isarrow go into the row map.
     */
    private BasicBSONObject putvalue(String title, Object value, int type, String item_name, boolean isline, boolean isarrow){
        BasicBSONObject map = new BasicBSONObject();
        map.put("type", type);
        map.put("item_name", item_name);
        map.put("isline", isline);
        map.put("isarrow", isarrow);
        return map;
    }

}
