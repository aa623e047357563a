// Stand-in for the vivo ad SDK (com.vivo.mobilead.banner.BannerAdParams): holds the position id.
package com.vivo.mobilead.banner;

public class BannerAdParams {

    private final String posId;

    private BannerAdParams(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }

    public static class Builder {

        private final String posId;

        public Builder(String posId) {
            this.posId = posId;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            return this;
        }

        public BannerAdParams build() {
            return new BannerAdParams(posId);
        }
    }
}
