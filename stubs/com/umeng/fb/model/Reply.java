// Stand-in for the Umeng feedback SDK's message of a feedback conversation.
package com.umeng.fb.model;

public class Reply {
    public long created_at;
    public String type;
    public String status;
    public String content;
}
