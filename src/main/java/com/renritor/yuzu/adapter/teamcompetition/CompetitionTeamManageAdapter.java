/*
 * Binds a mixed list of CompetitionManageBean rows, where each bean's getType value from 0 to 6
 * picks one of seven row layouts: a project row with name, description and arrow (0), a line (1),
 * a gray spacer row (2), a title with two radio buttons (3), button rows (4 and 6) and an
 * add-group row (5). getItemViewType drives both the layout inflated for a new view and the
 * binding branch, so a recycled view always carries the holder fields its row needs. Rows of types
 * 0, 3, 4, 5 and 6 report clicks to the shared ItemClick callback with the position and the bean's
 * project_type. setViewEnable is read on the next bind; it sets the enabled flag on type 0 and 3
 * titles and on the type 4 button.
 */
package com.renritor.yuzu.adapter.teamcompetition;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.competition.CompetitionManageBean;
import com.renritor.yuzu.fragment.teamcompetition.CompetitionTeamManageFragment;

import java.util.ArrayList;

public class CompetitionTeamManageAdapter extends MBaseAdapter {
    /**
     * The caller's own list, kept by reference, so edits the caller makes to it are what the next
     * getCount and getView read.
     */
    ArrayList<CompetitionManageBean> list;
    Activity activity;
    CompetitionTeamManageFragment.ItemClick itemclick;
    /**
     * Starts true; changing it has no effect on rows until they are bound again.
     */
    boolean isViewEnable=true;

    public CompetitionTeamManageAdapter(Activity activity, ArrayList<CompetitionManageBean> list, CompetitionTeamManageFragment.ItemClick itemclick) {
        this.activity = activity;
        this.list = list;
        this.itemclick = itemclick;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public void setViewEnable(boolean viewEnable) {
        isViewEnable = viewEnable;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Layouts exist for types 0 through 6, so every getType value must fall in that range;
        // ListView also requires getItemViewType to stay below this count.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each branch below fills only the holder fields its own layout has, and the rest stay
        // null. Reuse is safe because ListView only hands back a convertView of the same view
        // type.
        ViewHolder holder = null;
        //得到ViewType
        int viewType = getItemViewType(position);

        //按view_type复用convertView
        if (convertView == null) {
            holder = new ViewHolder();
            //小标题
            if (viewType == 0) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.yuzu_competition_manage_main_item, null);
                holder.project_item = (LinearLayout) convertView
                        .findViewById(R.id.project_item);
                holder.project_name = (TextView) convertView
                        .findViewById(R.id.project_name);
                holder.project_describe = (TextView) convertView
                        .findViewById(R.id.project_describe);
                holder.row_line_one = convertView
                        .findViewById(R.id.row_line_one);
                holder.row_line_two = convertView
                        .findViewById(R.id.row_line_two);
                holder.orange_line = convertView
                        .findViewById(R.id.orange_line);
                holder.arrow_right = (ImageView) convertView.findViewById(R.id.arrow_right);

            } else if (viewType == 1) {// 线
                // Types 1 and 2 are static rows: the holder stays empty and the binding part below
                // has no branch for them.
                convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_line_layout,
                                null);
            } else if (viewType == 2) {// 灰色行
                convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_nullrow_layout, null);
            } else if (viewType == 3) {// 带单选框的
                convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_competition_check_out_line_team, null);
                holder.project_name = (TextView) convertView.findViewById(R.id.title);
                holder.rg = (RadioGroup) convertView.findViewById(R.id.rg);
                holder.check_out_line = (LinearLayout) convertView.findViewById(R.id.check_out_line);
                holder.one_out_line = (RadioButton) convertView.findViewById(R.id.rb1);
                holder.two_out_line = (RadioButton) convertView.findViewById(R.id.rb2);
            } else if (viewType == 4) {
                convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_orange_button_item, null);
                holder.grouping = (Button) convertView.findViewById(R.id.grouping);
            } else if (viewType == 5) {
                convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_team_manage_addgroup_item, null);
                holder.project_name = (TextView) convertView.findViewById(R.id.project_name);
            } else if (viewType == 6) {
                convertView = activity.getLayoutInflater().inflate(R.layout.yuzu_green_red_gray_button_item, null);
                holder.grouping = (Button) convertView.findViewById(R.id.grouping);
            }
            // The tag is set for every type, even with an empty holder, so the getTag cast on
            // reuse always finds a ViewHolder.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listeners below can capture the bean of this position.
        final CompetitionManageBean bean = list.get(position);

        //小标题
        if (viewType == 0) {
            // Project types 0, 3 and 10 get the dark fixed color and 7 a fixed gray. Every other
            // type uses the zyl_competition_text_light_gray_color state list, falling back to the
            // gray if loading it throws.
            if (bean.getProject_type() != 0 && bean.getProject_type() != 3 && bean.getProject_type() != 10) {
                if (bean.getProject_type() == 7) {
                    holder.project_name.setTextColor(Color.parseColor("#666666"));
                } else {
                    try {
                        ColorStateList cls = activity.getResources().getColorStateList(R.color.zyl_competition_text_light_gray_color);
                        holder.project_name.setTextColor(cls);
                    } catch (Exception e) {
                        holder.project_name.setTextColor(Color.parseColor("#666666"));
                    }
                }

            } else {
                holder.project_name.setTextColor(Color.parseColor("#333333"));
            }

            holder.project_name.setText(bean.getName());
            holder.project_name.setEnabled(isViewEnable);
            holder.project_describe.setText(bean.getDescribe());
            // Listeners are replaced on every bind, so a recycled row reports its current position
            // and project type, not those of the row it last showed.
            holder.project_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemclick.OnClick(position, bean.getProject_type());
                }
            });

            // INVISIBLE keeps the orange line's space, so non-zero project types stay aligned with
            // type 0 rows. Type 0 instead hides the bottom line.
            if (bean.getProject_type() == 0) {
                holder.orange_line.setVisibility(View.VISIBLE);//橙色线
                holder.row_line_one.setVisibility(View.GONE);//下边线
            } else {
                holder.orange_line.setVisibility(View.INVISIBLE);
                holder.row_line_one.setVisibility(View.VISIBLE);
            }

            holder.row_line_two.setVisibility(View.GONE);
            if (bean.isShow()) {
                holder.arrow_right.setVisibility(View.VISIBLE);
            } else {
                holder.arrow_right.setVisibility(View.GONE);
            }
            // The null check must come first, since equals is called on the description. Only the
            // two exact status strings "未设置" (not set) and "未完成" (not finished) get the highlight
            // color.
            if (bean.getDescribe() != null && (bean.getDescribe().equals("未设置") || bean.getDescribe().equals("未完成"))) {
                holder.project_describe.setTextColor(Color.parseColor("#FF8D30"));
            } else {
                holder.project_describe.setTextColor(Color.parseColor("#a1a1a1"));
            }


            // Overrides the color chosen above. For example, project type 5 with "未设置" while the
            // view is disabled first gets the highlight and then maintextcolor36; types 0, 3, 7
            // and 10 keep their color either way.
            if (bean.getProject_type() != 10 &&
                    bean.getProject_type() != 7 &&
                    bean.getProject_type() != 0 &&
                    bean.getProject_type() != 3 &&
                    !isViewEnable) {
                holder.project_describe.setTextColor(activity.getResources().getColor(R.color.maintextcolor36));

            }
        } else if (viewType == 3) {
            // Type 3 titles always use the state-list color, with the same fallback as type 0.
            holder.project_name.setText(bean.getName());
            try {
                ColorStateList cls = activity.getResources().getColorStateList(R.color.zyl_competition_text_light_gray_color);
                holder.project_name.setTextColor(cls);
            } catch (Exception e) {
                holder.project_name.setTextColor(Color.parseColor("#666666"));
            }

            holder.project_name.setEnabled(isViewEnable);
            holder.check_out_line.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    itemclick.OnClick(position, bean.getProject_type());
                }
            });
            // out_line 1 checks rb1 and 2 checks rb2; any other value leaves the group's current
            // check as it is.
            if (bean.getOut_line() == 1) {
                holder.rg.check(holder.one_out_line.getId());
            } else if (bean.getOut_line() == 2) {
                holder.rg.check(holder.two_out_line.getId());

            }

        } else if (viewType == 4) {
            // The type 4 button follows isViewEnable; the type 6 button below takes its state from
            // the bean instead.
            holder.grouping.setEnabled(isViewEnable);
            holder.grouping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemclick.OnClick(position, bean.getProject_type());
                }
            });
        } else if (viewType == 5) {
            // The type 5 row shows the bean's description, not its name, and the whole row view is
            // the click target.
            holder.project_name.setText(bean.getDescribe());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemclick.OnClick(position, bean.getProject_type());
                }
            });
        } else if (viewType == 6) {
            holder.grouping.setText(bean.getDescribe());
            // is_one 0 gives an enabled, unselected button and 1 an enabled, selected one. Any
            // other value, such as 2, disables the button and leaves its selected state unchanged.
            if (bean.getIs_one() == 0) {
                holder.grouping.setEnabled(true);
                holder.grouping.setSelected(false);
            } else if (bean.getIs_one() == 1) {
                holder.grouping.setEnabled(true);
                holder.grouping.setSelected(true);
            } else {
                holder.grouping.setEnabled(false);
            }
            holder.grouping.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    itemclick.OnClick(position, bean.getProject_type());
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        LinearLayout project_item;//项目布局
        TextView project_name;// 项目名称
        TextView project_describe;// 项目描述
        TextView title;
        ImageView arrow_right;// 箭头
        View orange_line;// 橙色分割线
        View row_line_one;// 分割线
        View row_line_two;// 分割线
        RadioButton one_out_line;
        RadioButton two_out_line;
        RadioGroup rg;
        LinearLayout check_out_line;
        TextView explain;
        Button grouping;

    }

    public interface itemOnClickInter {
        public void OnClick(int position, int projectType);

    }
}
