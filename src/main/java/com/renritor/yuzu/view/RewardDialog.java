/*
 * Shows a reward result dialog; typeFlag 0 selects the success layout, and any other value selects
 * the failed layout. setResultView fills the name, text and goods image only for type 0, and for
 * other types it does nothing. The close button dismisses the dialog in both layouts.
 */
package com.renritor.yuzu.view;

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

    /**
     * Fixed in the constructor; it chooses the layout and also gates setResultView.
     */
    private int typeFlag = 0;

    public RewardDialog(Context context,int typeFlag) {
        super(context, R.style.dialog);
        this.typeFlag = typeFlag;
        if(typeFlag == 0)
            setContentView(R.layout.yuzu_reward_dialog);
        else
            setContentView(R.layout.yuzu_reward_failed_dialog);
        initView();
    }

    public void setResultView(String nick_name,String goodsUrl,String text1){
        if(typeFlag == 0) {
            if (nick_name == null) {
                nick_name = "";
            }

            if (text1 == null) {
                text1 = "";
            }

            // Null name or text becomes "" first, so the word "null" never shows; the name is
            // drawn three sizes larger, with text1 on the next line.
            reward_text.setText(Html.fromHtml("<big><big><big>" + nick_name + "</big></big></big><br/>" + text1));

            ImageLoadUtils.loadImage(goodsUrl, reward_goods);
        }
    }

    private void initView(){
        // Both layouts must hold reward_close, because its listener is set for every type.
        reward_close = (ImageButton)findViewById(R.id.reward_close);
        reward_goods = (CircleImageView) findViewById(R.id.reward_goods);
        reward_text = (TextView) findViewById(R.id.reward_text);


        reward_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
