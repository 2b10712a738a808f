// Stand-in for the Umeng social SDK (4.x) service kind.
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL
}
