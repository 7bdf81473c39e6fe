package com.miderex.sdk.db;

import android.content.Context;

import app.connection.db.LogDao;
import app.connection.db.LogDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import w.v.f;
import w.v.g;
import w.v.h;

/**
 * Database with a single Log table.
 */
public final class AppDatabase_Impl extends AppDatabase {

    /**
     * Volatile because dao() reads this field without holding the lock.
     */
    public volatile LogDao logDao;

    @Override
    public f e() {
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new f(this, shadowTablesMap, viewTables, "Log");
    }

    @Override
    public w.x.a.c f(w.v.a configuration) {
        h openCallback = new h(configuration, new h.a(1) {

            // Creates Log and writes the identity hash row. That hash literal must equal the first
            // hash string passed to h below, so both change together.
            @Override
            public void a(w.x.a.b db) {
                ((w.x.a.f.a) db).a.execSQL("CREATE TABLE IF NOT EXISTS `Log` (`t_qq_1` TEXT NOT NULL, `t_qq_2` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `t_qq_3` INTEGER NOT NULL)");
                w.x.a.f.a database = (w.x.a.f.a) db;
                database.a.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                database.a.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a17a6c02e5e43d1d025e3f1725361202\")");
            }

            // Drops Log, which loses all stored rows.
            @Override
            public void b(w.x.a.b db) {
                ((w.x.a.f.a) db).a.execSQL("DROP TABLE IF EXISTS `Log`");
            }

            @Override
            public void c(w.x.a.b db) {
                List<? extends g.b> list = AppDatabase_Impl.this.g_2;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        g.b callback = AppDatabase_Impl.this.g_2.get(i);
                        callback.a(db);
                    }
                }
            }

            @Override
            public void d(w.x.a.b db) {
                // a_4 is assigned before i and the callbacks run, so they see this db.
                AppDatabase_Impl.this.a_4 = db;
                AppDatabase_Impl.this.i(db);
                List<? extends g.b> list = AppDatabase_Impl.this.g_2;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        AppDatabase_Impl.this.g_2.get(i).b(db);
                    }
                }
            }

            @Override
            public void e(w.x.a.b db) {
            }

            @Override
            public void f(w.x.a.b db) {
                w.v.m.b.a(db);
            }


            // Checks Log on disk against four NOT NULL columns, with id as the primary key at
            // position 1 and no foreign keys or indices. Any mismatch throws with both
            // descriptions. These entries must track the CREATE TABLE statement above.
            @Override
            public void h(w.x.a.b db) {
                HashMap<String, w.v.m.c.a> columns = new HashMap<>(4);
                columns.put("t_qq_1", new w.v.m.c.a("t_qq_1", "TEXT", true, 0));
                columns.put("t_qq_2", new w.v.m.c.a("t_qq_2", "TEXT", true, 0));
                columns.put("id", new w.v.m.c.a("id", "INTEGER", true, 1));
                columns.put("t_qq_3", new w.v.m.c.a("t_qq_3", "INTEGER", true, 0));
                HashSet<w.v.m.c.b> foreignKeys = new HashSet<>(0);
                HashSet<w.v.m.c.d> indices = new HashSet<>(0);
                w.v.m.c expected = new w.v.m.c("Log", columns, foreignKeys, indices);
                w.v.m.c found = w.v.m.c.a(db, "Log");
                if (!expected.equals(found)) {
                    throw new IllegalStateException("Migration didn't properly handle Log(com.miderex.sdk.db.entity.LogEntity).\n Expected:\n" + expected + "\n" + " Found:\n" + found);
                }
            }
        }, "a17a6c02e5e43d1d025e3f1725361202", "022bf4d98e84f8908b9c9d1c0d24a6c4");
        Context context = configuration.b;
        String name = configuration.c;
        // A null context fails here, before any file is opened.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        w.x.a.c.b sqliteConfig = new w.x.a.c.b(context, name, openCallback, false);
        return configuration.a.a(sqliteConfig);
    }

    /**
     * Double-checked locking: at most one LogDaoImpl is built, and later calls skip the lock.
     */
    @Override
    public LogDao dao() {
        if (logDao != null) {
            return logDao;
        } else {
            synchronized(this) {
                if(logDao == null) {
                    logDao = new LogDaoImpl(this);
                }
                return logDao;
            }
        }
    }
}
