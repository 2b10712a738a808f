/*
 * A compound button made of an image above or beside a text label. It inflates its own layout and
 * applies the standard android:text, android:src and android:background attributes given in XML.
 * Public setters later change the text and background, or hide the image.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;

/**
 *图文按钮
 *
 */
public class ImageAndTextButton extends RelativeLayout {
    
    private Context context;
    
    private LayoutInflater inflater;
    
    /**
     * 图像控件
     */
    private ImageView imageview;
    
    /**
     * 文字控件
     */
    private TextView text;
    
    public ImageAndTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }
    
    public ImageAndTextButton(Context context) {
        super(context);
        initView(context,null);
    }
    
    private void initView(Context ct,AttributeSet attrs) {
        this.context = ct;
        inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.yuzu_imageandtextbutton, this);
        imageview = (ImageView) this.findViewById(R.id.imageview);
        text = (TextView) this.findViewById(R.id.text);
        
        // With null attrs, as from the one-argument constructor, no values are found, so all three
        // lookups return -1 and the layout defaults remain.
        TypedArray array = ct.obtainStyledAttributes(attrs, R.styleable.ImageAndTextButton);
        
        //设置文字
        int textResource = array.getResourceId(R.styleable.ImageAndTextButton_android_text, -1);
        // Only a string resource reference is applied; a literal string in XML yields no resource
        // id and is skipped.
        if(textResource!=-1){
            text.setText(ct.getResources().getString(textResource));
        }
        
        //设置图像
        int resid = array.getResourceId(R.styleable.ImageAndTextButton_android_src, -1);
        if (resid != -1) {
            imageview.setImageResource(resid);
        }
        
        //设置背景
        int background = array.getResourceId(R.styleable.ImageAndTextButton_android_background, -1);
        if(background!=-1){
        	this.setBackgroundResource(background);
        }
        
        // Recycled only after all three reads, since the array cannot be used afterwards.
        array.recycle();
    }
    
    /**
     * 将会显示在文字控件上面
     *
     * @param textString
     */
    public void setText(String textString) {
        text.setText(textString);

    }
    
    /**
     * This takes an int, so it overloads rather than overrides View.setBackground. -1 is ignored,
     * the same value initView treats as absent.
     */
    public void setBackground(int background){
    	if(background!=-1){
    		this.setBackgroundResource(background);
    	}
    }
    
    /**
     * GONE also frees the image's space, so the text alone takes the layout.
     */
    public void showImgFlag(boolean show){
        if(show){
            imageview.setVisibility(View.VISIBLE);
        }else {
            imageview.setVisibility(View.GONE);
        }
    }
}
