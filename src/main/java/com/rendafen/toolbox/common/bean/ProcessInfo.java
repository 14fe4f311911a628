/*
 * Pairs a running process record with its application's info and the memory it uses, in a plain
 * holder.
 */
package com.rendafen.toolbox.common.bean;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;

public class ProcessInfo {

    public ActivityManager.RunningAppProcessInfo runningAppProcessInfo;

    public ApplicationInfo applicationInfo;

    /** 占用的内存大小 */
    public int usedMemory;

}
