@file:Suppress("INVISIBLE_REFERENCE")
// CorruptionHandler is internal in datastore 1.0.0, the version this build links.

package app.datastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler

class EmptyCorruptionHandler<T> : CorruptionHandler<T> {
    /**
     * Recovers from corruption with null, so readers must handle a null value.
     */
    override suspend fun handleCorruption(ex: CorruptionException): T {
        return null as T
    }
}
