package com.renritor.yuzu.clubegg;

import com.renritor.yuzu.JobTest;
import com.renritor.yuzu.request.DataBaseHelper;
import org.bson.BasicBSONObject;
import org.junit.Test;

public class ScratchEggTest extends JobTest {
    @Test
    public void scratch() {
        login("13800000002", "abcdef");
        System.out.println("EGG current " + DataBaseHelper.getCorrentGoldenEgg());
        System.out.println("EGG list " + DataBaseHelper.getGoldenEggList(0, 50));
        System.out.println("EGG notin " + DataBaseHelper.MoveMentLuckDraw("m1", new BasicBSONObject(), 0));
        BasicBSONObject r = DataBaseHelper.MoveMentLuckDraw("m1", new BasicBSONObject(), 1);
        System.out.println("EGG smash " + r);
        System.out.println("EGG again " + DataBaseHelper.MoveMentLuckDraw("m1", new BasicBSONObject(), 1));
        String lot = ((BasicBSONObject) r.get("lot_info")).getString("lot_id");
        System.out.println("EGG get " + DataBaseHelper.GetLuckDraw(lot) + " again " + DataBaseHelper.GetLuckDraw(lot));
        System.out.println("EGG total " + DataBaseHelper.getMyTotal() + " lots " + DataBaseHelper.getMyLot());
    }
}
