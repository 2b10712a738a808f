// Stand-in for the Turbo ad SDK's load error; it only says that no ad is available.
package com.engine.turbo.tn;

public class MKError {
    MKError() {
    }
}
