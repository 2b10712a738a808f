package com.renritor.yuzu.activity.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renritor.yuzu.R;
import com.renritor.yuzu.activity.base.BaseActivity;
import com.renritor.yuzu.activity.sayhello.NotficationSayHelloActivity;
import com.renritor.yuzu.bean.sayhello.MessageInfo;
import com.renritor.yuzu.manager.message.MessageManager;
import com.renritor.yuzu.util.DateUtils;
import com.renritor.yuzu.util.LogE;
import com.renritor.yuzu.util.MLog;
import com.renritor.yuzu.util.Utils;
import com.easemob.chatuidemo.utils.DemoHXSDKHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Shows the say-hello entry with its last message, time and red-dot hint. It loads on open and
 * then updates live from the ordered new-message broadcast while this screen exists.
 */
public class NotificationActivity extends BaseActivity {
    private ImageView mNotificationBack;
    private SmartRefreshLayout mNotificationRefresh;
    private ConstraintLayout mNotificationSayHelloClick;
    private TextView mNotificationSayHelloTime;
    private ImageView mNotificationSayHelloImage;
    private TextView mNotificationSayHelloTitle;
    private TextView mNotificationSayHelloMessage;
    private View mNotificationSayHelloHint;

    private TextView mNotificationNull;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_notification);

        mNotificationBack = (ImageView) findViewById(R.id.notification_back);
        mNotificationRefresh = (SmartRefreshLayout) findViewById(R.id.notification_refresh);
        mNotificationSayHelloClick = (ConstraintLayout) findViewById(R.id.notification_say_hello_click);
        mNotificationSayHelloImage = (ImageView) findViewById(R.id.notification_say_hello_image);
        mNotificationSayHelloTitle = (TextView) findViewById(R.id.notification_say_hello_title);
        mNotificationSayHelloMessage = (TextView) findViewById(R.id.notification_say_hello_message);
        mNotificationSayHelloTime = (TextView) findViewById(R.id.notification_say_hello_time);
        mNotificationSayHelloHint = findViewById(R.id.notification_say_hello_hint);
        mNotificationNull = (TextView) findViewById(R.id.notification_null);

        // Only pull-to-refresh is used; this screen has no paged list to load more of.
        mNotificationRefresh.setEnableLoadMore(false);

    }

    @Override
    protected void initListener() {
        super.initListener();

        mNotificationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationActivity.this.finish();
            }
        });

        mNotificationSayHelloClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotificationActivity.this, NotficationSayHelloActivity.class);
                startActivity(intent);
                mNotificationSayHelloHint.setVisibility(View.GONE);
                // The hint is hidden before the conversation is marked read, and only when a
                // conversation with this id exists; otherwise only the view changes.
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation("dazhaohu");
                if (conversation != null) {
                    conversation.markAllMessagesAsRead();
                }
            }
        });

        mNotificationRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });

        easeRegisterListener();

    }

    @Override
    protected void initData() {
        super.initData();
        // This goes through the refresh listener, so the first load also runs loadData and ends
        // with finishRefresh.
        mNotificationRefresh.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unRegisterReceiver();

    }

    private void loadData() {
        MessageManager.initMessage(new Observer<MessageInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MessageInfo messageInfo) {
                // A null result leaves the previous text, hint and time unchanged.
                if (messageInfo != null) {
                    mNotificationSayHelloMessage.setText(messageInfo.getSayHelloMessage()); //最后一条消息文本

                    if (messageInfo.getSayHelloCount() > 0) { //小红点判断此条信息
                        mNotificationSayHelloHint.setVisibility(View.VISIBLE);
                    } else {
                        mNotificationSayHelloHint.setVisibility(View.GONE);
                    }

                    mNotificationSayHelloTime.setText(DateUtils.getTimeFormatText(messageInfo.getSayHelloTime()));
                }
            }


            @Override
            public void onError(Throwable e) {
                // The spinner is stopped on both error and completion; onNext never stops it.
                mNotificationRefresh.finishRefresh();

            }

            @Override
            public void onComplete() {
                mNotificationRefresh.finishRefresh();
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        easeOnResume();
    }


    private void easeOnResume() {
        ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).onResume(this, null);
    }


    /******* 监听来消息 *******/

    /**
     * 收到新消息广播接收者
     */
    private NewMessageBroadcastReceiver receiver;

    private void easeRegisterListener() {
        receiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("NewMessageBroadcastAction");
        // Priority 6 makes this receiver run before lower-priority receivers of the ordered
        // broadcast, which it can then stop.
        intentFilter.setPriority(6);
        registerReceiver(receiver, intentFilter);
    }

    /**
     * The try keeps onDestroy going if unregistering fails; the failure is only logged.
     */
    private void unRegisterReceiver() {
        try {
            unregisterReceiver(receiver);//注销广播接收者
            receiver = null;
        } catch (Exception e) {
            MLog.e("receiver", e.toString());
        }
    }


    /**
     * 收到消息广播接收者
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String userName = intent.getStringExtra("from"); //发送消息对象的环信ID
            String msgId = intent.getStringExtra("msgid"); //此条消息的id

            if (LogE.isLog) {
                LogE.e("wbb", "username: " + userName);
                LogE.e("wbb", "msgid: " + msgId);
            }

            //来自打招呼的消息
            if (Utils.isSayHello(userName)) {
                // Only say-hello senders are handled here, and only those broadcasts are aborted.
                // Messages from anyone else pass on to lower-priority receivers. The body is cast
                // to a text body, and the time label is not updated here.
                EMMessage message = EMClient.getInstance().chatManager().getMessage(msgId);

                EMTextMessageBody textMessageBody = (EMTextMessageBody) message.getBody();

                if (textMessageBody != null) {
                    mNotificationSayHelloMessage.setText(textMessageBody.getMessage()); //最后一条消息文本
                    mNotificationSayHelloHint.setVisibility(View.VISIBLE);
                }

                //广播到此为止
                abortBroadcast(); //有序广播


            }

        }
    }

}
