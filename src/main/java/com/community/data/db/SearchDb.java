/*
 * Stores and queries SearchDbBean rows through the xUtils DbManager that DatabaseOpenHelper gives
 * when this object is built. Every method catches the database exception, prints it and carries
 * on. Callers therefore see a failure only through the return value of the query and delete
 * methods.
 */
package com.community.data.db;

import java.io.IOException;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class SearchDb {

    private DbManager dbManager;
    private boolean succeed;
    /**
     * Holds the last query result, so a failed query returns whatever this held before, or null if
     * no query has succeeded yet.
     */
    private List<SearchDbBean> dbBeans = null;

    public SearchDb() {
        dbManager = DatabaseOpenHelper.getInstance();
    }

    /**
     * 存储
     */
    public void save(SearchDbBean bean) {
        try {
            dbManager.save(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储（已存在则更新）
     */
    public void saveOrUpdate(SearchDbBean bean) {
        try {
            dbManager.saveOrUpdate(bean);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储（已存在则更新）
     */
    public void saveInexistence(SearchDbBean bean) {
        // Makes the same call as saveOrUpdate, so it behaves exactly like it.
        try {
            dbManager.saveOrUpdate(bean);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询表所有数据
     */
    public List<SearchDbBean> loadBeanAll() {
        try {

            dbBeans = dbManager.selector(SearchDbBean.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dbBeans;
    }

    /**
     * 根据标题查询
     */
    public List<SearchDbBean> loadByTittle(String tittle) {
        try {
            // Filters with equality on the "tittle" column, so only exact title matches come back.
            dbBeans = dbManager.selector(SearchDbBean.class).where("tittle", "==", tittle).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return dbBeans;
    }

    /**
     * 删除某条数据记录
     */
    public boolean delete(SearchDbBean bean) {
        try {
            dbManager.delete(bean);
            // Stays true only when delete throws no DbException.
            succeed = true;
        } catch (DbException e) {
            succeed = false;
            e.printStackTrace();
        }
        return succeed;
    }

    // 删除表
    public void delTable() {
        try {
            dbManager.dropTable(SearchDbBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 关闭dbmanager
     */
    public void close() {
        try {
            dbManager.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
