// Stand-in for the Tencent push SDK (not served): the outcome of a registration.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;

    public XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String toJson() {
        return "{\"token\":\"" + token + "\"}";
    }
}
