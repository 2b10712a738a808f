/*
 * Orders club members by their sort letters. Null members come first, then members with empty sort
 * letters, then those whose first character is A to Z in either case, then all others; ties are
 * broken by plain string comparison.
 */
package com.renritor.yuzu.manager.clubchoose;

import android.text.TextUtils;

import com.renritor.yuzu.bean.ClubMemberManagerBean;

import java.util.Comparator;

public class MemberNmaeComparator implements Comparator<ClubMemberManagerBean> {

    @Override
    public int compare(ClubMemberManagerBean o1, ClubMemberManagerBean o2) {
        if (o1 == null || o2 == null) {
            return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
        }

        String o1Str = o1.getSortLetters();
        String o2Str = o2.getSortLetters();

        if (TextUtils.isEmpty(o1Str) || TextUtils.isEmpty(o2Str)) {
            return TextUtils.isEmpty(o1Str) == TextUtils.isEmpty(o2Str) ? 0 : (TextUtils.isEmpty(o1Str) ? -1 : 1);
        }

        String o1StrSub = o1Str.charAt(0) + "";
        String o2StrSub = o2Str.charAt(0) + "";

        // A one-character string's hashCode equals its character code, so "b" upper-cases to 66
        // and counts as a letter, while "#" at 35 does not.
        boolean o1NotLetter = o1StrSub.toUpperCase().hashCode() < "A".hashCode() || o1StrSub.toUpperCase().hashCode() > "Z".hashCode();
        boolean o2NotLetter = o2StrSub.toUpperCase().hashCode() < "A".hashCode() || o2StrSub.toUpperCase().hashCode() > "Z".hashCode();

        // Entries starting with a letter come before all others
        if (o1NotLetter&&!o2NotLetter) {
            return 1;
        } else if (!o1NotLetter&&o2NotLetter) {
            return -1;
        } else {
            return o1Str.compareTo(o2Str);
        }

    }
}
