/*
 * Stores Long, Boolean and String values in a Preferences DataStore named "vip_data_store_config",
 * reached through a private Context extension, and copies the older "vip_global_config"
 * SharedPreferences into it on first access. putValue and getValue choose the typed key from the
 * runtime type of the value or default, then hand off to private savers and readers. The blocking
 * wrappers run the suspend edit, or a read of the first snapshot, inside runBlocking, so callers
 * wait on the calling thread for disk I/O. clear and clearSync remove every key.
 */
package com.zenvivel.paylibrary.vip

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

object PayDataStoreUtils {

    /**
     * The delegate gives one DataStore for this file name, and the migration runs before the first
     * read or write.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
        "vip_data_store_config",
        produceMigrations = {
            listOf(
                // 兼容之前的数据
                SharedPreferencesMigration(it, "vip_global_config")
            )
        })


    /**
     * Blocks the calling thread until the edit has been written.
     */
    private fun saveBoolean(context: Context, key: String, value: Boolean) {
        runBlocking {
            saveSyncBoolean(context = context, key, value)
        }
    }

    private fun saveLongData(context: Context, key: String, value: Long) {
        runBlocking {
            saveSyncLongData(context = context, key, value)
        }
    }


    private fun saveString(context: Context, key: String, value: String) {
        runBlocking {
            saveSyncString(context = context, key, value)
        }
    }

    private suspend fun saveSyncBoolean(context: Context, key: String, value: Boolean) {
        context.dataStore.edit {
            it[booleanPreferencesKey(key)] = value
        }
    }


    private suspend fun saveSyncLongData(context: Context, key: String, value: Long) {
        context.dataStore.edit {
            it[longPreferencesKey(key)] = value
        }
    }


    private suspend fun saveSyncString(context: Context, key: String, value: String) {
        context.dataStore.edit {
            it[stringPreferencesKey(key)] = value
        }
    }

    /**
     * Also removes values brought over by the migration.
     */
    suspend fun clear(context: Context) {
        context.dataStore.edit {
            it.clear()
        }
    }

    fun clearSync(context: Context) {
        runBlocking {
            clear(context = context)
        }
    }

    /**
     * The key type comes from default, so getValue(ctx, "k", 0L) reads a Long key, while an Int
     * default such as 0 matches no branch and throws. The unchecked cast holds because each branch
     * returns the same type as default.
     */
    fun <Value> getValue(context: Context, key: String, default: Value): Value {
        return when (default) {
            is Long -> readLong(context = context, key, default) as Value
            is Boolean -> readBoolean(context = context, key, default) as Value
            is String -> readString(context = context, key, default) as Value
            else -> throw IllegalArgumentException("can not find the $key type")
        }
    }

    /**
     * A null or Int value reaches the else branch and throws.
     */
    fun <Value> putValue(context: Context, key: String, value: Value) {
        when (value) {
            is Long -> saveLongData(context = context, key, value)
            is Boolean -> saveBoolean(context = context, key, value)
            is String -> saveString(context = context, key, value)
            else -> throw IllegalArgumentException("unSupport $value type !!!")
        }
    }


    private fun readBoolean(context: Context, key: String, default: Boolean): Boolean {
        var resultValue: Boolean = default
        runBlocking {
            // The predicate always returns true, so first takes the current snapshot, and the
            // lambda stores the value or default before returning.
            context.dataStore.data.first {
                resultValue = it[booleanPreferencesKey(key)] ?: default
                true
            }
        }
        return resultValue
    }

    private fun readLong(context: Context, key: String, default: Long): Long {
        var resultValue: Long = default
        runBlocking {
            context.dataStore.data.first {
                resultValue = it[longPreferencesKey(key)] ?: default
                true
            }
        }
        return resultValue
    }


    private fun readString(context: Context, key: String, default: String): String {
        var resultValue: String = default
        runBlocking {
            context.dataStore.data.first {
                resultValue = it[stringPreferencesKey(key)] ?: default
                true
            }
        }
        return resultValue
    }

}
