// Stand-in for the update library's UpdateEntity: what a parser found (the setters the app calls, the getters the checker reads).
package com.xuexiang.xupdate.entity;

public class UpdateEntity {
    private boolean hasUpdate;
    private int versionCode;
    private String versionName = "";
    private String updateContent = "";
    private boolean showNotification;
    private boolean force;
    private long size;
    private String downloadUrl = "";

    public boolean hasUpdate() { return hasUpdate; }
    public void setHasUpdate(boolean hasUpdate) { this.hasUpdate = hasUpdate; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public String getUpdateContent() { return updateContent; }
    public void setUpdateContent(String updateContent) { this.updateContent = updateContent; }
    public void setShowNotification(boolean showNotification) { this.showNotification = showNotification; }
    public boolean isForce() { return force; }
    public void setForce(boolean force) { this.force = force; }
    public void setSize(long size) { this.size = size; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
}
