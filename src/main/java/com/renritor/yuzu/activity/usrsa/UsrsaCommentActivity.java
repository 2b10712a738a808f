/*
 * Lets a user rate a finished order through a list of form rows built from the inherited order
 * data, ending in a confirm button. That button sends the three ratings, the comment text and the
 * anonymous flag through DataBaseHelper.orderComment. dealOderData appends nine rows through
 * refreshAdapter, and commentSubmit later reads them back by offsets from the end of the list, so
 * the row order and those offsets must change together. A successful submit emits the result, and
 * its onNext closes the activity.
 */
package com.renritor.yuzu.activity.usrsa;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ListBaseActivity;
import com.renritor.yuzu.adapter.UsrsaCommentAdapter;
import com.renritor.yuzu.adapter.inter.XObservableListenerAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ObservableUtils;
import com.renritor.yuzu.util.ToastUtil;

import io.reactivex.ObservableEmitter;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

//穿线师评论
public class UsrsaCommentActivity extends ListBaseActivity implements View.OnClickListener{

    /**
     * Confirm button added to the bottom container; its click starts commentSubmit.
     */
    private Button mBlueButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        // Called first; dealOderData, at the end of initView, builds rows only when the inherited
        // data is non-null.
        parseIntentData();
        ivTitleName.setText("评论");
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivTitleBtnLeft.setVisibility(View.VISIBLE);
        mXAdapter = new UsrsaCommentAdapter(this, dataList);
        getListView().setAdapter(mXAdapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the anonymous row, viewType 5, toggles; a missing value reads as false, so
                // the first tap sets it to true.
                if (mXAdapter.getItemViewType(position) == 5) {
                    BasicBSONObject item = (BasicBSONObject) mXAdapter.getItem(position);
                    item.put("value", !item.getBoolean("value", false));
                }
                mXAdapter.notifyDataSetChanged();
            }
        });

        //底部布局
        View bottomView = inflater.inflate(R.layout.zyl_greenbutton_layout, null);
        getBottom_content().addView(bottomView);
        getBottom_content().setVisibility(View.VISIBLE);
        mBlueButton = (Button) bottomView.findViewById(R.id.mBlueButton);
        mBlueButton.setOnClickListener(this);
        mBlueButton.setText("确定");
        dealOderData();
    }


    private void dealOderData() {
        if (data != null) {
            BasicBSONList list = new BasicBSONList();
            // Positions are 0 order, 1 spacer, 2 stringer, 3 to 5 ratings, 6 spacer, 7 comment, 8
            // anonymous; with 9 rows, size-6 is 3, size-5 is 4, size-4 is 5, size-2 is 7 and
            // size-1 is 8.
            list.add(generateServiceItem("订单号：" + data.getString("order_id"),"已完成", 1, 0, true, 0));
            list.add(generateServiceItem("row", "", 0, 15, false, 0));
            // This row's desc is the business_info object rather than a string, which is why desc
            // is typed Object.
            list.add(generateServiceItem("穿线师", (BasicBSONObject) data.get("business_info"), 2, 0, true, 0));
            list.add(generateServiceItem("专业性", "", 3, 0, true, 0));
            list.add(generateServiceItem("服务态度", "", 3, 0, true, 0));
            list.add(generateServiceItem("满意度", "", 3, 0, true, 0));
            list.add(generateServiceItem("row", "", 0, 15, false, 0));
            list.add(generateServiceItem("打分", "点击输入评价", 4, 0, true, 0));
            list.add(generateServiceItem("匿名", "匿名评价", 5, 0, true, 0));
            refreshAdapter(list);
        }
    }

    private BasicBSONObject generateServiceItem(String title, Object desc, int viewType, int height, boolean line, int optCode) {
        BasicBSONObject item = new BasicBSONObject();
        item.put("title", title);
        item.put("desc", desc);
        item.put("viewType", viewType);
        item.put("height", height);
        item.put("optCode", optCode);
        if (line)
            item.put("line", line);
        return item;
    }


    @Override
    public void refreshAdapter(BasicBSONList xlist) {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                // Appends without clearing, which is why commentSubmit counts its offsets from the
                // end of dataList.
                dataList.addAll(xlist);
                mXAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mBlueButton) {
            commentSubmit();
        }
    }

    /**
     * 评论提交
     */
    private void commentSubmit() {
        BasicBSONObject commentInfo = (BasicBSONObject) dataList.get(dataList.size() - 2);
        // getString yields null when value was never set, and isEmpty treats that as empty, so an
        // untouched comment row blocks the submit.
        if (TextUtils.isEmpty(commentInfo.getString("value"))) {
            ToastUtil.show(this, "请输入评价内容！");
            return;
        }
        showProgressBar();
        ObservableUtils.ObservableOnSubscribe(new XObservableListenerAdapter() {
            @Override
            public void onCall(ObservableEmitter e) {
                BasicBSONObject comment = new BasicBSONObject();
                BasicBSONObject yy = (BasicBSONObject)dataList.get(dataList.size()-6);//专业性打分
                BasicBSONObject fw = (BasicBSONObject)dataList.get(dataList.size()-5);//服务
                BasicBSONObject md = (BasicBSONObject)dataList.get(dataList.size()-4);//满意度
                // A rating row with no value is sent as "0" converted through getRealInt.
                comment.put("level1", com.renritor.yuzu.util.Constants.getRealInt(yy.containsField("value")?yy.getString("value"):"0"));
                comment.put("level2", com.renritor.yuzu.util.Constants.getRealInt(fw.containsField("value")?fw.getString("value"):"0"));
                comment.put("level3", com.renritor.yuzu.util.Constants.getRealInt(md.containsField("value")?md.getString("value"):"0"));
                BasicBSONObject commentInfo = (BasicBSONObject) dataList.get(dataList.size() - 2);
                comment.put("content", commentInfo.getString("value"));

                BasicBSONObject niming = (BasicBSONObject) dataList.get(dataList.size() - 1);
                // The anonymous flag is sent as 1 when true and 0 when false or missing.
                comment.put("niming", niming.getBoolean("value", false) ? 1 : 0);
                String order_id = data.getString("order_id");
                BasicBSONObject result = DataBaseHelper.orderComment(order_id, comment);
                hiddenProgressBar();
                // onNext fires only when ok is above 0, while the toast shows the result's error
                // field in both outcomes.
                if (result.getInt("ok", 0) > 0) {
                    e.onNext(result);
                }
                ToastUtil.show(UsrsaCommentActivity.this, result.getString("error"));
            }

            @Override
            public void onNext(Object o) {
                // Closes the screen after a successful submit.
                finish();
            }
        });
    }



}
