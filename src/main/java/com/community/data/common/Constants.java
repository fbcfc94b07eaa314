/*
 * Download paths built from the external storage root, plus the string keys that the activities
 * use for preferences and intent extras.
 */
package com.community.data.common;

import android.os.Environment;

public class Constants {


    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory()
            .getPath();
    public static final String CACHE = SDCARD_PATH + "/download/";


    /******************* common static data **********************/
    public static final int HTTPCACHETIME = 0;//http缓存

    public static final String USER_BEAN = "USER_BEAN";
    public static final String USER_BEAN_V = "USER_BEAN_V";
    public static final String PERSON_BEAN = "PERSON_BEAN";
    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    /**
     * Read with default 0, which MainActivity treats as no user logged in.
     */
    public static final String USER_ID = "USER_ID";

    public static final String ALIAS = "ALIAS";
    public static final String FLAG = "FLAG";
    /**
     * CLASSIFY_ID holds -10 when no category has been picked; MainActivity.setView relies on that
     * value.
     */
    public static final String CLASSIFY_ID = "CLASSIFY_ID";
    public static final String CLASSIFY_NAME = "CLASSIFY_NAME";

}
