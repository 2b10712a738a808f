// Stand-in for the Umeng social SDK (4.x) share record handed to SnsPostListener; it carries nothing here.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
