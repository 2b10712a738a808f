package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chatuidemo.utils.EaseMobUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMTextMessageBody;
import com.renritor.yuzu.R;
import com.renritor.yuzu.util.Constants;

import org.bson.BasicBSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Class.forName("backend.BackendServer").getMethod("start").invoke(null);
    }

    /** Logs the app user in, and with him the chat user, the way the app does. */
    private static void loginAs(String userId) {
        EMClient.getInstance().logout(true, null);
        BasicBSONObject user = new BasicBSONObject();
        user.put("user_id", userId);
        user.put("name", userId);
        Constants.userInfo = user;
        EaseMobUtils.EaseBackLoginByNow(RuntimeEnvironment.getApplication(), null);
        assertTrue(EaseMobUtils.IsLoginEase());
    }

    private static ChatActivity openChat(String userId) {
        return Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", userId)).setup().get();
    }

    @Test
    public void textSentToAPlayerReachesHimUnreadAndOpeningTheChatReadsIt() {
        loginAs("chat_a");
        ChatActivity chat = openChat("chat_b");
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("hello b");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(1, ((ListView) chat.findViewById(R.id.listview)).getAdapter().getCount());

        loginAs("chat_b");
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("chat_a");
        assertEquals(1, conversation.getUnreadMsgCount());
        assertEquals("hello b", ((EMTextMessageBody) conversation.getLastMessage().getBody()).getMessage());
        assertEquals(1, EaseMobUtils.getUnreadMsgCountTotal());

        openChat("chat_a");
        assertEquals(0, EaseMobUtils.getUnreadMsgCountTotal());
    }
}
