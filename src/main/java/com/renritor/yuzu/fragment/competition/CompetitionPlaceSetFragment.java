/*
 * Lets the user type venue numbers for a competition and saves them. initView reads
 * "competition_id" and "competition_xm" from the arguments and prefills the edit box with the
 * latter. It also hooks the right-hand title text to check for input before calling setPlace.
 * setPlace turns several separator marks into ASCII commas, splits the text, and on a worker
 * thread sends the pieces as a BSON list through DataBaseHelper.setPlace. A positive "ok" finishes
 * the activity.
 */
package com.renritor.yuzu.fragment.competition;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renritor.yuzu.R;
import com.renritor.yuzu.fragment.BaseFragment;
import com.renritor.yuzu.request.DataBaseHelper;
import com.renritor.yuzu.util.ThreadUtils;
import com.renritor.yuzu.util.ToastUtil;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * 设置场地
 */

public class CompetitionPlaceSetFragment extends BaseFragment {

    private String competition_id = "";
    private String competition_xm = "";
    private EditText mEditText = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.zyl_competition_place_set_layout, container,
                    false);

            initView(mView);
        }
        ViewGroup viewGroup = (ViewGroup) mView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mView);
        }
        return mView;
    }

    @Override
    public void initView(View view) {

        // With no arguments both fields keep their "" defaults; with arguments but a missing key
        // they become null, hence the check below.
        if(getArguments()!=null){
            competition_id = getArguments().getString("competition_id");
            competition_xm = getArguments().getString("competition_xm");
        }

        mEditText = (EditText) view.findViewById(R.id.mEditText);
        if(competition_xm!=null){
            mEditText.setText(competition_xm);
        }

        addRightTextOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only completely empty text is rejected; whitespace-only input passes through to
                // setPlace.
                if(TextUtils.isEmpty(mEditText.getText())){
                    ToastUtil.show(mActivity,"请输入场地号！");
                    return;
                }
                setPlace();
            }
        });





    }

    private void setPlace(){
        // The full-width comma, the period and the enumeration comma all become ",", so "1，2、3"
        // turns into "1,2,3" and is split into "1", "2" and "3".
        final String place = mEditText.getText().toString().replace("，",",")
                .replace(".",",").replace("、",",");
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                // split drops trailing empty pieces, so "1,2," yields two entries, while ",1"
                // keeps an empty first entry.
                String[] strs = place.split(",");
                BasicBSONList list = new BasicBSONList();
                for (int i=0;i<strs.length;i++){
                    list.add(""+strs[i]);
                }
                BasicBSONObject obj = DataBaseHelper.setPlace(competition_id,list);
                // Success is an "ok" value above 0; otherwise the returned "error" text is shown.
                if(obj.getInt("ok")>0){
                    mActivity.finish();
                    ToastUtil.show(mActivity,"设置场地成功");
                }else {
                    ToastUtil.show(mActivity,obj.getString("error"));
                }
            }
        });

    }
}
