// Stand-in for the Seldenix SSP ad SDK's listener holder (obfuscated names kept): only the progress
// listener type is used.
package com.seldenix.ssp.ad.l;

public class a_2 {
    public interface b {
        void a(int progress);
    }
}
