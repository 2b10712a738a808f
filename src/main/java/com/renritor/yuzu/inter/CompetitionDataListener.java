/*
 * Hands a string-keyed data map to the implementer and reads one back.
 */
package com.renritor.yuzu.inter;

import java.util.HashMap;

/**
 * 获取数据监听
 *
 */
public interface CompetitionDataListener {

    void setDataSource(HashMap<String, Object> dataSource);
    HashMap<String, Object> backDataSource();

}
