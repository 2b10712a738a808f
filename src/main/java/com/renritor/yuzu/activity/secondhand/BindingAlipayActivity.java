/*
 * Form for binding an Alipay account: account, name, phone number and verification code. Each of
 * the four fields has a watcher that enables the commit button only while all four have non-blank
 * text. The code button calls DataBaseHelper.sendAuthCode on a worker thread with voice 0, and on
 * success starts a 60-second countdown. When the countdown ends the button is relabelled and
 * re-wired to request with voice 1. Commit checks the phone number, then calls
 * DataBaseHelper.bindingAlipay on a worker thread. On success it stores the account in
 * Constants.userInfo and returns RESULT_OK with a "modify" extra of 1.
 */
package com.renritor.yuzu.activity.secondhand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.inter.OnTextChangeListener;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.BasicBSONObject;

public class BindingAlipayActivity extends BaseActivity {
	EditText alipay;
	EditText name;
	EditText phone;
	EditText identifying;
	Button commit;
	TextView get_identifying;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.zyl_binding_alipay_layout);
        super.onCreate(savedInstanceState);
        initView();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
	}
    
    @Override
    public void initView() {
    	ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleName.setText("绑定支付宝");
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BindingAlipayActivity.this.finish();
			}
		});
		
		alipay = (EditText) findViewById(R.id.alipay);
		// Every one of the four fields gets its own watcher, so an edit in any field re-checks the
		// commit button.
		alipay.addTextChangedListener(new TextChangeListener(alipay));
		name = (EditText) findViewById(R.id.name);
		name.addTextChangedListener(new TextChangeListener(name));
		phone = (EditText) findViewById(R.id.phone);
		phone.addTextChangedListener(new TextChangeListener(phone));
		identifying = (EditText) findViewById(R.id.identifying);
		identifying.addTextChangedListener(new TextChangeListener(identifying));
		get_identifying = (TextView) findViewById(R.id.get_identifying);
		// Commit's enabled state is recomputed only after an edit; until then it keeps the state
		// it has from the layout.
		commit = (Button) findViewById(R.id.commit);
		
		get_identifying.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getIdentifying(0);
			}
		});
		
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the phone number gets a format check via Constants.isMobileNO; the other
				// fields are checked for non-blank text only, by the watchers.
				if(!Constants.isMobileNO(phone.getText().toString())){
					ToastUtil.show(BindingAlipayActivity.this, "请填写写正确的电话号码");
					return;
				}
				bindCommit();
			}
		});
    }
    
    class TextChangeListener extends OnTextChangeListener {

		public TextChangeListener(View view) {
			super(view);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after each change, so the button follows the current contents of all four
			// fields.
			validateButtonenable();
		}
	}
    
    //验证按钮是否可点击
    private void validateButtonenable(){
    	// Fields are trimmed first, so a field holding only spaces counts as empty and keeps
    	// commit disabled.
    	if (!"".equals(name.getText().toString().trim())
    			&& !"".equals(phone.getText().toString().trim())
    			&& !"".equals(alipay.getText().toString().trim())
    			&& !"".equals(identifying.getText().toString().trim())) {
    		commit.setEnabled(true);
		} else {
			commit.setEnabled(false);
		}
    }
    
    //获取验证码
    private void getIdentifying(final int voice){
    	showProgressBar();
    	// The request runs off the UI thread; only the countdown start is posted back with
    	// runOnUiThread.
    	ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				BasicBSONObject object = DataBaseHelper.sendAuthCode(phone.getText().toString(), voice);
				hiddenProgressBar();
				// The server's "error" text is toasted whether or not the request succeeded.
				ToastUtil.show(BindingAlipayActivity.this, object.getString("error"));
				// An "ok" value above 0 counts as success and is the only case that starts the
				// countdown.
				if(object.getInt("ok") > 0){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							recoveryIdentifying();
						}
					});
				}
			}
		});
    }
    
    private void recoveryIdentifying(){
    	// The button stays disabled for the whole countdown, so no new code can be requested
    	// during it.
    	get_identifying.setEnabled(false);
    	ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				try {
					// Sleeps one second, then decrements and shows the new value: 59 after the
					// first second, down to 0 after 60 seconds.
					int show_time = 60;
					while(show_time > 0){
						Thread.sleep(1000);
						show_time--;
						// A final copy is needed because the inner Runnable cannot capture the
						// changing loop variable.
						final int show_time_runnable = show_time;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								get_identifying.setText("重新发送 " + show_time_runnable);
							}
						});
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							get_identifying.setEnabled(true);
							get_identifying.setText("语音获取");
							// Replaces the original listener, so every later request passes voice
							// 1.
							get_identifying.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									getIdentifying(1);
								}
							});
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
    }
    
    //绑定提交
    private void bindCommit(){
    	// The binding request runs on a worker thread, and the field values are read from that
    	// thread.
    	ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				BasicBSONObject object = DataBaseHelper.bindingAlipay(name.getText().toString(), alipay.getText().toString(), phone.getText().toString(), identifying.getText().toString());
				ToastUtil.show(BindingAlipayActivity.this, object.getString("error"));
				// Success is again "ok" above 0; on failure only the toast appears and the form
				// stays open.
				if(object.getInt("ok") > 0){
					// The cached user info is updated only when a user object is present.
					if(Constants.userInfo != null)
						Constants.userInfo.put("alipay", alipay.getText().toString());
			        Intent intent = new Intent();
			        // The caller receives RESULT_OK with "modify" set to 1 when it started this
			        // screen for a result.
			        intent.putExtra("modify",1);
			        setResult(Activity.RESULT_OK, intent);
					BindingAlipayActivity.this.finish();
				}
			}
		});
    }
}
