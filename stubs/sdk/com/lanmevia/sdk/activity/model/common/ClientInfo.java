// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. The client that asks: platform, mode and version.
package com.lanmevia.sdk.activity.model.common;

public class ClientInfo {
    private String platform, mode, version;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
