/*
 * Lets the user pick one of three payment options from a list headed by a plain text row.
 * initPayList fills paylist with the options, the first selected by default, and initHeader adds
 * the header before the adapter is set. A tap then marks only the tapped option selected and
 * redraws the list.
 */
package com.renritor.yuzu.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ShopPayRankAdapter;
import com.renritor.yuzu.bean.ShopPayModeBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

public class OrderPayNowActivity extends BaseActivity {
	ListView listView;
	ShopPayRankAdapter adapter;
	Button confirm_button;
	TextView total;
	TextView fare;
	/**
	 * Holds the options in display order; the adapter reads this list, so selection changes made
	 * here appear after notifyDataSetChanged.
	 */
	ArrayList<ShopPayModeBean> paylist = new ArrayList<ShopPayModeBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		inflater = getLayoutInflater();
		setContentView(R.layout.yuzu_order_pay_now_layout);
		initView();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnLeft.setVisibility(View.VISIBLE);
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivTitleName.setText("支付方式");
		listView = (ListView) findViewById(R.id.listView);
		confirm_button = (Button) findViewById(R.id.confirm_button);
		total = (TextView) findViewById(R.id.total);
		fare = (TextView) findViewById(R.id.fare);
		// paylist is filled and the header added before setAdapter, which older Android versions
		// require for addHeaderView to work.
		initPayList();
		initHeader();
		adapter = new ShopPayRankAdapter(inflater, paylist);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header, so list item i sits at position i+1. For example,
				// tapping position 2 selects paylist index 1 and clears the others.
				if (position == 0 || position > paylist.size())
					return;
				for (int i = 0; i < paylist.size(); i++) {
					if (position - 1 == i) {
						paylist.get(i).setPaySelected(true);
					}else{
						paylist.get(i).setPaySelected(false);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		super.initView();
	}

	private void initHeader() {
		TextView headerTextView = new TextView(this);
		headerTextView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		int padding = Constants.dip2px(this, 10);
		headerTextView.setPadding(padding, padding, padding, padding);
		headerTextView.setBackgroundColor(getResources().getColor(R.color.white));
		headerTextView.setText("支付方式");

		listView.addHeaderView(headerTextView);
	}

	private void initPayList() {
		ShopPayModeBean shopPayModeBean = new ShopPayModeBean();
		shopPayModeBean.setPayimg(R.drawable.icon_yubi);
		shopPayModeBean.setPayName("羽币支付");
		// Only the first option starts selected; it uses pay mode 0 while the second and third
		// share pay mode 1.
		shopPayModeBean.setPaySelected(true);
		shopPayModeBean.setPayMode(0);
		
		ShopPayModeBean shopPayModeBean1 = new ShopPayModeBean();
		shopPayModeBean1.setPayimg(R.drawable.shop_pay_zhifubao);
		shopPayModeBean1.setPayName("支付宝支付");
		shopPayModeBean1.setPayMode(1);
		
		ShopPayModeBean shopPayModeBean2 = new ShopPayModeBean();
		shopPayModeBean2.setPayimg(R.drawable.shop_pay_wechat);
		shopPayModeBean2.setPayName("微信支付");
		shopPayModeBean2.setPayMode(1);
		
		paylist.add(shopPayModeBean);
		paylist.add(shopPayModeBean1);
		paylist.add(shopPayModeBean2);
	}

}
