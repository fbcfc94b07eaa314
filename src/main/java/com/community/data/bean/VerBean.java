package com.community.data.bean;

/**
 * Reply of "_version_detail": the newest version code, its change log and the package url.
 */
public class VerBean {
    private int new_version;
    private String log;
    private String url;

    public int getNew_version() {
        return new_version;
    }

    public void setNew_version(int new_version) {
        this.new_version = new_version;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
