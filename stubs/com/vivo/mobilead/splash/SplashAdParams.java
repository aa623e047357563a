// Stand-in for the vivo ad SDK (com.vivo.mobilead.splash.SplashAdParams): holds the position id;
// the other settings are accepted and not used.
package com.vivo.mobilead.splash;

public class SplashAdParams {

    private final String posId;

    private SplashAdParams(String posId) {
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

        public Builder setFetchTimeout(int timeoutMillis) {
            return this;
        }

        public Builder setAppTitle(String title) {
            return this;
        }

        public Builder setAppDesc(String desc) {
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(posId);
        }
    }
}
