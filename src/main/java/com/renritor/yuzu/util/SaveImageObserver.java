/*
 * Receives the result of saving an image and shows a success or failure toast. The emitted path
 * and the stored listener are not read.
 */
package com.renritor.yuzu.util;

import io.reactivex.observers.DefaultObserver;

class SaveImageObserver extends DefaultObserver<String>
{
    final SavePermissionListener permissionListener;

    SaveImageObserver(SavePermissionListener permissionListener)
    {
        this.permissionListener = permissionListener;
    }

    @Override
    public void onNext(String path)
    {
        ToastUtils.show("图片已保存至相册。");
    }

    @Override
    public void onError(Throwable e)
    {
        ToastUtils.show("图片已保存失败，请重试");
    }

    @Override
    public void onComplete()
    {

    }
}
