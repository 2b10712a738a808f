package com.renritor.yuzu.activity;

/**
 *@description 场馆图片详情
 */
public class VenuesImagesActivity {

}
