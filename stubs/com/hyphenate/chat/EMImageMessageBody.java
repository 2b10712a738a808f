/*
 * Stand-in for the IM SDK's EMImageMessageBody: an image message's file, remote and (once
 * downloaded) local.
 */
package com.hyphenate.chat;

public class EMImageMessageBody extends EMMessageBody {
    private final String fileName;
    private final String remoteUrl;
    private String localUrl;

    EMImageMessageBody(String fileName, String remoteUrl) {
        this.fileName = fileName;
        this.remoteUrl = remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
