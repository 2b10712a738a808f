/*
 * Binds a list of CompetitionPersonBean records to a list view with two row kinds picked by each
 * bean's getType(). Type 1 inflates an empty spacer row and binds nothing, while type 0 shows a
 * head image, a name, a sex icon and a right arrow. getView inflates a layout only when no
 * recycled view is passed and caches the child views in a ViewHolder tag, then fills type 0 rows
 * from the bean at that position.
 */
package com.renritor.yuzu.adapter.pcenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.MBaseAdapter;
import com.renritor.yuzu.bean.competition.CompetitionPersonBean;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

public class ApprenticeListAdapter extends MBaseAdapter {

    private Activity mActivity;

    private LayoutInflater mLayoutInflater;

    /**
     * Held by reference from the constructor; getCount reads its size on each call, so the list
     * must not be null.
     */
    private ArrayList<CompetitionPersonBean> dataList = null;


    public ApprenticeListAdapter(Activity activity, ArrayList<CompetitionPersonBean> datas) {

        this.mActivity = activity;

        this.mLayoutInflater = activity.getLayoutInflater();

        this.dataList = datas;

    }

    @Override
    public int getCount() {

        return dataList.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }


    @Override
    public int getViewTypeCount() {

        // Must stay above every value getType() returns, because ListView keeps one recycle pool
        // per type; only 0 and 1 are handled below.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        return dataList.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {

            holder = new ViewHolder();

            // Type 1 rows keep a ViewHolder with all fields null, which works because only type 0
            // rows read those fields below.
            if (getItemViewType(position) == 1) {

                convertView = mLayoutInflater.inflate(R.layout.yuzu_competition_nullrow_layout, null);
            } else if (getItemViewType(position) == 0) {

                convertView = mLayoutInflater.inflate(R.layout.zyl_apprentice_list_item, null);

                holder.headView = (CircleImageView) convertView.findViewById(R.id.header);

                holder.name = (TextView) convertView.findViewById(R.id.name);

                holder.sex_img = (ImageView) convertView.findViewById(R.id.sex_img);

                holder.arrow_right = (ImageView) convertView.findViewById(R.id.arrow_right);

            }


            convertView.setTag(holder);
        } else {

            // ListView hands back only a recycled view of the same type, so the tag's fields match
            // this row's layout.
            holder = (ViewHolder) convertView.getTag();
        }

        CompetitionPersonBean bean = dataList.get(position);


        if (getItemViewType(position) == 0) {

            ImageLoadUtils.loadImage(bean.getHeadUrl(), holder.headView);

            holder.name.setText(bean.getName());

            // Sex 0 shows movement_apply_member_wuman; any other value, such as 1, shows
            // movement_apply_member_man.
            if(bean.getSex()==0)
                holder.sex_img.setImageResource(R.drawable.movement_apply_member_wuman);
            else
                holder.sex_img.setImageResource(R.drawable.movement_apply_member_man);
            holder.arrow_right.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    class ViewHolder {

        CircleImageView headView;

        TextView name;

        ImageView sex_img;

        ImageView arrow_right;
    }
}
