package com.community.data.db;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The app's local database (search history). xUtils keeps one DbManager per config.
 */
public class DatabaseOpenHelper {
    private static final DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("community_data.db")
            .setDbVersion(1);

    public static DbManager getInstance() {
        try {
            return x.getDb(daoConfig);
        } catch (DbException e) {
            // Without its database the search history cannot work at all.
            throw new RuntimeException(e);
        }
    }
}
