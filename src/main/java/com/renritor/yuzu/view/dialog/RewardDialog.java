/*
 * Reward result dialog whose layout is chosen once in the constructor: type 0 uses the success
 * layout and any other value the failure layout. Only the success layout gets text and image from
 * setResultView; the close button dismisses in both.
 */
package com.renritor.yuzu.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

public class RewardDialog extends Dialog {
    private ImageButton reward_close;
    private CircleImageView reward_goods;
    private TextView reward_text;
    private int typeFlag = 0;

    public RewardDialog(Context context, int type) {
        super(context, R.style.dialog);
        typeFlag = type;
        if (typeFlag == 0)
            setContentView(R.layout.yuzu_reward_dialog);
        else
            setContentView(R.layout.yuzu_reward_failed_dialog);
        // The same ids are looked up in either layout, so the close button must exist in both for
        // its listener to attach.
        initView();
    }

    public void setResultView(String title, String image, String desc) {
        if (typeFlag == 0) {
            // A null title or desc becomes empty text; the title is enlarged by three nested big
            // tags and followed by a line break before the description.
            reward_text.setText(Html.fromHtml("<big><big><big>" + (title == null ? "" : title) + "</big></big></big><br/>" + (desc == null ? "" : desc)));
            ImageLoadUtils.loadImage(image, reward_goods);
        }
    }

    private void initView() {
        reward_close = (ImageButton) findViewById(R.id.reward_close);
        reward_goods = (CircleImageView) findViewById(R.id.reward_goods);
        reward_text = (TextView) findViewById(R.id.reward_text);

        reward_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
