/*
 * Shows contact entries in a RecyclerView, one row per ContactUsInfo from the inherited list,
 * using the inherited inflater to build rows. Each bound row loads two images with GlideUtil,
 * fills a title, and fills a content line from the phone and name. A tap on the row runs the
 * action named by the entry's handle string. "copy" copies the phone and shows a toast, "pop"
 * opens an image window, and any other value shows a call-confirmation dialog and copies the
 * phone.
 */
package com.renritor.yuzu.adapter.setting;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.baseadapter.BaseRecyleAdapter;
import com.renritor.yuzu.bean.setting.ContactUsInfo;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.DialogUtils;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.util.Utils;
import com.renritor.yuzu.util.glide.GlideUtil;

/**
 * 联系我们Adapter
 */

public class ContactUsAdapter extends BaseRecyleAdapter<ContactUsInfo> {
    /**
     * Holds the constructor's context as an Activity. Glide loads, clipboard copies and dialogs in
     * the click handler all receive it.
     */
    private Activity activity;

    public ContactUsAdapter(Context context) {
        super(context);
        // The context passed in must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed so that its layout params apply, and attachToRoot is false because
        // RecyclerView attaches the row itself.
        return new ContactUsHolder(inflater.inflate(R.layout.item_contact_us, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ContactUsHolder holder = (ContactUsHolder) viewHolder;
        if (holder != null) {
            // The entry is final because the click listener below captures it.
            final ContactUsInfo contactUsInfo = list.get(i);
            GlideUtil.glideOriginalImage(activity, contactUsInfo.getIconUrl(), holder.mItemContactUsImage);
            GlideUtil.glideOriginalImage(activity, contactUsInfo.getTellUrl(), holder.mItemContactUsTell);
            holder.mItemContactUsTitle.setText(contactUsInfo.getTitle());
            // For example, phone "400" and name "Service" give "400 Service". A null part appears
            // as the text "null".
            holder.mItemContactUsContent.setText(contactUsInfo.getPhone() + " " + contactUsInfo.getName());
            // The listener is replaced on every bind, so a recycled holder acts on the entry now
            // at this position.
            holder.itemContactUsFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The literal comes first, so a null handle does not throw here and falls
                    // through to the dial branch.
                    if ("copy".equals(contactUsInfo.getHandle())) {
                        Utils.copyText(activity, contactUsInfo.getPhone());
                        ToastUtils.show("已复制成功");
                    } else if ("pop".equals(contactUsInfo.getHandle())){
                        // A "pop" entry with no pop_url does nothing when tapped.
                        if (contactUsInfo.getPop_url() != null){
                            DialogUtils.showImageWindow(activity,contactUsInfo.getPop_url());
                        }
                    } else {
                        Constants.showTelPhoneDialog(activity, contactUsInfo.getPhone(), "您确定要拨打电话吗？");
                        // The phone is copied as soon as the dialog call returns, whatever the
                        // user answers.
                        Utils.copyText(activity, contactUsInfo.getPhone());
                    }
                }
            });
        }
    }

    /**
     * Looks up the five row views once when the holder is created, so binding only sets their
     * content.
     */
    private class ContactUsHolder extends RecyclerView.ViewHolder {
        private ImageView mItemContactUsImage;
        private TextView mItemContactUsTitle;
        private TextView mItemContactUsContent;
        private ImageView mItemContactUsTell;
        private FrameLayout itemContactUsFl;

        public ContactUsHolder(View view) {
            super(view);
            mItemContactUsImage = (ImageView) view.findViewById(R.id.item_contact_us_image);
            mItemContactUsTitle = (TextView) view.findViewById(R.id.item_contact_us_title);
            mItemContactUsContent = (TextView) view.findViewById(R.id.item_contact_us_content);
            mItemContactUsTell = (ImageView) view.findViewById(R.id.item_contact_us_tell);
            itemContactUsFl = (FrameLayout) view.findViewById(R.id.item_contact_us_fl);
        }
    }
}
