/*
 * Callback for a chosen item: its position and its name.
 */
package callback

interface ItemChoseCallback {
    fun onItemChose(position: Int, name: String)
}
