package com.renritor.yuzu.activity;

/**
 *@description 场地详情
 */
public class VenuesDetailActivity extends BaseActivity{
}
