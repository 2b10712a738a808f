/*
 * Renders a form built from BasicBSONObject rows, each with a "viewType" from 0 to 5 that picks
 * the layout. Type 0 is a blank spacer sized in dp, 1 is an avatar, 2 and 3 are titled text
 * fields, 4 is an album summary, and 5 is a plain title and value row. getView picks the layout
 * and convert binds it. For type 2 rows an XTextWatcher writes edits back into the row's own BSON
 * object under "Value", so the data list holds the current contents of the form.
 */
package com.renritor.yuzu.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.common.XAdapter;
import com.renritor.yuzu.adapter.common.XViewHolder;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.RoundImageView;

import java.util.List;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class UsrsaApplyAdapter extends XAdapter<Object> {

    public UsrsaApplyAdapter(Context context, List<Object> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        XViewHolder holder = null;
        // Each viewType maps to its own layout, matching the six types reported by
        // getViewTypeCount.
        switch (type) {
            case 0:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_no_msg_blank_row_layout, position);
                break;
            case 1:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_apply_item_layout1, position);
                break;
            case 2:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_apply_item_layout2, position);
                break;
            case 3:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_apply_item_layout3, position);
                break;
            case 4:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_apply_item_layout4, position);
                break;
            case 5:
                holder = new XViewHolder(context, convertView, parent, R.layout.zyl_usrsa_apply_item_layout5, position);
                break;
        }
        convert(holder, position, getItem(position));
        return holder.getConvertView();
    }

    @Override
    public void convert(XViewHolder holder, int position, Object item) {
        int type = getItemViewType(position);
        BasicBSONObject item1 = (BasicBSONObject) getItem(position);
        switch (type) {
            case 0:
                View view = holder.getView(R.id.mBlankRow);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                Log.e("height", item1.getInt("height", 5) + "");
                // The spacer height defaults to 5dp when "height" is absent; the value is
                // converted from dp to pixels and written into the existing layout params.
                layoutParams.height = Constants.dip2px(context, item1.getInt("height", 5));
                break;
            case 1:
                RoundImageView roundImageView = (RoundImageView) holder.getView(R.id.mUsrsaHead);
                // An empty or missing "Value" clears the image, so a recycled row does not keep
                // the previous avatar.
                if (!TextUtils.isEmpty(item1.getString("Value"))) {
                    ImageLoadUtils.loadImage(item1.getString("Value"), roundImageView);
                } else {
                    roundImageView.setImageBitmap(null);
                }

                break;
            case 2:
            case 3:
                // The watcher from an earlier bind is kept in the EditText's tag and removed
                // first; otherwise the setText below would write this row's text into the previous
                // row's BSON.
                if (type == 2) {
                    // Only the presence of "showLine" matters, not its value; rows without it keep
                    // the divider's space but hide it.
                    holder.getView(R.id.mUsrsaLine).setVisibility(item1.containsField("showLine") ? View.VISIBLE : View.INVISIBLE);
                    EditText editText = (EditText) holder.getView(R.id.mUsrseTitle);
                    if (editText.getTag() instanceof XTextWatcher) {
                        editText.removeTextChangedListener((XTextWatcher) editText.getTag());
                    }
                }
                // A "mark" field, whatever its value, appends a red asterisk to the title.
                if (item1.containsField("mark")) {
                    holder.setText(R.id.mUsrsaDesc, Html.fromHtml(item1.getString("Title") + "<font color='#c1000b'>*</font>"));
                } else {
                    holder.setText(R.id.mUsrsaDesc, item1.getString("Title"));
                }
                TextView text = (TextView) holder.getView(R.id.mUsrseTitle);
                // A "Key" of "phone" switches the field to the phone keypad; every other key uses
                // plain text input.
                if (item1.getString("Key").equals("phone")) {
                    text.setInputType(InputType.TYPE_CLASS_PHONE);
                } else {
                    text.setInputType(InputType.TYPE_CLASS_TEXT);
                }

                Object value = item1.get("Value");
                if (value != null) {
                    // A list value that is empty shows a hint asking for comma-separated entries;
                    // otherwise the field shows the list's string form with every "[" and "]"
                    // removed.
                    if (value instanceof BasicBSONList) {
                        if (((BasicBSONList) value).size() == 0) {
                            text.setHint("多个请以逗号（,）隔开");
                        } else {
                            text.setText(value.toString().replace("[", "").replace("]", ""));
                        }
                    } else {
                        text.setText(item1.getString("Value"));
                    }
                } else {
                    // A null value is passed to setText, which TextView shows as an empty field.
                    text.setText(item1.getString("Value"));
                }
                // The watcher is added only after setText, so filling the field during the bind
                // does not write back into the data; it is tagged so the next bind can remove it.
                if (type == 2) {
                    XTextWatcher watcher = new XTextWatcher(item1);
                    text.addTextChangedListener(watcher);
                    text.setTag(watcher);
                }
                break;
            case 4:
                // "Value" must be a list of image URLs or null; a null or empty list shows "0张",
                // and otherwise the first entry is loaded and the total count is shown.
                BasicBSONList blist = (BasicBSONList) item1.get("Value");
                if (blist == null || blist.size() <= 0) {
                    holder.setText(R.id.mUsrsaTitle, Html.fromHtml("相册" + "<br/>" + "0张"));
                } else {
                    RoundImageView roundImageView1 = (RoundImageView) holder.getView(R.id.mUsrsaPics);
                    ImageLoadUtils.loadImage(blist.get(0).toString(), roundImageView1);
                    holder.setText(R.id.mUsrsaTitle, Html.fromHtml("相册" + "<br/>" + blist.size() + "张"));
                }
                break;
            case 5:
                // Type 5 only displays "Title" and "Value" and installs no watcher.
                holder.setText(R.id.mUsrsaDesc, item1.getString("Title"));
                holder.setText(R.id.mUsrseTitle, item1.getString("Value"));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A missing "viewType" or a null item falls back to the blank spacer type 0.
        BasicBSONObject dataBson = (BasicBSONObject) getItem(position);
        if (dataBson != null) {
            return dataBson.getInt("viewType", 0);
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }


    /**
     * Stores edited text in the row's "Value" so it survives scrolling and can be read back from
     * the data list. Clearing the field clears the value.
     */
    private class XTextWatcher implements TextWatcher {

        /**
         * The same BSON object held in the adapter's list, so writes here change the data list
         * directly.
         */
        private BasicBSONObject item;

        public XTextWatcher(BasicBSONObject item) {
            this.item = item;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Replaces whatever "Value" held, including a list, with the typed string; clearing
            // the field stores "".
            item.put("Value", s.toString());
        }
    }

}
