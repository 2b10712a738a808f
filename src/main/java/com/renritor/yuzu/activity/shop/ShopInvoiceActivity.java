/*
 * Collects invoice details and returns them to the calling screen: the title typed in the header
 * box and the content taken from the label of the checked radio button. Saving requires a
 * non-blank title, then sets result code 126 with the extras ticket_title and ticket_content and
 * closes the screen. The header box starts filled with a default personal title.
 */
package com.renritor.yuzu.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

public class ShopInvoiceActivity extends BaseActivity {

    Button save;
    EditText imvoice_header;
    RadioGroup invoice_content_rg;
    RadioButton invoice_detailed, invoice_sport_goods;
    private String ticket_title = "";
    private String ticket_content = "";

    /**
     * The layout is set before super.onCreate, and views are bound after it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.yuzu_shop_invoice);
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        // The title-bar views are fields from BaseActivity; this screen shows only the back button
        // and hides the right one.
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
        imvoice_header.setText("个人");

        invoice_content_rg = (RadioGroup) findViewById(R.id.invoice_content_rg);
        invoice_detailed = (RadioButton) findViewById(R.id.invoice_detailed);
        invoice_sport_goods = (RadioButton) findViewById(R.id.invoice_sport_goods);

        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveTitcket();
            }
        });
    }

    private void saveTitcket() {
        ticket_title = imvoice_header.getText().toString();
        // A title made only of spaces is rejected with a toast, and nothing is returned to the
        // caller.
        if (ticket_title == null || ticket_title.trim().length() < 1) {
            ToastUtil.show(ShopInvoiceActivity.this, "请填写发票抬头!");
            return;
        }
        // If neither button is checked, ticket_content keeps its current value, which starts as an
        // empty string.
        if (invoice_detailed.isChecked()) {
            ticket_content = invoice_detailed.getText().toString();
        } else if (invoice_sport_goods.isChecked()) {
            ticket_content = invoice_sport_goods.getText().toString();
        }

        Intent data = new Intent();
        data.putExtra("ticket_title", ticket_title);
        data.putExtra("ticket_content", ticket_content);
        // The caller receives result code 126 with both extras once finish closes this screen.
        setResult(126, data);
        finish();

    }
}
