/*
 * Lets the user send a red packet of yubi coins for a chat group and returns the new packet's id
 * to the caller. The caller passes viewType and user_group_id in the intent. initView uses
 * viewType to show or hide the group-only controls, and for group modes getGroupInfo fetches the
 * member count from the Hyphenate server on a background thread. The send button checks the inputs
 * on the UI thread, then calls DataBaseHelper on a worker thread. On success, closeActivity
 * returns RESULT_OK with redpacket_id and the typed message. changeRedPackMode switches viewType
 * between 1 and 2, so the server gets whichever mode is shown when the user presses send.
 */
package com.renritor.yuzu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import org.bson.BasicBSONObject;

public class ArrangeRedPackageActivity extends BaseActivity{
    private Button send_red_pack_button;
    private EditText red_package_num, red_package_content;
    private EditText red_package_shuliang;
    private ImageView red_pack_ping;
    private TextView club_person_num;
    private TextView red_package_mode;
    private TextView total_yubi_num,red_mode_title;
    private TextView red_package_chanage;
    private LinearLayout red_pack_mode_view,red_nums_view;

    //发红包页面类型，0不显示群红包选项，1拼手气红包，2普通红包
    private int viewType = 0;
    private String user_group_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuzu_red_package_layout);
        // Defaults to 0 when the caller passes no viewType, which hides every group option.
        viewType = getIntent().getIntExtra("viewType",0);
        user_group_id = getIntent().getStringExtra("user_group_id");
        // A missing or blank group id makes the activity finish, because every send passes
        // user_group_id to the server.
        if(user_group_id == null || user_group_id.trim().length()<1){
            finish();
        }
        initView();
    }

    @Override
    public void initView() {
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView)findViewById(R.id.ivTextLeft);
        ivTitleBtnLeft.setVisibility(View.VISIBLE);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title shows two lines, with the first in a larger font.
        ivTitleName.setText(Html.fromHtml("<big>发红包</big><br/>中国羽毛球联盟"));
        ivTitleBtnLeft.setText("关闭");

        red_pack_mode_view = (LinearLayout)findViewById(R.id.red_pack_mode_view);
        red_nums_view = (LinearLayout)findViewById(R.id.red_nums_view);

        total_yubi_num = (TextView)findViewById(R.id.total_yubi_num);
        red_mode_title = (TextView)findViewById(R.id.red_mode_title);
        red_package_chanage = (TextView)findViewById(R.id.red_package_chanage);
        club_person_num = (TextView)findViewById(R.id.club_person_num);
        red_package_mode = (TextView)findViewById(R.id.red_package_mode);
        red_package_num = (EditText)findViewById(R.id.red_package_num);
        red_package_content = (EditText)findViewById(R.id.red_package_content);
        red_package_shuliang = (EditText)findViewById(R.id.red_package_shuliang);
        red_package_shuliang.addTextChangedListener(mTextWatcher);
        red_pack_ping = (ImageView)findViewById(R.id.red_pack_ping);
        send_red_pack_button = (Button)findViewById(R.id.send_red_pack_button);
        send_red_pack_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRedPackage();
            }
        });
        // The member count is shown only in the group modes, so it is fetched only for them.
        if(viewType > 0){
            getGroupInfo();
        }
        // The argument is not read; the balance comes from Constants.userInfo.
        setYubiView(null);
        // Mode 0 hides the member count, mode label, lucky icon, count row and mode switch. Mode 1
        // shows all of them. Mode 2 shows the count and the switch but hides the label and the
        // icon.
        if(viewType == 0){
            club_person_num.setVisibility(View.GONE);
            red_package_mode.setVisibility(View.GONE);
            red_pack_ping.setVisibility(View.GONE);
            red_nums_view.setVisibility(View.GONE);
            red_pack_mode_view.setVisibility(View.GONE);
        }else {
            club_person_num.setVisibility(View.VISIBLE);
            red_pack_mode_view.setVisibility(View.VISIBLE);
            if(viewType == 1){
                red_pack_ping.setVisibility(View.VISIBLE);
                red_package_mode.setVisibility(View.VISIBLE);
            }else {
                red_package_mode.setVisibility(View.GONE);
                red_pack_ping.setVisibility(View.GONE);
            }
        }
        red_package_chanage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRedPackMode();
            }
        });
    }

    /**
     * Both checks run before the progress bar appears, so bad input only shows a toast. The count
     * is checked only in the group modes.
     */
    private void sendRedPackage(){
        String redPackageNum = red_package_num.getText().toString();
        final String redPackageAmount = red_package_shuliang.getText().toString();

        final String red_content = red_package_content.getText().toString();

        if(viewType > 0){
            if(redPackageNum == null || redPackageNum.trim().length()<1 || !Constants.isNumber(redPackageNum)){
                ToastUtil.show(ArrangeRedPackageActivity.this, "请输入正确的红包个数！");
                return;
            }
        }

        if(redPackageAmount == null || redPackageAmount.trim().length()<1 || !Constants.isNumber(redPackageAmount)){
            ToastUtil.show(ArrangeRedPackageActivity.this, "请输入正确的羽币数量！");
            return;
        }

        showProgressBar();
        new Thread(){
            @Override
            public void run() {
                // The float result is cast to int, which drops any fraction, so an input of 3.7
                // becomes 3.
                int count = (int)Constants.getRealFloat(redPackageNum);
                int amount = (int)Constants.getRealFloat(redPackageAmount);

                // A count below 1 is raised to 1, so at least one packet is always requested.
                if(count < 1){
                    count = 1;
                }
                //普通红包，总数为单个数量乘以个数
                if(viewType == 2){
                    // Example: 5 packets of 20 each send a total amount of 100.
                    amount = amount*count;
                }

                // The server type code is viewType + 1, so mode 0 sends 1, mode 1 sends 2 and mode
                // 2 sends 3.
                BasicBSONObject info = DataBaseHelper.sendRedPackage(viewType + 1, user_group_id, count, amount);
                // The progress bar is hidden before the reply is checked, so it closes on both
                // success and error.
                hiddenProgressBar();
                if(info.getInt("ok") > 0){
                    Constants.userLoginByUserExistBYMain();
                    ToastUtil.show(ArrangeRedPackageActivity.this, "派发成功！");
                    // The reply carries the new packet's id in a nested info object; closeActivity
                    // returns it together with the typed message.
                    BasicBSONObject call_back_info = (BasicBSONObject) info.get("info");
                    closeActivity(call_back_info.getString("redpacket_id"),red_content);
                }else {
                    ToastUtil.show(ArrangeRedPackageActivity.this, info.getString("error"));
                }
            }
        }.start();
    }

    /**
     * The server call runs off the UI thread, and the label is set through runOnUiThread because
     * views may only be changed on the UI thread. On a HyphenateException the label keeps its
     * layout text.
     */
    private void getGroupInfo(){
        new Thread(){
            @Override
            public void run() {
                try {
                    final EMGroup group = EMClient.getInstance().groupManager().getGroupFromServer(user_group_id);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            club_person_num.setText("本群共"+group.getMemberCount()+"人");
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Writes nothing when there is no user info or it has no yubi field.
     */
    private void setYubiView(String amount){
        if(Constants.userInfo != null && Constants.userInfo.containsField("yubi")){
            total_yubi_num.setText(Html.fromHtml("当前有  <big><big>"+Constants.userInfo.getInt("yubi")+"</big></big> 羽币"));
        }
    }

    /**
     * In mode 2 the amount field means the amount per packet, which sendRedPackage multiplies by
     * the count. In mode 1 it is the total.
     */
    private void changeRedPackMode(){
        if(viewType == 1){
            viewType = 2;
            red_pack_ping.setVisibility(View.GONE);
            red_mode_title.setText("单个数量");
            red_package_chanage.setText("改为拼手气红包");
            red_package_mode.setText("当前（普通红包）");
        }else {
            viewType = 1;
            red_pack_ping.setVisibility(View.VISIBLE);
            red_mode_title.setText("总羽币数");
            red_package_chanage.setText("改为普通红包");
            red_package_mode.setText("当前（拼手气红包）");
        }
    }

    /**
     * Called from the worker thread, so setting the result and finishing are posted to the UI
     * thread.
     */
    private void closeActivity(final String redpacket_id, final String content){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("redpacket_id",redpacket_id);
                intent.putExtra("content",content);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
    }

    /**
     * Only afterTextChanged acts: on non-empty numeric input it refreshes the balance line.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(!TextUtils.isEmpty(s)){
                String amountStr = s.toString();
                if(Constants.isNumber(amountStr)){
                    setYubiView(s.toString());
                }
            }
        }
    };
}
