/*
 * Owns the local "paycode.db" SQLite database at schema version 2 and builds its DDL from the
 * column enums. createTableSQL reads @FieldType, @PrimaryKey and @Index from each constant to
 * compose a CREATE TABLE statement, followed by any CREATE INDEX statements. onCreate runs it for
 * the PAYCODE, BATCH and CARD tables, and onUpgrade adds CARD to version-1 databases. A single
 * shared helper is handed out through getInstance.
 */
package com.fenretix.sdk.wepay.kernel.biz.paycode;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.fenretix.utils.extentions.AnnotationX;

import java.util.ArrayList;
import java.util.List;

public class PaycodeDBHelper extends SQLiteOpenHelper {
    private static final int LAST_VERSION = 2;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built helper to
     * other threads.
     */
    private static volatile SQLiteOpenHelper instance;

    private PaycodeDBHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static String createTableSQL(Enum<?>[] enumFields, String tableName) {
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE IF NOT EXISTS ")
                .append("`").append(tableName).append("`").append("(\n");
        List<Enum<?>> needIndexs = new ArrayList<>();
        for (int i = 0; i < enumFields.length; i++) {
            final Enum<?> enumField = enumFields[i];
            FieldType fieldType = AnnotationX.getAnnotation(enumField, FieldType.class);
            Index index = AnnotationX.getAnnotation(enumField, Index.class);
            if (index != null) {
                needIndexs.add(enumField);
            }
            sql.append("    `")
                    .append(enumField)
                    .append("` ").append(fieldType.value());
            PrimaryKey annotation = AnnotationX.getAnnotation(enumField, PrimaryKey.class);
            if (annotation != null) {
                sql.append(" ").append("PRIMARY KEY ");
                // Only a primary key typed INTEGER, in any letter case, gets AUTOINCREMENT, which
                // SQLite allows only on an INTEGER PRIMARY KEY.
                if ("INTEGER".equalsIgnoreCase(fieldType.value())) {
                    sql.append(" ").append("AUTOINCREMENT ");
                }
                sql.append(" ").append("NOT NULL");
            } else {
                sql.append(" ").append("DEFAULT NULL");
            }
            if (i < enumFields.length - 1) {
                sql.append(",");
            }
            sql.append("\n");
        }

        sql.append(");");

        if (!needIndexs.isEmpty()) {
            sql.append("\n");
        }

        for (int i = 0; i < needIndexs.size(); i++) {
            final Enum<?> enumField = needIndexs.get(i);
            sql.append(String.format("CREATE INDEX `%s` ON `%s`;", enumField.name(), tableName));
            if (i < needIndexs.size() - 1) {
                sql.append("\n");
            }
        }
        return sql.toString();
    }

    /**
     * The first call's context creates the helper. Later calls return that helper and ignore their
     * context argument.
     */
    public static SQLiteOpenHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PaycodeDBHelper.class) {
                if (instance == null) {
                    instance = newInstance(context);
                }
            }
        }
        return instance;
    }

    private static SQLiteOpenHelper newInstance(Context context) {
        return new PaycodeDBHelper(context, "paycode.db", null, LAST_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSQL(PaycodeColumns.class.getEnumConstants(), PaycodeColumns.TABLE_NAME));
        db.execSQL(createTableSQL(BatchColumns.class.getEnumConstants(), BatchColumns.TABLE_NAME));
        db.execSQL(createTableSQL(CardColumns.class.getEnumConstants(), CardColumns.TABLE_NAME));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the exact step from version 1 to 2 is handled; any other version pair leaves the
        // schema unchanged.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL(createTableSQL(CardColumns.class.getEnumConstants(), CardColumns.TABLE_NAME));
        }
    }
}
