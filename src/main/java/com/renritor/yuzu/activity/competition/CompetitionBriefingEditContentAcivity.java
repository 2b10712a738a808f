/*
 * Edits a report's title and body. Both are prefilled from intent extras, and the confirm button
 * in the title bar checks that neither is empty. The two texts are then sent with
 * DataBaseHelper.setBriefingContent on a worker thread. On success the screen sets RESULT_OK and
 * closes, which makes the list screen that started it reload. On failure the server's error is
 * shown and the screen stays open.
 */
package com.renritor.yuzu.activity.competition;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.BasicBSONObject;

public class CompetitionBriefingEditContentAcivity extends BaseActivity {
    private String competition_id = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyl_competition_briefing_edit_content_layout);
        competition_id = getIntent().getStringExtra("competition_id");
        // Either extra may be missing and therefore null. initView only prefills a field when its
        // value is not null.
        report_title = getIntent().getStringExtra("report_title");
        report_content = getIntent().getStringExtra("report_content");
        initView();
    }

    private String report_content;
    private String report_title;
    /**
     * mEditText holds the title and mEditText1 holds the body.
     */
    EditText mEditText, mEditText1;
    @Override
    public void initView() {
        ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) this.findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) this.findViewById(R.id.ivTitleBtnRigh);
        ivTitleBtnRigh.setVisibility(View.VISIBLE);
        ivTitleBtnRigh.setText("确定");

        mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
        mainTopbar.setBackgroundColor(Color.parseColor("#FF8D30"));
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);

        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompetitionBriefingEditContentAcivity.this.finish();
            }
        });
        ivTitleName.setText("编辑赛果战报");
        mEditText = (EditText) findViewById(R.id.mEditText);
        mEditText1 = (EditText) findViewById(R.id.mEditText1);
        if(report_title!=null){
            mEditText.setText(report_title);
        }
        if(report_content!=null){
            mEditText1.setText(report_content);
        }
        ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitBriefingContent();
            }
        });
    }

    private void commitBriefingContent(){
        // The title is checked first, so when both fields are empty only the title message appears
        // and nothing is sent.
        if(TextUtils.isEmpty(mEditText.getText())){
            ToastUtil.show(CompetitionBriefingEditContentAcivity.this, "标题不能为空！");
            return;
        }
        if(TextUtils.isEmpty(mEditText1.getText())){
            ToastUtil.show(CompetitionBriefingEditContentAcivity.this, "内容不能为空！");
            return;
        }
        // The texts are read on the UI thread before the worker starts, so the Runnable only uses
        // these copies.
        final String titleText = mEditText.getText().toString();
        final String contentText = mEditText1.getText().toString();
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                showProgressBar();
                BasicBSONObject mBasicBSONObject = DataBaseHelper.setBriefingContent(competition_id, titleText, contentText);
                // The progress bar is hidden before the result is checked, so it goes away on both
                // success and failure.
                hiddenProgressBar();
                if(mBasicBSONObject.getInt("ok")>0){
                    // The finish is posted to the UI thread. The toast is shown after the finish
                    // has been posted.
                    backAcivity();
                    ToastUtil.show(CompetitionBriefingEditContentAcivity.this, "编辑成功！");
                }else{
                    ToastUtil.show(CompetitionBriefingEditContentAcivity.this, mBasicBSONObject.getString("error"));
                }
            }
        });
    }

    private void backAcivity(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // RESULT_OK matters because the caller ignores any other result code and reloads
                // only on this one.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
}
