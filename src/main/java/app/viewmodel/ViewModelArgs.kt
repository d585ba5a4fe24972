/*
 * Bundles an item id, index and ViewModel with an Int-keyed map, where put keeps each key's first
 * value and returns this.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel

class ViewModelArgs(
    val itemId: Int,
    val index: Int,
    val stateViewModel: ViewModel
) {
    val values: HashMap<Int, Any> = HashMap()

    fun put(key: Int, value: Any): ViewModelArgs {
        if (values[key] == null) {
            values[key] = value
        }
        return this
    }
}
