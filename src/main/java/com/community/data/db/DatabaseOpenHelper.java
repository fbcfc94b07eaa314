package com.community.data.db;

import android.content.Context;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The app's local database (search history). xUtils keeps one DbManager per config (name and
 * folder), and x.app() stays the first Application it was given, so the config names the
 * current app's database folder.
 */
public class DatabaseOpenHelper {
    private static final String DB_NAME = "community_data.db";
    private static Context context;

    // MyApplication.onCreate
    public static void init(Context appContext) {
        context = appContext;
    }

    public static DbManager getInstance() {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName(DB_NAME)
                .setDbDir(context.getDatabasePath(DB_NAME).getParentFile())
                .setDbVersion(1);
        try {
            return x.getDb(daoConfig);
        } catch (DbException e) {
            // Without its database the search history cannot work at all.
            throw new RuntimeException(e);
        }
    }
}
