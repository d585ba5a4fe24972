/*
 * Holds an optional id, name and content, each defaulting to null.
 */
package app.dao

open class HistoryEntity(
    val id: Int? = null,
    val name: String? = null,
    val content: String? = null
) {

}
