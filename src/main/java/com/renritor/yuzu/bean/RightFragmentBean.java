package com.renritor.yuzu.bean;

/**
 * Row of the right-hand menu; the menu's loader adds none yet.
 */
public class RightFragmentBean {
}
