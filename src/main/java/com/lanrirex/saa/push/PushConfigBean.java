/*
 * Data holder for push access settings (accessId, accessKey, domainUrl) with plain getters and
 * setters that store values unchanged.
 */
package com.lanrirex.saa.push;

public class PushConfigBean {
    private String accessId;
    private String accessKey;
    private String domainUrl;

    public String getAccessId() {
        return accessId;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getDomainUrl() {
        return domainUrl;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setDomainUrl(String domainUrl) {
        this.domainUrl = domainUrl;
    }

    @Override
    public String toString() {
        // Prints all three fields verbatim, accessKey included; a null field shows as the text
        // null.
        return "PushConfigBean{" +
                "accessId='" + accessId + '\'' +
                ", accessKey='" + accessKey + '\'' +
                ", domainUrl='" + domainUrl + '\'' +
                '}';
    }
}
