// Stand-in for the Norrira ad library's info page screen: the library's own InfoWebActivity already shows
// the INFO_URL/INFO_NAME extras that InfoWebActivity.displayInfo hands it.
package com.norrira.library.external;

import com.norrira.library.ads.InfoWebActivity;

public class AdInfoActivity extends InfoWebActivity {
}
