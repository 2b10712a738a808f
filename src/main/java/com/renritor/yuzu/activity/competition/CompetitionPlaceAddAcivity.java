/*
 * Asks the user for one place number and returns it to the caller. The caller may pass "place" to
 * prefill the field and "pos" to name the row being edited, and both default to -1. The right
 * title button validates the text; if it passes, the screen finishes with RESULT_OK and the parsed
 * value under "number", and it echoes "pos" back only when one was given.
 */
package com.renritor.yuzu.activity.competition;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

public class CompetitionPlaceAddAcivity extends BaseActivity {
    private EditText mEditText = null;
    /**
     * -1 means no row was named. The value is kept only so the result can tell the caller which
     * row to change.
     */
    private int pos = -1;
    private int place = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyl_competition_place_add_layout);
        pos = getIntent().getIntExtra("pos", -1);
        place = getIntent().getIntExtra("place", -1);
        initView();
    }
    
    @Override
    public void initView() {
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
        mainTopbar.setBackgroundColor(Color.parseColor("#FF8D30"));
        ivTitleName.setText("添加场地号");
        ivTitleBtnRigh.setText("确定");
        ivTitleBtnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivTitleBtnRigh.setVisibility(View.VISIBLE);
        ivTitleBtnLeft.setVisibility(View.VISIBLE);
        mEditText = (EditText) findViewById(R.id.mEditText);
        ivTitleBtnRigh.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                backResult();
            }
        });
        // Only positive values prefill the field, so the -1 default and 0 leave it empty.
        if (place > 0) {
            mEditText.setText("" + place);
        }
    }
    
    private void backResult() {
        // Two checks run in order, first empty text and then Constants.isNumber. Either failure
        // shows a toast and keeps the screen open.
        if (TextUtils.isEmpty(mEditText.getText())) {
            ToastUtil.show(this, "请输入内容！");
        } else {
            String realNum = mEditText.getText().toString();
            if (!Constants.isNumber(realNum)) {
                ToastUtil.show(CompetitionPlaceAddAcivity.this, "请输入阿拉伯数字！");
            } else {
                Intent intent = new Intent();
                int real = Constants.getRealInt(realNum);
                intent.putExtra("number", real);
                // When pos is left out, the caller reads its own getIntExtra default instead.
                if (pos >= 0) {
                    intent.putExtra("pos", pos);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
