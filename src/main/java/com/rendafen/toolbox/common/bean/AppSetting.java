/*
 * Plain holder of per-app settings: the package name, the channel, and two ad display options.
 */
package com.rendafen.toolbox.common.bean;

public class AppSetting {

    /** APP的包名 */
    public String packageName;

    /** APP的渠道号 */
    public String channel;
    
    /** 开场广告的假关闭按钮概率 */
    public int fakeRate;
    
    /** 广告界面是否出现关闭按钮 */
    public boolean adCloseBtnEnable;

}
