// Stand-in for the JL ad SDK's ad slot description.
package cn.jl.ad.sdk.model;

/**
 * Keeps only the slot id; mute, orientation and user id are dropped.
 */
public class AdCode {
    private final String codeId;

    AdCode(Builder b) {
        codeId = b.codeId;
    }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setMute(boolean mute) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setUserId(String userId) {
            return this;
        }

        public AdCode build() {
            return new AdCode(this);
        }
    }
}
