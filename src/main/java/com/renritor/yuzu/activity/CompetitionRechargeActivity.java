/*
 * Shows the current user's avatar, name and coin balance from Constants.userInfo on a fee-payment
 * screen, with a button that opens the recharge screen. initView looks up the title bar and
 * account views, wires the buttons in initButton, fills the account fields in setAccountInfo, and
 * only then calls the base initView. The back arrow and the left button both just finish the
 * activity.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;
import com.renritor.yuzu.widget.XBackTextView;

public class CompetitionRechargeActivity extends BaseActivity {

    CircleImageView header;
    TextView title, name, my_yubi;
    Button left_button, right_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate and initView, so every findViewById below
        // resolves against it.
        setContentView(R.layout.yuzu_competition_recharge);
        super.onCreate(savedInstanceState);
        initView();
    };

    @Override
    public void initView() {
        mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
        mainTopbar.setBackgroundColor(getResources().getColor(R.color.competition_signin_next_button));
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleName.setText("缴纳报名费");
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title = (TextView) findViewById(R.id.title);
        title.setText("充值中心");


        name = (TextView) findViewById(R.id.name);
        my_yubi = (TextView) findViewById(R.id.my_yubi);
        header = (CircleImageView) findViewById(R.id.header);

        initButton();
        setAccountInfo();

        super.initView();
    }

    private void setAccountInfo() {
        // With no user info, the avatar, name and balance keep whatever the layout defines.
        if (Constants.userInfo != null) {
            ImageLoadUtils.loadImage(Constants.userInfo.getString("avatar"), header);
            name.setText(Constants.userInfo.getString("name"));
            // The balance is shown only when "yubi" is present; it is read as an int and turned
            // into text.
            if (Constants.userInfo.containsField("yubi")) {
                my_yubi.setText(Constants.userInfo.getInt("yubi") + "");
            }
        }
    }

    private void initButton() {
        left_button = (Button) findViewById(R.id.left_button);
        right_button = (Button) findViewById(R.id.right_button);
        right_button.setText("立刻充值");
        left_button.setVisibility(View.VISIBLE);
        left_button.setText("< 返回");
        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recharge screen opens with viewType 0 and this screen stays on the back
                // stack. setAccountInfo runs only from initView, so on return the balance shown is
                // the one read when this screen was built.
                Intent intent = new Intent(CompetitionRechargeActivity.this, ClubYuBiAccountCZActivity.class);
                intent.putExtra("viewType", 0);
                startActivity(intent);
            }
        });
    }

}
