/*
 * Lists a club's activities in one of five management modes, chosen by the viewType extra, which
 * also sets the title and is handed to the adapter and to each row bean. Every onResume calls
 * loadData, which fetches one page from DataBaseHelper.getClubActivityList on a worker thread.
 * dealData turns each returned BSON object into a ClubMoveManageBean, and fresh swaps the new rows
 * into datalist on the UI thread. A row tap routes by viewType to the matching screen and passes
 * the activity id and club id, plus the club name in modes 1 to 4. The settlement screen is
 * started for result 109, and its return triggers another reload.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubMoveManageAdapter;
import com.renritor.yuzu.bean.ClubMoveManageBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 社团,活动管理面
 * 
 *
 */
public class ClubMoveManageActivity extends BaseActivity {
    private ListView listView;
    private int viewType = 0;//0报名管理/1活动结算/2签到管理/3编辑活动列表/4现场收费
    private ClubMoveManageAdapter adapter = null;
    private ArrayList<ClubMoveManageBean> datalist = new ArrayList<ClubMoveManageBean>();
    private TextView no_content;
    private String club_id = "";
    private String club_name = "";

    /**
     * Paging window: skip never changes here, so only the first 50 activities are fetched.
     */
    private int skip = 0;
    private int limit = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuzu_club_move_manage);
        viewType = getIntent().getIntExtra("viewType", 0);
        club_id = getIntent().getStringExtra("club_id");
        club_name = getIntent().getStringExtra("club_name");
        // A missing or empty club_id closes the screen, but finish does not return, so initView
        // still runs.
        if(club_id == null || club_id.length() < 1){
            finish();
        }
        initView();

    }

    @Override
    public void initView() {
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
        mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
        mainTopbar.setBackgroundColor(Color.parseColor("#000000"));
        ivTitleBtnLeft.setBackgroundResource(R.drawable.common_tab_bg1);
        ivTitleBtnRigh.setBackgroundResource(R.drawable.common_tab_bg1);
        String title = "";
        // Any viewType outside 0 to 4 leaves the title empty.
        switch(viewType){
        case 0:
            title = "报名管理";
            break;
        case 1:
            title = "活动结算";
            break;
        case 2:
            title = "签到管理";
            break;
        case 3:
            title = "编辑活动列表";
            break;
        case 4:
            title = "现场收费";
            break;
        }
        ivTitleName.setText(title);
        ivTitleBtnLeft.setVisibility(View.VISIBLE);
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        listView = (ListView)findViewById(R.id.listView);
        // The adapter holds datalist itself, and fresh edits that list in place rather than
        // replacing it.
        adapter = new ClubMoveManageAdapter(getLayoutInflater(),datalist);
        adapter.setViewType(viewType);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				OnItemListener(position);
			}
		});
        no_content = (TextView)findViewById(R.id.no_content);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected void onResume() {
        // Reloads on every resume, including the first one after onCreate, so changes made in
        // child screens show up on return.
        loadData();
        super.onResume();
    }
    @Override
    public void loadData() {
        showProgressBar();
        new Thread(){
            public void run(){
                // The second argument is 1 for the settlement and on-site charge modes (1 and 4)
                // and 0 for the others.
                BasicBSONObject bso = DataBaseHelper.getClubActivityList(club_id,(viewType == 1 || viewType == 4)?1:0,skip,limit);
                // When ok is not 1 or the list is missing, datalist keeps its old rows and only
                // the progress bar is hidden.
                if(bso.getInt("ok") == 1){
                    BasicBSONList res = (BasicBSONList)bso.get("list");
                    if(res != null){
                        dealData(res);
                    }
                }
                hiddenProgressBar();
            }
        }.start();
    }
    @Override
    public void dealData(BasicBSONList res) {
        ArrayList<ClubMoveManageBean> temp = new ArrayList<ClubMoveManageBean>();
        for(Object obj:res){
            ClubMoveManageBean cmb = new ClubMoveManageBean();
            BasicBSONObject bso = (BasicBSONObject)obj;
            cmb.setId(bso.getString("activity_id"));
            cmb.setTitle(bso.getString("t"));
            cmb.setAddress(bso.getString("address"));
            // bt is multiplied by 1000, so it is treated as seconds and passed to getFormatTime as
            // milliseconds. dealTimeString then reshapes the formatted text.
            cmb.setTime(dealTimeString(Constants.getFormatTime(bso.getLong("bt") * 1000)));
            cmb.setSignNum(bso.getInt("apply"));
            cmb.setLimit(bso.getInt("limit"));
            cmb.setCard(bso.getString("card"));
            cmb.setViewType(viewType);
            temp.add(cmb);
        }
        fresh(temp);
    }
    private void fresh(final ArrayList<ClubMoveManageBean> temp){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The temp list coming from dealData is never null.
                if(temp != null){
                	// The empty-state text is managed only in mode 0; in other modes no_content
                	// keeps its layout visibility.
                	if (viewType == 0){
	                	if(temp.size() == 0){
	                		no_content.setText("当前无报名中的活动");
	                		no_content.setVisibility(View.VISIBLE);
	                	}else{
	                		no_content.setVisibility(View.GONE);
	                	}
                	}
                    // removeAll with the list itself clears it. Refilling the same instance keeps
                    // the adapter's reference valid, and doing it here on the UI thread keeps it
                    // in step with notifyDataSetChanged.
                    datalist.removeAll(datalist);
                    datalist.addAll(temp);
                }
                adapter.notifyDataSetChanged();
            }
        });
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only the settlement request (109) reloads here; other results rely on onResume.
    	if (109 == requestCode){
    		loadData();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * 2015-07-31 13:47 -> 2015年07月31日 晚 13:47
     */
    private String dealTimeString(String time){
        // Expects a dash-separated date and a colon-separated time joined by one space. Input
        // without the space or with fewer parts throws ArrayIndexOutOfBoundsException, and a
        // non-numeric hour throws NumberFormatException.
        String[] arr = time.split(" ");
        String day = arr[0];
        String hour = arr[1];
        String[] darr = day.split("-");
        String[] harr = hour.split(":");
        String wanbao = "早";
        // Hours 12 to 23 take the evening label and 0 to 11 the morning one, e.g. 13 gives the
        // evening label and 09 the morning one. The hour itself stays in 24-hour form.
        if(Integer.parseInt(harr[0]) >= 12){
            wanbao = "晚";
        }
        return darr[0]+"年"+darr[1]+"月"+darr[2]+"日 "+wanbao+" "+harr[0]+":"+harr[1];
    }
    
    private void OnItemListener(int pos){
    	// No header views are added, so the click position indexes datalist directly.
    	ClubMoveManageBean cmb = datalist.get(pos);
    	Intent intent = new Intent();
    	switch(viewType){
    	case 0://报名管理
    		// Sign-up management opens the member screen in its mode 1 with request code 100. That
    		// code is not handled in onActivityResult, so the refresh comes from onResume.
    		intent.putExtra("viewType", 1);
    		intent.putExtra("movement_id", cmb.getId());
            intent.putExtra("club_id", club_id);
            intent.putExtra("fromActivity", 100);
            intent.setClass(this, ClubMemberActivity.class);
            startActivityForResult(intent, 100);
    		break;
    	case 1://活动结算
    		intent.setClass(ClubMoveManageActivity.this, ClubMoveCostSetActivity.class);
    		intent.putExtra("movement_id", cmb.getId());
    		intent.putExtra("club_id", club_id);
    		intent.putExtra("club_name", club_name);
    		// Passes the row's sign-up count as total_add_join_number.
    		intent.putExtra("total_add_join_number", cmb.getSignNum());
    		startActivityForResult(intent, 109);
    		break;
    	case 2://签到管理
    		intent.setClass(ClubMoveManageActivity.this, ClubMoveManageSigninActivity.class);
    		intent.putExtra("movement_id", cmb.getId());
    		intent.putExtra("club_id", club_id);
    		intent.putExtra("club_name", club_name);
    		intent.putExtra("type", 1);
    		startActivity(intent);
    		break;
    	case 3://编辑活动列表
    		intent.setClass(ClubMoveManageActivity.this, ClubEditMovePublishActivity.class);
    		intent.putExtra("movement_id", cmb.getId());
    		intent.putExtra("club_id", club_id);
    		intent.putExtra("club_name", club_name);
    		startActivity(intent);
    		break;
    	case 4://现场收费
    		intent.setClass(this, ClubMoveManageChargeActivity.class);
    		intent.putExtra("movement_id", cmb.getId());
    		intent.putExtra("club_id", club_id);
    		intent.putExtra("club_name", club_name);
    		startActivity(intent);
    		break;
    	}
    }
}
