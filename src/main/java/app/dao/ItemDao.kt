/*
 * Declares inserting any number of HistoryEntity objects and lookup by nullable name.
 */
package app.dao

interface ItemDao {

    fun insert(vararg entities: HistoryEntity)

    fun findByName(name: String?): HistoryEntity?
}
