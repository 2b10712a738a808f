/*
 * Lets a manager add to or deduct from a club member's fee balance (type 1) or activity-ticket
 * count (any other type), with a live preview of the result. Intent extras supply the starting
 * balance or ticket count. The text watchers on the amount field and the ticket counter, and the
 * add/deduct radio group, all call setMoneyRemander or setFreeRemander. Those store the result in
 * remanderBalance or remanderFree and render it through setRemanderText. conmitData parses both
 * inputs and sends them on a background thread through DataBaseHelper.SetMembershipFee; when the
 * reply has ok == 1, goBackResult returns the figures to the caller.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.BasicBSONObject;

/**
 * Also acts as the click listener for the ticket plus and minus icons, handled in onClick.
 */
public class ClubMemberAdjustCostDetailsActivity extends BaseActivity
		implements View.OnClickListener {

	double balance;
	int free;
	TextView item;
	TextView item_content;
	TextView remainder;
	TextView adjust_item;
	EditText adjust_edit;
	ImageView adjust_add;
	ImageView adjust_reduce;
	TextView adjust_text;
	RadioGroup rg;
	RadioButton rn1;
	RadioButton rn2;
    EditText etExpireDay;
	/**
	 * 1 selects money mode and any other value selects ticket mode; it defaults to 1 when the
	 * extra is absent.
	 */
	int type;
	String user_id = "";
	String club_id = "";
	Button commit;
	LinearLayout money_contain;
	LinearLayout free_contain;
	/**
	 * Set by conmitData to 1 for add (rn1 checked) or -1 for deduct, then sent to the server and
	 * returned to the caller.
	 */
	int rnType = 0;
	String member_id = "";
    /**
     * Days parsed from etExpireDay at commit time; the field is emptied whenever deduct is chosen.
     */
    private int expireDay;
    private RelativeLayout rlDay;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_manage_adjust_cost);
		user_id = getIntent().getStringExtra("user_id");
		club_id = getIntent().getStringExtra("club_id");
		type = getIntent().getIntExtra("type", 1);
		free = getIntent().getIntExtra("free", 0);
		balance = getIntent().getDoubleExtra("balance", 0);
		member_id = getIntent().getStringExtra("member_id");
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        etExpireDay = (EditText) findViewById(R.id.et_expireDay);
        rlDay = (RelativeLayout) findViewById(R.id.ll_tian_item);
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		int colorid = Color.parseColor("#000000");
		mainTopbar.setBackgroundColor(colorid);
		ivTitleBtnLeft.setBackgroundResource(R.drawable.common_tab_bg1);
		ivTitleBtnRigh.setBackgroundResource(R.drawable.common_tab_bg1);
		ivTitleName.setText("会费调整");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClubMemberAdjustCostDetailsActivity.this.finish();
            }
        });
		money_contain = (LinearLayout) findViewById(R.id.money_contain);
		free_contain = (LinearLayout) findViewById(R.id.free_contain);
		adjust_item = (TextView) findViewById(R.id.adjust_item);
		item = (TextView) findViewById(R.id.item);
		item_content = (TextView) findViewById(R.id.item_content);
		remainder = (TextView) findViewById(R.id.remainder);
		Spanned sp;
		// Only one input container is shown per mode, but both text watchers are attached below
		// regardless of mode.
		if (type == 1) {
			ivTitleName.setText("会费调整");
			money_contain.setVisibility(View.VISIBLE);
			free_contain.setVisibility(View.GONE);
			item.setText("会费余额");
			adjust_item.setText("调整金额");
			// For a balance of 120.5 this renders "120.5" in orange followed by the unit 元.
			sp = Html.fromHtml("<font color='#ee5e39'>"
					+ balance + "</font>元");
		} else {
			ivTitleName.setText("活动券调整");
			free_contain.setVisibility(View.VISIBLE);
			money_contain.setVisibility(View.GONE);
			adjust_item.setText("调整张数");
			item.setText("活动券剩余");
			sp = Html.fromHtml("<font color='#ee5e39'>"
					+ free + "</font>张");
		}

		item_content.setText(sp);

		// 资金调整部分
		adjust_edit = (EditText) findViewById(R.id.adjust_edit);
		adjust_edit.addTextChangedListener(new TextWatcher() {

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
				String value = s.toString();
				// Recomputes the preview on every edit of the amount field.
				setMoneyRemander(value);
			}

		});

		// 活动券部分
		adjust_add = (ImageView) findViewById(R.id.adjust_add);
		adjust_reduce = (ImageView) findViewById(R.id.adjust_reduce);
		adjust_reduce.setOnClickListener(this);
		adjust_add.setOnClickListener(this);
		adjust_text = (TextView) findViewById(R.id.adjust_text);
		adjust_text.addTextChangedListener(new TextWatcher() {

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
				String value = s.toString();
				setFreeRemander(value);
			}
		});
		// The minus icon starts disabled; onClick enables it only while the counter is above zero,
		// so the icon cannot take the counter negative.
		adjust_reduce.setEnabled(false);

		// 增加或者扣款
		rg = (RadioGroup) findViewById(R.id.rg);
		rn1 = (RadioButton) findViewById(R.id.rn1);
		rn2 = (RadioButton) findViewById(R.id.rn2);
		// rg.check runs before the listener below is attached, so this default selection of add
		// does not trigger a recompute.
		rg.check(rn1.getId());
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching between add and deduct changes the result for the same input, so the
				// preview is recomputed from the current field.
				if (type == 1) {
					// 金额类
					// 当金额改变的时候，重新计算金额
					setMoneyRemander(adjust_edit.getText().toString());
				} else {
					// 活动券类型
					// 当修改活动券的时候，重新计算活动券
					setFreeRemander(adjust_text.getText().toString());
				}

				// The expiry-days row only applies to adding; choosing deduct hides it and clears
				// its text, so conmitData reads an empty field.
				if (checkedId == rn1.getId()) {
					rlDay.setVisibility(View.VISIBLE);
				} else {
					rlDay.setVisibility(View.GONE);
					etExpireDay.setText("");
				}
			}
		});

		commit = (Button) findViewById(R.id.commit);
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				conmitData();
			}
		});

		// 计算调整后的金额
		if (type == 1) {
			// Shows an initial preview; an empty amount field counts as 0, so the preview starts
			// equal to the original balance.
			setMoneyRemander(adjust_edit.getText().toString());
		} else {
			setFreeRemander(adjust_text.getText().toString());
		}
	}

	/**
	 * Latest computed preview values, written by the two set…Remander methods and read only by
	 * setRemanderText.
	 */
	double remanderBalance;
	int remanderFree;

	private void setRemanderText() {
		Spanned sp;
		// Money is formatted through Constants.dfFormat, while tickets are shown as a plain
		// integer.
		if (type == 1) {
			sp = Html.fromHtml("调整后余额"
					+ "<font color='#ee5e39'>" + Constants.dfFormat.format(remanderBalance)
					+ "</font>元");
		} else {
			sp = Html.fromHtml("调整后余剩余"
					+ "<font color='#ee5e39'>" + remanderFree + "</font>张");
		}
		remainder.setText(sp);
	}

	private void setFreeRemander(String value) {
		// Non-numeric text leaves the previous preview in place.
		if (Constants.isNumeric(value)) {
			int freevalue = Integer.parseInt(value);
			if (rg.getCheckedRadioButtonId() == rn1.getId()) {
				remanderFree = free + freevalue;
			} else {
				// Deduction is clamped at zero: with free 3 and input 5 the preview shows 0, and
				// with free 5 and input 2 it shows 3. Adding has no cap.
				remanderFree = free - freevalue > 0 ? (free - freevalue) : 0;
			}
			setRemanderText();
		}
	}

	private void setMoneyRemander(String vstr) {
		// 计算剩余费用
		String value = vstr;
		// Treating an empty field as "0" makes a cleared field preview the unchanged balance.
		if (value.equals("") || value == null) {
			value = "0";
		}
		// Unlike the ticket path, the money deduction is not clamped: a balance of 50 with 80
		// deducted previews -30.
		if (Constants.isNumber(value)) {
			double change = Double.parseDouble(value);
			if (rg.getCheckedRadioButtonId() == rn1.getId()) {
				remanderBalance = balance + change;
			} else {
				remanderBalance = balance - change;
			}
			if (Constants.dfFormat != null) {
				Constants.dfFormat.format(remanderBalance);
			}
			setRemanderText();
		}
	}

	private void conmitData() {
		// Both the ticket count and the money amount are sent whatever the mode, and an empty
		// money field becomes 0.
		final int freenum = Integer.parseInt(adjust_text.getText().toString());
		String moneyStr = adjust_edit.getText().toString();
		if (moneyStr.equals("")) {
			moneyStr = "0";
		}
		// A non-numeric amount shows a toast and stops before any request is made.
		if (!Constants.isNumber(moneyStr)) {
			ToastUtil.show(ClubMemberAdjustCostDetailsActivity.this, "请输入正确的金额");
			return;
		}
		final double moneynum = Double.parseDouble(moneyStr);
		if (rg.getCheckedRadioButtonId() == rn1.getId()) {
			rnType = 1;
		} else {
			rnType = -1;
		}
		expireDay = Constants.getRealInt(etExpireDay.getText().toString()
				.trim());
		// The network call runs off the UI thread, and the progress bar brackets only the request
		// itself.
		new Thread() {
			public void run() {
				showProgressBar();
				BasicBSONObject object = DataBaseHelper.SetMembershipFee(
						club_id, moneynum, member_id, rnType, freenum, expireDay);
				hiddenProgressBar();
				// On success the result is handed back and the activity finishes; the server's
				// "error" text is toasted in both outcomes.
				if (object.getInt("ok") == 1) {
					goBackResult(moneynum, rnType, freenum);
				}
				ToastUtil.show(ClubMemberAdjustCostDetailsActivity.this,
						object.getString("error"));
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		// The counter is kept only as the text of adjust_text; each click moves it by one, and its
		// watcher then recomputes the preview.
		int value = Integer.parseInt(adjust_text.getText().toString());
		if (v == adjust_reduce) {
			value--;
			adjust_text.setText(value+"");
		}
		if (v == adjust_add) {
			value++;
			adjust_text.setText(value+"");
		}

		if(value <= 0){
			adjust_reduce.setEnabled(false);
		}else{
			adjust_reduce.setEnabled(true);
		}
	}

	private void goBackResult(double moneynum, int rnType, int freenum) {
		// Returns the entered amounts, the direction (1 add, -1 deduct) and the mode, so the
		// caller can apply the change without reloading.
		Intent intent = new Intent();
		intent.putExtra("moneynum", moneynum);
		intent.putExtra("rnType", rnType);
		intent.putExtra("freenum", freenum);
		intent.putExtra("type", type);
		ClubMemberAdjustCostDetailsActivity.this.setResult(RESULT_OK, intent);
		ClubMemberAdjustCostDetailsActivity.this.finish();
	}

}
