/*
 * Shows a list of competition items in a RecyclerView where at most one row is marked as selected.
 * Tapping a row moves the mark there and redraws the list, and callers read the chosen item back
 * with getSelectData.
 */
package com.renritor.yuzu.adapter.competition;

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
import com.renritor.yuzu.bean.competition.CompetitionManageBean;

public class CompetitionPlayMoveAdapter extends BaseRecyleAdapter<CompetitionManageBean>{

    /**
     * -1 means nothing is selected. getSelectData also checks the upper bound, because the list
     * can shrink after a selection is made.
     */
    private int selectPosition = -1;

    public CompetitionPlayMoveAdapter(Context context) {
        super(context);
    }

    /**
     * The index is only stored here, so the mark appears after the next rebind.
     */
    public void setSelectPosition(int position){
        selectPosition = position;
    }

    public CompetitionManageBean getSelectData(){
        if(selectPosition == -1 || selectPosition >= list.size()){
            return null;
        }
        return list.get(selectPosition);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlayMoveHolder(inflater.inflate(R.layout.item_competition_play_move, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof PlayMoveHolder){
            PlayMoveHolder playMoveHolder = (PlayMoveHolder)holder;
            CompetitionManageBean bean = list.get(position);
            playMoveHolder.mName.setText(bean.getName());
            // Visibility is set in both branches because reused holders keep the marker state of
            // the row they showed before.
            if(selectPosition == position){
                playMoveHolder.mImage.setVisibility(View.VISIBLE);
            }else{
                playMoveHolder.mImage.setVisibility(View.GONE);
            }
            playMoveHolder.mClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full data-set refresh rebinds every row, which clears the marker on the
                    // previously selected row and draws it on the tapped one.
                    selectPosition = position;
                    notifyDataSetChanged();
                }
            });
        }
    }

    private class PlayMoveHolder extends RecyclerView.ViewHolder {

        private FrameLayout mClick;
        private TextView mName;
        private ImageView mImage;

        public PlayMoveHolder(View itemView) {
            super(itemView);
            mClick = (FrameLayout) itemView.findViewById(R.id.click);
            mName = (TextView) itemView.findViewById(R.id.name);
            mImage = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
