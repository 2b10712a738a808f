/*
 * Adds a member to one movement by phone number. onCreate reads the movement id and join type from
 * the launching intent. The confirm handler checks the form and then runs a worker thread that
 * sends the join request; if that succeeds, it also sends the amount in an extend request. The
 * join type sets the title, whether the sex choice is visible, and whether a sex is sent at all.
 * When the join succeeds, the screen returns result code 101 and closes.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.WithImageEditText;

import org.bson.BasicBSONObject;

/********************
 *@description:新会员注册界面
 ********************/
public class MRegisterActivity extends BaseActivity{
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;
	Button confirm_button;
	RadioGroup sex_group;
	RadioButton man;
	RadioButton woman;
	WithImageEditText mobile_Edit;
	WithImageEditText userName_Edit;
	WithImageEditText QQ_Edit;
	WithImageEditText jiaona_Edit;
	WithImageEditText identifyCode_Edit;

	private String movement_id = "";
	private BasicBSONObject registerCode;
	/**
	 * Join type held as an enum ordinal. It is 1 when the intent carries none, and it is compared
	 * with join_type_xinren.ordinal() to choose the screen mode.
	 */
	private int join_type_2 = 1;
	/**
	 * Set on the UI thread before the worker thread starts, so the thread reads the value chosen
	 * for that click.
	 */
	private String usersex = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuzu_orginzerregister);
		movement_id = getIntent().getStringExtra("movement_id");
		join_type_2 = getIntent().getIntExtra("join_type", 1);
		initView();
	}

	public void initView() {
		super.initView();
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnRigh.setVisibility(View.GONE);
		mobile_Edit = (WithImageEditText) findViewById(R.id.mobile_Edit);
		userName_Edit = (WithImageEditText) findViewById(R.id.userName_Edit);
		QQ_Edit = (WithImageEditText) findViewById(R.id.QQ_Edit);
		jiaona_Edit = (WithImageEditText) findViewById(R.id.jiaona_Edit);
		identifyCode_Edit = (WithImageEditText) findViewById(R.id.identifyCode_Edit);
		confirm_button = (Button) findViewById(R.id.confirm_button);
		sex_group = (RadioGroup) findViewById(R.id.sex_group);
		man = (RadioButton) findViewById(R.id.man);
		woman = (RadioButton) findViewById(R.id.woman);

		if (join_type_2 == Constants.join_type.join_type_xinren.ordinal()) {
			ivTitleName.setText("新加会员");
			sex_group.setVisibility(View.VISIBLE);
		} else {
			ivTitleName.setText("会员临打");
			sex_group.setVisibility(View.GONE);
		}
		
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		confirm_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phoneNumber = mobile_Edit.getText().toString();
				final String userName = userName_Edit.getText();
				final String userqq = QQ_Edit.getText().toString();
				final String jiaona = jiaona_Edit.getText().toString();

				// Whitespace-only input also fails here: "  " trims to length 0, so the
				// empty-number toast is shown.
				if (phoneNumber == null || phoneNumber.trim().length() < 1) {
					ToastUtil.show(MRegisterActivity.this, "手机号不能为空");
					return;
				}
				// Every state where man is not checked, including neither button checked, gives
				// the female value.
				if (man.isChecked()) {
					usersex = "男";
				} else {
					usersex = "女";
				}
				// In other modes the sex group is hidden, so null is sent instead of the unseen
				// radio state.
				if (join_type_2 != Constants.join_type.join_type_xinren.ordinal()) {
					usersex = null;
				}
				if (!Constants.isMobileNO(phoneNumber)) {
					ToastUtil.show(MRegisterActivity.this, "请输入正确的手机号");

				} else if (jiaona != null && !Constants.isNumeric(jiaona)) {
					ToastUtil.show(MRegisterActivity.this, "缴纳金额请输入数字");
				} else {
					// The join requests run off the UI thread. The screen exit is posted back
					// through backActivity.
					new Thread() {public void run() {
						String note = "新人";// 不为空
						BasicBSONObject object = DataBaseHelper.orginzerAddJoinUser(movement_id, phoneNumber, userName, null, userqq,usersex, null, note);
						// A positive ok field means the member was added. Otherwise the response's
						// error string is shown and the screen stays open.
						if (object.getInt("ok") > 0) {
							if (jiaona != null) {
								// The join type is sent as decimal text; ordinal 1 becomes "1".
								BasicBSONObject obj = DataBaseHelper.orginzerAddJoinUserExtend(movement_id, userName,"" + join_type_2, jiaona);
								if (obj.getInt("ok") > 0) {
									
								}
							}
							ToastUtil.show(MRegisterActivity.this, "操作成功！");
							backActivity();
						} else {
							ToastUtil.show(MRegisterActivity.this,object.getString("error"));
						}
					}	}.start();

				}
			}
		});

	}
	private void backActivity() {
		// Called from the worker thread, so the finish is posted to the UI thread. Result 101 with
		// addMember set to 1 tells the caller a member was added.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent in = new Intent();
				in.putExtra("addMember", 1);
				setResult(101, in);
				finish();
			}
		});
	}
}
