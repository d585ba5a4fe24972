/*
 * Read-only delegate contract: getValue receives the owner and the accessed property.
 */
package app.delegates

import kotlin.reflect.KProperty

interface PropertyDelegate<T, V : Any?> {
    fun getValue(thisRef: T, property: KProperty<*>): V
}
