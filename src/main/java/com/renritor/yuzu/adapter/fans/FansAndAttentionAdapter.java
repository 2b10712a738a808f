/*
 * Adapter that fills a RecyclerView with FansInfo rows, each showing a grade badge, a circular
 * avatar, name, level, video count and a follow button. onBindViewHolder draws the row from the
 * item's follow state and wires two clicks. The follow button checks login, restyles itself at
 * once, then calls FansOrAnnentionManager.addOrCancelAttention and stores the returned state back
 * into the same FansInfo. The row click passes the user id to Constants.showUserDetail. The
 * activity kept at construction is shared by image loading, colour lookups, login redirects and
 * detail navigation.
 */
package com.renritor.yuzu.adapter.fans;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.baseadapter.BaseRecyleAdapter;
import com.renritor.yuzu.application.GlideApp;
import com.renritor.yuzu.bean.fans.FansInfo;
import com.renritor.yuzu.manager.fans.FansOrAnnentionManager;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.bson.BasicBSONObject;

public class FansAndAttentionAdapter extends BaseRecyleAdapter<FansInfo> {

    private Activity activity;

    public FansAndAttentionAdapter(Context context) {
        super(context);
        // The Context must be an Activity, or this cast throws ClassCastException while the
        // adapter is being built.
        activity = (Activity) context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater comes from BaseRecyleAdapter. Passing false leaves attaching the row to
        // RecyclerView.
        return new FansAndAttentionHolder(inflater.inflate(R.layout.item_fans_attention, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final FansAndAttentionHolder fansAndAttentionHolder = (FansAndAttentionHolder) holder;
        if (fansAndAttentionHolder != null) {
            // list is inherited, and position indexes into it directly.
            final FansInfo fansInfo = list.get(position);
            // Both images are requested through getAliLink at 100x100. default_club_logo is shown
            // until each load finishes.
            GlideApp.with(activity).load(ImageLoadUtils.getAliLink(fansInfo.getGrade_img(), 100, 100))
                    .placeholder(R.drawable.default_club_logo).into(fansAndAttentionHolder.mFansAttentionRankImage);

            GlideApp.with(activity).load(ImageLoadUtils.getAliLink(fansInfo.getAvatar(), 100, 100)).circleCrop()
                    .placeholder(R.drawable.default_club_logo).into(fansAndAttentionHolder.mFansAttentionIcon);
            fansAndAttentionHolder.mFansAttentionRankText.setText(fansInfo.getGrade());
            fansAndAttentionHolder.mFansAttentionName.setText(fansInfo.getName());
            fansAndAttentionHolder.mFansAttentionLv.setText("Lv" + fansInfo.getLv());
            fansAndAttentionHolder.mFansAttentionVideoCount.setText("发布了 " + fansInfo.getCount() + " 个视频");
            // Follow codes: -1 hides the button, 0 shows a hollow "关注", 1 shows a filled "取消关注",
            // and 2 shows a filled "互相关注".
            if (fansInfo.getFollow()==-1){
                fansAndAttentionHolder.mFansAttentionAttentionClick.setVisibility(View.GONE);
            }else{
                if (fansInfo.getFollow()==0){//未关注
                    fansAndAttentionHolder.mFansAttentionAttentionClick.setVisibility(View.VISIBLE);
                    fansAndAttentionHolder.mFansAttentionAttentionClick.setText("关注");
                    fansAndAttentionHolder.mFansAttentionAttentionClick.setBackgroundResource(R.drawable.bg_green_hollow_8dp);
                    fansAndAttentionHolder.mFansAttentionAttentionClick.setTextColor(ContextCompat.getColor(activity,R.color.colorPrimary));
                }else{//1为已经关注，2为互相关注
                    if (fansInfo.getFollow()==2) {
                        fansAndAttentionHolder.mFansAttentionAttentionClick.setText("互相关注");
                    } else {
                        fansAndAttentionHolder.mFansAttentionAttentionClick.setText("取消关注");
                    }
                    fansAndAttentionHolder.mFansAttentionAttentionClick.setVisibility(View.VISIBLE);
                    fansAndAttentionHolder.mFansAttentionAttentionClick.setBackgroundResource(R.drawable.bg_green_8dp);
                    fansAndAttentionHolder.mFansAttentionAttentionClick.setTextColor(ContextCompat.getColor(activity,R.color.white));
                }
            }
            // The listener is set again on every bind, so a recycled holder acts on the FansInfo
            // and views of its current position.
            fansAndAttentionHolder.mFansAttentionAttentionClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Constants.IsUserLogin()){
                        Constants.gotoLogin(activity);
                    }else{
                        boolean isFoolow = false;
                        // Only state 0 leads to a follow request; 1 or 2 leads to a cancel. The
                        // button is restyled before the request returns, so the user sees the
                        // change without waiting.
                        if (fansInfo.getFollow()==0){//没有关注
                            //关注
                            isFoolow = true;
                            fansAndAttentionHolder.mFansAttentionAttentionClick.setText("取消关注");
                            fansAndAttentionHolder.mFansAttentionAttentionClick.setBackgroundResource(R.drawable.bg_green_8dp);
                            fansAndAttentionHolder.mFansAttentionAttentionClick.setTextColor(ContextCompat.getColor(activity,R.color.white));
                        }else{//已经关注
                            isFoolow = false;
                            fansAndAttentionHolder.mFansAttentionAttentionClick.setText("关注");
                            fansAndAttentionHolder.mFansAttentionAttentionClick.setBackgroundResource(R.drawable.bg_green_hollow_8dp);
                            fansAndAttentionHolder.mFansAttentionAttentionClick.setTextColor(ContextCompat.getColor(activity,R.color.colorPrimary));
                        }
                        // isFoolow true asks to follow this uid and false asks to cancel. The
                        // result arrives through the Observer below.
                        FansOrAnnentionManager.addOrCancelAttention(activity, fansInfo.getUid(), isFoolow, new Observer<Integer>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Integer o) {
                                // The returned code becomes the item's new follow state. For
                                // example, following someone who already follows back returns 2,
                                // so the label changes from the optimistic "取消关注" to "互相关注" and
                                // the filled background stays.
                                fansInfo.setFollow(o);
                                // Any value other than 1 or 2 is treated as unfollowed and stored
                                // as 0. The button keeps the hollow style set before the request.
                                if (o==1||o==2){
                                    //1：关注成功了吧
                                    fansInfo.setFollow(o);
                                    if (o==2){
                                        fansAndAttentionHolder.mFansAttentionAttentionClick.setText("互相关注");
                                    }
                                    ToastUtils.show("关注成功");
                                }else{
                                    //0:取消关注了吧
                                    fansInfo.setFollow(0);
                                    ToastUtils.show("已取消关注");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // fansInfo was not updated on this path, so notifyDataSetChanged
                                // rebinds every row from its stored follow state. That undoes the
                                // optimistic restyle.
                                ToastUtils.show(e.getMessage());
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

                    }
                }
            });
            fansAndAttentionHolder.mFansAttentionClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the profile of the user shown in this row.
                    goToDetail(fansInfo);
                }
            });

        }

    }

    /**
     * Looks up the row's views once per inflated item, so binding only sets their content.
     */
    private class FansAndAttentionHolder extends RecyclerView.ViewHolder {

        private FrameLayout mFansAttentionClick;
        private ImageView mFansAttentionRankImage;
        private TextView mFansAttentionRankText;
        private ImageView mFansAttentionIcon;
        private TextView mFansAttentionLv;
        private TextView mFansAttentionName;
        private TextView mFansAttentionVideoCount;
        private TextView mFansAttentionAttentionClick;

        public FansAndAttentionHolder(View itemView) {
            super(itemView);
            mFansAttentionClick = (FrameLayout) itemView.findViewById(R.id.fans_attention_click);
            mFansAttentionRankImage = (ImageView) itemView.findViewById(R.id.fans_attention_rank_image);
            mFansAttentionRankText = (TextView) itemView.findViewById(R.id.fans_attention_rank_text);
            mFansAttentionIcon = (ImageView) itemView.findViewById(R.id.fans_attention_icon);
            mFansAttentionLv = (TextView) itemView.findViewById(R.id.fans_attention_lv);
            mFansAttentionName = (TextView) itemView.findViewById(R.id.fans_attention_name);
            mFansAttentionVideoCount = (TextView) itemView.findViewById(R.id.fans_attention_video_count);
            mFansAttentionAttentionClick = (TextView) itemView.findViewById(R.id.fans_attention_attention_click);
        }
    }

    /**
     * Wraps the uid under the key "userid" in a BSON object for Constants.showUserDetail. Any
     * exception from building it or navigating is caught and ignored, so the click then does
     * nothing.
     */
    private void goToDetail(FansInfo fansInfo) {
        try {
            BasicBSONObject basicBSONObject = new BasicBSONObject();
            basicBSONObject.put("userid",fansInfo.getUid());
            Constants.showUserDetail(activity,basicBSONObject);
        }catch (Exception e){

        }

    }
}
