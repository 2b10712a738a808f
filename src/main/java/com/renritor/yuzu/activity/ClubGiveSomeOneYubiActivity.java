/*
 * Lets a logged-in user transfer yubi to another user. onCreate reads the target's id, name,
 * avatar URL and sex from the launching Intent. initView fills the header, the target's name and
 * the current balance from Constants.userInfo. The give button runs giveYubi, which validates the
 * typed amount and calls DataBaseHelper.GiveSomeOneYubi on a background thread. On an ok result it
 * calls Constants.userLoginByUserExistBYMain and closes the screen; otherwise it shows the
 * server's "error" text.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.CircleImageView;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.BasicBSONObject;

public class ClubGiveSomeOneYubiActivity extends BaseActivity{

	/**
	 * Target user's id from the "userId" extra; a null or empty value makes onCreate request
	 * finish().
	 */
	private String userid="";
	private String userName="";
	private String headurl="";
	private int sex;
	
	private CircleImageView ClipCircleImageView;
	private TextView givesomeone;
	private TextView myyubi;
	private EditText yubi_edit;
	private Button give_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		setContentView(R.layout.yuzu_givesomeoneyubi);
		userid = getIntent().getStringExtra("userId");
		userName = getIntent().getStringExtra("userName");
		headurl = getIntent().getStringExtra("headurl");
		// Defaults to 0 when the launching Intent has no "sex" extra.
		sex = getIntent().getIntExtra("sex", 0);
		if(userid==null||userid.length()<1){
			finish();
		}
		if(!Constants.IsUserLogin()){
			finish();
		}
		initView();

	}
	
	public void initView(){
		super.initView();
		ivTitleName=(TextView)findViewById(R.id.ivTitleName);
		ivTitleBtnLeft=(XBackTextView)findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh=(XBackTextView)findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		givesomeone = (TextView) findViewById(R.id.givesomeone);
		myyubi		= (TextView) findViewById(R.id.myyubi);
		give_button	= (Button) findViewById(R.id.give_button);
		yubi_edit	= (EditText) findViewById(R.id.yubi_edit);
		ClipCircleImageView = (CircleImageView) findViewById(R.id.header_image);
		ImageLoadUtils.loadImage(headurl,ClipCircleImageView);
		
		ivTitleName.setText("羽币转账");
		givesomeone.setText(userName);
		if(Constants.userInfo==null)
			this.finish();

		// The balance is set only when userInfo exists and carries a "yubi" field, read with
		// getInt.
		if (Constants.userInfo!=null&&Constants.userInfo.containsField("yubi")) { //用户信息存在且存在羽币字段
			Log.i("用户信息",Constants.userInfo.toString());
	    	myyubi.setText(Html.fromHtml(Constants.userInfo.getInt("yubi")+"</font>"));
	    }
		
		give_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				giveYubi();
			}});
		
	}
	
	private void giveYubi(){
		final String yubi = yubi_edit.getText().toString();
		// Input must pass Constants.isStartNumeric; an empty string also gets the "enter an
		// integer" toast and nothing is sent.
		if(!Constants.isStartNumeric(yubi)||yubi==null||yubi.length()<1){
			ToastUtil.show(ClubGiveSomeOneYubiActivity.this,"请输入整数数字！");
			return;
		}
		
		showProgressBar();

		// The network call runs off the UI thread, and finish() is posted back through
		// runOnUiThread.
		Thread thread = new Thread() {
			@Override
			public void run() {
				// The text is parsed as a float, then cast to int, which truncates toward zero:
				// "12.7" would send 12.
				BasicBSONObject result = DataBaseHelper.GiveSomeOneYubi(userid,(int)Float.parseFloat(yubi));
				hiddenProgressBar();
				// A positive "ok" value counts as success; any other value shows the "error"
				// string from the result.
				if (result.getInt("ok")>0) {
					Constants.userLoginByUserExistBYMain();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});

					ToastUtil.show(ClubGiveSomeOneYubiActivity.this,"赠送成功！");
				} else {
					ToastUtil.show(ClubGiveSomeOneYubiActivity.this,result.getString("error"));
				}
			}
		};
		thread.start();
	}
	
}
