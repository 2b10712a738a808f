/*
 * Dialog on the R.style.dialog theme that inflates its layout in the constructor and hands out its
 * inner panels and share button so callers can fill them in and attach their own handlers. By
 * default the close icon dismisses the dialog. setCloseListener replaces that handler and forces
 * the icon visible, so a custom listener must call dismiss itself if the dialog should close.
 */
package com.renritor.yuzu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritor.yuzu.R;

public class LuckDialog extends Dialog {

	public LuckDialog(Context context) {
		super(context,R.style.dialog);
		this.setContentView(R.layout.yuzu_luckdraw_dialog);
		initView();
	}
	private ImageView close;
	private LinearLayout luckView, giftView;
	private ImageButton shareluck;
	private TextView lucktext;
	
	private void initView(){
		close = (ImageView) this.findViewById(R.id.close);
		luckView = (LinearLayout) this.findViewById(R.id.luckView);
		shareluck = (ImageButton) this.findViewById(R.id.shareluck);
		giftView = (LinearLayout) this.findViewById(R.id.giftView);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dismiss();
				
			}
		});
	}
	
	 public void showCloseView(boolean show){
		 if(show)
		  close.setVisibility(View.VISIBLE);
		 else
		  close.setVisibility(View.GONE); 
	 }
	 
	 public void setCloseListener(View.OnClickListener listener){
		 close.setVisibility(View.VISIBLE);
		 close.setOnClickListener(listener);
	 }	 

	 public LinearLayout getLuckView(){
		 return luckView;
	 }
	 
	 public ImageButton getShareButton()
	 {
		return shareluck; 
	 }
	 
	 public View getGiftView(){
		 return giftView;
	 }
	 
	 
}
