/*
 * Shows pending greetings in a RecyclerView and lets the user reply to or ignore each one. Each
 * bound row wires two buttons to SayHelloManager calls. When a call succeeds, the row's item is
 * removed from the shared list and the adapter is notified. Only the reply path shows the
 * dialog-style progress bar held in mBar; showProgressBar and hiddenProgressBar share that field,
 * so a show is expected to be followed by a hide from onError or onComplete.
 */
package com.renritor.yuzu.adapter.sayhello;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renritor.yuzu.R;
import com.renritor.yuzu.adapter.baseadapter.BaseRecyleAdapter;
import com.renritor.yuzu.application.GlideApp;
import com.renritor.yuzu.bean.sayhello.SayHelloInfo;
import com.renritor.yuzu.manager.sayhello.SayHelloManager;
import com.renritor.yuzu.util.ResourceUtil;
import com.renritor.yuzu.util.ToastUtils;
import com.renritor.yuzu.view.dialog.MProgressBar;
import com.easemob.chatuidemo.activity.ChatActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class NotSayHelloAdapter extends BaseRecyleAdapter<SayHelloInfo> {

    /**
     * Created lazily by showProgressBar and reset to null by hiddenProgressBar, so the next show
     * builds a fresh dialog.
     */
    private MProgressBar mBar;

    private Activity activity;

    public NotSayHelloAdapter(Context context) {
        super(context);
        // The context must be an Activity or this cast throws ClassCastException; the Activity is
        // needed for Glide, the dialog and starting activities.
        activity = (Activity) context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SayHelloHolder(inflater.inflate(R.layout.item_notification_say_hello, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        SayHelloHolder sayHelloHolder = (SayHelloHolder) holder;
        if (sayHelloHolder != null) {
            // The item is captured as a final local so the click callbacks can find it again with
            // indexOf after the list has changed.
            final SayHelloInfo sayHelloInfo = list.get(position);
            if (sayHelloInfo != null) {
                // Binding Glide to the activity ties the avatar load to that activity's lifecycle;
                // circleCrop renders it as a circle.
                GlideApp.with(activity).load(sayHelloInfo.getAvatar()).circleCrop().into(sayHelloHolder.mItemSayHelloIcon);
                sayHelloHolder.mItemSayHelloTitle.setText(sayHelloInfo.getName());
                sayHelloHolder.mItemSayHelloMessage.setText(sayHelloInfo.getMessage());
                // The level is prefixed with "Lv", so level 3 shows as "Lv3".
                sayHelloHolder.mItemSayHelloLv.setText("Lv" + sayHelloInfo.getLv());
                // City and sex are joined by a single space in one text view.
                sayHelloHolder.mItemSayHelloCityAndSex.setText(sayHelloInfo.getCity() + " " + sayHelloInfo.getSex());
                sayHelloHolder.mItemSayHelloReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The progress bar is shown before the request starts and is hidden only
                        // in onError or onComplete, not in onNext.
                        showProgressBar();
                        SayHelloManager.talkSayHello(sayHelloInfo.getHello_id(), new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(String s) {
                                // The row's current position is looked up when the response
                                // arrives, since earlier removals may have shifted it. Rebinding the
                                // whole remaining range refreshes every row's listeners with their
                                // new positions after the removal.
                                int index = list.indexOf(sayHelloInfo);
                                if (index >= 0) {
                                    list.remove(index);
                                    notifyItemRemoved(index);
                                    notifyItemRangeChanged(0, list.size());
                                }
                                ToastUtils.show(s);
                            }

                            @Override
                            public void onError(Throwable e) {
                                hiddenProgressBar();
                                // A failed reply shows a fixed failure message, and the row stays
                                // in the list.
                                ToastUtils.show("添加好友失败，请稍后再试！");
                            }

                            @Override
                            public void onComplete() {
                                hiddenProgressBar();
                            }
                        });
                    }
                });
                sayHelloHolder.mItemSayHelloIgnore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike reply, ignoring shows no progress bar and gives no feedback on
                        // error.
                        SayHelloManager.ignoreSayHello(sayHelloInfo.getHello_id(), new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }

                            @Override
                            public void onNext(String s) {
                                // Uses the same position lookup and removal as the reply path, but
                                // shows no toast.
                                int index = list.indexOf(sayHelloInfo);
                                if (index >= 0) {
                                    list.remove(index);
                                    notifyItemRemoved(index);
                                    notifyItemRangeChanged(0, list.size());
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Looks up each row's child views once at inflation so binding does not repeat findViewById.
     */
    private class SayHelloHolder extends RecyclerView.ViewHolder {

        private ImageView mItemSayHelloIcon;
        private TextView mItemSayHelloTitle;
        private TextView mItemSayHelloMessage;
        private TextView mItemSayHelloLv;
        private TextView mItemSayHelloCityAndSex;
        private TextView mItemSayHelloReply;
        private TextView mItemSayHelloIgnore;

        public SayHelloHolder(View itemView) {
            super(itemView);
            mItemSayHelloIcon = itemView.findViewById(R.id.item_say_hello_icon);
            mItemSayHelloLv = itemView.findViewById(R.id.item_say_hello_lv);
            mItemSayHelloTitle = itemView.findViewById(R.id.item_say_hello_title);
            mItemSayHelloMessage = itemView.findViewById(R.id.item_say_hello_message);
            mItemSayHelloCityAndSex = itemView.findViewById(R.id.item_say_hello_city_and_sex);
            mItemSayHelloReply = itemView.findViewById(R.id.item_say_hello_reply);
            mItemSayHelloIgnore = itemView.findViewById(R.id.item_say_hello_ignore);
        }
    }

    /**
     * Opens ChatActivity and passes the chat target under the extras "userId" and "userName".
     */
    private void sendMessage(String username, String nickname) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("userId", username);
        intent.putExtra("userName", nickname);
        activity.startActivity(intent);
    }

    /**
     * Safe to call repeatedly: after the first dismiss, mBar is null and later calls do nothing.
     */
    public void hiddenProgressBar() {
        if (mBar != null) {
            mBar.dismiss();
            mBar = null;
        }
    }

    /**
     * Reuses an existing dialog and only refreshes its message, so repeated calls never stack
     * dialogs.
     */
    public void showProgressBar() {
        if (mBar == null) {
            mBar = new MProgressBar(activity);
        }
        mBar.setMessage(ResourceUtil.getString(activity, R.string.loading));

        // Skipping show while the activity is finishing avoids attaching a window to an activity
        // that is going away; the isShowing check prevents a second show.
        if (!activity.isFinishing() && !mBar.isShowing()) {
            mBar.show();
        }
    }
}
