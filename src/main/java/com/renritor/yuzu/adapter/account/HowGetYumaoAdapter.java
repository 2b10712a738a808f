/*
 * RecyclerView adapter that shows one FeatherRuleInfo per row as count, title and content text.
 * The rows and the inflater come from BaseRecyleAdapter. onCreateViewHolder builds a holder that
 * looks up the three TextViews once, and onBindViewHolder copies the item's fields into them for
 * each position.
 */
package com.renritor.yuzu.adapter.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.baseadapter.BaseRecyleAdapter;
import com.renritor.yuzu.bean.account.FeatherRuleInfo;

public class HowGetYumaoAdapter extends BaseRecyleAdapter<FeatherRuleInfo> {

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView add the row itself while the row
        // still uses parent's layout params.
        return new HowGetYumaoHolder(inflater.inflate(R.layout.item_howgetyumao, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HowGetYumaoHolder holderCast = (HowGetYumaoHolder) holder;
        if (holderCast != null) {
            // The position indexes the base class's list directly, so the list must hold at least
            // as many items as the adapter reports.
            FeatherRuleInfo info = list.get(position);
            holderCast.mItemHowgetCount.setText(info.getCount());
            holderCast.mItemHowgetTitle.setText(info.getTitle());
            holderCast.mItemHowgetContent.setText(info.getContent());
        }
    }

    public HowGetYumaoAdapter(Context context) {
        super(context);
    }

    /**
     * Caches the three text views so that binding does not search the row's hierarchy each time.
     */
    private class HowGetYumaoHolder extends RecyclerView.ViewHolder {

        private TextView mItemHowgetCount;
        private TextView mItemHowgetTitle;
        private TextView mItemHowgetContent;

        public HowGetYumaoHolder(View itemView) {
            super(itemView);

            mItemHowgetCount = itemView.findViewById(R.id.item_howget_count);
            mItemHowgetTitle = itemView.findViewById(R.id.item_howget_title);
            mItemHowgetContent = itemView.findViewById(R.id.item_howget_content);
        }
    }
}
