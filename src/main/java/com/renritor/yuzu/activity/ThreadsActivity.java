/*
 * Hosts a UsrsaListFragment under a title bar with the title "穿线师" and a back button. When
 * Constants.usrsaInfo is loaded, the bar also gets a right button for applying or editing.
 * onCreate must call initView before setUsrsaTopMenuBar, which uses the views that initView binds,
 * and then places the fragment in the R.id.fragment container. Both the label and the target of
 * the right button come from the "ok" field of the static usrsaInfo object.
 */
package com.renritor.yuzu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.renritor.yuzu.R;
import com.renritor.yuzu.fragment.UsrsaListFragment;
import com.renritor.yuzu.util.Constants;
import com.renritor.yuzu.widget.XBackTextView;

import org.bson.BSON;
import org.bson.BasicBSONObject;

public class ThreadsActivity extends BaseFragmentActivity{

    private FrameLayout frameLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_threads);
        initView();
        setUsrsaTopMenuBar();
        // replace leaves just one list fragment in the container.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, new UsrsaListFragment());
        transaction.commit();
    }

    @Override
    public void initView() {
        frameLayout = (FrameLayout)findViewById(R.id.fragment);
        ivTitleName = (TextView)findViewById(R.id.ivTitleName);
        ivTitleBtnLeft = (XBackTextView)findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnRigh = (XBackTextView)findViewById(R.id.ivTitleBtnRigh);
    }
    
    private void setUsrsaTopMenuBar(){
        ivTitleName.setVisibility(View.VISIBLE);
        ivTitleName.setText("穿线师");
        ivTitleBtnLeft.setVisibility(View.VISIBLE);
        ivTitleBtnLeft.setImageResource(R.drawable.showtop_backdrawable);
        
        // With no usrsaInfo, the right button keeps its default text and gets no click listener.
        if(Constants.usrsaInfo!=null){
            // An "ok" value above 0 gives the label "编辑", and a missing or non-positive value
            // gives "入驻"; for example, ok=1 shows "编辑" and ok=0 shows "入驻".
            ivTitleBtnRigh.setText(Constants.usrsaInfo.getInt("ok",0)>0?"编辑":"入驻");
            ivTitleBtnRigh.setVisibility(View.VISIBLE);
        	ivTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			// usrsaInfo is re-read at click time because it is a static field that can
        			// change after the label was set; the same ok > 0 test chooses edit over
        			// apply.
        			if(Constants.usrsaInfo==null || Constants.usrsaInfo.getInt("ok",0)<=0){
        				gotoUsrsaApply();
        			}else{
        				gotoEditUsrsaApply();
        			}
        		}
        	});
        }
        
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    private void gotoUsrsaApply(){
        Intent intent = new Intent();
        intent.setClass(this, com.renritor.yuzu.activity.usrsa.UsrsaApplyActivity.class);
        startActivity(intent);
    }
    
    /**
     * Opens the same apply screen with the "info" sub-object BSON-encoded to bytes under "data",
     * using request code 1; it does nothing if usrsaInfo or info is absent.
     */
    private void gotoEditUsrsaApply(){
        if(Constants.usrsaInfo==null){
            return;
        }
        BasicBSONObject info = (BasicBSONObject)Constants.usrsaInfo.get("info");
        if(info!=null){
            Intent intent = new Intent();
            intent.setClass(this, com.renritor.yuzu.activity.usrsa.UsrsaApplyActivity.class);
            intent.putExtra("data", BSON.encode(info));
            startActivityForResult(intent, 1);
        }
    }
}
