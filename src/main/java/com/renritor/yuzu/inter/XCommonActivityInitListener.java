/*
 * Screen setup contract: set up navigation and views, load data, handle or display a BSON list,
 * show or hide progress, and run work on the UI thread or through an ObservableListener.
 */
package com.renritor.yuzu.inter;

import org.bson.types.BasicBSONList;

public interface XCommonActivityInitListener {

    void initTopNavigation();

    void initView();

    void loadData();

    void dealData(BasicBSONList basicBSONList);

    void refreshAdapter(BasicBSONList basicBSONList);

    void showProgressBar();

    void showProgressBar(boolean bShow);

    void hiddenProgressBar();

    void runUIThread(Runnable run);

    void runMultiThread(ObservableListener vListener);
}
