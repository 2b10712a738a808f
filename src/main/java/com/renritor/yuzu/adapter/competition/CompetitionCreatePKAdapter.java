/*
 * Renders a form built from BasicBSONObject rows, where each row's viewType field picks one of
 * nine layouts. These include labelled text rows, an editable field, a radio row, a two-member
 * header, a two-option radio group and several fixed rows. Typing in the text field is written
 * back into the row's object. Member taps and radio choices go to a
 * CompetitionCreatePKAdapterListener together with the row position. After each row is bound, its
 * divider is hidden when it is the last row or when the next row has type 0 or 5.
 */
package com.renritor.yuzu.adapter.competition;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.competition.CompetitionCreatePKAcivity;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.List;

import org.bson.BasicBSONObject;

public class CompetitionCreatePKAdapter extends XAdapter<Object> {
    /**
     * The activity must be a CompetitionCreatePKAcivity, or the cast throws. The list-mode super
     * constructor sets no layout id, so getView below picks the layout itself.
     */
    public CompetitionCreatePKAdapter(Context context, Activity activity, List<Object> list) {
        super(context, list);
        this.activity = (CompetitionCreatePKAcivity) activity;
    }

    private CompetitionCreatePKAdapterListener XCompetitionCreatePKAdapterListener = null;
    /**
     * Field initializers run before the constructor body, so this null is set first and then
     * replaced by the constructor's assignment.
     */
    private CompetitionCreatePKAcivity activity = null;

    public void setCompetitionCreatePKAdapterListener(CompetitionCreatePKAdapterListener listener) {
        XCompetitionCreatePKAdapterListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        XViewHolder viewHolder = null;
        // Type 0, and any value outside 1 to 8, gets the default layout. Types 5, 6 and 8 get
        // their own layouts, but convert sets nothing on them beyond the divider.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                viewHolder = new XViewHolder(context, convertView, parent, R.layout.zyl_competition_edit_baseinfo_layout1,
                        position);
                break;
            case 2:
                viewHolder = new XViewHolder(context, convertView, parent, R.layout.zyl_competition_edit_baseinfo_layout2,
                        position);
                break;
            case 3:
                viewHolder = new XViewHolder(context, convertView, parent, R.layout.zyl_competition_edit_baseinfo_layout3,
                        position);
                break;
            case 4:
                viewHolder = new XViewHolder(context, convertView, parent, R.layout.zyl_competition_edit_baseinfo_layout7,
                        position);
                break;
            case 5:
                viewHolder = new XViewHolder(context, convertView, parent, R.layout.yuzu_row_no_message_fifth,
                        position);
                break;
            case 6:
                viewHolder = new XViewHolder(context, convertView, parent, R.layout.zyl_competition_edit_baseinfo_layout8,
                        position);
                break;
            case 7:
                viewHolder = new XViewHolder(context, convertView, parent, R.layout.zyl_competition_edit_baseinfo_layout9,
                        position);
                break;
            case 8:
                viewHolder = new XViewHolder(context, convertView, parent, R.layout.zyl_competition_edit_baseinfo_layout10,
                        position);
                break;
            default:
                viewHolder = new XViewHolder(context, convertView, parent, R.layout.yuzu_row_no_message_five,
                        position);
                break;
        }
        convert(viewHolder, position, getItem(position));
        return viewHolder.getConvertView();
    }

    @Override
    public void convert(XViewHolder helper, int position, Object item) {
        // Every item must be a BasicBSONObject, as this cast assumes. The row is read again
        // through getItem rather than taken from the item parameter.
        int viewType = getItemViewType(position);
        BasicBSONObject basicBSONObject = (BasicBSONObject) getItem(position);
        switch (viewType) {
            case 1:
                helper.setText(R.id.nameText, basicBSONObject.getString("name"));
                helper.setText(R.id.descText, basicBSONObject.getString("desc"));
                // Any nonzero mark, for example 1, shows the mark image. A missing mark counts as
                // 0 and hides it.
                helper.getView(R.id.markimg).setVisibility(basicBSONObject.getInt("mark", 0) == 0 ? View.GONE : View.VISIBLE);
                if ("judge".equals(basicBSONObject.getString("key"))) {
                    // Read as (not manager and not administrator) or activity.isPerson. A manager
                    // with isPerson false sees the arrow; with isPerson true, nobody does.
                    if (!Constants.isManager && !Constants.isAdminstrator || activity.isPerson) {
                        helper.getView(R.id.arrow).setVisibility(View.INVISIBLE);
                    } else {
                        helper.getView(R.id.arrow).setVisibility(View.VISIBLE);
                    }
                } else {
                    helper.getView(R.id.arrow).setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                helper.setText(R.id.nameText, basicBSONObject.getString("name"));
                EditText editText = helper.getView(R.id.descEdit);
                if (basicBSONObject.containsField("desc")) {
                    editText.setText(basicBSONObject.getString("desc"));
                }
                helper.getView(R.id.markimg).setVisibility(basicBSONObject.getInt("mark", 0) == 0 ? View.GONE : View.VISIBLE);
                // Only the presence of inputtype matters. Its value is not read, and the field
                // switches to numeric input.
                if (basicBSONObject.containsField("inputtype")) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                // getView inflates a new row for every bind, so this watcher goes on a new
                // EditText each time. The setText above runs before it is attached, so that text
                // is not written back.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Both value and desc get the text, so a redraw, which refills from desc,
                        // shows what was typed.
                        basicBSONObject.put("value", s == null ? null : s.toString());
                        basicBSONObject.put("desc", s != null ? s.toString() : null);
                    }
                });
                break;
            case 3:
                helper.setText(R.id.nameText, basicBSONObject.getString("name"));
                helper.setText(R.id.descText, basicBSONObject.getString("desc"));
                RadioButton radioButton = helper.getView(R.id.mRadioButton);
                radioButton.setChecked(basicBSONObject.getBoolean("checked", false));
                break;
            case 4://此界面包含2个headView
                //第一个
                if (basicBSONObject.containsField("firstName")) {
                    helper.setText(R.id.firstName, basicBSONObject.getString("firstName"));
                } else {
                    helper.setText(R.id.firstName, "添加队员");
                }
                //第二个
                if (basicBSONObject.containsField("secondName")) {
                    helper.setText(R.id.secondName, basicBSONObject.getString("secondName"));
                } else {
                    helper.setText(R.id.secondName, "添加队员");
                }
                // Visibility depends on whether showleft or showright exists, not on its value.
                helper.getView(R.id.firstDesc).setVisibility(basicBSONObject.containsField("showleft") ? View.VISIBLE : View.GONE);
                helper.getView(R.id.secondDesc).setVisibility(basicBSONObject.containsField("showright") ? View.VISIBLE : View.GONE);
                // An empty or missing head uuid leaves the layout's default image in place.
                setMemberHead(basicBSONObject.getString("firstHead"), (CircleImageView) helper.getView(R.id.firstHead));
                setMemberHead(basicBSONObject.getString("secondHead"), (CircleImageView) helper.getView(R.id.secondHead));

                helper.getView(R.id.leftView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (XCompetitionCreatePKAdapterListener != null) {
                            // Reports 0 for the left member and 1 for the right.
                            XCompetitionCreatePKAdapterListener.memberSelected(position, 0);
                        }
                    }
                });
                helper.getView(R.id.rightView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (XCompetitionCreatePKAdapterListener != null) {
                            XCompetitionCreatePKAdapterListener.memberSelected(position, 1);
                        }
                    }
                });
                break;
            case 7:
                helper.setText(R.id.nameText, basicBSONObject.getString("name"));
                RadioGroup radioGroup = helper.getView(R.id.radioGroup);
                // A missing value counts as 0 and checks the right button; any other number checks
                // the left. The check happens before the listener is attached, so it does not call
                // back.
                if (basicBSONObject.getInt("value", 0) == 0) {
                    ((RadioButton) helper.getView(R.id.rightButton)).setChecked(true);
                } else {
                    ((RadioButton) helper.getView(R.id.leftButton)).setChecked(true);
                }
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Left maps to lot type 1 and right to 0, matching the value read above.
                        if (checkedId == R.id.leftButton) {
                            if (XCompetitionCreatePKAdapterListener != null) {
                                XCompetitionCreatePKAdapterListener.lotTypeChelected(position, 1);
                            }
                        } else if (checkedId == R.id.rightButton) {
                            if (XCompetitionCreatePKAdapterListener != null) {
                                XCompetitionCreatePKAdapterListener.lotTypeChelected(position, 0);
                            }
                        }
                    }
                });
                break;
        }
        // Rows without a lineView get null here and are skipped. Example with 4 rows: position 3
        // is last and hides its line. Position 1 hides its line if row 2 has type 5 and shows it
        // if row 2 has type 2.
        View view = helper.getView(R.id.lineView);
        if (position == (getCount() - 1)) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else if (position < getCount() - 1) {
            int nextViewType = getItemViewType(position + 1);
            if (nextViewType == 0 || nextViewType == 5) {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            } else {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setMemberHead(String memberUuid, CircleImageView view) {
        // Passes the uuid with 100 and 100 to ImageLoadUtils.getAliLink and loads the returned URL
        // into the circle view.
        if (!TextUtils.isEmpty(memberUuid)) {
            String memberHead = ImageLoadUtils.getAliLink(memberUuid, 100, 100);
            view.LoadImgFromUrl(memberHead);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than the largest viewType in use, 8, because ListView requires every
        // type to be below this count.
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item gives type 0, and a missing viewType field also defaults to 0, so either one
        // selects the default layout.
        BasicBSONObject basicBSONObject = (BasicBSONObject) getItem(position);
        int viewType = 0;
        if (basicBSONObject != null) {
            viewType = basicBSONObject.getInt("viewType", 0);
        }
        return viewType;
    }

    public interface CompetitionCreatePKAdapterListener {
        //0,右侧选项,1,左侧选项
        void lotTypeChelected(int position, int lotType);

        void memberSelected(int position, int memberType);

        void lotNumDeal(int position);
    }
}
