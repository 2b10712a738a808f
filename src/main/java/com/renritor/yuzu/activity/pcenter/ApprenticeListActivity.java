/*
 * Shows the user's apprentices, read from a BSON byte array passed in the intent extra "bs", with
 * a type-1 header entry at the top. The rows live in dataList, which the adapter also holds, and
 * refresh swaps in new contents on the UI thread. Tapping an apprentice row opens that user's
 * detail page. A long press opens a confirm dialog, but only when the "ismain" extra is true.
 * Confirming calls DataBaseHelper.removeApprentice on a worker thread, and on success the row is
 * removed.
 */
package com.renritor.yuzu.activity.pcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.adapter.pcenter.ApprenticeListAdapter;
import com.renritor.yuzu.bean.competition.CompetitionPersonBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.Iterator;

import org.bson.BSON;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class ApprenticeListActivity extends BaseActivity {
	/**
	 * The "list" field of the decoded intent BSON. It stays null if the extra is missing or
	 * decoding fails.
	 */
	BasicBSONList list;
	/**
	 * The adapter reads this same list, so adapter positions index it directly. Index 0 is always
	 * the header entry added in loadData.
	 */
	ArrayList<CompetitionPersonBean> dataList = new ArrayList<CompetitionPersonBean>();
	YZMDialog dialog;
	/**
	 * Copied from the "ismain" extra. It gates the long-press removal dialog.
	 */
	boolean ismain = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.zyl_apprentice_list);
		byte[] bs = getIntent().getByteArrayExtra("bs");
		if (bs != null) {
			try {
				// A decode failure or a failed cast both land in the catch, which leaves list
				// null.
				BasicBSONObject obj = (BasicBSONObject) BSON.decode(bs);
				list = (BasicBSONList) obj.get("list");
			} catch (Exception e) {
				list = null;
			}
		}
		ismain = getIntent().getBooleanExtra("ismain", false);
		if (list == null) {
			// finish() only schedules the close, so initView and loadData still run. With list
			// null, only the header row is shown.
			finish();
		}
		initView();
		super.onCreate(savedInstanceState);
	}

	ListView listView;
	ApprenticeListAdapter adapter;

	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		ivTitleName.setText("我的徒弟");
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnRigh
				.setTextColor(getResources().getColorStateList(
						R.color.zyl_competion_topbar_righttext_color));
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.listView);
		adapter = new ApprenticeListAdapter(this, dataList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				CompetitionPersonBean bean = dataList.get(pos);
				// Rows whose type is not 0, such as the header set to type 1 in loadData, ignore
				// taps.
				if (bean.getType() != 0) {
					return;
				}
				String userid = bean.getUser_id();
				BasicBSONObject object = new BasicBSONObject();
				object.put("userid", userid);
				Constants.showUserDetail(ApprenticeListActivity.this, object);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int pos, long id) {
				if (!ismain) {
					// Returning true consumes the long press even when nothing is shown, so no
					// item click follows.
					return true;
				}
				CompetitionPersonBean bean = dataList.get(pos);
				if (bean.getType() != 0) {
					return true;
				}
				final String userid = bean.getUser_id();
				String name = bean.getName();
				// pos is carried through the dialog so that this row can be dropped once the
				// server confirms.
				showMDialog(name, userid, pos);
				return true;
			}
		});

		loadData();
	}

	@Override
	public void loadData() {

		// The rows are built in a separate list and swapped in by refresh, so the adapter never
		// sees a half-filled list.
		ArrayList<CompetitionPersonBean> temp = new ArrayList<CompetitionPersonBean>();
		{
			CompetitionPersonBean bean = new CompetitionPersonBean();
			bean.setType(1);
			temp.add(bean);
		}

		if (list != null) {
			for (Iterator it = list.iterator(); it.hasNext();) {
				BasicBSONObject object = (BasicBSONObject) it.next();
				CompetitionPersonBean userBean = new CompetitionPersonBean();
				userBean.setHeadUrl(object.getString("avatar"));
				userBean.setName(object.getString("name"));
				// A "sex" value of "女" maps to 0. Anything else, including a missing or null
				// field, maps to 1.
				if (object.containsField("sex") && object.getString("sex") != null
						&& object.getString("sex").equals("女")) {
					userBean.setSex(0);
				} else {
					userBean.setSex(1);
				}
				userBean.setUser_id(object.getString("user_id"));
				temp.add(userBean);
			}
		}

		refresh(temp);

		super.loadData();
	}

	private void refresh(final ArrayList<CompetitionPersonBean> temp) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Removing the list from itself deletes every element, which leaves dataList empty
				// before the new rows are added.
				dataList.removeAll(dataList);
				dataList.addAll(temp);
				adapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * One dialog is reused. Its title, message and confirm listener are reset on each call, so the
	 * captured user_id and pos belong to the latest long press.
	 */
	private void showMDialog(String name, final String user_id, final int pos) {
		if (dialog == null) {
			dialog = new YZMDialog(this);
		}

		dialog.setTitle("解除师徒关系");
		dialog.setMessage("是否解除和 " + name + " 的师徒关系？");
		dialog.setConfirm("确定", new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				removeMaster(user_id, pos);
			}
		});
		dialog.show();
	}

	private void removeMaster(final String user_id, final int pos) {
		showProgressBar();
		new Thread() {
			@Override
			public void run() {
				BasicBSONObject result = DataBaseHelper.removeApprentice(
						user_id, 1);
				hiddenProgressBar();
				// The raw result is toasted whatever the outcome, before "ok" is checked.
				ToastUtil.show(ApprenticeListActivity.this, result.toString());
				// Only "ok" > 0 changes the UI. Otherwise the dialog stays open and the list is
				// unchanged.
				if (result.getInt("ok") > 0) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Constants.userInfoExpand = null;
							if (dialog != null) {
								dialog.dismiss();
							}
							// The current rows are copied and pos is removed from the copy. For
							// example, a long press at position 2 removes the second apprentice,
							// because index 0 is the header.
							ArrayList<CompetitionPersonBean> templist = new ArrayList<CompetitionPersonBean>(
									dataList);
							templist.remove(pos);
							refresh(templist);
						}
					});
				}

			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog's window from outliving the destroyed activity.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}
}
