/*
 * Plain holder of per-activity switches and rating resource IDs: rateEnable, updateEnable and
 * pushEnable default to true, kuzhaiEnable to false, and the three rate fields default to
 * resources in this library's R class.
 */
package com.rendafen.toolbox.common.bean;

import com.rendafen.toolbox.common.R;

public class ActivitySetting {

    /* 是否开启版本推荐 */
    public boolean rateEnable = true;

    /* 是否开启强制升级 */
    public boolean updateEnable = true;

    /* 是否开启软件推送 */
    public boolean pushEnable = true;
    
    /* 是否开启Kuzhai的悬浮窗口 */
    public boolean kuzhaiEnable = false;

    /* 评分推荐的图标资源ID */
    public int rateIcon = R.drawable.ic_notification;

    /* 评分推荐时的标题栏 */
    public int rateTile = R.string.simple_tools;

    /* 评分推荐的内容 */
    public int rateMessage = R.string.info_rate;

}
