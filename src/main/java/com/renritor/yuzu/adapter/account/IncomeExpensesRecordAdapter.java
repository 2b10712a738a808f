/*
 * Shows an income and expense history in which section header rows and record rows share one list
 * of IERecordInfo. getItemViewType reads each item's getTypeView. Type 1 gets the header layout
 * with a time and the pay and income totals. Every other type, including null items mapped to 0,
 * gets the record layout. Record rows show the note, the formatted time and the amount, and a tap
 * opens RecordDetailActivity with the record and the from value given to the constructor.
 */
package com.renritor.yuzu.adapter.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.account.RecordDetailActivity;
import com.renritor.yuzu.adapter.baseadapter.BaseRecyleAdapter;
import com.renritor.yuzu.bean.account.IERecordInfo;
import com.renritor.yuzu.util.DateUtils;

public class IncomeExpensesRecordAdapter extends BaseRecyleAdapter<IERecordInfo> {

    /**
     * Kept for building and starting the detail Intent from the click handler.
     */
    private Context mContext;
    /**
     * Passed unchanged as the "from" extra of every detail Intent.
     */
    private int from;

    @Override
    public int getItemViewType(int position) {
        IERecordInfo ieRecordInfo = list.get(position);
        // Null entries map to type 0, so they get the record layout, where binding blanks them.
        if (ieRecordInfo == null) {
            return 0;
        }
        return ieRecordInfo.getTypeView();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only 1 means a header; any other value, not just 0, falls through to the record layout.
        if (viewType == 1) {
            return new IncomeExpensesRecordTitleHolder(inflater.inflate(R.layout.item_ie_record_title, parent, false));
        } else {
            return new IncomeExpensesRecordHolder(inflater.inflate(R.layout.item_ie_record, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Branching on the holder class rather than on the view type keeps binding matched to the
        // layout the holder was built with.
        if (holder instanceof IncomeExpensesRecordTitleHolder) {
            IncomeExpensesRecordTitleHolder IncomeExpensesRecordTitleHolder = (IncomeExpensesRecordTitleHolder) holder;
            if (IncomeExpensesRecordTitleHolder != null) {
                IERecordInfo ieRecordInfo = list.get(position);
                IncomeExpensesRecordTitleHolder.mItemIeRecordTitleTime.setText(ieRecordInfo.getTime());
                // Joins the labels with the totals; for example, pay 30 and income 50 give "支出:30
                // 收入:50".
                IncomeExpensesRecordTitleHolder.mItemIeRecordTitleCount.setText("支出:" + ieRecordInfo.getPay() + " 收入:" + ieRecordInfo.getIncome());
            }
        } else if (holder instanceof IncomeExpensesRecordHolder) {
            IncomeExpensesRecordHolder incomeExpensesRecordHolder = (IncomeExpensesRecordHolder) holder;
            if (incomeExpensesRecordHolder != null) {
                IERecordInfo ieRecordInfo = list.get(position);
                // A null record clears the text and the click listener, so a recycled row neither
                // shows nor opens the previous record.
                if (ieRecordInfo == null) {
                    incomeExpensesRecordHolder.mItemIeRecordTitle.setText(null);
                    incomeExpensesRecordHolder.mItemIeRecordTime.setText(null);
                    incomeExpensesRecordHolder.mItemIeRecordCount.setText(null);
                    incomeExpensesRecordHolder.mItemIeRecordClick.setOnClickListener(null);
                    return;
                }
                incomeExpensesRecordHolder.mItemIeRecordTitle.setText(ieRecordInfo.getNote());
                incomeExpensesRecordHolder.mItemIeRecordTime.setText(DateUtils.formatTimeMonth(ieRecordInfo.getCt()));
                incomeExpensesRecordHolder.mItemIeRecordCount.setText(String.valueOf(ieRecordInfo.getYumao()));

                // A new listener on each bind captures this position's record and replaces the one
                // left by the row's previous item.
                incomeExpensesRecordHolder.mItemIeRecordClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, RecordDetailActivity.class);
                        intent.putExtra("from", from);
                        // Putting the record in as an extra requires IERecordInfo to be
                        // Serializable or Parcelable.
                        intent.putExtra("info", ieRecordInfo);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * The from value is fixed for the adapter's lifetime, and the context is stored for starting
     * the detail screen.
     */
    public IncomeExpensesRecordAdapter(Context context, int from) {
        super(context);
        this.mContext = context;
        this.from = from;
    }

    /**
     * Header row holder with the date label and the totals line.
     */
    private class IncomeExpensesRecordTitleHolder extends RecyclerView.ViewHolder {

        private TextView mItemIeRecordTitleTime;
        private TextView mItemIeRecordTitleCount;

        public IncomeExpensesRecordTitleHolder(View itemView) {
            super(itemView);

            mItemIeRecordTitleTime = itemView.findViewById(R.id.item_ie_record_title_time);
            mItemIeRecordTitleCount = itemView.findViewById(R.id.item_ie_record_title_count);
        }
    }

    /**
     * Record row holder; taps are caught on the item_ie_record_click FrameLayout rather than on
     * itemView.
     */
    private class IncomeExpensesRecordHolder extends RecyclerView.ViewHolder {

        private FrameLayout mItemIeRecordClick;
        private TextView mItemIeRecordTitle;
        private TextView mItemIeRecordTime;
        private TextView mItemIeRecordCount;

        public IncomeExpensesRecordHolder(View itemView) {
            super(itemView);

            mItemIeRecordClick = itemView.findViewById(R.id.item_ie_record_click);
            mItemIeRecordTitle = itemView.findViewById(R.id.item_ie_record_title);
            mItemIeRecordTime = itemView.findViewById(R.id.item_ie_record_time);
            mItemIeRecordCount = itemView.findViewById(R.id.item_ie_record_count);
        }
    }
}
