@file:Suppress("INVISIBLE_REFERENCE")
// CorruptionHandler is internal in datastore 1.0.0, the version this build links.

package app.datastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler

/**
 * Hands corruption back to the caller instead of supplying a replacement value.
 */
class RethrowingCorruptionHandler<T> : CorruptionHandler<T> {
    override suspend fun handleCorruption(ex: CorruptionException): T = throw ex
}
