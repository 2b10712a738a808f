// Stand-in for the Seldenix SSP ad SDK's rewarded-video session (obfuscated names kept). No ad service is
// here, so its reports go nowhere.
package com.seldenix.ssp.ad.t;

public class a_2 {
    public String h;

    public void o(String a, String b, String session) {
    }

    public void j(String a, String b, String session) {
    }

    public void d() {
    }
}
