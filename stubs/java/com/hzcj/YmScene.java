// Stand-in for the Ym ad SDK request (com.hzcj.YmScene).
package com.hzcj;

public class YmScene {
    private final String posId;
    private final int adCount;

    private YmScene(String posId, int adCount) {
        this.posId = posId;
        this.adCount = adCount;
    }

    public String getPosId() {
        return posId;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private String posId;
        private int adCount = 1;

        public Builder setPosId(String posId) {
            this.posId = posId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public YmScene build() {
            return new YmScene(posId, adCount);
        }
    }
}
