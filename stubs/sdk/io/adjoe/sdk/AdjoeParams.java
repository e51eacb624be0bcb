// Stand-in for the adjoe offer wall SDK (io.adjoe.sdk), which no registry here serves.
package io.adjoe.sdk;

/**
 * Nothing here reads the built values; Adjoe.Options only holds them.
 */
public class AdjoeParams {

    final String uaNetwork;
    final String uaChannel;

    private AdjoeParams(Builder builder) {
        uaNetwork = builder.uaNetwork;
        uaChannel = builder.uaChannel;
    }

    public static class Builder {
        private String uaNetwork;
        private String uaChannel;

        public Builder setUaNetwork(String uaNetwork) {
            this.uaNetwork = uaNetwork;
            return this;
        }

        public Builder setUaChannel(String uaChannel) {
            this.uaChannel = uaChannel;
            return this;
        }

        public AdjoeParams build() {
            return new AdjoeParams(this);
        }
    }
}
