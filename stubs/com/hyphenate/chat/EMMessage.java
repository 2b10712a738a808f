/*
 * Stand-in for the IM SDK's EMMessage: a chat message of the in-memory chat service (sender,
 * receiver or group, time, body, string attributes, read and delivery flags). Parcelled by its id,
 * which is looked up again in the logged-in user's conversations.
 */
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage implements Parcelable {

    /**
     * This stub has only the text and image types; the SDK's EMMessage.Type also has voice, video,
     * location, file and command messages, among others.
     */
    public enum Type {TXT, IMAGE}

    /**
     * This stub has no ChatRoom type, which the SDK's EMMessage.ChatType has, so conversationId
     * and sendMessage only ever treat a message as one-to-one or group.
     */
    public enum ChatType {Chat, GroupChat}

    private final String msgId;
    private final long msgTime;
    private final EMMessageBody body;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private boolean received;
    private boolean unread;
    private boolean acked;
    private boolean delivered;
    private EMCallBack callback;

    private EMMessage(String msgId, long msgTime, EMMessageBody body) {
        this.msgId = msgId;
        this.msgTime = msgTime;
        this.body = body;
    }

    /** A new text message to a user (or, after setChatType(GroupChat), to a group). */
    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = new EMMessage(UUID.randomUUID().toString(), System.currentTimeMillis(),
                new EMTextMessageBody(content));
        message.to = to;
        return message;
    }

    /** The copy a receiver gets: same id, time, body and attributes, unread. */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage(msgId, msgTime, body);
        copy.attributes.putAll(attributes);
        copy.from = from;
        copy.to = to;
        copy.chatType = chatType;
        copy.received = true;
        copy.unread = true;
        copy.delivered = true;
        return copy;
    }

    /** The id of the conversation this message belongs to: the group, or the other user. */
    String conversationId() {
        return chatType == ChatType.GroupChat ? to : getUserName();
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Type getType() {
        // Any body that is not an image body is reported as TXT here, since this stub defines no
        // other type.
        return body instanceof EMImageMessageBody ? Type.IMAGE : Type.TXT;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** The other user of a one-to-one message: the sender of a received one, the receiver of a sent one. */
    public String getUserName() {
        return received ? from : to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setAcked(boolean acked) {
        this.acked = acked;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    EMCallBack getMessageStatusCallback() {
        return callback;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key) throws HyphenateException {
        String value = attributes.get(key);
        if (value == null) {
            throw new HyphenateException("attribute " + key + " not found");
        }
        return value;
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value != null ? value : defaultValue;
    }

    public int getIntAttribute(String key, int defaultValue) {
        try {
            return Integer.parseInt(attributes.get(key).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        String value = attributes.get(key);
        return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
    }

    public JSONArray getJSONArrayAttribute(String key) throws HyphenateException {
        try {
            return new JSONArray(getStringAttribute(key));
        } catch (JSONException e) {
            throw new HyphenateException("attribute " + key + " is not a JSON array");
        }
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", id:" + msgId + ", time:" + msgTime + ", type:" + chatType
                + ", unread:" + unread + ", acked:" + acked + ", delivered:" + delivered + ", body:" + body
                + ", attributes:" + attributes + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            return EMClient.getInstance().chatManager().getMessage(source.readString());
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
