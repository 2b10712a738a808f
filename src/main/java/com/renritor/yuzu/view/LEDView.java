/*
 * Shows a "MM:SS" style string as four digit images, like an LED clock. setText splits the text at
 * the colon, takes up to two digits from each side and maps each digit to a drawable.
 */
package com.renritor.yuzu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renritor.yuzu.R;
import com.renritor.yuzu.util.Constants;

/**
 * LEDView 数字式点阵形式显示文本框
 */
public class LEDView extends LinearLayout {

    private LayoutInflater inflater;

    private ImageView led_view_1, led_view_2, led_view_3, led_view_4;
    
    public LEDView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public LEDView(Context context) {
        super(context);
        initView(context,null);
    }
    
    private void initView(Context ct,AttributeSet attrs) {

        inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.yuzu_led_view_layout, this);

        led_view_1 = (ImageView) this.findViewById(R.id.led_view_1);
        led_view_2 = (ImageView) this.findViewById(R.id.led_view_2);
        led_view_3 = (ImageView) this.findViewById(R.id.led_view_3);
        led_view_4 = (ImageView) this.findViewById(R.id.led_view_4);
    }

    /**
     * 设置文本
     * @param text 如XX:XX格式的
     */
    public void setText(String text){

        // Null, empty or colon-less text falls back to "00:00", so split always yields at least
        // two parts.
        if(text==null || text.length()<1){
            text = "00:00";
        }

        if(!text.contains(":"))
            text = "00:00";

        // Limit -1 keeps trailing empty parts, so "12:" gives "12" and "" and split[1] always
        // exists.
        String[] split = text.split(":", -1);

        int m1 = 0;
        int m2 = 0;
        int s1 = 0;
        int s2 = 0;

        // A one-character part gets a leading 0: "5:07" gives 0, 5, 0 and 7. In a part of three or
        // more characters, all after the first go into one value, so "123" gives 1 and 23.
        if(split[0].length()<2){
            m1 = 0;
            m2 = (int)Constants.getRealFloat(split[0]);
        }else{
            m1 = (int)Constants.getRealFloat(split[0].substring(0,1));
            m2 = (int)Constants.getRealFloat(split[0].substring(1));
        }

        if(split[1].length()<2){
            s1 = 0;
            s2 = (int)Constants.getRealFloat(split[1]);
        }else{
            s1 = (int)Constants.getRealFloat(split[1].substring(0,1));
            s2 = (int)Constants.getRealFloat(split[1].substring(1));
        }

        led_view_1.setImageResource(getImageNumId(m1));
        led_view_2.setImageResource(getImageNumId(m2));
        led_view_3.setImageResource(getImageNumId(s1));
        led_view_4.setImageResource(getImageNumId(s2));
    }

    /**
     * Any value outside 0-9, such as 23, keeps the default led0 image.
     */
    private int getImageNumId(int num){
        int id = R.drawable.yuzu_led0;
        switch (num) {
            case 0:
                id = R.drawable.yuzu_led0;
                break;
            case 1:
                id = R.drawable.yuzu_led1;
                break;
            case 2:
                id = R.drawable.yuzu_led2;
                break;
            case 3:
                id = R.drawable.yuzu_led3;
                break;
            case 4:
                id = R.drawable.yuzu_led4;
                break;
            case 5:
                id = R.drawable.yuzu_led5;
                break;
            case 6:
                id = R.drawable.yuzu_led6;
                break;
            case 7:
                id = R.drawable.yuzu_led7;
                break;
            case 8:
                id = R.drawable.yuzu_led8;
                break;
            case 9:
                id = R.drawable.yuzu_led9;
                break;

        }
        return id;
    }

}
