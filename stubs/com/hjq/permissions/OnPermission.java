// Stand-in for XXPermissions 6.x (not served): the result of a runtime-permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /** granted: the permissions held now; isAll: every requested permission is held. */
    void hasPermission(List<String> granted, boolean isAll);

    /** denied: the permissions refused; quick: at least one is refused for good ("don't ask again"). */
    void noPermission(List<String> denied, boolean quick);
}
