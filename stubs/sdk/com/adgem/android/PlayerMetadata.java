// Stand-in for the AdGem offer wall SDK (com.adgem.android), which no registry here serves.
package com.adgem.android;

public class PlayerMetadata {

    final String id;
    final boolean isPayer;

    private PlayerMetadata(Builder builder) {
        id = builder.id;
        isPayer = builder.isPayer;
    }

    public static class Builder {
        private String id;
        private boolean isPayer;

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder isPayer(boolean isPayer) {
            this.isPayer = isPayer;
            return this;
        }

        public PlayerMetadata build() {
            return new PlayerMetadata(this);
        }
    }
}
