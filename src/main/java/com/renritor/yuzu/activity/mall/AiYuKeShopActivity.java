/*
 * Hosts a ShopFragment that shows a web page in the fragment_content container, with the page
 * address and title taken from the launching intent. initView, run after the views are bound,
 * configures the fragment and hands it the title bar's right button and title view. Later events
 * reach that same fragment through the shopFragment field: matching broadcast messages reload it,
 * and activity results are forwarded to it.
 */
package com.renritor.yuzu.activity.mall;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.BaseFragmentActivity;
import com.renritor.yuzu.fragment.ShopFragment;
import com.renritor.yuzu.util.AiYuKeUtils;
import com.renritor.yuzu.widget.XBackTextView;
import com.umeng.socialize.UMShareAPI;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.bson.BasicBSONObject;

/****
 *爱遇客
 * 商城
 */
@EActivity(R.layout.zyl_aiyuke_mall)
public class AiYuKeShopActivity extends BaseFragmentActivity {
    @ViewById
    public TextView shop_tip_view;
    @ViewById
    public XBackTextView ivTitleBtnLeft;
    @ViewById
    public TextView ivTitleName;
    @ViewById
    public XBackTextView ivTitleBtnRigh;

    private ShopFragment shopFragment;

    @Override
    @AfterViews
    public void initView() {
        // Subscribes to this broadcast action; matching messages arrive in onRceMsgDeal.
        registerReceiver("refresh.broadcast.aiyuke.action");
        ivTitleBtnLeft.setImageResource(R.drawable.top_icon_back);
        ivTitleName.setText("中羽联");
        shopFragment = new ShopFragment();
        // An empty or missing "url" extra falls back to AiYuKeUtils.aiyukeUrl, and the second
        // check keeps an empty fallback from reaching the fragment.
        String mWebDetailUrl = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // A non-empty "title" extra replaces the default title set above.
        if (title != null && title.length() > 0) {
            ivTitleName.setText(title);
        }
        if (TextUtils.isEmpty(mWebDetailUrl)) {
            mWebDetailUrl = AiYuKeUtils.aiyukeUrl;
        }
        if (!TextUtils.isEmpty(mWebDetailUrl)) {
            shopFragment.setWebdetail(mWebDetailUrl);
        }
        shopFragment.setRighButton(ivTitleBtnRigh);
        shopFragment.setivTitle(ivTitleName);
        changeFragment(shopFragment);
    }

    @Click(R.id.ivTitleBtnLeft)
    public void viewOnClick() {
        this.finish();
    }

    public void changeFragment(Fragment targetFragment) {
        changeFragment(targetFragment, false);
    }

    public void initFragment(Fragment targetFragment) {
        changeFragment(targetFragment, true);
    }

    private void changeFragment(Fragment targetFragment, boolean isInitFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, targetFragment);
        // changeFragment passes false, so the replacement goes on the back stack; initFragment
        // passes true, so it does not. commitAllowingStateLoss lets the commit run even after the
        // activity state was saved, at the cost of losing the change if that state is restored.
        if (!isInitFragment) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, but the event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRceMsgDeal(BasicBSONObject object) {
        if (object != null) {
            // A message without "action" reads as -1 and is ignored; only action 2 reloads the
            // shop page.
            int action = object.getInt("action", -1);
            if (action == 2) {
                shopFragment.webReload();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the fragment first, then the base class, then the Umeng share API so
        // share callbacks complete.
        if (shopFragment != null)
            shopFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
