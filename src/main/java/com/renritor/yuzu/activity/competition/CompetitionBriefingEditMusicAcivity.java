/*
 * Shows a competition's background-music choices, plays the one the user taps and saves the choice
 * to the server. onCreate reads the competition id and the current music name from the intent,
 * then initView wires the list and calls loadData. loadData fetches the list on a worker thread,
 * dealData turns it into rows, and reFreshData swaps them into the adapter on the UI thread.
 * Tapping a row marks it selected and plays it. The confirm button sends the selected row's index
 * through setBriefingMusic and finishes with RESULT_OK on success. Playback pauses in onPause and
 * stops in onStop.
 */
package com.renritor.yuzu.activity.competition;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.adapter.competition.CompetitionBriefingMusicAdapter;
import com.renritor.yuzu.bean.CompetitionDataBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.MusicPlayerUtils;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CompetitionBriefingEditMusicAcivity extends BaseActivity {

	ListView listView;
	CompetitionBriefingMusicAdapter mAdapter = null;;
	private ArrayList<CompetitionDataBean> dataList = new ArrayList<CompetitionDataBean>();
	private String competition_id = null;
	private String music_name = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyl_competition_briefing_edit_music_layout);
		competition_id = getIntent().getStringExtra("competition_id");
		music_name = getIntent().getStringExtra("music_name");
		initView();
	}

	@Override
	public void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnRigh.setVisibility(View.VISIBLE);
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(Color.parseColor("#FF8D30"));
		ivTitleName.setText("背景音乐");
		ivTitleBtnRigh.setText("确定");
		ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
		// 返回键
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBriefingMusic();
			}
		});

		mAdapter = new CompetitionBriefingMusicAdapter(this, dataList);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// All rows are cleared first so only one stays selected: tapping row 2 after row 0
				// removes row 0's mark and its "播放中..." label.
				for (CompetitionDataBean bean : dataList) {
					bean.setSelect(false);
					bean.setItem_desc("");
				}
				dataList.get(position).setSelect(true);
				dataList.get(position).setItem_desc("播放中...");
				// Playback starts on a worker thread, not the UI thread; position is final so the
				// Runnable can read the tapped row.
				ThreadUtils.newThreadExe(new Runnable() {
					@Override
					public void run() {
						playMusic(dataList.get(position).getItem_url());
					}
				});
				mAdapter.notifyDataSetChanged();
			}
		});
		mMusicPlayerUtils = new MusicPlayerUtils();
		loadData();
	}

	/**
	 * Created in initView; onPause and onStop check for null before using it.
	 */
	private MusicPlayerUtils mMusicPlayerUtils = null;

	private void playMusic(String url) {
		// Rows with a null or blank url do not start playback.
		if (url != null && url.trim().length() > 0) {
			mMusicPlayerUtils.playUrl(url);
		}
	}

	@Override
	public void loadData() {
		showProgressBar();
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				BasicBSONObject map = DataBaseHelper.getBriefingMusicList(competition_id);
				// An "ok" value above zero means success; "list" holds names and "bgm_url" holds
				// urls in the same order.
				if (map.getInt("ok") > 0) {
					BasicBSONList result = (BasicBSONList) map.get("list");
					BasicBSONList urlResult = (BasicBSONList) map.get("bgm_url");
					dealData(result, urlResult);
				} else {
					ToastUtil.show(CompetitionBriefingEditMusicAcivity.this, map.getString("error"));
				}
				hiddenProgressBar();
			}
		});
	}

	private void dealData(BasicBSONList result, BasicBSONList urlResult) {
		ArrayList<CompetitionDataBean> tempList = new ArrayList<>();
		if (result != null) {
			// Name i is paired with url i. Any exception ends the loop, and the rows built so far
			// are still shown.
			try {

				int len = result.size();
				for (int i = 0; i < len; i++) {
					CompetitionDataBean beans = new CompetitionDataBean();
					beans.setIsarrow(false);
					beans.setLine(true);
					// The last row has no divider: with 3 items, only index 2 gets setLine(false).
					if (i == len - 1)
						beans.setLine(false);

					String name = result.get(i).toString().trim();
					beans.setItem_name(name);
					String url = urlResult.get(i).toString().trim();
					beans.setItem_url(url);
					// Preselects the entry whose name equals the music_name extra.
					if (music_name != null && music_name.equals(beans.getItem_name()))
						beans.setSelect(true);
					// Stores the row index, which setBriefingMusic sends to the server.
					beans.setValues(i);
					tempList.add(beans);
				}
			} catch (Exception e) {
			}
		}
		reFreshData(tempList);
	}

	private void reFreshData(final ArrayList<CompetitionDataBean> tempList) {
		// dealData runs on a worker thread, so the list change and the adapter refresh are posted
		// to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dataList.clear();
				dataList.addAll(tempList);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void setBriefingMusic() {
		ThreadUtils.newThreadExe(new Runnable() {
			@Override
			public void run() {
				// Stays 0 when no row is selected; if several rows were selected, the last one
				// wins.
				int indexTemp = 0;
				for (CompetitionDataBean bean : dataList) {
					if (bean.isSelect()) {
						indexTemp = Constants.getRealInt(bean.getValues() + "");
					}
				}
				BasicBSONObject resultMap = DataBaseHelper.setBriefingMusic(competition_id, indexTemp);
				if (resultMap.getInt("ok") > 0) {
					// Sets RESULT_OK and finishes on the UI thread, because this code runs on a
					// worker thread.
					backAcivity();
					ToastUtil.show(CompetitionBriefingEditMusicAcivity.this, "操作成功！");
				} else {
					ToastUtil.show(CompetitionBriefingEditMusicAcivity.this, resultMap.getString("error"));
				}
			}
		});
	}

	private void backAcivity() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		// Pausing here leaves the player able to resume; onStop then stops it fully.
		if (mMusicPlayerUtils != null) {
			mMusicPlayerUtils.pause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (mMusicPlayerUtils != null) {
			mMusicPlayerUtils.stop();
		}
		super.onStop();
	}

}
