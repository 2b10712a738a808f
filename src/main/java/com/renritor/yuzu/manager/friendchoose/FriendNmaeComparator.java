/*
 * Orders ClubMemberBean rows for the contact picker by their sortLetters, placing entries whose
 * first character is a letter A to Z before all others. Null beans come first of all, followed by
 * beans with empty sort letters.
 */
package com.renritor.yuzu.manager.friendchoose;

import android.text.TextUtils;

import com.renritor.yuzu.bean.ClubMemberBean;

import java.util.Comparator;

/**
 * 对好友进行排序
 */
public class
FriendNmaeComparator implements Comparator<ClubMemberBean> {

    /**
     * Inside each group the full sortLetters strings decide through String.compareTo. For example,
     * "#" against "B" returns 1, so "#" sorts after "B".
     */
    @Override
    public int compare(ClubMemberBean lhs, ClubMemberBean rhs) {
        if (lhs == null || rhs == null) {
            return lhs == rhs ? 0 : (lhs == null ? -1 : 1);
        }
        String left = lhs.getSortLetters();
        String right = rhs.getSortLetters();
        if (TextUtils.isEmpty(left) || TextUtils.isEmpty(right)) {
            return TextUtils.isEmpty(left) == TextUtils.isEmpty(right) ? 0 : (TextUtils.isEmpty(left) ? -1 : 1);
        }

        boolean lb = false;// 是否为非字母返回true
        boolean rb = false;// 是否为非字母返回true

        String l_first_char = ("" + left.charAt(0)).toUpperCase();
        String r_first_char = ("" + right.charAt(0)).toUpperCase();

        //最小值是A，最大值是Z
        int l_hashcode = l_first_char.hashCode();
        // For a one-character string, hashCode equals that character's code, so these tests are a
        // plain range check on the uppercased first character.
        int r_hashcode = r_first_char.hashCode();
        if (l_hashcode < "A".hashCode() || l_hashcode > "Z".hashCode()) {
            lb = true;
        }
        if (r_hashcode < "A".hashCode() || r_hashcode > "Z".hashCode()) {
            rb = true;
        }
        if (lb && !rb) {
            return 1;
        } else if (!lb && rb) {
            return -1;
        } else {
            return left.compareTo(right);
        }
    }
}
