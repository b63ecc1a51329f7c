package com.tallania.photocollage.appInterface;

/**
 * An installed app that can receive a share: its package and the activity that takes the intent.
 */
public interface IAppInfo {

    String getPackageName();

    String getActivityName();
}
