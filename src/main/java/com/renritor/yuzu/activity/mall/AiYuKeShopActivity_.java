/*
 * Subclass of AiYuKeShopActivity that looks up the annotated views, wires the back button's click
 * to viewOnClick, then runs initView, and offers an intent builder for starting the activity.
 * During onCreate it registers itself as a listener on its own OnViewChangedNotifier; each
 * setContentView override then notifies that notifier, which calls onViewChanged to bind the
 * views. The layout is set only after super.onCreate, so neither the views nor initView are
 * available before then.
 */
package com.renritor.yuzu.activity.mall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.renritor.yuzu.widget.XBackTextView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AiYuKeShopActivity_
    extends AiYuKeShopActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The class-wide notifier is swapped for this instance's one so the registration in init_
        // lands there, and the previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds the fields and calls initView.
        setContentView(com.renritor.yuzu.R.layout.zyl_aiyuke_mall);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AiYuKeShopActivity_.IntentBuilder_ intent(Context context) {
        return new AiYuKeShopActivity_.IntentBuilder_(context);
    }

    public static AiYuKeShopActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AiYuKeShopActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup can return null if the layout lacks the id; the back button gets its click
        // listener only when it is found.
        ivTitleBtnLeft = ((XBackTextView) hasViews.internalFindViewById(com.renritor.yuzu.R.id.ivTitleBtnLeft));
        ivTitleName = ((TextView) hasViews.internalFindViewById(com.renritor.yuzu.R.id.ivTitleName));
        ivTitleBtnRigh = ((XBackTextView) hasViews.internalFindViewById(com.renritor.yuzu.R.id.ivTitleBtnRigh));
        shop_tip_view = ((TextView) hasViews.internalFindViewById(com.renritor.yuzu.R.id.shop_tip_view));
        if (ivTitleBtnLeft != null) {
            ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AiYuKeShopActivity_.this.viewOnClick();
                }
            });
        }
        // initView runs last so the fields it uses are already assigned.
        initView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AiYuKeShopActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AiYuKeShopActivity_.class);
        }

        /**
         * Uses the fragment's host activity as context and keeps the fragment so a result can be
         * delivered to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AiYuKeShopActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment takes priority, then an Activity context, which starts with the builder's
            // last options; a plain Context cannot receive results, so it just starts the activity
            // and requestCode is not used.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
