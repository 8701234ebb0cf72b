// Stand-in for the ad SDK's configuration (the SDK is not served): keeps what the builder is given.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public String appId;
    public boolean useMediation;
    public boolean supportMultiProcess;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            config.useMediation = useMediation;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            config.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
