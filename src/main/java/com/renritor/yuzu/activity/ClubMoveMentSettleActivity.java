/*
 * Settles one club activity: it loads the joined members from the server, works out each member's
 * cash fee, yubi amount and activity vouchers (free times), lets the organiser edit, add, remove
 * or filter members, and then posts the settlement. Fee rates arrive as Intent extras in onCreate.
 * initView wires the list and calls getData, whose background thread hands server rows to
 * dealData; dealData builds beans and swaps them into the list on the UI thread, where
 * countFeeInfo runs dealAAData and then countAllData. The list holds the members shown, and
 * Templist holds members hidden by a search; the totals and the settlement payload include both.
 * Child screens return through onActivityResult under request code 109, and the returned viewType
 * picks the handler.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubMoveManageAccountAdapter;
import com.renritor.yuzu.bean.ClubMoveMentSettleBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.dialog.YZMDialog;
import com.renritor.yuzu.widget.XBackTextView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * Relies on BaseActivity for inflater, the title bar fields, showProgressBar and
 * hiddenProgressBar, and overrides its initView and dealData.
 */
public class ClubMoveMentSettleActivity extends BaseActivity {

	private ClubMoveManageAccountAdapter adapter = null;
	/**
	 * The adapter is built over this same object, so every change to it must be followed by
	 * notifyDataSetChanged on the UI thread.
	 */
	private ArrayList<ClubMoveMentSettleBean> list = new ArrayList<ClubMoveMentSettleBean>();
	/**
	 * Members that searchContact has taken out of view. resetAllData puts them back, and
	 * countAllData and SettleMoveMent still count them.
	 */
	private ArrayList<ClubMoveMentSettleBean> Templist = new ArrayList<ClubMoveMentSettleBean>();
	private String movement_id = "";
	private String club_id = "";
	private String club_name = "";
	/**
	 * Working per-person cash rates: men, women, and the flat rate for fee type 2. AA
	 * recalculation and batch edits overwrite the first two.
	 */
	private float manPayed = 0;
	private float wmanPayed = 0;
	private float lindaPayed = 0;
	/**
	 * Working yubi rates in hundredths of the cash rate: dealAAData derives them as manPayed *
	 * 100, so 25.5 becomes 2550.
	 */
	private int manYubi = 0;
	private int womanYubi = 0;
	private YZMDialog mDilog = null;
	private int selectedPos = 0;
	private YZMDialog mDialog = null;
	/**
	 * Summary totals. countAllData rebuilds them from scratch on every recompute, and the settle
	 * dialog shows them.
	 */
	private int totalyubi = 0;
	private int totalfreetimes = 0;
	private int totalperson = 0;
	private float totalfee = 0;
	/**
	 * Set to false only when a self-added member is present without logged-in user info. Nothing
	 * here sets it back to true, so settlement stays refused for the rest of this activity's life.
	 */
	private boolean isSettle = true;
	private float changdi = 0;
	private float yumaofee = 0;
	private float otherfee = 0;
	/**
	 * Time of creation or of the last resume. onResume reloads data when more than 300 seconds
	 * have passed since this time.
	 */
	private long createTime = 0;
	/**
	 * A value of 1 turns on AA mode: the shared-cost edit fields appear, taps on single rows are
	 * ignored and the adapter shows its right arrow.
	 */
	private int support_aa = 0;
	private View headView = null;
	private View footerView = null;
	private Button account_btn = null;
	private TextView money = null;
	private TextView freetimes = null;
	/**
	 * Together with free_times_cost, this decides whether countUseFreeTime applies vouchers or
	 * reverses them.
	 */
	private boolean may_use_freetimes = false;
	/**
	 * Surcharge added to the cash rate for fee type 3, and added as yubi (times 100) for types 2
	 * and 3.
	 */
	private int kongjiang_add_fee = 0;
	/**
	 * Entries in the form "name,count". getBadmintonList parses them for the settlement request,
	 * and a null value means none is sent.
	 */
	private ArrayList<String> badmationList = null;
	private int free_times_cost = 0;

	/**
	 * Launch-time copies of the rates. getPersonMonYuBiOld reads them, so members who pay in yubi
	 * keep the original rates even after AA edits change manYubi and womanYubi.
	 */
	private int manYubiOld = 0;
	private int womanYubiOld = 0;
	private float manPayedOld = 0;
	private float womanPayedOld = 0;
	private boolean isFirst;

	private LinearLayout settle_aa_view = null;
	private EditText man_aa_edit = null;
	private EditText woman_aa_edit = null;

	private EditText searchView;
	private ImageButton searchButton;
	private ListView listview;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.yuzu_clubmovementsettle);
		movement_id = getIntent().getStringExtra("movement_id");
		club_id = getIntent().getStringExtra("club_id");
		club_name = getIntent().getStringExtra("club_name");
		// Each rate is read twice. The working copy may change later, while the Old copy keeps the
		// launch value.
		manPayed = getIntent().getFloatExtra("manPayed", 0);
		manPayedOld = getIntent().getFloatExtra("manPayed", 0);
		wmanPayed = getIntent().getFloatExtra("wmanPayed", 0);
		womanPayedOld = getIntent().getFloatExtra("wmanPayed", 0);
		manYubi = getIntent().getIntExtra("manYubi", 0);
		manYubiOld = getIntent().getIntExtra("manYubi", 0);
		womanYubi = getIntent().getIntExtra("womanYubi", 0);
		womanYubiOld = getIntent().getIntExtra("womanYubi", 0);
		changdi = getIntent().getFloatExtra("changdi", 0);
		yumaofee = getIntent().getFloatExtra("yumaofee", 0);
		otherfee = getIntent().getFloatExtra("otherfee", 0);
		support_aa = getIntent().getIntExtra("support_aa", 0);
		lindaPayed = getIntent().getFloatExtra("lindaPayed", 0);

		may_use_freetimes = getIntent().getBooleanExtra("may_use_freetimes", false);
		kongjiang_add_fee = getIntent().getIntExtra("kongjiang_add_fee", 0);
		free_times_cost = getIntent().getIntExtra("free_times_cost", 0);

		// Null when the extra is absent; getBadmintonList and SettleMoveMent both check for that.
		badmationList = getIntent().getStringArrayListExtra("badmationList");

		if (LogE.isLog) {
			LogE.e("wbb", "活动结算: ");
			LogE.e("wbb", "lindaPayed: " + lindaPayed);
			LogE.e("wbb", "kongjiang_add_fee: " + kongjiang_add_fee);
		}

		// Must run after the extras are read, because initView uses support_aa to set up the AA
		// view and the adapter.
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleBtnLeft = (XBackTextView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (XBackTextView) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnRigh.setText("费用设置");
		mainTopbar = (RelativeLayout) findViewById(R.id.mainTopbar);
		mainTopbar.setBackgroundColor(Color.parseColor("#000000"));
		ivTitleBtnLeft.setBackgroundResource(R.drawable.common_tab_bg1);
		ivTitleBtnRigh.setBackgroundResource(R.drawable.common_tab_bg1);
		account_btn = (Button) findViewById(R.id.account_btn);
		money = (TextView) findViewById(R.id.money);
		freetimes = (TextView) findViewById(R.id.freetimes);

		settle_aa_view = (LinearLayout) findViewById(R.id.settle_aa_view);
		man_aa_edit = (EditText) findViewById(R.id.man_aa_edit);
		woman_aa_edit = (EditText) findViewById(R.id.woman_aa_edit);
		searchView = (EditText) findViewById(R.id.edit_note);
		searchButton = (ImageButton) findViewById(R.id.search);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchContact();
			}
		});

		// Each watcher is attached only while its field has focus. As a result, the setText calls
		// that dealAAData makes on an unfocused field do not start a manual recompute.
		if (support_aa == 1) {
			settle_aa_view.setVisibility(View.VISIBLE);
			man_aa_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						man_aa_edit.addTextChangedListener(mTextWatcher);
					} else {
						man_aa_edit.removeTextChangedListener(mTextWatcher);
					}
				}
			});
			woman_aa_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						woman_aa_edit.addTextChangedListener(mTextWatcher);
					} else {
						woman_aa_edit.removeTextChangedListener(mTextWatcher);
					}
				}
			});
		}

		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleName.setText("活动结算");
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		account_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettleMoveMent();

			}
		});
		// The adapter shares the list object itself, so the handlers below change the list in
		// place.
		adapter = new ClubMoveManageAccountAdapter(this, list);
		adapter.setShowRightArrow(support_aa);

		listview = (ListView) findViewById(R.id.listView);
		// The header takes list position 0 and the footer takes list.size() + 1, which shifts
		// every member row up by one.
		headView = inflater.inflate(R.layout.gym_null_row, null);
		footerView = (LinearLayout) getLayoutInflater().inflate(R.layout.yuzu_club_photo_choose_photo_add, null);
		LinearLayout footer_view = (LinearLayout) footerView.findViewById(R.id.footer_row_view);
		footer_view.setVisibility(View.VISIBLE);
		TextView name = (TextView) footerView.findViewById(R.id.add_tv);
		name.setText("  添加会员");
		TextView headName = (TextView) headView.findViewById(R.id.gym_null_row_text);
		headName.setText("报名会员");

		listview.addHeaderView(headView);
		listview.addFooterView(footerView);

		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores the header and the footer. With 3 members, positions 1 to 3 map to list
				// indexes 0 to 2, and position 4 is the footer.
				if (position == 0 || position == list.size() + 1) {
					return;
				}

				// In AA mode, costs come from the shared split, so single rows open no editor.
				if (support_aa == 1) {
					return;
				}

				try {
					ClubMoveMentSettleBean bean = list.get(position - 1);
					if (bean != null) {
						// Remembered so that sinleUser knows which bean the edited result belongs
						// to.
						selectedPos = position - 1;
						Intent i = new Intent();
						i.putExtra("movement_id", movement_id);
						i.putExtra("viewType", 0);
						i.putExtra("may_use_freetimes", may_use_freetimes);
						i.putExtra("name", bean.getName());
						i.putExtra("phone", bean.getPhone());
						i.putExtra("blance", bean.getBlance());
						i.putExtra("man_number", bean.getMan_personNumebr());
						i.putExtra("woman_number", bean.getWoman_personNumebr());
						i.putExtra("leastfreetimes", bean.getFreetimes());
						i.putExtra("u_use_freetimes", bean.getUfreetimes());
						i.putExtra("personav", bean.getPersonav());
						i.putExtra("yubi_sign_total_num", bean.getYubi_sign_total_num());
						i.putExtra("u_use_fee", bean.getTotalFee());
						i.putExtra("userid", bean.getUserid());
						i.putExtra("club_id", club_id);
						i.putExtra("womanYubi", bean.getWomanYubi());
						i.putExtra("manYubi", bean.getManYubi());
						i.putExtra("manPayed", bean.getManPayed());
						i.putExtra("wmanPayed", bean.getWmanPayed());
						i.putExtra("u_use_yubi", bean.getYubiNum());
						i.putExtra("user_type", bean.getFeetype());
						i.putExtra("sex", bean.getSex());
						i.setClass(ClubMoveMentSettleActivity.this, ClubMoveManageCostModifyActivity.class);
						// All child screens share request code 109; onActivityResult tells them
						// apart by the viewType in the returned data.
						startActivityForResult(i, 109);
					}
				} catch (Exception e) {

				}
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Returning true consumes the long press, so the ordinary click handler does not
				// also fire.
				if (position == 0 || position == list.size() + 1) {
					return true;
				}
				final ClubMoveMentSettleBean bean = list.get(position - 1);
				if (bean != null) {
					if (mDilog == null) {
						mDilog = new YZMDialog(ClubMoveMentSettleActivity.this);
					}
					mDilog.setTitle("系统提示");
					mDilog.setMessage("您确定要删除用户【" + bean.getName() + "】吗？");
					mDilog.setConfirm("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mDilog.dismiss();
							// The removal uses the captured position minus the header offset.
							// countFeeInfo(false) then recomputes the AA share across fewer
							// members.
							list.remove(position - 1);
							adapter.notifyDataSetChanged();
							countFeeInfo(false);
						}
					});
					mDilog.show();
				}
				return true;
			}

		});

		// Opens the member picker with viewType 3. A returned viewType of 4 is sent to
		// gotoAddUser.
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("viewType", 3);
				i.putExtra("movementsettle", 1);
				i.putExtra("club_id", club_id);
				i.putExtra("club_name", club_name);
				i.setClass(ClubMoveMentSettleActivity.this, ClubMemberManageActivity.class);
				startActivityForResult(i, 109);
			}
		});

		// Loads the members in the background and starts the window that onResume uses for its
		// refresh.
		getData();
		createTime = System.currentTimeMillis();

	}

	/**
	 * Recomputes every bean in AA mode; outside AA mode it does nothing. A false argument derives
	 * one equal share from the total costs, and a true argument takes the rates typed into the two
	 * edit fields.
	 */
	private void dealAAData(boolean isManChange) {
		if (LogE.isLog) {
			LogE.e("wbb", "手动修改： " + isManChange);
		}
		if (support_aa == 1) {
			if (!isManChange) {
				int totalMember = 0;
				// The share is total cost divided by headcount. For example, 300 + 60 + 0 = 360
				// split over 12 people gives 30.0 each for both sexes.
				float totalMoney = changdi + yumaofee + otherfee;

				for (ClubMoveMentSettleBean bean : list) {
					totalMember = totalMember + bean.getMan_personNumebr() + bean.getWoman_personNumebr();
				}
				double whole = totalMoney / (totalMember * 1.0);
				// The share is rounded by formatting through dfFormat and parsing the result back
				// to a float.
				manPayed = wmanPayed = Constants.getRealFloat(Constants.dfFormat.format(whole));

				// Yubi rates are derived from the share only while no yubi rate is set (below 1),
				// so a yubi rate passed in at launch is kept.
				if (manYubi < 1) {
					manYubi = womanYubi = (int) (manPayed * 100);
				}

				woman_aa_edit.setText("" + manPayed);
				man_aa_edit.setText("" + manPayed);
			} else {
				// Manual branch. The yubi rates follow the typed cash rates times 100, so "12.5"
				// gives 1250.
				manPayed = Constants.getRealFloat(man_aa_edit.getText().toString());
				wmanPayed = Constants.getRealFloat(woman_aa_edit.getText().toString());
				manYubi = (int) (manPayed * 100);
				womanYubi = (int) (wmanPayed * 100);
			}

			for (ClubMoveMentSettleBean bean : list) {
				float personFee = getPersonMon(bean.getFeetype(), bean.getSex());
				float man_money = getPersonMon(bean.getFeetype(), 1);
				float wman_money = getPersonMon(bean.getFeetype(), 0);

				int man_yubi = getPersonMonYuBi(bean.getFeetype(), 1);
				int wman_yubi = getPersonMonYuBi(bean.getFeetype(), 0);

				// Members flagged as paying in yubi keep the rates dealData gave them from the
				// launch values.
				if (!bean.isYubiZhifu()) {
					bean.setPersonav(personFee); // 平均基础费用
					bean.setManYubi(man_yubi);
					bean.setManPayed(man_money);

					bean.setWomanYubi(wman_yubi);
					bean.setWmanPayed(wman_money);

					bean.setYubiNumav((int) (personFee * 100));
				}

				if (LogE.isLog) {
					LogE.e("wbb", "personFee: " + personFee); // 平均
					LogE.e("wbb", "man_money: " + man_money);
					LogE.e("wbb", "wman_money: " + wman_money);
					LogE.e("wbb", "man_yubi: " + man_yubi);
					LogE.e("wbb", "wman_yubi: " + wman_yubi);
				}

				if (bean.isYubiZhifu()) {
					if (LogE.isLog) {
						LogE.e("wbb", "又是AA 又是羽币支付 则羽币不参加AA计算用户是多少就是多少！");
						LogE.e("wbb", "getMan_personNumebr: " + bean.getMan_personNumebr());
						LogE.e("wbb", "getWoman_personNumebr: " + bean.getWoman_personNumebr());
						LogE.e("wbb", "getYubiNumav: " + bean.getYubiNumav());
					}
					// Yubi payers: persons times the yubi rates, minus vouchers times YubiNumav.
					// For example, 2 men at 1500 with 1 voucher at 1500 gives 1500, and the cash
					// fee is 0.
					int totalYubi = bean.getMan_personNumebr() * bean.getManYubi() + bean.getWoman_personNumebr()
							* bean.getWomanYubi();

					int settleYubi = totalYubi - bean.getUfreetimes() * bean.getYubiNumav(); // 用活动劵抵扣

					bean.setYubiNum(settleYubi);
					bean.setTotalFee(0);
				} else {
					bean.setYubiNum(0);

					// Cash payers: persons times the cash rates, minus vouchers times personav.
					// For example, 1 man and 1 woman at 30 with one voucher gives 30.
					float settleFee = bean.getMan_personNumebr() * bean.getManPayed() + bean.getWoman_personNumebr()
							* bean.getWmanPayed();

					settleFee = settleFee - bean.getUfreetimes() * bean.getPersonav(); // 用活动劵抵扣

					bean.setTotalFee(settleFee);
				}
				if (LogE.isLog) {
					LogE.e("wbb", "TotalFee: " + bean.getTotalFee());
				}
				// Voucher use is then re-evaluated on the fee just computed.
				countUseFreeTime(bean);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Any edit in a focused AA field recomputes everything with the typed rates.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			countFeeInfo(true);
		}
	};

	/**
	 * Attached to the search field by dealData. It only restores hidden members when the text is
	 * cleared; filtering itself waits for the search button.
	 */
	private TextWatcher mTextWatcher1 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s)) {
				resetAllData();
			}

		}
	};

	/**
	 * The order matters: dealAAData updates each bean's fee before countAllData sums the fees.
	 * Outside AA mode only the totals are refreshed.
	 */
	private void countFeeInfo(boolean isManChange) {
		dealAAData(isManChange);
		countAllData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		long curTime = System.currentTimeMillis();
		// Whole seconds, by integer division. Returning after 6 minutes reloads, but 299999 ms
		// counts as 299 s and does not.
		if ((curTime - createTime) / 1000 > 300) {
			getData();
		}
		// Updated on every resume, so the 300-second window counts from the last time the activity
		// came back.
		createTime = curTime;
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		// A null result, as when the child is left without one, is ignored. Every other result
		// triggers a recompute, including viewType 4, which only launches another screen.
		if (reqCode == 109 && data != null) {
			int viewType = data.getIntExtra("viewType", 0);
			if (viewType == 0) {
				sinleUser(data);
			} else if (viewType == 1) {
				batchUser(data);
			} else if (viewType == 2) {
				addUser(data);
			} else if (viewType == 4) {
				gotoAddUser(data);
			}
			countFeeInfo(false);
		}
	}

	// 增加用户
	private void gotoAddUser(Intent data) {
		Intent i = new Intent();
		i.putExtra("movement_id", movement_id);
		i.putExtra("viewType", 2);
		i.putExtra("may_use_freetimes", false);
		i.putExtra("name", data.getStringExtra("name"));
		i.putExtra("phone", data.getStringExtra("phone"));
		i.putExtra("userid", data.getStringExtra("user_id"));
		i.putExtra("headurl", data.getStringExtra("headurl"));
		i.putExtra("blance", data.getFloatExtra("balance", 0));
		i.putExtra("card", data.getStringExtra("card"));
		i.putExtra("leastfreetimes", data.getIntExtra("frees_times", 0));
		int sex = data.getIntExtra("sex", 1);
		// Uses the fee-type 3 rate, so the surcharge is included. Sex defaults to 1 when the
		// picker sends none.
		i.putExtra("personav", getPersonMon(3, sex));
		i.putExtra("club_id", club_id);
		i.putExtra("manPayed", manPayed);
		i.putExtra("wmanPayed", wmanPayed);
		i.putExtra("user_type", 3);
		i.putExtra("sex", sex);
		i.setClass(this, ClubMoveManageCostModifyActivity.class);
		startActivityForResult(i, 109);
	}

	/**
	 * Writes the edited fee, head counts, yubi amount and voucher use back into the bean at
	 * selectedPos. Any exception stops the update silently.
	 */
	private void sinleUser(Intent data) {
		try {
			int u_use_freetimes = data.getIntExtra("u_use_freetimes", 0);
			int man_persons = data.getIntExtra("man_number", 0);
			int woman_persons = data.getIntExtra("woman_number", 0);
			int yubiNum = data.getIntExtra("u_use_yubi", 0);
			float totalFee = data.getFloatExtra("u_use_fee", 0);
			ClubMoveMentSettleBean bean = list.get(selectedPos);
			bean.setTotalFee(totalFee);
			// The vouchers used before go back to the balance, and the new use is then taken out.
			// With 5 left, 1 used before and 3 used now, 5 + 1 - 3 = 3 remain.
			int leftFreeTimes = bean.getFreetimes() + bean.getUfreetimes() - u_use_freetimes;
			bean.setFreetimes(leftFreeTimes);
			bean.setUfreetimes(u_use_freetimes);
			bean.setMan_personNumebr(man_persons);
			bean.setWoman_personNumebr(woman_persons);
			bean.setYubiNum(yubiNum);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {

		}
	}

	/**
	 * Applies new batch rates to every row. Only fee types below 2 get a new personav; other types
	 * keep theirs.
	 */
	private void batchUser(Intent data) {
		manPayed = data.getIntExtra("manPayed", 0);
		wmanPayed = data.getIntExtra("wmanPayed", 0);
		manYubi = data.getIntExtra("manYubi", 0);
		womanYubi = data.getIntExtra("womanYubi", 0);
		int size = list.size();
		for (int i = 0; i < size; i++) {
			ClubMoveMentSettleBean bean = list.get(i);
			int uType = bean.getFeetype();
			if (uType < 2) {
				if (bean.getSex() == 0) {
					bean.setPersonav(wmanPayed);
				} else {
					bean.setPersonav(manPayed);
				}
			}
			// The fee is (persons - vouchers - persons covered by yubi) * personav, with yubi
			// coverage computed as yubiNum / yubiNumav by integer division. For 3 persons, 1
			// voucher, 3000 / 1500 = 2 and a personav of 30, the fee is 0.
			float payFee = (bean.getMan_personNumebr() + bean.getWoman_personNumebr() - bean.getUfreetimes() - ((bean
					.getYubiNumav() > 0) ? (bean.getYubiNum() / bean.getYubiNumav()) : 0)) * bean.getPersonav();

			bean.setTotalFee(payFee);
			countUseFreeTime(bean);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Adds the member returned by the cost editor unless a row with the same trimmed user id
	 * already exists.
	 */
	private void addUser(Intent data) {
		String name = data.getStringExtra("name");
		String phone = data.getStringExtra("phone");
		String uid = data.getStringExtra("userid");
		int sex = data.getIntExtra("sex", 0);
		String headurl = data.getStringExtra("headurl");
		float man_v = data.getFloatExtra("manPayed", 0);
		float wo_v = data.getFloatExtra("wmanPayed", 0);
		int woman_persons = data.getIntExtra("woman_number", 0);
		int man_persons = data.getIntExtra("man_number", 0);
		float blance = data.getFloatExtra("blance", 0);
		int freetimes = data.getIntExtra("leastfreetimes", 0);

		int size = list.size();
		int flag = 0;
		for (int i = 0; i < size; i++) {
			ClubMoveMentSettleBean uBean = list.get(i);
			if (uBean.getUserid().trim().equals(uid.trim())) {
				flag = 1;
				break;
			}
		}
		if (flag == 0) {
			ClubMoveMentSettleBean bean = new ClubMoveMentSettleBean();
			bean.setName(name);
			bean.setPhone(phone);
			bean.setBlance(blance);
			bean.setFreetimes(freetimes);
			bean.setMan_personNumebr(man_persons);
			bean.setWoman_personNumebr(woman_persons);
			bean.setSex(sex);
			bean.setUserid(uid);
			bean.setHeadUrl(headurl);
			int uType = 3;
			bean.setFeetype(uType);
			// A self-added mark makes SettleMoveMent attach note and help fields for this row.
			bean.setMyAdd(true);
			bean.setPersonav(getPersonMon(uType, sex));
			bean.setManPayed(man_v);
			bean.setWmanPayed(wo_v);

			int totalPersons = bean.getMan_personNumebr() + bean.getWoman_personNumebr();
			// For example, 2 men at 35 and 1 woman at 30 give 100. Voucher use is not applied
			// here.
			float f = bean.getManPayed() * bean.getMan_personNumebr() + bean.getWoman_personNumebr()
					* bean.getWmanPayed();
			bean.setTotalFee(f);
			list.add(bean);
			adapter.notifyDataSetChanged();
		} else {
			ToastUtil.show(ClubMoveMentSettleActivity.this, "该用户已经存在，请别重复添加！");
		}
	}

	/**
	 * The request runs off the main thread. Only a response with ok > 0 replaces the list, and the
	 * progress bar is hidden in either case.
	 */
	private void getData() {
		new Thread() {
			public void run() {
				showProgressBar();
				BasicBSONObject pObject = DataBaseHelper.getSettlementMoveMentMemberList(club_id, movement_id);

				MLog.i("pObject", pObject.toString());
				int ret = pObject.getInt("ok");

				if (ret > 0) {
					BasicBSONObject listObject = (BasicBSONObject) pObject.get("list");
					BasicBSONList array = (BasicBSONList) listObject.get("join");
					dealData(array);
				}
				hiddenProgressBar();
			}
		}.start();
	}

	/**
	 * Hides the members whose name lacks the typed text, using a case-sensitive substring match.
	 * Searching "Li" keeps "Li Wei" and hides "Wang". Empty text restores everyone instead.
	 */
	private void searchContact() {
		String name = searchView.getText().toString();
		if (name == null || name.length() < 1) {
			resetAllData();
			return;
		}
		new Thread() {
			public void run() {
				showProgressBar();

				int size = list.size();

				for (int i = 0; i < size; i++) {
					ClubMoveMentSettleBean bean = list.get(i);
					if (bean.getName().contains(name)) {

					} else {
						Templist.add(bean);
					}
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The removal runs on the UI thread because the adapter reads this list.
						list.removeAll(Templist);
						adapter.notifyDataSetChanged();
					}
				});

				hiddenProgressBar();
			}
		}.start();
	}

	/**
	 * Hidden members are appended at the end, so the row order can differ from the load order.
	 */
	private void resetAllData() {
		list.addAll(Templist);
		Templist.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void dealData(BasicBSONList list) {

		final ArrayList<ClubMoveMentSettleBean> templist = new ArrayList<ClubMoveMentSettleBean>();
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				BasicBSONObject pI = (BasicBSONObject) list.get(i);
				ClubMoveMentSettleBean bean = new ClubMoveMentSettleBean();
				String sexString = pI.getString("sex");
				if (sexString != null) {
					// The text "女" maps to sex 0 and any other text to 1. A missing sex leaves the
					// bean's default.
					bean.setSex(sexString.equals("女") ? 0 : 1);
					bean.setFeetype(sexString.equals("女") ? 0 : 1);
				}
				int uType = 0;
				// Keywords in the note choose fee types 2, 3 or 4; with no match the type stays 0,
				// and that value replaces the sex-based feetype set above.
				if (pI.containsField("note") && pI.getString("note") != null) {
					if (pI.getString("note").contains("临打")) {
						uType = 2;
					} else if (pI.getString("note").contains("空降")) {
						uType = 3;
					} else if (pI.getString("note").contains("代报")) {
						uType = 4;
					}
				}

				int yubi = 0;
				if (pI.containsField("yubi")) {
					yubi = pI.getInt("yubi");
				}

				if (pI.containsField("card")) {
					bean.setCard(pI.getString("card"));
				}
				bean.setFeetype(uType);
				bean.setName(pI.getString("name"));

				bean.setHeadUrl(pI.getString("avatar"));
				bean.setUserid(pI.getString("user_id"));
				// Balance and free_times arrive as strings. A non-numeric value throws and stops
				// the build on the background thread.
				bean.setBlance(Float.parseFloat(pI.getString("balance")));

				bean.setFreetimes(Integer.parseInt(pI.getString("free_times")));

				int join_man = pI.getInt("join_man");
				int join_woman = pI.getInt("join_women");
				// When both join counts are zero, the total "number" is counted as men. A number
				// of 3 gives 3 men and 0 women.
				if (join_man == 0 && join_woman == 0) {
					bean.setMan_personNumebr(pI.getInt("number"));
					bean.setWoman_personNumebr(0);
				} else {
					bean.setMan_personNumebr(pI.getInt("join_man"));
					bean.setWoman_personNumebr(pI.getInt("join_women"));
				}

				float personFee = getPersonMon(bean.getFeetype(), bean.getSex());
				float man_money = getPersonMon(bean.getFeetype(), 1);
				float wman_money = getPersonMon(bean.getFeetype(), 0);

				int man_yubi = getPersonMonYuBi(bean.getFeetype(), bean.getSex());
				int man_yubi_m = getPersonMonYuBi(bean.getFeetype(), 1);
				int man_yubi_w = getPersonMonYuBi(bean.getFeetype(), 0);

				bean.setPersonav(personFee);
				bean.setManYubi(man_yubi_m);
				bean.setManPayed(man_money);
				bean.setWomanYubi(man_yubi_w);
				bean.setWmanPayed(wman_money);

				// A yubi value above zero on the server row marks a yubi payment. Its rates come
				// from the launch values, and the cash fee becomes 0. For example, 1 man and 1
				// woman at 1500 each gives 3000.
				if (yubi > 0) {
					bean.setYubiZhifu(true);
					if (LogE.isLog) {
						LogE.e("wbb", "xxxx: " + (bean.getManYubi() * bean.getMan_personNumebr() + bean.getWoman_personNumebr()* bean.getWomanYubi()));
					}

					bean.setManYubi(getPersonMonYuBiOld(bean.getFeetype(), 1));
					bean.setWomanYubi(getPersonMonYuBiOld(bean.getFeetype(), 0));

					if (LogE.isLog) {
						LogE.e("wbb", "getWoman_personNumebr: " + bean.getWoman_personNumebr());
						LogE.e("wbb", "getWomanYubi: " + bean.getWomanYubi());
					}

					int fee = bean.getManYubi() * bean.getMan_personNumebr() + bean.getWoman_personNumebr()* bean.getWomanYubi();
					bean.setYubiNum(fee);
					// Holds the sex-specific current yubi rate. dealAAData deducts it once per
					// voucher, and batchUser divides by it.
					bean.setYubiNumav(man_yubi);
					bean.setTotalFee(0);
				} else {
					bean.setTotalFee(bean.getManPayed() * bean.getMan_personNumebr() + bean.getWoman_personNumebr()* bean.getWmanPayed());
				}

				if (LogE.isLog) {
					LogE.e("wbb", "userType: " + uType);
					LogE.e("wbb", "getTotalFee: " + bean.getTotalFee());
					LogE.e("wbb", "support_aa: " + support_aa);
				}

				// Outside AA mode vouchers are applied now. In AA mode dealAAData applies them
				// later, through countFeeInfo.
				if (support_aa != 1) {
					countUseFreeTime(bean);
				}
				templist.add(bean);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The list is cleared and refilled in place, because the adapter holds this
					// same object. Templist is emptied because the reload replaces every member.
					ClubMoveMentSettleActivity.this.list.removeAll(ClubMoveMentSettleActivity.this.list);
					ClubMoveMentSettleActivity.this.list.addAll(templist);
					countFeeInfo(false);
					adapter.notifyDataSetChanged();
					Templist.clear();
					searchView.addTextChangedListener(mTextWatcher1);
				}
			});
		}
	}

	/**
	 * Outside the voucher-allowed case (may_use_freetimes false and free_times_cost below
	 * personav), it reverses all voucher use. Otherwise it spends vouchers while the fee covers
	 * whole persons.
	 */
	private void countUseFreeTime(ClubMoveMentSettleBean bean) {
		if (!may_use_freetimes && !(free_times_cost >= bean.getPersonav())) {
			int usedFreeTimes = bean.getUfreetimes();
			// Reversal: a fee of 30 with 1 voucher used and personav 30 becomes 60, and the
			// voucher goes back to the balance.
			bean.setTotalFee(bean.getTotalFee() + usedFreeTimes * bean.getPersonav());
			bean.setUfreetimes(0);
			bean.setFreetimes(bean.getFreetimes() + usedFreeTimes);
		} else {
			int personnupbers = bean.getWoman_personNumebr() + bean.getMan_personNumebr();
			int freetimes = bean.getFreetimes();
			float totalFee = bean.getTotalFee();
			if (freetimes > 0 && personnupbers > 0 && bean.getPersonav() > 0) {
				// The count of whole persons the fee covers uses integer division of truncated
				// values, so 95.5 / 30 gives 3. A personav between 0 and 1 truncates to 0, and the
				// ternary avoids dividing by zero.
				int usefreetimes = ((int) bean.getPersonav() == 0) ? 0 : (int) totalFee / (int) bean.getPersonav();
				// The balance caps the count. With a fee of 90, personav 30 and a balance of 2,
				// the fee becomes 30 and the balance 0. With a balance of 5, the fee becomes 0 and
				// the balance 2.
				if (usefreetimes > freetimes) {
					bean.setTotalFee(bean.getTotalFee() - freetimes * bean.getPersonav());
					if (bean.getTotalFee() == 0) {
						bean.setTotalFee(0);
					}
					bean.setUfreetimes(bean.getUfreetimes() + freetimes);
					bean.setFreetimes(0);
				} else {
					bean.setTotalFee(bean.getTotalFee() - usefreetimes * bean.getPersonav());
					if (bean.getTotalFee() == 0) {
						bean.setTotalFee(0);
					}
					bean.setUfreetimes(bean.getUfreetimes() + usefreetimes);
					bean.setFreetimes(freetimes - usefreetimes);
				}
			}
		}
	}

	/**
	 * Builds the settlement rows from list and Templist together, shows a summary dialog, and
	 * posts the settlement when it is confirmed.
	 */
	private void SettleMoveMent() {
		if (mDialog == null) {
			mDialog = new YZMDialog(this);
		}
		final BasicBSONList ulist = new BasicBSONList();
		ArrayList<ClubMoveMentSettleBean> allList = new ArrayList<ClubMoveMentSettleBean>();
		allList.addAll(Templist);
		allList.addAll(list);

		for (ClubMoveMentSettleBean bean : allList) {
			// Rows without a user id are skipped here and in countAllData. Rows with zero persons
			// are built but never added.
			if (bean.getUserid() == null || bean.getUserid().length() < 1) {
				continue;
			}
			BasicBSONObject pI = new BasicBSONObject();
			pI.put("freetimes", bean.getUfreetimes());
			pI.put("number", bean.getWoman_personNumebr() + bean.getMan_personNumebr());
			// The fee is sent as text formatted by dfFormat.
			pI.put("payed", Constants.dfFormat.format(bean.getTotalFee()));
			pI.put("joinMan", bean.getMan_personNumebr());
			pI.put("joinWomen", bean.getWoman_personNumebr());
			pI.put("yubi", bean.getYubiNum());

			pI.put("uid", bean.getUserid());
			if (bean.isMyAdd()) {
				// Self-added rows also carry the current user's id as help. Without user info, the
				// confirm button refuses to settle.
				if (Constants.userInfo != null) {
					pI.put("note", bean.getUsertype());
					pI.put("help", Constants.userInfo.getString("user_id")); // 我自己的id
				} else {
					isSettle = false;
				}
			}
			if (bean.getWoman_personNumebr() + bean.getMan_personNumebr() > 0) {
				ulist.add(pI);
			}
		}

		View view = inflater.inflate(R.layout.yuzu_settletipview, null);
		// Rounds the field itself, so the value sent matches the one displayed.
		yumaofee = Constants.getRealFloat(Constants.dfFormat.format(yumaofee));
		TextView totalPersonText = (TextView) view.findViewById(R.id.totalperson);
		totalPersonText.setText(Html.fromHtml("<font color='#fe9d00'>" + totalperson + "</font>人"));
		TextView totalFreeTimesText = (TextView) view.findViewById(R.id.totalfreetimes);
		totalFreeTimesText.setText(Html.fromHtml("<font color='#fe9d00'>" + totalfreetimes + "</font>张"));
		TextView yumaofeeText = (TextView) view.findViewById(R.id.yumaofee);
		yumaofeeText.setText(Html.fromHtml("<font color='#fe9d00'>" + yumaofee + "</font>元"));
		TextView changdiText = (TextView) view.findViewById(R.id.changdi);
		changdiText.setText(Html.fromHtml("<font color='#fe9d00'>" + changdi + "</font>元"));
		TextView otherText = (TextView) view.findViewById(R.id.otherfee);
		otherText.setText(Html.fromHtml("<font color='#fe9d00'>" + otherfee + "</font>元"));
		TextView totalFeeText = (TextView) view.findViewById(R.id.totalfee);
		totalFeeText.setText(Html.fromHtml("<font color='#fe9d00'>" + Constants.dfFormat.format(totalfee) + "</font>元"));
		TextView totalYubiText = (TextView) view.findViewById(R.id.totalyubi);
		totalYubiText.setText(Html.fromHtml("<font color='#fe9d00'>" + totalyubi + "</font>个"));

		TextView total_shouru = (TextView) view.findViewById(R.id.total_shouru_text);
		// Total income counts yubi at one hundredth. A fee of 250 plus 3000 yubi gives 280.
		total_shouru.setText(Html.fromHtml("----总计收入：" + "<big><font color='#fe9d00'>"
				+ Constants.dfFormat.format(totalfee + totalyubi / 100.0F) + "</font></big>元" + "<br/>" + "活动券："
				+ "<big><font color='#fe9d00'>" + (totalfreetimes) + "</big></font>张"));

		TextView total_out = (TextView) view.findViewById(R.id.total_out_text);
		total_out.setText(Html.fromHtml("----总计支出：" + "<big><<font color='#fe9d00'>"
				+ Constants.dfFormat.format(yumaofee + changdi + otherfee) + "</font></big>元"));

		mDialog.addView(view);

		mDialog.setTitle("您确定要结算本次活动吗？");
		mDialog.setConfirm("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Posts only when isSettle holds and at least one row was collected.
				if (isSettle && ulist.size() >= 1) {
					mDialog.dismiss();
					new Thread() {
						public void run() {
							showProgressBar();
							BasicBSONObject pObject = null;
							// The badminton list is sent only when the extra was provided.
							if (badmationList != null) {
								pObject = DataBaseHelper.SettleMoveMent(club_id, movement_id, ulist, changdi,
										getBadmintonList(), yumaofee, otherfee, true);
							} else {
								pObject = DataBaseHelper.SettleMoveMent(club_id, movement_id, ulist, changdi, null,
										yumaofee, otherfee, true);
							}
							// The server's error text is shown as the toast on success as well as
							// on failure.
							final String msg = pObject.getString("error");
							hiddenProgressBar();
							int ok = pObject.getInt("ok");
							if (ok > 0) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										ToastUtil.show(ClubMoveMentSettleActivity.this, msg);
										// Result code 109 is returned to the caller before
										// closing.
										ClubMoveMentSettleActivity.this.setResult(109);
										ClubMoveMentSettleActivity.this.finish();
									}
								});

							} else {
								ToastUtil.show(ClubMoveMentSettleActivity.this, pObject.getString("error"));
							}
						}
					}.start();
				} else {
					ToastUtil.show(ClubMoveMentSettleActivity.this, "数据有误，无法进行结算");
				}
			}
		});
		mDialog.show();
	}

	/**
	 * Parses each "name,count" entry, so "shuttle,12.0" gives number 12. Any other comma count
	 * keeps the first part as the name and sets the number to 0.
	 */
	private BasicBSONList getBadmintonList() {
		BasicBSONList badmitonList = null;
		if (badmationList != null) {
			int size = badmationList.size();
			badmitonList = new BasicBSONList();
			for (int i = 0; i < size; i++) {
				String[] strArray = badmationList.get(i).split(",");
				BasicBSONObject pObject = new BasicBSONObject();
				if (strArray.length == 2) {
					pObject.put("name", strArray[0]);
					pObject.put("number", (int) Constants.getRealFloat((strArray[1])));
				} else {
					pObject.put("name", strArray[0]);
					pObject.put("number", 0);
				}
				badmitonList.add(pObject);
			}
		}
		return badmitonList;
	}

	/**
	 * Rebuilds the summary totals from the visible and hidden members, then writes the two summary
	 * labels.
	 */
	private void countAllData() {
		totalyubi = 0;
		totalfreetimes = 0;
		totalperson = 0;
		totalfee = 0;
		if (LogE.isLog) {
			LogE.e("wbb", "list： " + list.size());
		}
		for (ClubMoveMentSettleBean bean : list) {
			if (bean.getUserid() == null || bean.getUserid().length() < 1) {
				continue;
			}
			totalfreetimes = totalfreetimes + bean.getUfreetimes();
			totalperson = totalperson + bean.getWoman_personNumebr() + bean.getMan_personNumebr();
			totalfee = totalfee + bean.getTotalFee();
			totalyubi += bean.getYubiNum();
		}
		if (LogE.isLog) {
			LogE.e("wbb", "Templist： " + Templist.size());
		}
		for (ClubMoveMentSettleBean bean : Templist) {
			if (bean.getUserid() == null || bean.getUserid().length() < 1) {
				continue;
			}
			totalfreetimes = totalfreetimes + bean.getUfreetimes();
			totalperson = totalperson + bean.getWoman_personNumebr() + bean.getMan_personNumebr();
			totalfee = totalfee + bean.getTotalFee();
			totalyubi += bean.getYubiNum();
		}

		// Rounded through dfFormat, the same way as the per-row amounts.
		totalfee = Float.parseFloat(Constants.dfFormat.format(totalfee));

		// The labels are updated through runOnUiThread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				money.setText(Html.fromHtml("会费<font color='#ee5e39'>" + totalfee
						+ "</font>元&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;羽币<font color='#ee5e39'>" + totalyubi + "</font>枚"));
				freetimes.setText(Html.fromHtml("活动劵<font color='#ee5e39'>" + totalfreetimes
						+ "</font>张&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;人数<font color='#ee5e39'>" + totalperson + "</font>人"));
			}
		});

	}

	/**
	 * Cash rate per person. Sex picks the base rate; type 2 uses lindaPayed for either sex; type 3
	 * adds kongjiang_add_fee, so 30 + 10 = 40. Types 0, 1 and 4 keep the base rate.
	 */
	private float getPersonMon(int uType, int sex) {
		float fee = 0;
		if (sex == 0) {
			fee = wmanPayed;
		} else {
			fee = manPayed;
		}

		if (uType == 2) {
			fee = lindaPayed;
		} else if (uType == 3) {
			fee = 0;
			if (sex == 0) {
				fee = wmanPayed + kongjiang_add_fee;
			} else {
				fee = manPayed + kongjiang_add_fee;
			}
		}
		if (LogE.isLog) {
			LogE.e("wbb", "personmon: " + fee);
			LogE.e("wbb", "utype: " + uType);
		}
		return fee;
	}

	/**
	 * Yubi rate per person. Unlike the cash rate, types 2 and 3 both add the surcharge times 100,
	 * so 3000 + 1000 = 4000.
	 */
	private int getPersonMonYuBi(int uType, int sex) {
		int yubi = 0;
		if (sex == 0) {
			yubi = womanYubi;
		} else {
			yubi = manYubi;
		}
		if (uType == 2 || uType == 3) {
			yubi = 0;
			if (sex == 0) {
				yubi = womanYubi + kongjiang_add_fee * 100;
			} else {
				yubi = manYubi + kongjiang_add_fee * 100;
			}
		}
		return yubi;
	}

	/**
	 * Same rules as getPersonMonYuBi, but built from the launch-time yubi rates.
	 */
	private int getPersonMonYuBiOld(int uType, int sex) {
		int yubi = 0;
		if (sex == 0) {
			yubi = womanYubiOld;
		} else {
			yubi = manYubiOld;
		}
		if (uType == 2 || uType == 3) {
			yubi = 0;
			if (sex == 0) {
				yubi = womanYubiOld + kongjiang_add_fee * 100;
			} else {
				yubi = manYubiOld + kongjiang_add_fee * 100;
			}
		}
		return yubi;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the delete-confirmation dialog is dismissed here, and only when one was ever
		// created.
		if (mDilog != null) {
			mDilog.dismiss();
		}
	}
}
