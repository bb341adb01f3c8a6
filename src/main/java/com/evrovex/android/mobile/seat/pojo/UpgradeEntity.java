package com.evrovex.android.mobile.seat.pojo;

/**
 * 最新版本信息: read from the version=, downloadUrl= and crc= lines of the upgrade URL.
 */
public class UpgradeEntity {
    private String version;
    private String downloadUrl;
    private int crc;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getCrc() {
        return crc;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }
}
