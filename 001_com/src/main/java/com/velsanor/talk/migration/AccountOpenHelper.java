/*
 * Opens the greenDAO schema and, when the version rises, migrates the "account" table through
 * TableMigrator with the UserItemDao mapping, instead of dropping its data.
 */
package com.velsanor.talk.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velsanor.talk.greendao.gen.DaoMaster;
import com.velsanor.talk.greendao.gen.UserItemDao;

import org.greenrobot.greendao.database.Database;

public class AccountOpenHelper extends DaoMaster.CreateAllOpenHelper {

    public AccountOpenHelper(Context context, String name) {
        super(context, name);
    }

    public AccountOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * 升级表
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Equal versions and downgrades do nothing here.
        if (oldVersion < newVersion) {
            TableMigrator.getInstance().migrate(
                    db, "account",UserItemDao.class);
        }
    }

}
