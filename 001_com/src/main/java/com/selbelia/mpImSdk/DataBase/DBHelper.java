package com.selbelia.mpImSdk.DataBase;

import android.content.Context;

import androidx.room.Room;

/**
 * Holds the Room database of the account that is connected: connectDatabase(username) opens (or
 * switches to) that account's own file "im_<username>.db"; until then a database without an account
 * is used.
 */
public class DBHelper {
    /**
     * volatile makes the double-checked locking in getInstance safe, so no thread sees a
     * half-built instance.
     */
    private static volatile DBHelper instance;

    private final Context context;
    private String username = "";
    private ImDataBase dataBase;

    private DBHelper(Context context) {
        // Keeps the application context so the singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The context counts only on the first call. Later calls ignore it.
     */
    public static DBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper(context);
                }
            }
        }
        return instance;
    }

    public synchronized void connectDatabase(String username) {
        // Null is treated like an empty name. "u1" gives the file "im_u1.db".
        String name = username == null ? "" : username;
        // Asking again for the open account keeps its database.
        if (dataBase != null && name.equals(this.username)) {
            return;
        }
        if (dataBase != null) {
            // The previous account's database is closed first. DAOs taken from it before the
            // switch belong to a closed database.
            dataBase.close();
        }
        this.username = name;
        // Queries may run on the main thread. A schema version change without a migration drops
        // and recreates the tables, losing their rows.
        dataBase = Room.databaseBuilder(context, ImDataBase.class, "im_" + name + ".db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();
    }

    /**
     * Opens lazily, for the last name set, if no database is open yet.
     */
    public synchronized ImDAO getImDAO() {
        if (dataBase == null) {
            connectDatabase(username);
        }
        return dataBase.imDAO();
    }
}
