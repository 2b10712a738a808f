// Stand-in for the Turbo ad SDK's description of a shown ad (never made here, as no ad is served).
package com.engine.turbo.tn;

public class MKAdInfo {
    private final String placementId;

    MKAdInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
