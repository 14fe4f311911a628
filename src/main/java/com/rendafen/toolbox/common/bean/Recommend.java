/*
 * Plain holder for one recommended app, filled by OperatingLogic.loadRecommend with a localized
 * name and description and file URLs.
 */
package com.rendafen.toolbox.common.bean;

public class Recommend {

    public String objectId;

    public String packageName;

    public String name;

    public String description;

    public String publicizeUrl;

    public String apkUrl;

    public String iconUrl;

}
