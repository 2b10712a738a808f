/*
 * Lists the clubs a user has joined. Each row shows the club name above a smaller grey line with
 * the number of activities joined, plus the club logo, and a tap opens that club's main page.
 * onBindViewHolder fills each row from the inherited list and hands the tapped bean to goToDetail.
 * goToDetail uses the Activity stored by the constructor, which also serves Glide.
 */
package com.renritor.yuzu.adapter.clubuserinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.ClubMainPageActivity;
import com.renritor.yuzu.adapter.baseadapter.BaseRecyleAdapter;
import com.renritor.yuzu.application.GlideApp;
import com.renritor.yuzu.bean.ClubMyAccountBean;
import com.renritor.yuzu.util.ImageLoadUtils;

public class ClubAdapter extends BaseRecyleAdapter<ClubMyAccountBean> {
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ClubListHolder(inflater.inflate(R.layout.yuzu_user_detail_join_club_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ClubListHolder clubListHolder = (ClubListHolder) holder;
        if (clubListHolder != null) {
            final ClubMyAccountBean clubMyAccountBean = list.get(position);
            // Html.fromHtml puts the join count on a second, smaller grey line under the club
            // name.
            clubListHolder.mTextName.setText(Html.fromHtml(clubMyAccountBean.getClub_name() + "<br/><small><font color='#999999'>共参加 " + clubMyAccountBean.getJoin_time() + " 次活动</font></small>"));
            // The logo URL goes through ImageLoadUtils.getAliLink with 100 by 100, and the
            // placeholder shows until Glide finishes loading.
            GlideApp.with(activity).load(ImageLoadUtils.getAliLink(clubMyAccountBean.getClub_logo(), 100, 100))
                    .placeholder(R.drawable.ic_default_color)
                    .into(clubListHolder.mClubLogo);
            // The bean is captured at bind time, so each tap opens the club that was bound to this
            // row.
            clubListHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToDetail(clubMyAccountBean);
                }
            });
        }
    }

    private class ClubListHolder extends RecyclerView.ViewHolder {

        private ImageView mClubLogo;
        private TextView mTextName;


        public ClubListHolder(View view) {
            super(view);
            mClubLogo = (ImageView) view.findViewById(R.id.clubLogo);
            mTextName = (TextView) view.findViewById(R.id.textName);
        }
    }

    private Activity activity;

    public ClubAdapter(Context context) {
        super(context);
        // The Activity is needed for Glide and startActivity; a non-Activity context fails this
        // cast.
        this.activity = (Activity) context;
    }

    /**
     * 带着参数跳转到会所详情界面
     */
    private void goToDetail(ClubMyAccountBean bean) {
        // The Intent carries club_id and club_name. Any exception while building or starting it is
        // swallowed, so a tap that cannot open the page leaves the user on the list.
        try {
            Intent intent = new Intent();
            intent.putExtra("club_id", bean.getClub_id());
            intent.putExtra("club_name", bean.getClub_name());
            intent.setClass(activity, ClubMainPageActivity.class);
            activity.startActivity(intent);
        } catch (Exception e) {
            //没有跳转下一页
        }
    }

}
