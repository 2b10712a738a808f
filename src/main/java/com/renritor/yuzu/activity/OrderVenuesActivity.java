package com.renritor.yuzu.activity;

/**
 *@description 订场单
 */
public class OrderVenuesActivity {

}
