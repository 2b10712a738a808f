/*
 * Lets the user rate a finished order. dealOderData turns the order data into seven rows: order
 * number, stringer info, a score row, a comment input and an anonymous toggle, separated by two
 * spacers. The button below the list sends the score, text and anonymity flag on a worker thread.
 * commentSubmit finds those rows by counting back from the end of dataList, so the row order built
 * in dealOderData must be kept.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.UsrsaCommentAdapter;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class UsrsaCommentActivity extends ListBaseActivity implements View.OnClickListener {

    private Button mBlueButton = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        // Runs before dealOderData, which reads data and returns early, leaving the list empty,
        // when data is null.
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
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Only view type 5, the anonymous row, reacts to taps. Its value flag starts as
                // false and flips on each tap.
                int viewType = mXAdapter.getItemViewType(position);
                if (viewType == 5) {
                    BasicBSONObject obj = (BasicBSONObject) mXAdapter.getItem(position);
                    boolean isCheck = obj.getBoolean("value", false);
                    obj.put("value", !isCheck);
                }

                mXAdapter.notifyDataSetChanged();
            }

        });

        // The confirm button sits in the bottom area outside the list, and this class's onClick
        // handles it.
        View view = inflater.inflate(R.layout.zyl_greenbutton_layout, null);
        getBottom_content().addView(view);
        getBottom_content().setVisibility(View.VISIBLE);
        mBlueButton = (Button) view.findViewById(R.id.mBlueButton);
        mBlueButton.setOnClickListener(this);
        mBlueButton.setText("确定");

        dealOderData();
    }

    private void dealOderData() {
        if (data == null) {
            return;
        }

        BasicBSONList xlist = new BasicBSONList();
        // Row order matters. Counting from the end, the score row is size-4, the comment input
        // size-2 and the anonymous toggle size-1, and commentSubmit reads exactly those.
        xlist.add(generateServiceItem("订单号：" + data.getString("order_id"), "已完成", 1, 0, true, 0));
        xlist.add(generateServiceItem("row", "", 0, 15, false, 0));
        xlist.add(generateServiceItem("穿线师", (BasicBSONObject)data.get("business_info"), 2, 0, true, 0));
        xlist.add(generateServiceItem("打分", "", 3, 0, true, 0));
        xlist.add(generateServiceItem("row", "", 0, 15, false, 0));
        xlist.add(generateServiceItem("打分", "点击输入评价", 4, 0, true, 0));
        xlist.add(generateServiceItem("匿名", "匿名评价", 5, 0, true, 0));
        refreshAdapter(xlist);
    }

    /**
     * desc is an Object so the stringer row can carry a whole BSON object instead of text.
     */
    private BasicBSONObject generateServiceItem(String name, Object desc, int viewType, int height,
            boolean showLine, int optCode) {
        BasicBSONObject obj = new BasicBSONObject();
        obj.put("title", name);
        obj.put("desc", desc);
        obj.put("viewType", viewType);
        obj.put("height", height);
        obj.put("optCode", optCode);

        if (showLine) {
            obj.put("line", showLine);
        }
        return obj;
    }

    @Override
    public void refreshAdapter(final BasicBSONList xlist) {
        runUIThread(new Runnable() {
            @Override
            public void run() {
                // Rows are appended, not replaced. This is why commentSubmit's end-relative
                // positions hold only while these are the last rows added.
                dataList.addAll(xlist);
                mXAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.mBlueButton:
                commentSubmit();
                break;

            default:
                break;
        }
    }

    private void commentSubmit() {
        // Empty or missing comment text stops here with a prompt, before any request is sent.
        String commentStr = ((BasicBSONObject) dataList.get(dataList.size() - 2)).getString("value");
        if (TextUtils.isEmpty(commentStr)) {
            ToastUtil.show(this, "请输入评价内容！");
            return;
        }

        showProgressBar();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                BasicBSONObject commentData = new BasicBSONObject();
                // level comes from the score row's value string through Constants.getRealInt.
                // niming is sent as 1 when the toggle is on and as 0 otherwise.
                commentData.put("level", Constants.getRealInt((((BasicBSONObject) dataList
                        .get((dataList.size() - 4))).getString("value"))));
                commentData.put("content", ((BasicBSONObject) dataList.get((dataList.size() - 2))).getString("value"));
                commentData.put("niming", ((BasicBSONObject) dataList.get((dataList.size() - 1))).getBoolean("value", false)? 1: 0);
                BasicBSONObject commentRet =
                        DataBaseHelper.orderComment(data.getString("order_id"), commentData);
                // The progress bar is hidden before the result is checked. The returned error text
                // is shown whether or not ok was above zero, and only success closes the screen.
                hiddenProgressBar();
                if(commentRet.getInt("ok", 0) > 0) {
                    runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }

                ToastUtil.show(UsrsaCommentActivity.this, commentRet.getString("error"));
            }
        });
    }
}
