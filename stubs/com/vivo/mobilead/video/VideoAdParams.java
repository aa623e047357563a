// Stand-in for the vivo ad SDK (com.vivo.mobilead.video.VideoAdParams): holds the position id.
package com.vivo.mobilead.video;

public class VideoAdParams {

    private final String posId;

    private VideoAdParams(String posId) {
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

        public VideoAdParams build() {
            return new VideoAdParams(posId);
        }
    }
}
