/*
 * Holds three string fields, lotId, tag and url, with plain accessors and a readable toString.
 */
package com.lanrirex.saa.push;

public class CustomContentBean {
    /**  lotID */
    private String lotId;
    /**  标识 */
    private String tag;
    /** 页面url */
    private String url;

    public String getLotId() {
        return lotId;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public void setLotId(String lotId) {
        this.lotId = lotId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints url, tag and lotId in that order, unlike the field order; null fields appear as
        // the text null.
        return "CustomContentBean{" +
                "url='" + url + '\'' +
                ", tag='" + tag + '\'' +
                ", lotId='" + lotId + '\'' +
                '}';
    }
}
