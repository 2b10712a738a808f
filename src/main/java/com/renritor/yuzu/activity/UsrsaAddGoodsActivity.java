/*
 * Builds a list form for publishing a goods item or, when the launching intent carries an item in
 * the inherited data field, for editing that item's price. The form rows are BSON objects in
 * dataList, drawn by UsrsaCenterAdapter. Tapping the brand or model row opens
 * UsrsaGoodsListActivity, and onActivityResult writes the pick back into the rows and into
 * bsonData. The bottom button checks the rows and then runs a DataBaseHelper call on a worker
 * thread. On success the activity finishes with RESULT_OK and the resulting item encoded as BSON.
 * parseIntentData has to run first, because both submitType and the row layout depend on data.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.UsrsaCenterAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;

import org.bson.BSON;
import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class UsrsaAddGoodsActivity extends ListBaseActivity implements View.OnClickListener{
    private Button mBlueButton = null;
    /**
     * The most recent pick decoded from UsrsaGoodsListActivity. Its "children" list feeds the
     * model pick, and its "xp_id" is sent when publishing.
     */
    private BasicBSONObject bsonData = null;
    /**
     * 0 means publish a new item; 1 means edit the price of the item passed in.
     */
    private int submitType = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();
    }

    @Override
    public void initView() {
        parseIntentData();
        submitType = data == null ? 0 : 1;
        this.ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        this.ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsrsaAddGoodsActivity.this.finish();
            }
        });
        this.ivTitleBtnLeft.setVisibility(View.VISIBLE);
        // The adapter shares dataList, so a row change only needs notifyDataSetChanged afterwards.
        mXAdapter = new UsrsaCenterAdapter(this,dataList);
        this.getListView().setAdapter(mXAdapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealOptCode(position);
            }
        });
        //底部悬浮按钮：发布按钮
        View bottomLayout = inflater.inflate(R.layout.zyl_greenbutton_layout,null);
        this.getBottom_content().addView(bottomLayout);
        this.getBottom_content().setVisibility(View.VISIBLE);//发布商品
        mBlueButton = (Button)bottomLayout.findViewById(R.id.mBlueButton);
        mBlueButton.setText(submitType == 0 ? "发布":"修改");
        this.ivTitleName.setText(submitType == 0 ? "发布":"修改");

        mBlueButton.setOnClickListener(this);
        initAddGoodsData();
    }

    /**
     * In publish mode the rows are: 0 spacer, 1 brand (optCode 1), 2 model (optCode 2), 3 spacer,
     * 4 price (optCode 3). In edit mode they are: 0 spacer, 1 name (optCode 0, not tappable), 2
     * spacer, 3 price. The price row is always last, and publish and edit both read it at
     * dataList.size() - 1.
     */
    private void initAddGoodsData(){
        dataList.clear();
        // Spacer rows have viewType 0, so the submit checks, which only look at viewType >= 1,
        // skip them.
        dataList.add(generateServiceItem("","",0,5,0,false,0));
        if(data == null){
            dataList.add(generateServiceItem("品牌","",1,0,0,true,1));
            dataList.add(generateServiceItem("型号","",1,0,0,false,2));
        }else{
            dataList.add(generateServiceItem("名称","" + data.getString("name"),1,0,0,true,0));
        }
        dataList.add(generateServiceItem("","",0,20,0,false,0));
        dataList.add(generateServiceItem("出售价格","",2,0,0,false,3));
        // In edit mode the price row starts with the current price as both its stored value and
        // its shown desc.
        if (data != null) {
            ((BasicBSONObject)dataList.get(dataList.size() - 1)).put("value", data.getString("price"));
            ((BasicBSONObject)dataList.get(dataList.size() - 1)).put("desc", data.getString("price"));
        }
        mXAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one row object. The "line" key is only added when showLine is true.
     */
    private BasicBSONObject generateServiceItem(String title,String desc,int viewType,int height,int bgColor,boolean showLine,int optCode){
        BasicBSONObject bsonObject = new BasicBSONObject();
        bsonObject.put("title",title);
        bsonObject.put("desc",desc);
        bsonObject.put("viewType",viewType);
        bsonObject.put("height",height);
        bsonObject.put("optCode",optCode);
        if(showLine){
            bsonObject.put("line",showLine);
        }
        return bsonObject;
    }

    /**
     * Rows with optCode 0 (spacers and the edit-mode name row) ignore taps. The price row (optCode
     * 3) matches no case, so tapping it does nothing here.
     */
    private void dealOptCode(int selectIndex){
        int optCode = ((BasicBSONObject) dataList.get(selectIndex)).getInt("optCode",0);
        if(optCode == 0){
            return;
        }
        switch (optCode){
            case 1:
                selectGoodsBrands(null,1);
                break;
            case 2:
                // The model pick opens only after a brand has been picked, since only then does
                // bsonData hold that brand's children.
                if(bsonData != null && bsonData.containsField("children")){
                    BasicBSONList children = (BasicBSONList)bsonData.get("children");
                    selectGoodsBrands(children,2);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if(R.id.mBlueButton == v.getId()){
            if(submitType == 0){
                publishSelfGoods();
            }else{
                editSelfGoods();
            }
        }
    }

    //用户选择结果数据回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode != RESULT_OK){//没有收到结果
            return;
        }
        // Request codes 1 and 2 match the optCodes, which in publish mode are also the row indexes
        // of brand and model.
        if(requestCode == 0x01){
            copyResultToUsrsaGoodsItem(1,data);
        }else if(requestCode == 0x02){
            copyResultToUsrsaGoodsItem(2,data);
        }
    }

    private void copyResultToUsrsaGoodsItem(int optCode,Intent data){
        if(data!=null && data.hasExtra("data")){
            byte[] contents = data.getByteArrayExtra("data");
            if(contents != null){
                // Each pick replaces bsonData. After picking a brand and then a model, bsonData is
                // the model object, so publish sends the model's xp_id.
                bsonData = (BasicBSONObject)  BSON.decode(contents);
                changeUsrsaItem(optCode,bsonData.getString("name"));
                // A new brand clears the model row, because the old model belongs to the old
                // brand.
                if(optCode == 1){
                    changeUsrsaItem(2,"");
                }
            }
        }
    }

    /**
     * requestCode comes back unchanged in onActivityResult, which tells a brand pick from a model
     * pick. A null userInfo sends no "data" extra.
     */
    private void selectGoodsBrands(BSONObject userInfo,int requestCode){
        Intent intent = new Intent();
        intent.setClass(this, UsrsaGoodsListActivity.class);
        if(userInfo!=null) {
            intent.putExtra("data", BSON.encode(userInfo));
        }
        this.startActivityForResult(intent, requestCode);
    }

    /**
     * Every non-spacer row must have a non-empty value, and the price row must also be numeric.
     * For example, with a brand picked but no model, the check stops at row 2 and shows "型号不能为空！".
     * The first failing row stops the check.
     */
    private void publishSelfGoods(){
        boolean nextOptFlag = true;
        int count = dataList.size();
        for (int i=0;i<count;i++){
            BasicBSONObject itemInfo = (BasicBSONObject)dataList.get(i);
            int key = itemInfo.getInt("viewType",0);
            if(key >= 1){
                if(TextUtils.isEmpty(itemInfo.getString("value"))){
                    ToastUtil.show(UsrsaAddGoodsActivity.this,itemInfo.getString("title")+"不能为空！");
                    nextOptFlag = false;
                    break;
                }
                if(itemInfo.getInt("optCode",0) == 3 && !Constants.isNumeric(itemInfo.getString("value"))){
                    ToastUtil.show(UsrsaAddGoodsActivity.this,itemInfo.getString("title")+"请填写正确的数字！");
                    nextOptFlag = false;
                    break;
                }
            }
        }
        if(nextOptFlag == false){
            return;
        }
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject goodsPrice = (BasicBSONObject)dataList.get(dataList.size() - 1);
                // The price string is converted with Constants.getRealFloat before it is sent
                // together with the selected xp_id.
                BasicBSONObject result = DataBaseHelper.usrsaAddGoods(bsonData.getString("xp_id"), Constants.getRealFloat(goodsPrice.getString("value")));
                hiddenProgressBar();
                // Finishing runs on the UI thread and returns the server's "info" object to the
                // caller. The toast on the next statement runs whether or not the call succeeded.
                if(result.getInt("ok",0) > 0){
                    runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            BasicBSONObject info = (BasicBSONObject)result.get("info");
                            Intent intent = new Intent();
                            intent.putExtra("data",BSON.encode(info));
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    });
                }
                ToastUtil.show(UsrsaAddGoodsActivity.this,result.getString("error"));
            }
        });
    }

    /**
     * Edit mode only checks that the price is numeric; it does not check for an empty value. It
     * then updates the "price" field of the item's commodity_id.
     */
    private void editSelfGoods(){
        boolean nextOptFlag = true;
        int count = dataList.size();
        for (int i=0;i<count;i++){
            BasicBSONObject itemInfo = (BasicBSONObject)dataList.get(i);
            int key = itemInfo.getInt("viewType",0);
            if(key >= 1){
                if(itemInfo.getInt("optCode",0) == 3 && !Constants.isNumeric(itemInfo.getString("value"))){
                    ToastUtil.show(UsrsaAddGoodsActivity.this,itemInfo.getString("title")+"请填写正确的数字！");
                    nextOptFlag = false;
                    break;
                }
            }
        }
        if(nextOptFlag == false){
            return;
        }
        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject goodsPrice = (BasicBSONObject)dataList.get(dataList.size() - 1);
                BasicBSONObject result = DataBaseHelper.editBrands(data.getString("commodity_id"),"price",Constants.getRealFloat(goodsPrice.getString("value")));
                if(result.getInt("ok",0) > 0){
                    runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The price is written back into data, so the caller receives the
                            // edited item with its new price.
                            float price = Constants.getRealFloat(((BasicBSONObject)dataList.get(dataList.size() - 1)).getString("value"));
                            data.put("price",price);
                            Intent intent = new Intent();
                            intent.putExtra("data", BSON.encode(data));
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    });
                }
                hiddenProgressBar();
                ToastUtil.show(UsrsaAddGoodsActivity.this,result.getString("error"));
            }
        });
    }

    /**
     * position is a row index. Only String values are applied: "value" is what the submit checks
     * read, and "desc" is the text shown in the row.
     */
    private void changeUsrsaItem(int position,Object value){
        BasicBSONObject itemInfo = (BasicBSONObject) dataList.get(position);
        if (value instanceof String) {
            itemInfo.put("value", value);
            itemInfo.put("desc",value);
        }
        mXAdapter.notifyDataSetChanged();
    }

}
