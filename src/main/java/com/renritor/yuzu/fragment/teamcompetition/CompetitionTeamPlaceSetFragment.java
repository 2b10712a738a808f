/*
 * Sets the venue numbers of a competition. The text field is pre-filled from the "competition_xm"
 * argument. A tap on the title bar's right text checks that the field is not empty, turns the
 * input into a list of strings and sends it with `DataBaseHelper.setPlace` on a background thread.
 * The screen finishes only when the reply's ok is above 0.
 */
package com.renritor.yuzu.fragment.teamcompetition;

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

public class CompetitionTeamPlaceSetFragment extends BaseFragment {

    private String competition_id = "";
    private String competition_xm = "";
    private EditText mEditText = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.zyl_competition_place_set_layout, container, false);
            initView(mView);
        }
        ViewGroup p = (ViewGroup) mView.getParent();
        if (p != null) {
            p.removeView(mView);
        }
        return mView;
    }

    @Override
    public void initView(View contentView) {
        if (getArguments() != null) {
            competition_id = getArguments().getString("competition_id");
            competition_xm = getArguments().getString("competition_xm");
        }

        mEditText = (EditText) contentView.findViewById(R.id.mEditText);
        // `getString` returns null when the key is missing, so the field is filled only when a
        // value was passed.
        if (competition_xm != null) {
            mEditText.setText(competition_xm);
        }

        addRightTextOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input stops here with a toast and sends nothing.
                if (TextUtils.isEmpty(mEditText.getText())) {
                    ToastUtil.show(mActivity, "请输入场地号！");
                    return;
                }
                setPlace();
            }
        });
    }

    private void setPlace() {
        // The full-width comma, the period and the ideographic comma are all mapped to an ASCII
        // comma, so "1，2.3" becomes "1,2,3".
        final String place = mEditText.getText().toString().replace("，", ",")
                .replace(".", ",")
                .replace("、", ",");
        ThreadUtils.newThreadExe(new Runnable() {
            @Override
            public void run() {
                // `String.split` keeps empty pieces between commas but drops trailing ones, so
                // "1,,2," gives ["1", "", "2"].
                String temp[] = place.split(",");
                BasicBSONList list = new BasicBSONList();
                for (int i = 0; i < temp.length; i++) {
                    list.add("" + temp[i]);
                }

                BasicBSONObject object = DataBaseHelper.setPlace(competition_id, list);
                // An ok value above 0 means success; otherwise the server's error is shown and the
                // screen stays open.
                if (object.getInt("ok") > 0) {
                    mActivity.finish();
                    ToastUtil.show(mActivity, "设置场地成功");
                } else {
                    ToastUtil.show(mActivity, object.getString("error"));
                }
            }
        });
    }
}
