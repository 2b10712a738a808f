// Stand-in for the Umeng feedback SDK's conversation. The feedback service is not reachable here: user
// replies stay in the list, and a sync marks them "not_sent" and reports that none was sent.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final List<Reply> replies = new ArrayList<>();

    public List<Reply> getReplyList() {
        return replies;
    }

    public void addUserReply(String content) {
        Reply reply = new Reply();
        reply.content = content;
        reply.type = "user_reply";
        reply.status = "sending";
        reply.created_at = System.currentTimeMillis();
        replies.add(reply);
    }

    public void sync(final SyncListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Reply reply : replies) {
                    if ("sending".equals(reply.status)) {
                        reply.status = "not_sent";
                    }
                }
                if (listener != null) {
                    listener.onSendUserReply(new ArrayList<Reply>());
                }
            }
        });
    }
}
