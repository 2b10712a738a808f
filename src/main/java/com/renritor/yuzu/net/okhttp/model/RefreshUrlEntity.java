package com.renritor.yuzu.net.okhttp.model;

/**
 * A request kept by HttpUtil to be sent again after the login token is refreshed.
 */
public class RefreshUrlEntity {
}
