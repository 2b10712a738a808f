/*
 * A FileProvider subclass that adds nothing and serves file content URIs as FileProvider does.
 */
package com.renritor.yuzu.service;

import androidx.core.content.FileProvider;

/**
 * file uri 处理
 */

public class ImageFileProvider extends FileProvider {

    public ImageFileProvider() {
    }

}
