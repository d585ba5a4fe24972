/*
 * Wraps one Preferences DataStore in blocking helpers, so callers outside coroutines can read and
 * write int and string values by string key. Each public call runs inside runBlocking and holds
 * the calling thread until an edit commits or the first data snapshot arrives. Reads return the
 * given default when the key is absent, and clear removes every entry.
 */
package com.zenvivel.switchmodel.util

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * DataStore操作工具
 */
object SMDataStoreUtils {

    /**
     * The delegate keeps one DataStore for this file name, shared by every Context passed to these
     * helpers.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "switchmodel_dataStore_config")

    private suspend fun saveSyncIntData(context: Context, key: String, value: Int) {
        context.dataStore.edit {
            val k = intPreferencesKey(key)
            it[k] = value
        }
    }

    private suspend fun saveSyncString(context: Context, key: String, value: String) {
        context.dataStore.edit {
            val k = stringPreferencesKey(key)
            it[k] = value
        }
    }

    suspend fun clear(context: Context) {
        context.dataStore.edit {
            it.clear()
        }
    }

    /**
     * Blocks the calling thread until the cleared preferences are written.
     */
    fun clearSync(context: Context) = runBlocking {
        clear(context)
    }

    fun readIntData(context: Context, key: String, defaultValue: Int): Int {
        var resultValue = defaultValue
        runBlocking {
            // Read the first emitted snapshot, keeping the current value when the key is absent
            context.dataStore.data.first {
                // With the key absent and defaultValue 5, resultValue stays 5.
                resultValue = it[intPreferencesKey(key)] ?: resultValue
                // Returning true makes first accept this snapshot and stop collecting.
                true
            }
        }
        return resultValue
    }

    fun saveIntData(context: Context, key: String, value: Int) = runBlocking {
        saveSyncIntData(context, key, value)
    }

    fun readString(context: Context, key: String, defaultValue: String): String = runBlocking {
        val k = stringPreferencesKey(key)
        val v = context.dataStore.data.first()
        // The key name carries no type, so a string and an int saved under the same name are
        // separate entries.
        v[k] ?: defaultValue
    }

    @Throws(InterruptedException::class)
    fun saveString(context: Context, key: String, value: String) = runBlocking {
        saveSyncString(context, key, value)
    }
}
