// Stand-in for the Seldenix SSP ad SDK's video controller: only its completion callback type is used.
package com.seldenix.ssp.ad.video;

public class VideoController {
    public interface h {
        void a(boolean complete);
    }
}
