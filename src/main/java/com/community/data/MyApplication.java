package com.community.data;

import android.app.Application;

import com.community.data.db.DatabaseOpenHelper;

import org.xutils.x;

/**
 * Initialises xUtils, which HttpUtil, ImageUtil and the search history database use.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        DatabaseOpenHelper.init(this);
    }
}
