/*
 * Shows the settlement screen for one club activity. onCreate reads the activity and club ids, the
 * three paid amounts and the per-sex yubi counts from the launching Intent, then builds the views.
 * useYubi takes the women's or the men's count according to the current user's sex code. initView
 * sets up the black title bar, where the right button opens ClubMoveCostSetActivity and the left
 * button closes the screen. It also builds a list around ClubMoveManageAccountAdapter with a
 * header row and an add-member footer, and tapping a list row opens
 * ClubMoveManageCostModifyActivity. initView ends by calling loadData, which only defers to
 * BaseActivity.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubMoveManageAccountAdapter;
import com.renritor.yuzu.bean.ClubMoveMentSettleBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.view.WithImageEditText;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.bson.BasicBSONObject;

/**
 * 社团活动结算页面
 */
public class ClubMoveManageAccountActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuzu_club_move_manage_account);
        // getStringExtra returns null for a missing extra, so these fields can become null despite
        // their empty-string defaults.
        movement_id = getIntent().getStringExtra("movement_id");
        club_id = getIntent().getStringExtra("club_id");
        // Missing numeric extras fall back to 0.
        manPayed = getIntent().getFloatExtra("manPayed", 0);
        wmanPayed = getIntent().getFloatExtra("wmanPayed", 0);
        lindaPayed = getIntent().getFloatExtra("lindaPayed", 0);
        manYubi = getIntent().getIntExtra("manYubi", 0);
        womanYubi = getIntent().getIntExtra("womanYubi", 0);
        // Without user info useYubi stays 0. Sex code 0 selects the women's count and any other
        // code selects the men's, e.g. manYubi 3, womanYubi 5 and code 0 give 5.
        if (Constants.userInfo != null) {
            if (Constants.getCurUserSex() == 0){
                useYubi = womanYubi;
            } else {
            	useYubi = manYubi;
            }
        }
        // Runs after setContentView because initView looks up views in the inflated layout.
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
        ivTitleName.setText("活动结算");
        ivTitleBtnLeft.setVisibility(View.VISIBLE);
        ivTitleBtnRigh.setVisibility(View.VISIBLE);
        accountBtn = (Button) findViewById(R.id.account_btn);
        ivTitleBtnRigh.setText("费用设置");
        // Opens the cost settings screen with an empty Intent, so that screen gets no movement_id
        // or club_id from here.
        ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClubMoveManageAccountActivity.this, ClubMoveCostSetActivity.class);
				startActivity(intent);
			}
		});
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        listView = (ListView) findViewById(R.id.listView);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        accountBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
        money = (TextView) findViewById(R.id.money);
        freetimes = (TextView) findViewById(R.id.freetimes);
        // The header row is inflated without a parent and only labels the member section.
        LinearLayout nullLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.gym_null_row, null);
        TextView nullText = (TextView)nullLayout.findViewById(R.id.gym_null_row_text);
        nullText.setText("报名会员");
        addLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.yuzu_club_photo_choose_photo_add, null);
        TextView add_tv =(TextView) addLayout.findViewById(R.id.add_tv);
        add_tv.setText("  添加会员");
        // The adapter is given the list field itself, so the rows reflect whatever that list holds
        // when the adapter is notified.
        adapter = new ClubMoveManageAccountAdapter(this, list);
        // Header and footer are attached before setAdapter because older ListView versions reject
        // addHeaderView after an adapter is set. The header shifts positions, so list item i sits
        // at position i + 1.
        listView.addHeaderView(nullLayout);
        listView.addFooterView(addLayout);
        listView.setAdapter(adapter);
        addLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
        // The tapped position is not passed on, so every row opens the same modify screen with an
        // empty Intent.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Intent intent = new Intent(ClubMoveManageAccountActivity.this, ClubMoveManageCostModifyActivity.class);
            	startActivity(intent);
            }
        });
        
        loadData();
    }
    
    @Override
    public void loadData() {
        super.loadData();
    }
    Button accountBtn;
    ClubMoveManageAccountAdapter adapter;
    LinearLayout addLayout;
    private WithImageEditText changdi_edit;
    TextView freetimes;
    ListView listView;
    private ArrayAdapter<String> mAdapter;
    private Spinner mSpinner;
    private String[] mStringArray;
    TextView money;
    private LinearLayout other_message;
    private WithImageEditText yumaoqiu_num_edit;
    /**
     * Rows shown by the adapter; the list starts empty.
     */
    private ArrayList<ClubMoveMentSettleBean> list = new ArrayList<ClubMoveMentSettleBean>();
    private ArrayList<ClubMoveMentSettleBean> Templist = new ArrayList<ClubMoveMentSettleBean>();
    private String movement_id = "";
    private String club_id = "";
    
    private float manPayed = 0;
    private float wmanPayed = 0;
    private float lindaPayed = 0;
   
    private int manYubi = 0;
    private int womanYubi = 0;
    /**
     * Yubi count picked in onCreate for the current user's sex.
     */
    private int useYubi = 0;
    private YZMDialog mDilog = null;
    
    private HashMap<String, BasicBSONObject> hashmap = new HashMap<String, BasicBSONObject>();
    
    private float free_times_use = 0;
    private float kongjiang_dues = 0;
    
    private int countUser = 0;
    
    private int selectedPos = 0;
    private YZMDialog mDialog = null;
    
    private int totalyubi = 0;
    
    private int totalfreetimes = 0;
    
    private int totalperson = 0;
    private float totalfee = 0;
    
    private boolean isSettle = true;
    private boolean freestimes = false;
    
    private float changdifee = 0;
    private int extend_enable = 0;
    
    private String badminton = "";
    private String selectedbadminton = "";
    private String qselected = "请选择";
    String changdi = "";
    String yumaonum = "";
     private long createTime = 0;
}
