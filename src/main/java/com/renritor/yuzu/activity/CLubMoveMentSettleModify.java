/*
 * Shows one of three editing forms in the same content container, chosen by the viewType extra:
 * one participant's fee and ticket edit (0), a batch edit of men's and women's fees (1), or adding
 * a user found by a name search (2). onCreate copies every figure from the launching intent into
 * fields before initView and the chosen form method run, because the forms read those fields. Each
 * form's settle button checks its inputs and passes an intent tagged with the same viewType to
 * backActivity, which returns it with result code 109 and closes the screen. In the add form,
 * typed names start background queries, and a result is applied only while it is still the latest.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.ClubSettleTextAdapter;
import com.renritor.yuzu.bean.ClubMoveMentSettleBean;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ToastUtil;
import com.renritor.yuzu.view.ImageAndTextButton;
import com.renritor.yuzu.view.WithImageEditText;

import java.util.ArrayList;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class CLubMoveMentSettleModify extends BaseActivity {
	private ImageButton ivTitleBtnLeft, ivTitleBtnRigh;

	/**
	 * Selects the form: 0 single edit, 1 batch, 2 add. Any other value leaves the content area
	 * empty, and no settle handler is set.
	 */
	private int viewType=0;
	private String club_id="";
	private String name="";
	private String phone="";
	private float blance=0.0f;
	private int leastTotalfreetimes=0;
	private int ufreetimes=0;
	private String userid="";
	private String userType="空降";
	private float wmanPayed=0.0f;
	private float manPayed=0.0f;
	/**
	 * Always compared with personav: when free_times_use is below personav, activity tickets
	 * cannot be used, so the ticket field is disabled and held at 0.
	 */
	private float free_times_use=0.0f;
	private boolean freestimes=false;
	
	private float uusefee=0.0f;//消费金额
	private int manYubi=0;//男士预约费
	private int YubiNum=0;//预约费总额
	/**
	 * Per-head price. Every fee computed below is a head count multiplied by this value.
	 */
	private float personav=0.0f;
	private int personnum=0;
	
	private LinearLayout content;
	private ImageAndTextButton  settle_button;
	

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     setContentView(R.layout.yuzu_clubmovementsettlemodify);
	     viewType=getIntent().getIntExtra("viewType", 0);
	     personnum=getIntent().getIntExtra("personnum", 0);
	     wmanPayed=getIntent().getFloatExtra("wmanPayed", 0.0f);
	     manPayed=getIntent().getFloatExtra("manPayed", 0.0f);
	     free_times_use=getIntent().getFloatExtra("free_times_use", 0.0f);
	     personav=getIntent().getFloatExtra("personav", 0.0f);
	     uusefee=getIntent().getFloatExtra("ufee", 0.0f);
	     freestimes=getIntent().getBooleanExtra("freestimes", false);
	     
	     name=getIntent().getStringExtra("name");
	     phone=getIntent().getStringExtra("phone");
	     blance=getIntent().getFloatExtra("blance", 0.0f);
	     leastTotalfreetimes=getIntent().getIntExtra("freetimes", 0);
	     ufreetimes=getIntent().getIntExtra("ufreetimes", 0);
	     // The total is the tickets the user still holds plus those already applied to this entry,
	     // so the editor can reassign all of them. On settle, the part not applied is returned as
	     // freetimes.
	     leastTotalfreetimes=leastTotalfreetimes+ufreetimes;
	     userid=getIntent().getStringExtra("userid");
	     club_id = getIntent().getStringExtra("club_id");
	     
	     manYubi=getIntent().getIntExtra("manYubi", 0);
	     YubiNum=getIntent().getIntExtra("YubiNum", 0);

	     // initView must run before the form methods, because they use content, settle_button and
	     // the adapter created there.
	     initView();
	     if(viewType==0){
	    	 ivTitleName.setText("费用修改");
	    	 gotoSingle();
	     }else if(viewType==1){
	    	 ivTitleName.setText("批量修改");
	    	 gotoBatch();
	     }else if(viewType==2){
	    	 ivTitleName.setText("添加活动用户");
	    	 gotoAdd();
	     }
	 }
	
	public void initView() {
		super.initView();
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		content = (LinearLayout) findViewById(R.id.content);
		settle_button = (ImageAndTextButton) findViewById(R.id.settle_button);
		ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRigh = (ImageButton) findViewById(R.id.ivTitleBtnRigh);
		ivTitleBtnRigh.setVisibility(View.GONE);
		ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CLubMoveMentSettleModify.this.finish();
			}
		});
		// The adapter wraps list, which dealData refills on the UI thread. Only the add form
		// attaches it to a ListView.
		adapter = new ClubSettleTextAdapter(inflater, list);
	}
	
	
	private ImageButton add_button,low_button;
	private  WithImageEditText number_Edit,yubi_Edit;
	private WithImageEditText fee_Edit,freetimes_Edit;
	private void gotoSingle() {
		View mView  =inflater.inflate(R.layout.yuzu_clubmovementsettlesingle, null);
		content.removeAllViews();
		content.addView(mView);
		
		TextView person_info=(TextView)mView.findViewById(R.id.person_info);
		fee_Edit=(WithImageEditText)mView.findViewById(R.id.fee_Edit);
		freetimes_Edit=(WithImageEditText)mView.findViewById(R.id.freetimes_Edit);
		yubi_Edit=(WithImageEditText)mView.findViewById(R.id.yubi_Edit);
		// The booking amount is display-only. After this point it changes only through
		// lowOrAddPeople.
		yubi_Edit.setEnableView(false);
		yubi_Edit.setText(""+YubiNum);
		freetimes_Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					freetimes_Edit.setSelectionEnd();
				}
			}
		});
		  add_button=(ImageButton)mView.findViewById(R.id.add_button);
		  low_button=(ImageButton)mView.findViewById(R.id.low_button);
		  number_Edit =(WithImageEditText)mView.findViewById(R.id.number_Edit);
		  number_Edit.setText(""+personnum);
		  // The head count is edited only by the add and low buttons. Both go through
		  // lowOrAddPeople, which recomputes tickets, fee and booking amount together.
		  number_Edit.setEnableView(false);
		  number_Edit.setGravity(Gravity.CENTER);
		  
		  add_button.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					lowOrAddPeople(false, 1);
				}
			});
			
		  low_button.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					lowOrAddPeople(true, 1);
				}
			});
		  
		  fee_Edit.setText(""+uusefee);
		  freetimes_Edit.setText(""+ufreetimes);
		  
		  
		  person_info.setText(name+"  "+phone+"\n\n帐户余额："+blance+"   活动券："+leastTotalfreetimes);
		  
		  //是否有免费次数
		  if(free_times_use<personav){
			  freetimes_Edit.setEnableView(false);
		  }
		  
		  
		  settle_button.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					String fee=fee_Edit.getText();//费用
					String frees=freetimes_Edit.getText();//免费次数
					String yubi=yubi_Edit.getText();//预约金额
					if(fee==null||fee.length()<1||!Constants.isNumber(fee)){
						ToastUtil.show(CLubMoveMentSettleModify.this, "请填写正确数字");
						return ;
					}
					if(frees==null||frees.length()<1||!Constants.isNumeric(frees)){
						ToastUtil.show(CLubMoveMentSettleModify.this, "请填写正确活动券");
						return ;
					}
					
					if(Float.parseFloat(fee)<0||Float.parseFloat(frees)<0){
						ToastUtil.show(CLubMoveMentSettleModify.this, "费用或者活动券不能为负数");
						return ;
					}
					
					Intent data=new Intent();
					data.putExtra("viewType", 0);
					// Example: with 3 tickets held and 1 already applied, leastTotalfreetimes is
					// 4, so applying 2 here returns freetimes 2 and ufreetimes 2.
					int freestime=Integer.parseInt(frees);
					data.putExtra("freetimes", leastTotalfreetimes-freestime);
					data.putExtra("ufreetimes", freestime);
					data.putExtra("ufee", Float.parseFloat(fee));
					// This text is always set from an int in code, never typed, because the field
					// is disabled.
					data.putExtra("yubi", Integer.parseInt(yubi));
					data.putExtra("personnum", personnum);
					data.putExtra("userid", userid);
					backActivity(data);
				}
			});
		  
		  // The two watchers feed each other. setText on one field inside dealFee or dealFreetimes
		  // fires the other field's watcher, so each method has a guard that stops the
		  // back-and-forth.
		  fee_Edit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(!TextUtils.isEmpty(s)){
						dealFee(s.toString());
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
		  
		  freetimes_Edit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(!TextUtils.isEmpty(s)){
						dealFreetimes(s.toString());
					}
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
	}
	
	//有了活动券免费时，调整费用
	private void dealFreetimes(String text) {
		// Without usable tickets, any other text is forced back to "0". The equals check stops
		// setText from firing this watcher again without end.
		if(free_times_use<personav){//没有了免费次数
			if(!freetimes_Edit.getText().equals("0")){
				freetimes_Edit.setText("0");
			}
			return;
		}
		int freestime;
		try{
			freestime=Integer.parseInt(text);
		}catch(NumberFormatException e){
			return;
		}
		// A count above what the user holds is capped. setText re-enters this method with the
		// capped value, which then falls through to the fee calculation.
		if(freestime>leastTotalfreetimes){
			freestime=leastTotalfreetimes;
			freetimes_Edit.setText(""+freestime);
		}
		int yubi=0;
		if(manYubi>0){
			// Booked heads are the booking total divided by the men's booking fee, using integer
			// division, e.g. 60/30 gives 2. They are not charged.
			yubi=YubiNum/manYubi;
		}
		// Example: 5 people, 1 ticket, 2 booked, personav 50 gives (5-1-2)*50 = 100.0 written to
		// the fee field. That in turn fires dealFee.
		float fee=(personnum-freestime-yubi)*personav;
		
		fee_Edit.setText(""+fee);
	}
	//调整了费用，根据费用调整活动券
	private void dealFee(String text) {
		if(free_times_use<personav){//没有了免费次数
			return;
		}
		// Converting a fee back into tickets needs tickets on hand and a current ticket count to
		// add to.
		if(leastTotalfreetimes<=0||freetimes_Edit.getText().length()<=0){
			return;
		}
		
		int ftimes;
		try{
			// Parsed only so that non-numeric fee text leaves through the catch before any change
			// is made.
			Float.parseFloat(text);
			ftimes=Integer.parseInt(freetimes_Edit.getText());
		}catch(NumberFormatException e){
			return;
		}
		//进行换算
		
		int yubi=0;
		if(manYubi>0){
			yubi=YubiNum/manYubi;
		}
		// The charge expected for the current ticket count minus the typed fee. A positive gap
		// means the fee was lowered, and the gap is turned into extra tickets.
		float fee=(personnum-ftimes-yubi)*personav-Float.parseFloat(text);
		
		// Only a new, positive fee is processed, and it is stored in uusefee first. When the fee
		// field is rewritten below, its watcher calls back with the same value, and this check
		// ends the chain.
		if(uusefee!=Float.parseFloat(text)&&Float.parseFloat(text)>0){
			uusefee=Float.parseFloat(text);
			
			if(fee>0){
				
				int freestimes=0;
				if(personav>0){
					// Integer division after truncation, e.g. a gap of 149.5 with personav 50
					// gives 149/50 = 2 more tickets.
					freestimes=(int)fee/(int)personav;
				}
				
				if(freestimes>0){
					// Example: 5 people, 0 tickets, no booking, personav 50, fee typed 100: the
					// gap is 150, 3 tickets are set, and the fee is rewritten to (5-0-3)*50 =
					// 100.0.
					freestimes=freestimes+ftimes;
					freetimes_Edit.setText(""+freestimes);
					fee=(personnum-yubi-freestimes)*personav;
					fee_Edit.setText(""+fee);
				}
			}
		}
	}
	
	/**
	 * The caller tells the forms apart by the viewType extra, because all of them return result
	 * code 109. Posting through runOnUiThread lets this be called from any thread.
	 */
	private void backActivity(final Intent data) {
		CLubMoveMentSettleModify.this.runOnUiThread(new Runnable() {
			
			public void run() {
				CLubMoveMentSettleModify.this.setResult(109, data);
				CLubMoveMentSettleModify.this.finish();
			}
		});
	}

	private void gotoBatch() {
		View mView  =inflater.inflate(R.layout.yuzu_clubmovementsettlebatch, null);
		content.removeAllViews();
		content.addView(mView);
		
		 final WithImageEditText man_Edit=(WithImageEditText)mView.findViewById(R.id.man_Edit);
		 final  WithImageEditText wman_Edit =(WithImageEditText)mView.findViewById(R.id.wman_Edit);
		 man_Edit.setText(""+manPayed);
		 wman_Edit.setText(""+wmanPayed);
		 
		 final CheckBox   userfreetimes=(CheckBox)mView.findViewById(R.id.userfreetimes);
		 // The checkbox starts from the freestimes extra and is returned as the batch's ticket-use
		 // flag.
		 if(freestimes){
			 userfreetimes.setChecked(true);
		 }
		 
		 settle_button.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					String man=man_Edit.getText();//男士费用
					String wman=wman_Edit.getText();//女士费用
					
					// Negative amounts are rejected along with empty or non-numeric ones, and each
					// field gets its own message.
					if(man==null||man.length()<1||!Constants.isNumber(man)||Float.parseFloat(man)<0){
						ToastUtil.show(CLubMoveMentSettleModify.this, "请填写正确的男士费用");
						return ;
					}
					if(wman==null||wman.length()<1||!Constants.isNumber(wman)||Float.parseFloat(wman)<0){
						ToastUtil.show(CLubMoveMentSettleModify.this, "请填写正确的女士费用");
						return ;
					}
					
					boolean frees=false;
					if(userfreetimes.isChecked()){
						frees=true;
					}
					
					Intent data=new Intent();
					data.putExtra("viewType", 1);
					//男士费用
					data.putExtra("manPayed", Float.parseFloat(man));
					//女士费用
					data.putExtra("wmanPayed", Float.parseFloat(wman));
					//是否有免费使用
					data.putExtra("freestimes", frees);
					backActivity(data);
				}
			});
		 
	}
	
	private RelativeLayout filterLayout;
	private ListView listview;
	/**
	 * Index in list of the last tapped search result. Settle checks that the typed name and phone
	 * still match this entry.
	 */
	private int addPos=0;//选择的位置
	private void gotoAdd() {
		View mView  =inflater.inflate(R.layout.yuzu_clubmovementsettleadd, null);
		content.removeAllViews();
		content.addView(mView);
		
		final AutoCompleteTextView userName_Edit=(AutoCompleteTextView)mView.findViewById(R.id.userName_Edit);
		
		/**
		 *  触摸输入框时，重新允许搜索
		 */
		userName_Edit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the name field re-enables searching after a result was picked.
				isHiddQuery=false;
				return false;
			}
		});
		userName_Edit.addTextChangedListener(mTextWatcher);
		final  WithImageEditText phone_Edit=(WithImageEditText)mView.findViewById(R.id.phone_Edit);
		final WithImageEditText number_Edit=(WithImageEditText)mView.findViewById(R.id.number_Edit);
		RadioGroup check_move_type=(RadioGroup)mView.findViewById(R.id.check_move_type);
		 // The head count defaults to 1 for a new user.
		 number_Edit.setText("1");
		check_move_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// userType keeps its initial value 空降 until another radio button is checked.
				if(checkedId==R.id.kongjiang){
					userType="空降";
				}else if(checkedId==R.id.newperson){
					userType="新人";
				}else if(checkedId==R.id.daibao){
					userType="代报";
				}
			}
		});
		
		filterLayout=(RelativeLayout)mView.findViewById(R.id.filterLayout);
		listview=(ListView)mView.findViewById(R.id.listview);
		
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ClubMoveMentSettleBean bean=list.get(position);
				if(bean!=null){
					addPos=position;
					// Raising the counter makes any query still in flight stale, so its result
					// cannot refill or reopen the list after this pick.
					queryGen++;
					// Setting the name below fires mTextWatcher. This flag keeps that change from
					// starting a new query.
					isHiddQuery=true;
					filterLayout.setVisibility(View.GONE);
					userName_Edit.setText(bean.getName());
					phone_Edit.setText(bean.getPhone());
					
				}
			}
		});
		
		
		settle_button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				String name=userName_Edit.getText().toString();
				String phone=phone_Edit.getText();
				String number=number_Edit.getText();
				if(name==null||name.length()<1){
					ToastUtil.show(CLubMoveMentSettleModify.this, "请填写用户名");
					return ;
				}
				
				if(phone==null||phone.length()<1||!Constants.isMobileNO(phone)){
					ToastUtil.show(CLubMoveMentSettleModify.this, "请填写正确的手机号");
					return ;
				}
				
				if(number==null||number.length()<1||!Constants.isNumeric(number)){
					ToastUtil.show(CLubMoveMentSettleModify.this, "请填写正确的人数");
					return ;
				}
				try {
					Intent data=new Intent();
					
					// If nothing was ever loaded, list.get throws. The catch below turns that into
					// the same error toast.
					ClubMoveMentSettleBean bean=list.get(addPos);
					// Edits made after picking a result are refused, because the returned balance,
					// tickets and id come from the bean, not from the typed text.
					if(!name.equals(bean.getName())||!phone.equals(bean.getPhone())){
						ToastUtil.show(CLubMoveMentSettleModify.this, "数据有误,无法添加");
						return ;
					}
					data.putExtra("viewType", 2);
					data.putExtra("name", name);
					data.putExtra("phone", phone);
					data.putExtra("number", Integer.parseInt(number));
					data.putExtra("blance", bean.getBlance());
					data.putExtra("sex", bean.getSex());
					data.putExtra("headurl", bean.getHeadUrl());
					data.putExtra("freetimes", bean.getFreetimes());
					data.putExtra("userid", bean.getUserid());
					data.putExtra("userType", userType);//用户类型
					backActivity(data);
				} catch (Exception e) {
					ToastUtil.show(CLubMoveMentSettleModify.this, "数据有误,无法添加");
				}
				
			}
		});
		
	}
	
	/**
	 * 输入框属性改变时，触发的关联查询
	 */
	private TextWatcher mTextWatcher=new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each non-empty change starts a query unless a result has just been picked.
			if(!TextUtils.isEmpty(s)&&!isHiddQuery){
				QueryData(s.toString());
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * 根据关联源查询对应的数据
	 * @param text
	 */
	private void QueryData(final String text){
		// Each query takes a new generation number. Only the query still holding the current
		// number may apply its result.
		final int gen=++queryGen;
		new Thread(){
			public void run(){
				BasicBSONObject object=
						DataBaseHelper.getkongjiangUserList(text, club_id);
				
				// Results are used only when the reply's ok value is positive and it carries a
				// list. Otherwise the list on screen stays as it is.
				if(object.getInt("ok")>0){
					final BasicBSONList bsonlist=(BasicBSONList)object.get("list"); 
					if(bsonlist!=null){
						//刷新对应的数据
						CLubMoveMentSettleModify.this.runOnUiThread(new Runnable() {
							public void run() {
								// The check runs on the UI thread, where queryGen is changed, so a
								// newer query or a pick made meanwhile drops this result.
								if(gen==queryGen){
									dealData(bsonlist);
								}
							}
						});
					}
				}
			};
		}.start();
	}
	
	
	/**
	 * Example: personnum 4, YubiNum 60, manYubi 30 gives 2 booked heads. With 1 ticket held and
	 * tickets usable, the 2 remaining heads take 1 ticket, leaving 1 paid head, so the fee is
	 * 1*personav and the booking amount is 60.
	 */
	private void  lowOrAddPeople(boolean islow,int number){
		if(islow){//减少人数
			personnum=personnum-number;
			if(personnum<0){//最少在0
				personnum=0;
			}
		}else{//增加人数
			personnum=personnum+number;
		}
		int YBnumber=0,freetimesnumber=0;
		if(YubiNum>0&&manYubi>0){
			YBnumber=YubiNum/manYubi;
		}
		// Booked heads never exceed the people present, e.g. 2 booked with 1 person counts 1.
		if(YBnumber>0&&personnum<YBnumber){
			YBnumber=personnum;
		}
		// Tickets cover only heads not already booked, up to the number the user holds.
		if(free_times_use>=personav&&leastTotalfreetimes>0){//有使用免费的机会
			int leastfreetimes =(personnum-YBnumber);
			if(leastfreetimes<leastTotalfreetimes){
				freetimesnumber=leastfreetimes;
			}else{
				freetimesnumber=leastTotalfreetimes;
			}
		}
		int feenumber=(personnum-YBnumber-freetimesnumber);
		// Keeps the fee from going negative when booked heads and tickets together exceed the head
		// count.
		if(feenumber<0){
			feenumber=0;
		}
		uusefee=feenumber*personav;
		int yubiMoney=YBnumber*manYubi;
		freetimes_Edit.setText(""+freetimesnumber);
		fee_Edit.setText(""+uusefee);
		number_Edit.setText(""+personnum);
		yubi_Edit.setText(""+yubiMoney);
	}
	
	ArrayList<ClubMoveMentSettleBean> list=new ArrayList<ClubMoveMentSettleBean>();
	private ClubSettleTextAdapter adapter=null;
	/**
	 * Builds one bean per returned user from its user_info object plus top-level balance and
	 * free_times strings, with position numbers starting at 1 and a head count of 1.
	 */
	public void dealData(BasicBSONList bsonlist) {
		if(bsonlist!=null){
			int size=bsonlist.size();
			// The beans are built into a separate list. The list the adapter
			// shows is changed only inside runOnUiThread, right before notifying.
			final ArrayList<ClubMoveMentSettleBean> templist=new ArrayList<ClubMoveMentSettleBean>();
			ArrayList<String> temp=new ArrayList<String>();
			for (int i = 0; i < size; i++) {
				  BasicBSONObject object=(BasicBSONObject)bsonlist.get(i);
				  ClubMoveMentSettleBean bean=new ClubMoveMentSettleBean();
				  bean.setPostion(i+1);
				  BasicBSONObject user_info=(BasicBSONObject)object.get("user_info");
				  String user_sex=user_info.getString("sex");
				  int number=1;
				  int tempUserType=0;
				  if(user_sex!=null){
					  // A sex of 女 maps to 0, and any other non-null value maps to 1. The fee type
					  // follows the same mapping.
					  bean.setSex(user_sex.equals("女")?0:1);//男1女0
					  //费用类型和性别相关
					  bean.setFeetype(user_sex.equals("女")?0:1);//男1女0
				  }
				  bean.setPersonNumebr(number);
				  if(tempUserType>1){
					  bean.setFeetype(tempUserType);
				  }
				  temp.add(user_info.getString("name"));
				  bean.setName(user_info.getString("name"));
				  bean.setQq(user_info.getString("qq"));
				  bean.setHeadUrl(user_info.getString("avatar"));
				  bean.setUserid(user_info.getString("user_id"));
				  bean.setPhone(user_info.getString("phone"));
				  bean.setBlance(Float.parseFloat(object.getString("balance")));
				  bean.setFreetimes(Integer.parseInt(object.getString("free_times")));
				  bean.setTotalFee(bean.getPersonav()*bean.getPersonNumebr());
				  bean.setIsshow(true);
				  bean.setShowNum(1);
				  templist.add(bean);
			}
			//刷新list列表
			CLubMoveMentSettleModify.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Clears the shown list in place, so the adapter keeps the same list object.
					list.removeAll(list);
					list.addAll(templist);
					adapter.notifyDataSetChanged();
					// The result list is shown only when the query matched at least one user. An
					// empty result hides it.
					if(templist.size()>0){
						filterLayout.setVisibility(View.VISIBLE);
					}else{
						filterLayout.setVisibility(View.GONE);
					}
					
				}
			});
		}
	}
	
	
	/**
	 * True after a result is picked. It blocks queries until the name field is touched again.
	 */
	private boolean isHiddQuery=false;//是否隐藏搜索框,当选出item后，不再显示搜索列表，及时输入不隐藏，也应该不再搜索
	private boolean isshow=false;
	/**
	 * Generation counter shared by QueryData and the item click. It is read and written on the UI
	 * thread.
	 */
	private int queryGen=0;
	
}
