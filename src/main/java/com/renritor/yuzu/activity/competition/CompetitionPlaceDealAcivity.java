/*
 * Lets the user view, add, renumber and delete the place numbers of one competition. The starting
 * list comes from the comma-separated competition_xm extra. The title button opens
 * CompetitionPlaceAddAcivity with request code 159 to add a place, a row click opens it with 161
 * and the row position to renumber one, and a long click asks before deleting. Each change is
 * first sent through DataBaseHelper with competition_id on a background thread. dataList, which
 * backs the adapter, changes only on the UI thread and only when the reply's "ok" value is above
 * zero.
 */
package com.renritor.yuzu.activity.competition;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseActivity;
import com.renritor.yuzu.adapter.teamcompetition.CompetitionTeamPlaceListAdapter;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.dialog.YZCompetitionDialog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;

public class CompetitionPlaceDealAcivity extends BaseActivity {
    private String competition_id = "";
    private String competition_xm = "";
    private ListView listView;
    CompetitionTeamPlaceListAdapter adapter = null;
    /**
     * Row positions from this list go to the add screen and come back in its result, so rows must
     * keep their order between the two.
     */
    private ArrayList<CompetitionManageBean> dataList = new ArrayList<CompetitionManageBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyl_competition_place_set_layout);
        initView();
    }
    
    @Override
    public void initView() {
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
        mainTopbar.setBackgroundColor(Color.parseColor("#FF8D30"));
        ivTitleName.setText("场地设置");
        ivTitleBtnRigh.setText("添加");
        ivTitleBtnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivTitleBtnRigh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addPlace();
            }
        });
        ivTitleBtnRigh.setVisibility(View.VISIBLE);
        ivTitleBtnLeft.setVisibility(View.VISIBLE);
        competition_id = getIntent().getStringExtra("competition_id");
        competition_xm = getIntent().getStringExtra("competition_xm");
        listView = (ListView) findViewById(R.id.listView);
        adapter =  new CompetitionTeamPlaceListAdapter(this, dataList);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				CompetitionManageBean comM = dataList.get(position);
	            // Each row name is parsed as an int here, so every name must be an integer string.
	            // Returning true consumes the long press, so the click handler does not also open
	            // the edit screen.
	            showDialog(Integer.parseInt(comM.getName()), position);
				return true;
			}
	        	
	    });
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                CompetitionManageBean comM = dataList.get(position);
                Intent intent = new Intent();
                intent.setClass(CompetitionPlaceDealAcivity.this, CompetitionPlaceAddAcivity.class);
                intent.putExtra("pos", position);
                intent.putExtra("place", Integer.parseInt(comM.getName()));
                startActivityForResult(intent, 160 + 1);
            }
        });
		loadOriginalData();
    }
    
	private void loadOriginalData() {
		// A missing extra leaves the list empty. Otherwise "3, 5,,7" splits into four pieces; the
		// empty piece is skipped and the rest are trimmed, which gives rows 3, 5 and 7.
		if(competition_xm != null){
			String[] datas = competition_xm.split(",");
			ArrayList<CompetitionManageBean> tempList = new ArrayList<CompetitionManageBean>();
			for(int i = 0; i < datas.length; i++){
				if (datas[i] != null && datas[i].trim().length() > 0) {
					CompetitionManageBean competitionManageBean = new CompetitionManageBean();
					competitionManageBean.setName(datas[i].trim());
					tempList.add(competitionManageBean);
				}
			}
			reFreshData(tempList);
		}
	}
	
	/**
	 * Swaps the contents of dataList rather than replacing the list, then tells the adapter to
	 * redraw.
	 */
	private void reFreshData(final ArrayList<CompetitionManageBean> tempList) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dataList.clear();
				dataList.addAll(tempList);
				adapter.notifyDataSetChanged();
			}
		});
	}
    
    private void addOneItem(CompetitionManageBean competitionManageBean) {
    	dataList.add(competitionManageBean);
    	adapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
        	// 159 is an add, and the new number is sent to the server. 161 is a renumber: the old
        	// number is read from the row at the returned position, and that position is first
        	// checked against the current size.
        	if (requestCode == (160 - 1)) {
        		if (data != null) {
        			int real = data.getIntExtra("number", 0);
        			setPlace(real);
        		}
        	} else if (requestCode == (160 + 1)) {
        		int real = data.getIntExtra("number", 0);
        		int pos = data.getIntExtra("pos", -1);
        		if (pos >= 0 && pos < dataList.size()) {
        			CompetitionManageBean comM = dataList.get(pos);
        			modifyPlace(Integer.parseInt(comM.getName()), pos, real);
        		}
        	}
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void addPlace() {
    	Intent intent = new Intent();
    	intent.setClass(CompetitionPlaceDealAcivity.this, CompetitionPlaceAddAcivity.class);
    	startActivityForResult(intent, 160-1);
    }
    
    /**
     * On success a new row with the number as its name is appended at the end. On failure the
     * reply's "error" text is shown and the list is unchanged.
     */
    private void setPlace(final int place) {
    	ThreadUtils.newThreadExe(new Runnable() {
    		@Override
    		public void run() {
    			BasicBSONObject basicBSONObject = DataBaseHelper.addPlace(competition_id, place);
    			if (basicBSONObject.getInt("ok") > 0) {
    				runOnUiThread(new Runnable() {
    					@Override
    					public void run() {
    						CompetitionManageBean competitionManageBean = new CompetitionManageBean();
    						competitionManageBean.setName(place + "");
    						addOneItem(competitionManageBean);
    					}
    				});
    			} else {
    				ToastUtil.show(CompetitionPlaceDealAcivity.this, basicBSONObject.getString("error"));
    			}
    		}
    	});
    }
    
    YZCompetitionDialog dialog;
    /**
     * One dialog is created on first use and then reused. Each call rewrites its text and its
     * confirm handler, so the latest place and position are the ones deleted.
     */
    private void showDialog(final int place, final int pos) {
        if(dialog == null) {
            dialog = new YZCompetitionDialog(this);
        }
        dialog.setTitle("删除场地");
        dialog.setTitleVisible(false);
        dialog.setContent("是否删除" + place + "号场地？");
        dialog.setConfirm("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deletePlace(place, pos);
            }
        });
        dialog.show();
    }
    
    private void deletePlace(final int place, final int pos) {
    	showProgressBar();
    	ThreadUtils.newThreadExe(new Runnable() {
    		@Override
    		public void run() {
    			BasicBSONObject basicBSONObject = DataBaseHelper.deletePlace(competition_id, place);
    			hiddenProgressBar();
    			if (basicBSONObject.getInt("ok") > 0) {
    				runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Works on a copy and removes by index, since pos is an int and so
							// remove(int) is chosen over remove(Object). It then refills dataList
							// so the same list object holds the new contents.
							ArrayList<CompetitionManageBean> tempList = new ArrayList<CompetitionManageBean>(dataList);
							tempList.remove(pos);
							dataList.removeAll(dataList);
							dataList.addAll(tempList);
							adapter.notifyDataSetChanged();
		    			}
	    			});
    			} else {
    				ToastUtil.show(CompetitionPlaceDealAcivity.this, basicBSONObject.getString("error"));
    			}
    		}
    	});
    }
    
    private void modifyPlace(final int place, final int pos, final int new_place) {
    	showProgressBar();
    	ThreadUtils.newThreadExe(new Runnable() {
    		@Override
    		public void run() {
    			// place is the old number and new_place the typed one. Locally only the row's name
    			// changes, and the row keeps its position.
    			BasicBSONObject basicBSONObject = DataBaseHelper.modifyPlace(competition_id, place, new_place);
    			hiddenProgressBar();
    			if (basicBSONObject.getInt("ok") > 0) {
    				runOnUiThread(new Runnable() {
						@Override
						public void run() {
		    				dataList.get(pos).setName(new_place + "");
		    				adapter.notifyDataSetChanged();
		    			}
	    			});
    			} else {
    				ToastUtil.show(CompetitionPlaceDealAcivity.this, basicBSONObject.getString("error"));
    			}
    		}
    	});
    }
    
    @Override
    protected void onDestroy() {
        // Dismissing the reused dialog here stops it from outliving the activity's window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }
}
