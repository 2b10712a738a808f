/*
 * Shows a reward dialog whose content area is rebuilt for one of four modes: an egg picture (type
 * 0), a yubi summary with detail rows (type 1), a physical prize (type 2) or a draw prize (type
 * 3). The constructor only installs the outer layout and finds the empty container. setDialogView
 * fills that container and binds the view fields the chosen mode uses. The data setters then write
 * into those fields, so they must follow a setDialogView call of a matching type. The click
 * listener is attached only while a layout is inflated, so setGoldenListener has to come before
 * setDialogView.
 */
package com.renritor.yuzu.view;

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

public class GoldenEggDialog extends Dialog{
    Context context;
    Button join,close,share;
    TextView allYubi,chance,frenzyEgg,promptTv;
    ImageView egg_image;
    ImageView prize_icon;//奖品图片
    TextView  prize_name;//奖品名字
    ImageView prize_label;//奖品标签

    private ImageView materialImage;
    private CircleImageView prizeImage;
    private View.OnClickListener listener;//dialog点击事件
    /**
     * 供外部调用的type类型，0-金蛋，1-余弋dialog，2-实物商品，3-抽奖
     */
    public int type;
    LinearLayout addition;

    private LinearLayout mainView = null;

    /**
     * Filled from the prize data by setAwardImage; starts empty.
     */
    String commodity_id = "";
    /**
     * Leaves the content area empty; nothing is visible until setDialogView inflates a layout for
     * the given type.
     */
    public GoldenEggDialog(Context context, int type) {
        super(context, R.style.dialog);
        this.type=type;
        this.context = context;
        setContentView(R.layout.yuzu_golden_egg);
        initView();

    }

    private void initView(){
        mainView = (LinearLayout) findViewById(R.id.mainView);
    }

    /**
     * Clears the container first so repeated calls replace the content instead of stacking
     * layouts, then inflates one layout and rebinds only the fields that type uses.
     */
    public void setDialogView(int type, boolean isSpecail){
        this.type=type;
        mainView.removeAllViews();
        View view = null;
        switch (type){
            case 0:// 金蛋
                view = getLayoutInflater().inflate(R.layout.golden_egg_frenzy_dialog, null);
                egg_image   = (ImageView) view.findViewById(R.id.egg_image);
                // isSpecail only picks the star variant of the egg picture; both branches make the
                // egg visible.
                if (isSpecail){
                    egg_image.setImageResource(R.drawable.godenegg_star);
                }else{
                    egg_image.setImageResource(R.drawable.godenegg);
                }
                egg_image.setVisibility(View.VISIBLE);
                // The listener is read here at inflation time, so one registered later does not
                // reach this view.
                if (listener != null){
                    view.setOnClickListener(listener);
                }
                break;
            case 1: //余弋dialog
                view = getLayoutInflater().inflate(R.layout.golden_egg_frenzy_yubi_dialog, null);
                addition = (LinearLayout) view.findViewById(R.id.addition);
                allYubi = (TextView) view.findViewById(R.id.all_yubi);
                close = (Button) view.findViewById(R.id.close);
                if (listener != null){
                    close.setOnClickListener(listener);
                }
                break;
            case 2://实物商品
                view = getLayoutInflater().inflate(R.layout.golden_egg_material_dialog, null);
                // The material layout reuses the join button id, but the button is kept in share
                // and relabelled for this mode.
                share= (Button) view.findViewById(R.id.join);
                prize_name = (TextView) view.findViewById(R.id.prize_name);
                materialImage = (ImageView) view.findViewById(R.id.prize_image);
                promptTv  = (TextView) view.findViewById(R.id.promptTv);
                share.setText("分享并领取");
                if (listener != null){
                    share.setOnClickListener(listener);
                }
                break;
            // Every case ends in break, so placing default before case 3 does not change which
            // branch runs.
            default:
                break;
            case 3: //抽奖
                view = getLayoutInflater().inflate(R.layout.golden_egg_frenzy_competition_dialog, null);
                join = (Button) view.findViewById(R.id.join);
                prize_name = (TextView) view.findViewById(R.id.prize_name);
                prizeImage = (CircleImageView) view.findViewById(R.id.prize_image);
                promptTv  = (TextView) view.findViewById(R.id.promptTv);
                if (listener != null){
                    join.setOnClickListener(listener);
                }
                break;
        }
        mainView.addView(view);
    }

    /**
     * 设置余弋抽奖数据
     * @param jo
     */
    public void setYubiDialogData(BasicBSONObject jo){
        if(type==1&&jo!=null) {
            String tray_yubi_number=jo.getString("yubi_number");
            if(tray_yubi_number==null){
                return;
            }
            allYubi.setText("x"+tray_yubi_number+ "枚");

            if(jo.containsField("lot_yubi_info")){
                BasicBSONList tray_yubi_info = (BasicBSONList) jo.get("lot_yubi_info");
                if (tray_yubi_info == null || tray_yubi_info.size() == 0) {
                    return;
                }
                for (Object objects : tray_yubi_info) {
                    RelativeLayout infoView =(RelativeLayout)getLayoutInflater().inflate(R.layout.yubi_dialog_item, null);
                    TextView name=(TextView) infoView.findViewById(R.id.name);
                    TextView value=(TextView)infoView.findViewById(R.id.value);
                    BasicBSONObject obj = (BasicBSONObject) objects;
                    // Concatenating with "" turns a missing field into the text "null" instead of
                    // passing null to setText.
                    String nameStr="" + obj.getString("info");
                    String nvalue="" + obj.getString("value");
                    name.setText(nameStr);
                    value.setText(nvalue);
                    addition.addView(infoView);
                }
            }
        }
    }


    /**
     * Sets the background, not the source image chosen in setDialogView. It does nothing until a
     * type 0 layout has bound egg_image.
     */
    public void setEgg_image(int id) {
        if(egg_image!=null){
            egg_image.setBackgroundResource(id);
            egg_image.invalidate();
        }
    }

    /**
     * 设置图片
     * @param jo
     */
    public void setAwardImage(BasicBSONObject jo){
        if (context != null){
            String image = jo.getString("image");
            ImageLoadUtils.loadImage(image,materialImage);

        }
        prize_name.setText("价值"+jo.getString("price")+"元"+"\n"+jo.getString("name"));//中奖商品名字
        if(jo.containsField("msg")){
            promptTv.setText("中奖说明:\n"+"请将中奖信息分享到朋友圈，然后和俱乐部负责人联系 以领取奖品。");//领取提示文字语句
        }
        commodity_id=jo.getString("commodity_id");
    }

    /**
     * Must be set before setDialogView, because the listener is attached only when a layout is
     * inflated.
     */
    public void setGoldenListener(View.OnClickListener listener) {
        this.listener = listener;
    }



}
