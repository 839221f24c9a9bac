/*
 * Gives subclasses a ready set of read, insert, update and delete calls over the ORMLite Dao
 * passed in. Each method is a single DAO call whose row count or status is turned into one answer
 * for the caller.
 */
package com.valtabex.reader.base.content.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.valtabex.reader.base.klog.KLog;

import java.sql.SQLException;
import java.util.List;

/**
 * Common operations over one ORMLite DAO. An SQLException is logged and reported as null, false
 * or 0.
 */
public class AbsDao<T, ID> {

    protected OrmLiteSqliteOpenHelper mHelper;

    protected Dao<T, ID> dao;

    public AbsDao(OrmLiteSqliteOpenHelper helper, Dao<T, ID> dao) {
        this.mHelper = helper;
        this.dao = dao;
    }

    public List<T> queryAll() {
        try {
            // A null result means the query failed, not that the table is empty, since ORMLite
            // returns an empty list for an empty table.
            return dao.queryForAll();
        } catch (SQLException e) {
            KLog.e(e);
        }
        return null;
    }

    public T query(ID id) {
        try {
            // queryForId also returns null when no row has this id, so null here covers both a
            // missing row and a failed query.
            return dao.queryForId(id);
        } catch (SQLException e) {
            KLog.e(e);
        }
        return null;
    }

    /**
     * Inserts a new row; true when a row was written.
     */
    public boolean save(T data) {
        try {
            return dao.create(data) > 0;
        } catch (SQLException e) {
            KLog.e(e);
        }
        return false;
    }

    /**
     * Inserts all rows; true when every row was written.
     */
    public boolean saveAll(List<T> list) {
        try {
            // Compares ORMLite's created count with the list size, so 3 rows reported for a list
            // of 5 answers false. An empty list gives 0 == 0 and so true.
            return dao.create(list) == list.size();
        } catch (SQLException e) {
            KLog.e(e);
        }
        return false;
    }

    public boolean update(T data) {
        try {
            return dao.update(data) > 0;
        } catch (SQLException e) {
            KLog.e(e);
        }
        return false;
    }

    public boolean delete(T data) {
        try {
            return dao.delete(data) > 0;
        } catch (SQLException e) {
            KLog.e(e);
        }
        return false;
    }

    public boolean deleteAll() {
        try {
            // A delete builder with no where clause removes every row. Its count is ignored, so an
            // already empty table still answers true.
            dao.deleteBuilder().delete();
            return true;
        } catch (SQLException e) {
            KLog.e(e);
        }
        return false;
    }

    public boolean createOrUpdate(T data) {
        try {
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(data);
            // createOrUpdate inserts when the id is new and updates otherwise; false only when
            // neither step reported a changed row.
            return status.isCreated() || status.isUpdated();
        } catch (SQLException e) {
            KLog.e(e);
        }
        return false;
    }
}
