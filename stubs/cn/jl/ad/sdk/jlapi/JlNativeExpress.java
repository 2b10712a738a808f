// Stand-in for the JL ad SDK's native express ad (never made here: no ad is served).
package cn.jl.ad.sdk.jlapi;

public interface JlNativeExpress {
    double getEcpm();
}
