/*
 * Adapter for a list of CompetitionDataBean rows shown as spacer rows (type 0), divider rows (type
 * 1) or editable entry rows (type 2). Entry rows show a select image, a child toggle, a
 * charge-type radio pair and a team-count field. Taps and radio changes are passed to
 * mBaseAdapterListener with an action code: 0 for the name area, 1 for the child toggle, and 2
 * plus a charge value. Team-count edits are written straight into the shared list by MyWatcher and
 * then reported with code 3. focusETIndex keeps focus on the right field when views are recycled.
 */
package com.renritor.yuzu.adapter.competition_edit;

import android.app.Activity;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.competition.CompetitionEditActivity;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.CompetitionDataBean;
import com.renritor.yuzu.inter.OnTextChangeListener;
import com.renritor.yuzu.util.Constants;

import java.util.ArrayList;

/**
 * Description : edit/chooseType
 */
public class CompetitionChooseTypeAdapter extends MBaseAdapter {
    ArrayList<CompetitionDataBean> arrayList;
    LayoutInflater inflater;
    private Activity activity;
    /**
     * Position of the row whose team-count field last got a touch-up; -1 means none, and every
     * other row clears focus on bind.
     */
    int focusETIndex = -1;
    /**
     * The list is kept by reference, so team counts written by MyWatcher land in the caller's
     * beans with no separate save step.
     */
    public  CompetitionChooseTypeAdapter(Activity activity, LayoutInflater inflater, ArrayList<CompetitionDataBean> arrayList){
        this.inflater=inflater;
        this.arrayList=arrayList;
        this.activity = activity;
    }
    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @Override
    public int getItemViewType(int position) {
        // Must stay within 0..2 because getViewTypeCount returns 3.
        return arrayList.get(position).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        final CompetitionDataBean bean = arrayList.get(position);
        // Every new view gets a holder, but only type 2 fills its fields; type 0 and 1 rows are
        // never bound below.
        if (view == null) {
            vh = new ViewHolder();
            if (bean.getViewType()==0) {
                view = inflater.inflate(R.layout.yuzu_competition_nullrow_layout, null);

            } else if (bean.getViewType()==1) {
                view = inflater.inflate(R.layout.yuzu_competition_line_layout, null);
            } else if (bean.getViewType()==2){
                view = inflater.inflate(R.layout.zyl_competition_edit_type, null);
                vh.item_name=view.findViewById(R.id.item_name);
                vh.item_describe=view.findViewById(R.id.item_describe);
                vh.select=view.findViewById(R.id.select);
                vh.team_num_content=view.findViewById(R.id.team_num_content);
                vh.item_name_content=view.findViewById(R.id.item_name_content);
                vh.item=view.findViewById(R.id.item);
                vh.rb_content=view.findViewById(R.id.rb_content);
                vh.pay_rg=view.findViewById(R.id.pay_rg);
                vh.pay_by_person=view.findViewById(R.id.pay_by_person);
                vh.pay_by_project=view.findViewById(R.id.pay_by_project);
                vh.team_num=view.findViewById(R.id.team_num);
                vh.children_checked=view.findViewById(R.id.childrenChecked);
                vh.children_checked_title=view.findViewById(R.id.children_checked_title);
                vh.child_check_line=view.findViewById(R.id.child_check_line);
                vh.markimg=view.findViewById(R.id.markimg);
                // The watcher is added once per inflated view, not on each bind; it finds its bean
                // through the EditText tag, which is reset on every bind, so a recycled view edits
                // the bean it currently shows.
                vh.team_num.addTextChangedListener(new MyWatcher(vh.team_num));
            }
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        if (bean.getViewType()==2) {
            vh.item_name.setText(bean.getItem_name());
                // Child type 0 shows the charge radios (when isShowPersonCharge allows) and hides
                // the team count; child type 1 shows the team count and always hides the radios.
                if (bean.getChildType()==0) {
                    vh.rb_content.setVisibility(isShowPersonCharge()?View.VISIBLE:View.GONE);
                    vh.team_num_content.setVisibility(View.GONE);
                    vh.children_checked_title.setText("是否兼项");
                    vh.item_describe.setText("参赛人以个体名义报名（双打算一个个体）");
                }else if (bean.getChildType()==1) {
                    vh.team_num_content.setVisibility(View.VISIBLE);
                    vh.children_checked_title.setText("采用“五羽轮比”计分规则");
                    vh.rb_content.setVisibility(View.GONE);
                    vh.item_describe.setText("参赛人采用组队的方式进行报名");
                }
            // Listeners are replaced on every bind so the captured position matches the bean now
            // shown in this recycled view.
            vh.item_name_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBaseAdapterListener.onItemOnclick(position, null, 0);
                }
            });
            vh.children_checked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBaseAdapterListener.onItemOnclick(position, null, 1);
                }
            });
            // Only the button that becomes checked reports, so one switch sends one code-2
            // callback: value 0 from pay_by_person, 1 from pay_by_project.
            vh.pay_by_person.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b)
                        mBaseAdapterListener.onItemOnclick(position, null, 2,0);
                }
            });
            vh.pay_by_project.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b)
                        mBaseAdapterListener.onItemOnclick(position, null, 2,1);
                }
            });

            if (bean.isSelect()) {
                vh.select.setImageResource(R.drawable.address_checked_only);
            } else {
                vh.select.setImageResource(R.drawable.address_check_only);
            }

            if (bean.isChildren_select()) {
                vh.children_checked.setImageResource(R.drawable.ease_open_icon);
                if (bean.getChildType()==0) {
                    vh.rb_content.setVisibility(isShowPersonCharge()?View.VISIBLE:View.GONE);
                    vh.child_check_line.setVisibility(View.VISIBLE);
                } else if (bean.getChildType()==1) {
                    vh.child_check_line.setVisibility(View.GONE);
                }
            } else {
                vh.children_checked.setImageResource(R.drawable.ease_close_icon);
                if (bean.getChildType()==0) {
                    vh.rb_content.setVisibility(View.GONE);
                    vh.child_check_line.setVisibility(View.GONE);
                } else if (bean.getChildType()==1) {
                    vh.child_check_line.setVisibility(View.GONE);
                }
            }

            // The check listeners are already set, so if a recycled row's radios differ from the
            // bean, this check also sends a code-2 callback with the bean's own charge type; other
            // charge_type values leave the radios as they were.
            if(bean.getCharge_type()==0){
                vh.pay_rg.check(vh.pay_by_person.getId());
            }else if(bean.getCharge_type()==1){
                vh.pay_rg.check(vh.pay_by_project.getId());
            }

            // The position tag links this field to its bean for both the touch listener and
            // MyWatcher.
            vh.team_num.setTag(position);
            // Zero shows as an empty field and an empty field is stored back as 0, so blank and 0
            // mean the same; setText also runs MyWatcher, e.g. 12 is shown as "12", parsed back to
            // 12 and reported with code 3.
            if(bean.getTeam_num()==0){
                vh.team_num.setText("");
            }else{
                vh.team_num.setText(bean.getTeam_num()+"");
            }
            vh.team_num.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        //获取当前获取焦点的view
                        focusETIndex = (int) view.getTag();
                    }
                    // Returning false leaves the touch to the EditText, so it still takes focus
                    // and places the cursor.
                    return false;
                }
            });
            // Only the remembered row asks for focus; every other row clears it so a recycled
            // field does not keep focus for another position.
            if(focusETIndex !=-1&& focusETIndex ==position){
                if(!vh.team_num.isFocused()){
                    vh.team_num.requestFocus();
                }
            }else{
                vh.team_num.clearFocus();
            }
            vh.markimg.setVisibility(View.VISIBLE);
            // The bean's enabled flag greys out the radios, team count and child toggle; the name
            // area and select image still respond.
            vh.pay_rg.setEnabled(bean.isEnable());
            vh.pay_by_person.setEnabled(bean.isEnable());
            vh.pay_by_project.setEnabled(bean.isEnable());
            vh.team_num .setEnabled(bean.isEnable());
            vh.children_checked.setEnabled(bean.isEnable());
        }
        return view;
    }

    /**
     * Returns false only when the host is a CompetitionEditActivity with isPerson set; any other
     * host shows the charge radios.
     */
    private boolean isShowPersonCharge() {
        if(activity instanceof CompetitionEditActivity){
            if(((CompetitionEditActivity)activity).isPerson){
                return false;
            }
        }
        return true;
    }

    class ViewHolder {
        TextView item_name,item_describe,children_checked_title,markimg;
        ImageView select,children_checked;
        RelativeLayout  rb_content,team_num_content,item_name_content;
        LinearLayout item,null_row;
         EditText team_num;
        View child_check_line;
        RadioGroup pay_rg;
        RadioButton pay_by_person, pay_by_project;

    }

    public class MyWatcher extends OnTextChangeListener {


        public MyWatcher(View view) {
            super(view);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            EditText edt= (EditText) getView();
            // s is the text before the change; the cursor is moved to its end.
            edt.setSelection(s.toString().length());
        }

        @Override
        public void afterTextChanged(Editable s) {
            EditText edt= (EditText) getView();
            int pos= (int) edt.getTag();
            // Empty or non-numeric text stores 0; numeric text goes through Constants.getRealInt,
            // e.g. "8" stores 8 and "" stores 0.
            if(s.toString().length()>0){
                if(Constants.isNumeric(s.toString())){
                    arrayList.get(pos).setTeam_num(Constants.getRealInt(s.toString()));
                }else{
                    arrayList.get(pos).setTeam_num(0);
                }
                edt.setSelection(s.toString().length());
            }else{
                arrayList.get(pos).setTeam_num(0);
                edt.setSelection(s.toString().length());
            }
            // Position is always 0 here; code 3 only says a team count changed, and the listener
            // must read the new values from the list.
            mBaseAdapterListener.onItemOnclick(0, null, 3);
        }
    }

}
