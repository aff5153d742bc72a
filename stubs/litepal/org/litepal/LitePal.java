/*
 * LitePal 1.x (org.litepal) working replacement over android.database.sqlite: keeps the context,
 * reads assets/litepal.xml (dbname, version, mapped classes) when the app ships one, and opens the
 * database. Every mapped class gets a table named after the class, one column per field; tables
 * and columns missing from the database are added when the database opens and when a class is
 * first used.
 */
package org.litepal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LitePal {

    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    private static SQLiteOpenHelper sHelper;

    private static String sDbName = "litepal.db";

    private static int sVersion = 1;

    private static final List<String> sMappings = new ArrayList<>();

    public static void initialize(Context context) {
        // Also closes any open helper and reads litepal.xml at once. LitePal.initialize only
        // stores the context and parses the file when it is first needed.
        sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        synchronized (LitePal.class) {
            if (sHelper != null) {
                sHelper.close();
                sHelper = null;
            }
        }
        readConfiguration();
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("LitePal has not been initialized, call LitePal.initialize(Context) first");
        }
        return sContext;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            // This helper only ever adds tables and columns, on create, on upgrade and on every
            // open. LitePal changes the schema only on a version bump, and then it also drops
            // removed tables and columns.
            sHelper = new SQLiteOpenHelper(getContext(), sDbName, null, sVersion) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createMappedTables(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    createMappedTables(db);
                }

                @Override
                public void onOpen(SQLiteDatabase db) {
                    createMappedTables(db);
                }
            };
        }
        return sHelper.getWritableDatabase();
    }

    private static void createMappedTables(SQLiteDatabase db) {
        for (String className : sMappings) {
            try {
                Class<?> cls = Class.forName(className);
                if (DataSupport.class.isAssignableFrom(cls)) {
                    DataSupport.ensureTable(db, cls);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("litepal.xml maps a class that does not exist: " + className, e);
            }
        }
    }

    private static void readConfiguration() {
        InputStream in = null;
        // LitePal throws a ParseConfigurationFileException when the assets hold no litepal.xml,
        // where this stub carries on.
        try {
            in = sContext.getAssets().open("litepal.xml");
        } catch (IOException e) {
            // No litepal.xml: default name and version, tables made as classes are used.
            return;
        }
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "UTF-8");
            sMappings.clear();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String value = parser.getAttributeValue(null, "value");
                    String tag = parser.getName();
                    if ("dbname".equals(tag) && value != null) {
                        sDbName = value.trim().endsWith(".db") ? value.trim() : value.trim() + ".db";
                    } else if ("version".equals(tag) && value != null) {
                        sVersion = Integer.parseInt(value.trim());
                    } else if ("mapping".equals(tag)) {
                        String cls = parser.getAttributeValue(null, "class");
                        if (cls != null) {
                            sMappings.add(cls.trim());
                        }
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            throw new IllegalStateException("litepal.xml can not be read", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
