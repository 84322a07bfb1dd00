// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. The server's first answer: its configuration version.
package com.lanmevia.sdk.activity.model.response;

public class InitResponse {
    private final String configVersion;

    public InitResponse(String configVersion) {
        this.configVersion = configVersion;
    }

    public String getConfigVersion() {
        return configVersion;
    }
}
