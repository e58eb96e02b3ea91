/*
 * Checks once, at class load, whether java.sql.Date can be loaded, records the answer in
 * hasSqlTypes, and sets the three adapter factories only when it can.
 */
package app.ads2;

import java.sql.Date;
import java.sql.Timestamp;

public abstract class SqlTypeAdapters {

    public static final TypeAdapterFactory defaultAdapter;

    public static TypeAdapterFactory dateAdapter;

    public static TypeAdapterFactory timestampAdapter;

    public static final boolean hasSqlTypes;

    static {
        boolean sqlTypes = true;
        try {
            Class.forName("java.sql.Date");
        } catch (ClassNotFoundException ignored) {
            // Without java.sql types all three factories stay null, so callers must check
            // hasSqlTypes or handle null.
            sqlTypes = false;
        }
        hasSqlTypes = sqlTypes;
        if (hasSqlTypes) {
            new DateType<Date>(Date.class) {
            };
            new DateType<Timestamp>(Timestamp.class) {
            };


            dateAdapter = SqlDateAdapter.FACTORY;
            timestampAdapter = SqlTimestampAdapter.FACTORY;
            defaultAdapter = DefaultSqlAdapter.FACTORY;
        } else {


            defaultAdapter = null;
            dateAdapter = null;
            timestampAdapter = null;
        }
    }

}
