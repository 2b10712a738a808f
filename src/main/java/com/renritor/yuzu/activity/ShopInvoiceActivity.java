/*
 * Collects an invoice title and content and returns them to the calling screen as "ticket_title"
 * and "ticket_content" extras with result code 126. The save button validates the title, reads the
 * content from whichever radio button is checked, sets the result and finishes.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

/**
 * 发票信息
 */
public class ShopInvoiceActivity extends BaseActivity {

	EditText imvoice_header;//发票抬头
	RadioGroup invoice_content_rg ;//发票内容
	RadioButton invoice_detailed,invoice_sport_goods;
	Button save;
	private String ticket_title = "";//发票标题
	private String ticket_content = "";//发票内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.yuzu_shop_invoice);
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);

		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleName.setText("发票信息");
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setVisibility(View.GONE);
		
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		save = (Button) findViewById(R.id.save);
		imvoice_header = (EditText) findViewById(R.id.imvoice_header);
		// The title starts out as "个人" (personal), so the user only needs to type a title for a
		// different payer.
		imvoice_header.setText("个人");
		invoice_content_rg = (RadioGroup) findViewById(R.id.invoice_content_rg);
		invoice_detailed = (RadioButton) findViewById(R.id.invoice_detailed);
		invoice_sport_goods = (RadioButton) findViewById(R.id.invoice_sport_goods);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveTitcket();
			}
		});
	}
	
	/**
	 * 保存发票信息
	 */
	private void saveTitcket(){
		// A title of only whitespace is rejected, and nothing is returned.
		ticket_title = imvoice_header.getText().toString();
		if (ticket_title==null||ticket_title.trim().length()<1) {
			ToastUtil.show(this, "请填写发票抬头!");
			return;
		}
		// The content is the label text of the checked radio button. If neither is checked,
		// ticket_content keeps its previous value, which starts as "".
		if (invoice_detailed.isChecked()) {
			ticket_content = invoice_detailed.getText().toString();
		}else if(invoice_sport_goods.isChecked()){
			ticket_content = invoice_sport_goods.getText().toString();
		}
		Intent intent=new Intent();
        intent.putExtra("ticket_title", ticket_title);
        intent.putExtra("ticket_content", ticket_content);
        // The caller matches on request result code 126 to read these two extras.
        this.setResult(126, intent);
		this.finish();
	}
}
