/*
 * Holds a message text, a count and a long time value for one greeting record; the single
 * constructor sets all three together, and the setters can change them later without checks.
 */
package com.renritor.yuzu.bean.sayhello;

public class MessageInfo {
    private String sayHelloMessage;
    private int sayHelloCount;
    private long sayHelloTime;

    /**
     * No no-argument constructor exists, so all three values must be supplied when the object is
     * created.
     */
    public MessageInfo(String sayHelloMessage, int sayHelloCount, long sayHelloTime) {
        this.sayHelloMessage = sayHelloMessage;
        this.sayHelloCount = sayHelloCount;
        this.sayHelloTime = sayHelloTime;
    }

    public String getSayHelloMessage() {
        return sayHelloMessage;
    }

    public void setSayHelloMessage(String sayHelloMessage) {
        this.sayHelloMessage = sayHelloMessage;
    }

    public int getSayHelloCount() {
        return sayHelloCount;
    }

    public void setSayHelloCount(int sayHelloCount) {
        this.sayHelloCount = sayHelloCount;
    }

    public long getSayHelloTime() {
        return sayHelloTime;
    }

    public void setSayHelloTime(long sayHelloTime) {
        this.sayHelloTime = sayHelloTime;
    }
}
