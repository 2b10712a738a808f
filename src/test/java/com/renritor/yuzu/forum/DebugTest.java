package com.renritor.yuzu.forum;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.request.DataBaseHelper;

import org.junit.Test;

public class DebugTest extends JobTest {
    @Test
    public void debug() throws Exception {
        login("13800000001", "123456");
        System.out.println("DBG own1 " + DataBaseHelper.getPostList(null, null, "own", 0, 1, 0, 20));
        System.out.println("DBG own2 " + DataBaseHelper.getPostList(null, null, null, 0, 2, "1", 0, 20));
    }
}
