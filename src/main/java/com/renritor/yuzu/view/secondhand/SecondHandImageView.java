/*
 * Lays out image thumbnails from BSON records as a grid of square cells, column_number per row,
 * with spacing in dp between cells and between rows. setImage rebuilds every row, gives each image
 * its list index as view id and keeps its record as the view tag. loadImage then loads the first
 * field named in loadpriority that the record holds, rotated by the value under the angle field.
 * Click callbacks report these ids, and getitem, reloadImageView and getImageTagList look images
 * up by them, from 0 to count minus 1.
 */
package com.renritor.yuzu.view.secondhand;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.util.ImageLoadUtils;
import com.renritor.yuzu.widget.RoundImageView;

import java.util.ArrayList;

import org.bson.BasicBSONObject;

@SuppressLint("NewApi")
public class SecondHandImageView extends LinearLayout {
    /**
     * Cells per row; it also divides the free screen width when each cell is sized.
     */
    int column_number = 4;
    /**
     * In dp; used both as the width of the gaps between cells and as the height of the gap between
     * rows.
     */
    float spacing =10f;
    /**
     * Field names tried in order when loading an image; empty by default, so nothing loads until
     * it is set.
     */
    ArrayList<String> loadpriority = new ArrayList<>();
    OnItemClick itemClick;
    OnLongItemClick onLongItemClick;
    /**
     * Name of the record field that holds the rotation, not the rotation itself.
     */
    String angle= "angle";
    /**
     * Number of images from the last setImage; getImageTagList reads exactly this many ids.
     */
    int count = 0;

    public interface OnItemClick{
        public void onitem(int id);
    }
    public interface OnLongItemClick{
        public void onitem(int id);
    }

    public SecondHandImageView(Context context) {
        super(context);
    }

    public SecondHandImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecondHandImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SecondHandImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    public ArrayList<String> getLoadpriority() {
        return loadpriority;
    }
    public String getAngle() {
        return angle;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }
    /**
     * Keeps the given list itself, so later changes the caller makes to it affect later loads.
     */
    public void setLoadpriority(ArrayList<String> loadpriority) {
        this.loadpriority = loadpriority;
    }



    public int getColumn_number() {
        return column_number;
    }

    public void setColumn_number(int column_number) {
        this.column_number = column_number;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }


    public OnItemClick getItemClick() {
        return itemClick;
    }

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public OnLongItemClick getOnLongItemClick() {
        return onLongItemClick;
    }

    public void setOnLongItemClick(OnLongItemClick onLongItemClick) {
        this.onLongItemClick = onLongItemClick;
    }

    public int getCount() {
        return count;
    }
    /**
     * Rebuilds the grid from scratch. A new row starts after every column_number images, and
     * each image fills the first empty cell of the last row. Example: 6 images
     * with 4 columns gives a full row, a spacer, then a row with 2 filled and 2 empty cells.
     */
    public void setImage(final Activity activity, ArrayList<BasicBSONObject>images){
        // images must not be null; an empty list leaves the view empty with count 0.
        removeAllViews();
        count = images.size();
        int id_num=0;
        for(int i = 0;i<images.size();i++){
            LinearLayout row = null;
            if(i%column_number==0) {
                // vertical gap between rows
                LinearLayout spacer = new LinearLayout(activity);
                spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        Constants.dip2px(activity, spacing)));
                row = new LinearLayout(activity);
                row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                        , LinearLayout.LayoutParams.WRAP_CONTENT));
                // No spacer goes above the first row, so the grid starts flush at the top.
                if(i!=0){
                    addView(spacer);
                }
                putColumnNumber(activity, row);
                addView(row);
            }else{
                // The last child is always the current row, because each spacer is added before
                // its row.
                row =(LinearLayout) getChildAt(getChildCount()-1);
            }
            // A row alternates spacer LinearLayouts and cell FrameLayouts, so only FrameLayouts
            // are checked. The image goes into the first empty one, and the break stops after
            // placing one image.
            for(int j = 0;j<row.getChildCount();j++){
                    if(row.getChildAt(j) instanceof FrameLayout){
                        FrameLayout layout  = (FrameLayout)row.getChildAt(j);
                        if(layout.getChildCount()==0){
                            final RoundImageView imageView = new RoundImageView(activity);
                            imageView.setLayoutParams(new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                            layout.addView(imageView );
                            // The id equals the image's position in the list, which the click
                            // callbacks, getitem and getImageTagList rely on.
                            imageView.setId(id_num);
                            imageView.setTag(images.get(i));
                            loadImage(activity,imageView);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(itemClick!=null){
                                        itemClick.onitem(imageView.getId());
                                    }
                                }
                            });
                            imageView.setOnLongClickListener(new OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    if(onLongItemClick!=null){
                                        onLongItemClick.onitem(imageView.getId());
                                    }
                                    // Returning true consumes the long press, so the plain click
                                    // listener does not fire as well.
                                    return true;
                                }
                            });



                            id_num++;
                            break;
                        }
                    }
              }
        }

    }

    /**
     * Adds column_number square cells, each preceded by a spacer except the first. The side is
     * (screenWidth - 2×10dp - (columns-1)×spacing)/columns in pixels. For example, if 10dp
     * converted to 30px, a 1080px screen with 4 columns and spacing 10 gives (1080 - 60 - 90)/4 =
     * 232 after integer division.
     */
    private void putColumnNumber(Activity activity,LinearLayout row){

        for(int i = 0;i<column_number;i++){
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(Constants.dip2px(activity,spacing), LinearLayout.LayoutParams.MATCH_PARENT));
            FrameLayout frameLayout =new FrameLayout(activity);

            int w =  ((Constants.screenWidth- Constants.dip2px(activity,10f)*2-((column_number-1)*Constants.dip2px(activity,spacing))))/column_number;
            int h =  ((Constants.screenWidth-Constants.dip2px(activity,10f)*2-((column_number-1)*Constants.dip2px(activity,spacing))))/column_number;
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(w, h));
            // The 1px padding lets the bordered background show around the image.
            frameLayout.setPadding( 1, 1, 1, 1);
            frameLayout.setBackgroundResource(R.drawable.zyl_gray_shape_bgwhite_radius_top_five_e4e4e4);
            if(i!=0) {
                row.addView(linearLayout);
            }
            row.addView(frameLayout);
        }
    }
    /**
     * i must be an id set by the last setImage; for any id not in the tree, findViewById returns
     * null.
     */
    public ImageView getitem(int i){
        return (ImageView) findViewById(i);
    }
    public void reloadImageView(Context context,int id){
        loadImage(context,getitem(id));
    }


    private void loadImage(Context context,ImageView imageView){
        BasicBSONObject tag = (BasicBSONObject) imageView.getTag();
        for(String key:loadpriority){
            if(tag.containsField(key)) {
                int picture_rotation = 0;
                if(tag.getInt(angle,0)>0){
                    picture_rotation = tag.getInt(angle);
                }

                if(tag.getString(key).startsWith("http://")){
                    ImageLoadUtils.loadImage(tag.getString(key),imageView,picture_rotation);
                }else{
                    ImageLoadUtils.loadImage(ImageLoadUtils.getLoalFilePath( tag.getString(key)),imageView,picture_rotation);
                }

                String finalpath = tag.getString(key);
                break;
            }

         }

    }
    /**
     * Returns the records in id order, which is the order they were passed to setImage.
     */
    public ArrayList<BasicBSONObject> getImageTagList(){
        ArrayList<BasicBSONObject> list = new ArrayList<>();
        for(int i = 0;i<count;i++){
            list.add((BasicBSONObject) getitem(i).getTag());
        }
        return  list;
    }

}
