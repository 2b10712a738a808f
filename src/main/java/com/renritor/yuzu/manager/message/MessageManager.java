/*
 * Reads locally stored chat messages through the Hyphenate EMClient chat manager and hands the
 * results to RxJava observers. Both methods do the lookup on the IO scheduler and deliver results
 * on the Android main thread. initMessage summarizes the conversation with id "dazhaohu" as a
 * MessageInfo holding its latest text, unread count and time. getMoreSystemMessage pages older
 * messages of a given conversation from local storage, twenty at a time, starting from a message
 * id.
 */
package com.renritor.yuzu.manager.message;

import com.renritor.yuzu.bean.sayhello.MessageInfo;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MessageManager {
    public static void initMessage(Observer<? super MessageInfo> observer) {
        Observable.create(new ObservableOnSubscribe<MessageInfo>() {
            @Override
            public void subscribe(ObservableEmitter<MessageInfo> e) throws Exception {
                // A missing conversation, an empty message list and a null body all end in the
                // same error, so the observer cannot tell them apart.
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation("dazhaohu");
                if (conversation != null){
                    int unreadMsgCount = conversation.getUnreadMsgCount();
                    List<EMMessage> allMessages = conversation.getAllMessages();
                    if (allMessages != null && allMessages.size() > 0) {
                        // The last element of getAllMessages is used as the most recent message,
                        // and its body is read as a text body.
                        EMMessage emMessage = allMessages.get(allMessages.size()-1);
                        long msgTime = emMessage.getMsgTime();
                        EMTextMessageBody body = (EMTextMessageBody) emMessage.getBody();
                        if (body != null){
                            // The unread count read earlier is sent with the message, so one
                            // emission carries everything a summary row needs.
                            e.onNext(new MessageInfo(body.getMessage(),unreadMsgCount,msgTime));
                            e.onComplete();
                        }else {
                            e.onError(new Throwable("没有数据"));
                        }
                    }else {
                        e.onError(new Throwable("没有数据"));
                    }
                }else {
                    e.onError(new Throwable("没有数据"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public static void getMoreSystemMessage(String userId, String msgId, Observer<? super ArrayList<EMMessage>> observer) {
        Observable.create(new ObservableOnSubscribe<ArrayList<EMMessage>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<EMMessage>> e) throws Exception {
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
                if (conversation != null){
                    // Loads up to 20 locally stored messages older than msgId. Passing the oldest
                    // id from the previous page walks further back.
                    List<EMMessage> messageList = conversation.loadMoreMsgFromDB(msgId, 20);
                    if (messageList != null){
                        // The list is cast, not copied, so the observer receives the same list
                        // object the SDK returned.
                        ArrayList<EMMessage> emMessages = (ArrayList<EMMessage>) messageList;
                        e.onNext(emMessages);
                        e.onComplete();
                    }else {
                        e.onError(new Throwable());
                    }
                }else {
                    e.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
