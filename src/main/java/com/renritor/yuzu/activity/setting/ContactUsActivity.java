/*
 * Shows a contact-us list. initView binds the title bar and a vertical RecyclerView backed by a
 * ContactUsAdapter. initListener makes the back icon close the screen. initData sets the title,
 * shows a progress bar and loads the entries through ContactUsManager. Loaded entries reach the
 * adapter in onNext, and the progress bar is hidden by onError or onComplete, whichever ends the
 * stream.
 */
package com.renritor.yuzu.activity.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.adapter.setting.ContactUsAdapter;
import com.renritor.yuzu.bean.setting.ContactUsInfo;
import com.renritor.yuzu.manager.setting.ContactUsManager;
import com.renritor.yuzu.util.ToastUtils;

import io.reactivex.observers.DefaultObserver;

import java.util.ArrayList;

public class ContactUsActivity extends BaseActivity {
	private FrameLayout mTitleFl;
	private ImageView mBackLeftClick;
	private TextView mTitle;
	private ImageView mRightClick;
	private TextView mRightText;
	private RecyclerView mContactUsRlv;
	private ProgressBar mContactUsProgressbar;
	/**
	 * Created once in initView and filled from initData's observer, so it must exist before data
	 * arrives.
	 */
	private ContactUsAdapter contactUsAdapter;


	@Override
	protected void initView() {
		setContentView(R.layout.activity_contact_us);

		mTitleFl = findViewById(R.id.title_fl);
		mBackLeftClick = findViewById(R.id.back_left_click);
		mTitle = findViewById(R.id.title);
		mRightClick = findViewById(R.id.right_click);
		mRightText = findViewById(R.id.right_text);
		mContactUsRlv = findViewById(R.id.contact_us_rlv);
		mContactUsProgressbar = findViewById(R.id.contact_us_progressbar);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		mContactUsRlv.setLayoutManager(linearLayoutManager);
		contactUsAdapter = new ContactUsAdapter(this);
		mContactUsRlv.setAdapter(contactUsAdapter);
	}

	@Override
	protected void initListener() {
		super.initListener();
		mBackLeftClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		mTitleFl.setBackgroundResource(R.color.color_F1F3F8);
		mTitle.setText("联系我们");

		mContactUsProgressbar.setVisibility(View.VISIBLE);
		ContactUsManager.getContactUsData(new DefaultObserver<ArrayList<ContactUsInfo>>() {
			@Override
			public void onNext(ArrayList<ContactUsInfo> contactUsInfos) {
				// A null list is skipped, which leaves the list as it was; the progress bar stays
				// until the stream ends.
				if (contactUsInfos != null){
					contactUsAdapter.addDataList(contactUsInfos,true);
					// Asks the RecyclerView to redraw with the adapter's new data.
					contactUsAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(Throwable e) {
				// A null error shows no toast, but the progress bar below is still hidden.
				if (e != null){
					ToastUtils.show(e.getMessage());
				}
				mContactUsProgressbar.setVisibility(View.GONE);
			}

			@Override
			public void onComplete() {
				mContactUsProgressbar.setVisibility(View.GONE);
			}
		});
	}
}
