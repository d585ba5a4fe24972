/*
 * Keeps generated pages in a single SQLite table and exposes them through an ItemDao. insert
 * writes every given entity inside one transaction, so if an exception escapes, none of them are
 * kept. findByName returns the newest row with that name. getDatabase hands out one helper per
 * application context and opens a new one when that context changes.
 */
package com.dradevia.cacl.core.room

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.dao.HistoryEntity
import app.dao.ItemDao

/**
 * The app's store of made pages (SQLite): one row a page, its QR sign (name) and its answer string (content).
 */
class PaperDaoBase private constructor(context: Context) :
    SQLiteOpenHelper(context.applicationContext, "paper.db", null, 1) {
    private val owner: Context = context.applicationContext

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, content TEXT)")
        // This index serves findByName's equality lookup on name.
        db.execSQL("CREATE INDEX history_name ON history (name)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    val paperDao: ItemDao = object : ItemDao {
        override fun insert(vararg entities: HistoryEntity) {
            val db = writableDatabase
            db.beginTransaction()
            try {
                for (e in entities) {
                    val values = ContentValues()
                    // A null id lets AUTOINCREMENT assign one. A given id that already exists
                    // makes insert return -1 for that row without aborting the others.
                    if (e.id != null) values.put("id", e.id)
                    values.put("name", e.name)
                    values.put("content", e.content)
                    db.insert("history", null, values)
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }

        override fun findByName(name: String?): HistoryEntity? {
            readableDatabase.rawQuery(
                "SELECT id, name, content FROM history WHERE name = ? ORDER BY id DESC LIMIT 1",
                arrayOf(name)
            ).use { c ->
                return if (c.moveToFirst()) HistoryEntity(c.getInt(0), c.getString(1), c.getString(2)) else null
            }
        }
    }

    companion object {
        private var instance: PaperDaoBase? = null

        // one store per application (a new application, as in each Robolectric test, opens its own)
        @Synchronized
        fun getDatabase(context: Context): PaperDaoBase {
            val current = instance
            // The stored application context is compared by identity; a different application gets
            // a new helper, which replaces the cached one.
            if (current != null && current.owner === context.applicationContext) return current
            return PaperDaoBase(context).also { instance = it }
        }
    }
}
