/*
 * Keeps fixed Chinese UI texts: an overwrite confirmation, member-limit choices, and match-format
 * names with explanations.
 */
package com.renritor.yuzu.util;

public class StringUtils {
    public final static String overwrite_confirm = "此操作会覆盖之前数据，您确定要进行此操作吗？";
    public final static String xunhuanjifen="循环积分赛";
    public final static String[] limit_members = {"不限制人数",
            "按总人数限制", "男女人数分别限制",};
    /**
     * Entry i of baisai_saizhi_exp explains entry i of baisai_saizhi, and xunhuanjifen equals
     * entry 1.
     */
    public final static String[] baisai_saizhi = {"循环淘汰赛",
            "循环积分赛", "淘汰赛"};
    public final static String[] baisai_saizhi_exp = {"先小组循环，出线者再进行淘汰",
            "全部人员循环比赛  按比赛积分排除胜负",
            "最简单的淘汰赛制"};
}
