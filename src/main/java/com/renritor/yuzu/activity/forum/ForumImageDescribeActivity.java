/*
 * Shows one forum image at full size with an editable description and hands the result back to the
 * calling screen. onCreate reads the "path", "position" and "describe_str" extras, then initView
 * wires the title buttons, fills the description box and loads the image. The right title button
 * ("删除") returns RESULT_OK with isdelete true. The left back button returns RESULT_OK with
 * isdelete false and the trimmed description, both tagged with the same position.
 */
package com.renritor.yuzu.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.XBackTextView;

public class ForumImageDescribeActivity extends BaseActivity {
    ImageView big_image;
    EditText describe;

    /**
     * Stays -1 when the caller sends no "position" extra, and is echoed back unchanged so the
     * caller can match the result to its item.
     */
    int position = -1;
    String path = "";       //传入的图片路径
    String describe_str = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.zyl_forum_show_single_image);
        // Extras are read before super.onCreate, so the fields are set before BaseActivity's own
        // setup runs; a missing "path" leaves null, which loadImageData checks for.
        path = getIntent().getStringExtra("path");
        position = getIntent().getIntExtra("position", -1);
        describe_str = getIntent().getStringExtra("describe_str");

        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);    //标题
        ivTitleName.setText("添加描述");

        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        ivTitleBtnRigh.setVisibility(View.VISIBLE);
        ivTitleBtnRigh.setText("删除");

        // Delete sends no description, only the position and isdelete true.
        ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.putExtra("position", position);
                it.putExtra("isdelete", true);
                setResult(RESULT_OK, it);
                finish();
            }
        });

        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);  //标题左侧按钮
        // Leaving through this button is the path that returns the edited text, trimmed of
        // surrounding whitespace.
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.putExtra("position", position);
                it.putExtra("isdelete", false);
                it.putExtra("describe", describe.getText().toString().trim());
                setResult(RESULT_OK, it);
                finish();
            }
        });

        big_image = (ImageView) findViewById(R.id.big_image);
        describe = (EditText) findViewById(R.id.describe);
        describe.setText(describe_str);
        loadImageData();

        super.initView();
    }


    private void loadImageData() {
        // A null or empty path skips loading entirely, leaving the ImageView as the layout defines
        // it.
        if (path != null && !path.equals("")) {
            if (path.startsWith("http://")) {
                ImageLoadUtils.loadImage(path, big_image);
            } else {
                String loal_path = ImageLoadUtils.getLoalFilePath(path);
                ImageLoadUtils.loadImage(loal_path, big_image);
            }
        }
    }
}
