// Stand-in for the Umeng feedback SDK's agent. The feedback service is not reachable here: nothing is
// uploaded, and the SDK's own feedback screen does not exist.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
    private static final Conversation CONVERSATION = new Conversation();
    private UserInfo userInfo;

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return CONVERSATION;
    }

    public void closeFeedbackPush() {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void updateUserInfo() {
    }

    public void startFeedbackActivity() {
    }

    public void sync() {
    }
}
