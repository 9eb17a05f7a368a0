/*
 * Carries the rows of one table across a schema change. migrate renames the old table to a _TEMP
 * copy, then drops and recreates every DAO table. It then copies back the columns that the old and
 * new layouts share, and drops the copy. Only the renamed table's rows are carried across; the
 * other DAO tables come back empty.
 */
package com.velsanor.talk.migration;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import com.velsanor.talk.greendao.gen.DaoMaster;

public class TableMigrator {
    private static TableMigrator instance;

    public TableMigrator() {
    }

    public static TableMigrator getInstance() {
        if (instance == null) {
            synchronized (TableMigrator.class) {
                if (instance == null) {
                    instance =  new TableMigrator();
                }
            }
        }
        return instance;
    }

    private String renameToTemp(Database db, String tableName) {
        // The copy is named tableName plus "_TEMP"; the rename fails if a table of that name
        // already exists.
        db.execSQL("alter table " + tableName + " rename to " + tableName + "_TEMP");
        return tableName + "_TEMP";
    }

    private void restoreData(Database db, String tempTableName, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (int i = 0; i < daoClasses.length; i++) {
            // Builds a fresh DaoConfig only to read the DAO's target table name and its mapped
            // columns.
            DaoConfig daoConfig = new DaoConfig(db, daoClasses[i]);
            String tableName = daoConfig.tablename;
            List<String> columns = getColumns(db, tempTableName, daoConfig);
            // Example: DAO columns _id, NAME and AGE against a temp with _id and NAME give INSERT
            // INTO t (_id,NAME) SELECT _id,NAME FROM t_TEMP, so AGE takes its column default.
            String insertTableStringBuilder = "INSERT INTO " + tableName + " (" +
                    TextUtils.join(",", columns) +
                    ") SELECT " +
                    TextUtils.join(",", columns) +
                    " FROM " + tempTableName + ";";
            StringBuilder dropTableStringBuilder = new StringBuilder();
            dropTableStringBuilder.append("DROP TABLE ").append(tempTableName);
            db.execSQL(insertTableStringBuilder);
            db.execSQL(dropTableStringBuilder.toString());
        }
    }

    private List<String> getColumns(Database db, String tempTableName, DaoConfig daoConfig){
        // Returns the DAO columns also present in the temp table, in DAO property order.
        ArrayList<String> list = new ArrayList<>();
        String columName =null;
        for (int j = 0; j < daoConfig.properties.length; j++) {
            columName = daoConfig.properties[j].columnName;
            // keep only columns that also exist in the temp table
            if (getColumnNames(db, tempTableName).contains(columName)) {
                list.add(columName);
            }
        }
        return list;
    }

    public void migrate(Database db, String tableName, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        String temp = renameToTemp(db, tableName);
        // Must come after the rename, or the old table's rows would be dropped along with the
        // rest.
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, false);
        restoreData(db, temp, daoClasses);
    }

    private static List<String> getColumnNames(Database db, String tableName) {
        List<String> columnNames = new ArrayList<>();
        Cursor cursor = null;
        try {
            // "limit 1" keeps the query small; the cursor reports column names even when the table
            // has no rows.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " limit 1", null);
            if (null != cursor) {
                columnNames = new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        } finally {
            if (null != cursor) cursor.close();
        }
        return columnNames;
    }
}
