// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. A request for a configuration version.
package com.lanmevia.sdk.activity.model.request;

public class ConfigRequest {
    private String version;

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
