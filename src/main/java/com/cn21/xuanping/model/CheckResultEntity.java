/*
 * Final holder for an update check: the version data, a download URL and a hasUpdate flag.
 */
package com.cn21.xuanping.model;

public final class CheckResultEntity {
    public String updateDecription;
    public String versionDescription;
    public String versionName;
    public int versionCode;
    public String downUrl;
    public boolean hasUpdate;
}
