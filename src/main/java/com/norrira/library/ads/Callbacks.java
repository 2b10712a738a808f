/*
 * Nests a callback interface that delivers an integer result code and an untyped data object.
 */
package com.norrira.library.ads;

public interface Callbacks {
    public interface Callback {
        void onResult(int code, Object data);
    }
}
