/*
 * Hosts one of four golden-egg layouts inside a shared container and fills it from BSON data.
 * setDialogView picks the layout by type (0 egg image, 1 yubi tally, 2 material prize, 3
 * competition prize), swaps it into mainView and keeps its child views in fields. The data setters
 * write to those fields, so setDialogView must run first and the setter must match the chosen
 * type. The listener from setGoldenListener is attached only inside setDialogView, so it has to be
 * set before that call.
 */
package com.renritor.yuzu.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.CircleImageView;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

public class GoldenEggDialog extends Dialog {
    TextView frenzyEgg;
    TextView promptTv;
    /**
     * Layout selector from the constructor, replaced by setDialogView; only 0 to 3 select a
     * layout, and setYubiDialogData reads it to ignore data for other types.
     */
    public int type;
    Button share;
    ImageView egg_image;
    private ImageView materialImage;
    Button join;
    TextView prize_name;
    private CircleImageView prizeImage;
    ImageView prize_icon;
    ImageView prize_label;
    Context context;
    private LinearLayout mainView = null;

    LinearLayout addition;
    TextView allYubi;
    TextView chance;
    Button close;

    private View.OnClickListener listener;

    /**
     * Filled by setAwardImage from the prize data; empty until then.
     */
    String commodity_id = "";

    public GoldenEggDialog(Context context, int type) {
        super(context, R.style.dialog);
        this.type = type;
        this.context = context;
        setContentView(R.layout.yuzu_golden_egg);
        initView();
    }

    private void initView() {
        mainView = (LinearLayout) findViewById(R.id.mainView);
    }

    public void setDialogView(int type, boolean isStarred) {
        this.type = type;
        View view = null;
        // Clears the previous layout so repeated calls show exactly one; fields from an earlier
        // layout keep pointing at views that are no longer shown.
        mainView.removeAllViews();
        if (type == 0) {
            view = getLayoutInflater().inflate(R.layout.golden_egg_frenzy_dialog, null);
            egg_image = (ImageView) view.findViewById(R.id.egg_image);
            if (isStarred) {
                egg_image.setImageResource(R.drawable.godenegg_star);
            } else
                egg_image.setImageResource(R.drawable.godenegg);
            egg_image.setVisibility(View.VISIBLE);
            // For type 0 the whole layout is the click target, while the other types bind only one
            // button.
            if (listener != null)
                view.setOnClickListener(listener);
        } else if (type == 1) {
            view = getLayoutInflater().inflate(R.layout.golden_egg_frenzy_yubi_dialog, null);
            addition = (LinearLayout) view.findViewById(R.id.addition);
            allYubi = (TextView) view.findViewById(R.id.all_yubi);
            close = (Button) view.findViewById(R.id.close);
            if (listener != null)
                close.setOnClickListener(listener);
        } else if (type == 2) {
            view = getLayoutInflater().inflate(R.layout.golden_egg_material_dialog, null);
            share = (Button) view.findViewById(R.id.join);
            prize_name = (TextView) view.findViewById(R.id.prize_name);
            materialImage = (ImageView) view.findViewById(R.id.prize_image);
            promptTv = (TextView) view.findViewById(R.id.promptTv);
            // Type 2 reuses the join button and gives it its own sharing label.
            share.setText("分享并领取");
            if (listener != null)
                share.setOnClickListener(listener);
        } else if (type == 3) {
            view = getLayoutInflater().inflate(R.layout.golden_egg_frenzy_competition_dialog, null);
            join = (Button) view.findViewById(R.id.join);
            prize_name = (TextView) view.findViewById(R.id.prize_name);
            prizeImage = (CircleImageView) view.findViewById(R.id.prize_image);
            promptTv = (TextView) view.findViewById(R.id.promptTv);
            if (listener != null)
                join.setOnClickListener(listener);
        }

        mainView.addView(view);
    }

    public void setYubiDialogData(BasicBSONObject data) {
        if (type != 1)
            return;
        if (data == null)
            return;
        // Returns before touching any view if the total is missing, so no detail rows are added
        // either.
        String all = data.getString("yubi_number");
        if (all == null)
            return;
        allYubi.setText("x" + all + "枚");

        if (data.containsField("lot_yubi_info")) {
            // Each entry of lot_yubi_info becomes one row with its info and value; a missing field
            // shows as the text null because of the string concatenation.
            BasicBSONList l = (BasicBSONList) data.get("lot_yubi_info");
            if (l == null || l.size() == 0)
                return;
            for (Object object :
                    l) {
                RelativeLayout item = (RelativeLayout) getLayoutInflater().inflate(R.layout.yubi_dialog_item, null);

                TextView name = (TextView) item.findViewById(R.id.name);
                TextView value = (TextView) item.findViewById(R.id.value);
                BasicBSONObject obj = (BasicBSONObject) object;
                String infoText = "" + obj.getString("info");
                String valueText = "" + obj.getString("value");
                name.setText(infoText);
                value.setText(valueText);
                // Rows are appended and never cleared, so calling this twice on the same layout
                // lists every entry twice.
                addition.addView(item);
            }
        }
    }

    public void setEgg_image(int egg_image_res) {
        // Only has an effect after a type 0 layout; it sets the background and leaves the image
        // resource chosen in setDialogView in place.
        if (egg_image != null) {
            egg_image.setBackgroundResource(egg_image_res);
            egg_image.invalidate();
        }
    }

    public void setAwardImage(BasicBSONObject _recvObj) {
        if (context != null) {
            ImageLoadUtils.loadImage(_recvObj.getString("image"), materialImage);
        }

        // Joins the price and the name with a line break, so price 99 and name Cup give a first
        // line with 99 and a second line with Cup.
        prize_name.setText("价值" + _recvObj.getString("price") + "元\n" + _recvObj.getString("name"));

        // The text of msg is not read; its presence only switches in the fixed sharing
        // instructions.
        if (_recvObj.containsField("msg"))
            promptTv.setText("中奖说明:\n请将中奖信息分享到朋友圈，然后和俱乐部负责人联系 以领取奖品。");
        commodity_id = _recvObj.getString("commodity_id");
    }

    public void setGoldenListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
