// Stand-in for the Seldenix SSP ad SDK's ad material (never made here: no ad is served).
package com.seldenix.ssp.ad.bean;

public class Material {
}
