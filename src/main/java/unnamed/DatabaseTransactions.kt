package unnamed

import android.database.sqlite.SQLiteDatabase

/**
 * Runs [block] in a transaction on [database], or on the database [inStart] opens when none is
 * given, and returns its result. The transaction is committed only when the block returns.
 */
inline fun <T> runInTransaction(database: SQLiteDatabase?, inStart: () -> SQLiteDatabase,
                                block: SQLiteDatabase.(SQLiteDatabase) -> T): T {
    val db = database ?: inStart()
    db.beginTransactionNonExclusive()
    try {
        val result = db.block(db)
        db.setTransactionSuccessful()
        return result
    } finally {
        db.endTransaction()
    }
}
