/*
 * Turns ClubMemberAccountBean items into form-like rows of four kinds chosen by each bean's view
 * type. Type 0 is a label/value row with an optional verification note and an arrow, 1 a label
 * with a round avatar, 2 a fixed no-message header, and 3 a label with an editable value. Every
 * getView call inflates a fresh row with a new ViewHolder rather than reusing convertView. Edits
 * in type 3 rows are written back into the bean and reported through the optional listener set by
 * setClubMemberAccountAdapterListener.
 */
package com.renritor.yuzu.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.bean.ClubMemberAccountBean;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import java.util.ArrayList;

public class ClubMemberAccountAdapter extends MBaseAdapter {

    LayoutInflater inflater = null;
    ArrayList<ClubMemberAccountBean> list = null;
    private Activity activity;

    public ClubMemberAccountAdapter(Activity activity,
                                    ArrayList<ClubMemberAccountBean> list) {
        this.list = list;
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int position,
                        View convertView,
                        ViewGroup parent) {
        final ClubMemberAccountBean bean = list.get(position);
        // A new holder and a freshly inflated view on each call mean no row carries views or
        // listeners from another position; holder fields not looked up for this row's type stay
        // null.
        ViewHolder holder = new ViewHolder();
        if (bean.getViewType() == 0) {
            convertView = inflater.inflate(
                    R.layout.yuzu_clubmemberaccountlistitem, null);
            holder.rightTitle = convertView.findViewById(R.id.rightTitle);
            holder.arrow_view = convertView.findViewById(R.id.arrow_view);
            holder.leftName = convertView.findViewById(R.id.leftName);
            holder.vertifyText = convertView.findViewById(R.id.vertifyText);
        } else if (bean.getViewType() == 1) {
            convertView = inflater.inflate(
                    R.layout.yuzu_clubmemberaccountlistitem_head, null);
            holder.rightHead = convertView.findViewById(R.id.rightHead);
            holder.leftName = convertView.findViewById(R.id.leftName);
        } else if (bean.getViewType() == 2) {
            convertView = inflater.inflate(
                    R.layout.yuzu_no_message_head, null);
        } else if (bean.getViewType() == 3) {
            convertView = inflater.inflate(
                    R.layout.yuzu_clubmemberaccountlistitem_edit, null);
            holder.leftName = convertView.findViewById(R.id.leftName);
            holder.vertifyText = convertView.findViewById(R.id.vertifyText);
            holder.rightEdit = convertView.findViewById(R.id.rightEdit);
        }
        // Binding repeats the type split; a type 2 row has nothing to bind.
        if (bean.getViewType() == 0) {
            holder.rightTitle.setText(bean.getRightTitlestr());
            holder.leftName.setText(bean.getTitlestr());

            // On the verification row only the in-review status is drawn in an orange font through
            // Html; the other known statuses and an empty or null value are shown as the plain
            // string.
            if (bean.getKey() != null && bean.getKey().equals("vertify")) {
                if (bean.getRightTitlestr() != null && !bean.getRightTitlestr().equals("")) {
                    if (bean.getRightTitlestr().equals("未认证")) {
                        holder.rightTitle.setText(bean.getRightTitlestr());
                    } else if (bean.getRightTitlestr().equals("未通过")) {
                        holder.rightTitle.setText(bean.getRightTitlestr());
                    } else if (bean.getRightTitlestr().equals("审核中")) {
                        holder.rightTitle.setText(Html.fromHtml("<font color='#FF8D30'>" + bean.getRightTitlestr() + "</font>"));
                    } else if (bean.getRightTitlestr().equals("已认证")) {
                        holder.rightTitle.setText(bean.getRightTitlestr());
                    }
                } else {
                    holder.rightTitle.setText(bean.getRightTitlestr());
                }


            }


            // The middle title is converted by Constants.getRealInt: 1 shows the verified text,
            // any other value the unverified text, and an empty or null title hides the label.
            if (!TextUtils.isEmpty(bean.getMiddletitle())) {
                holder.vertifyText.setVisibility(View.VISIBLE);
                if (Constants.getRealInt(bean.getMiddletitle()) == 1) {
                    holder.vertifyText.setText("已验证");
                } else {
                    holder.vertifyText.setText("未验证");

                }
            } else {
                holder.vertifyText.setVisibility(View.GONE);
            }

        } else if (bean.getViewType() == 1) {
            holder.leftName.setText(bean.getTitlestr());
            // The avatar URL is the right-title string passed through getAliLink with 100 by 100,
            // then loaded into the round image view.
            ImageLoadUtils.loadImage(ImageLoadUtils.getAliLink(bean
                    .getRightTitlestr(), 100, 100), holder.rightHead);
        } else if (bean.getViewType() == 3) {
            holder.leftName.setText(bean.getTitlestr());
            // A label containing "QQ号" switches the keyboard to digits; every other label gets
            // plain text input.
            if (holder.leftName.getText().toString().contains("QQ号")) {
                holder.rightEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                holder.rightEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            // The initial text is set before the watcher is added, so filling the field neither
            // writes back to the bean nor fires the listener.
            holder.rightEdit.setText(bean.getRightTitlestr());
            holder.rightEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Both rightTitlestr and value receive the edited text, so what is displayed
                    // and what is stored as the value stay equal; the bean is the one captured for
                    // this position.
                    bean.setRightTitlestr(s == null ? null : s.toString());
                    bean.setValue(s != null ? s.toString() : null);

                    // The listener is optional; with none set, edits still update the bean.
                    if (xClubMemberAccountAdapterListener != null) {
                        xClubMemberAccountAdapterListener.callBack(bean);
                    }
                }
            });
        }

        // Only type 0 rows look up the arrow, so other types skip this; isIsshow true makes it
        // INVISIBLE, which keeps its space in the layout.
        if (holder.arrow_view != null) {
            if (bean.isIsshow()) {
                holder.arrow_view.setVisibility(View.INVISIBLE);
            } else {
                holder.arrow_view.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Receives each edited bean from type 3 rows; null until set.
     */
    private ClubMemberAccountAdapterListener xClubMemberAccountAdapterListener;

    public void setClubMemberAccountAdapterListener(
            ClubMemberAccountAdapterListener xClubMemberAccountAdapterListener) {
        this.xClubMemberAccountAdapterListener = xClubMemberAccountAdapterListener;
    }

    /**
     * Called on every text change in an editable row, after the bean has been updated with the new
     * text.
     */
    public interface ClubMemberAccountAdapterListener {
        public void callBack(ClubMemberAccountBean clubMemberAccountBean);
    }

    /**
     * Shared by all four layouts; each row type fills only the fields its layout provides.
     */
    class ViewHolder {
        TextView rightTitle;
        TextView vertifyText;
        EditText rightEdit;
        ImageView arrow_view;
        TextView leftName;
        CircleImageView rightHead;
    }
}
