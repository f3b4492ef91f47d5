/*
 * Reads and updates rows of the customers table for CustomerDao, running raw SQL through Room's
 * performSuspending on a connection it supplies. The three methods form a sync cycle:
 * updateCustomerLoyaltyMetrics adds a sale and sets is_synced to 0, getUnsyncedCustomers returns
 * every row of an org whose is_synced is 0, and clearPendingSyncAmount zeroes amount_to_add and
 * sets is_synced back to 1. Each method prepares its own statement, binds 1-based parameters in
 * placeholder order, steps it and closes it in a finally block. The only shared state is the
 * RoomDatabase given to the constructor.
 */
package com.example.test

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(
    "CAST_NEVER_SUCCEEDS",
    "UNCHECKED_CAST",
    "REDUNDANT_PROJECTION",
    "REMOVAL_OF_VOLATILE_MODIFIER"
)
public class CustomerDao_Impl(
    __db: RoomDatabase,
) : CustomerDao {
    /**
     * Database every method runs through; assigned once in init and never changed afterwards.
     */
    private val __db: RoomDatabase

    init {
        this.__db = __db
    }

    public companion object {
        /**
         * Empty because every column is read directly with getLong, getDouble or getText, so no
         * type converter class is involved.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }

    /**
     * Returns the customers of orgId with is_synced = 0, in whatever order SQLite steps them since
     * the query has no ORDER BY; with no matching rows the list is empty.
     */
    public override suspend fun getUnsyncedCustomers(orgId: Int): List<Customer> {
        val _sql: String = "SELECT * FROM customers WHERE is_synced = 0 AND org_id = ?"
        // The flags mean read-only and no transaction, so this single SELECT runs outside a write
        // transaction.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The query has one placeholder, so orgId is the only value bound, widened to
                // Long.
                _stmt.bindLong(_argIndex, orgId.toLong())
                // Each index is resolved once by name before the loop, so column order in the
                // table does not matter, but a column absent from the result, such as usedSyncKey
                // spelled any other way, makes this throw before any row is read.
                val _columnIndexOfCustomerId: Int = getColumnIndexOrThrow(_stmt, "customer_id")
                val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
                val _columnIndexOfHomeBranchId: Int = getColumnIndexOrThrow(_stmt, "home_branch_id")
                val _columnIndexOfCustomerCode: Int = getColumnIndexOrThrow(_stmt, "customer_code")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
                val _columnIndexOfPhoneIv: Int = getColumnIndexOrThrow(_stmt, "phone_iv")
                val _columnIndexOfPhoneHash: Int = getColumnIndexOrThrow(_stmt, "phone_hash")
                val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
                val _columnIndexOfEmailIv: Int = getColumnIndexOrThrow(_stmt, "email_iv")
                val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
                val _columnIndexOfAddressIv: Int = getColumnIndexOrThrow(_stmt, "address_iv")
                val _columnIndexOfIsLoyalty: Int = getColumnIndexOrThrow(_stmt, "is_loyalty")
                val _columnIndexOfTotalSpend: Int = getColumnIndexOrThrow(_stmt, "total_spend")
                val _columnIndexOfAmountToAdd: Int = getColumnIndexOrThrow(_stmt, "amount_to_add")
                val _columnIndexOfLastVisit: Int = getColumnIndexOrThrow(_stmt, "last_visit")
                val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
                val _columnIndexOfUsedSyncKey: Int = getColumnIndexOrThrow(_stmt, "usedSyncKey")
                val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "is_synced")
                val _result: MutableList<Customer> = mutableListOf()
                // step returns true for each row and false after the last one, so the loop builds
                // exactly one Customer per matching row.
                while (_stmt.step()) {
                    val _item: Customer
                    val _tmpCustomer_id: Int
                    // Integer columns come back as Long and toInt keeps only the low 32 bits, so a
                    // stored 4294967297 would read as 1.
                    _tmpCustomer_id = _stmt.getLong(_columnIndexOfCustomerId).toInt()
                    val _tmpOrg_id: Int
                    _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
                    val _tmpHome_branch_id: Int
                    _tmpHome_branch_id = _stmt.getLong(_columnIndexOfHomeBranchId).toInt()
                    val _tmpCustomer_code: String
                    _tmpCustomer_code = _stmt.getText(_columnIndexOfCustomerCode)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpPhone: String
                    _tmpPhone = _stmt.getText(_columnIndexOfPhone)
                    val _tmpPhone_iv: String?
                    if (_stmt.isNull(_columnIndexOfPhoneIv)) {
                        _tmpPhone_iv = null
                    } else {
                        _tmpPhone_iv = _stmt.getText(_columnIndexOfPhoneIv)
                    }
                    val _tmpPhone_hash: String?
                    if (_stmt.isNull(_columnIndexOfPhoneHash)) {
                        _tmpPhone_hash = null
                    } else {
                        _tmpPhone_hash = _stmt.getText(_columnIndexOfPhoneHash)
                    }
                    val _tmpEmail: String?
                    if (_stmt.isNull(_columnIndexOfEmail)) {
                        _tmpEmail = null
                    } else {
                        _tmpEmail = _stmt.getText(_columnIndexOfEmail)
                    }
                    val _tmpEmail_iv: String?
                    if (_stmt.isNull(_columnIndexOfEmailIv)) {
                        _tmpEmail_iv = null
                    } else {
                        _tmpEmail_iv = _stmt.getText(_columnIndexOfEmailIv)
                    }
                    val _tmpAddress: String?
                    if (_stmt.isNull(_columnIndexOfAddress)) {
                        _tmpAddress = null
                    } else {
                        _tmpAddress = _stmt.getText(_columnIndexOfAddress)
                    }
                    val _tmpAddress_iv: String?
                    if (_stmt.isNull(_columnIndexOfAddressIv)) {
                        _tmpAddress_iv = null
                    } else {
                        _tmpAddress_iv = _stmt.getText(_columnIndexOfAddressIv)
                    }
                    val _tmpIs_loyalty: Int
                    _tmpIs_loyalty = _stmt.getLong(_columnIndexOfIsLoyalty).toInt()
                    val _tmpTotal_spend: Double
                    _tmpTotal_spend = _stmt.getDouble(_columnIndexOfTotalSpend)
                    val _tmpAmount_to_add: Double
                    _tmpAmount_to_add = _stmt.getDouble(_columnIndexOfAmountToAdd)
                    val _tmpLast_visit: Long?
                    if (_stmt.isNull(_columnIndexOfLastVisit)) {
                        _tmpLast_visit = null
                    } else {
                        _tmpLast_visit = _stmt.getLong(_columnIndexOfLastVisit)
                    }
                    val _tmpNotes: String?
                    if (_stmt.isNull(_columnIndexOfNotes)) {
                        _tmpNotes = null
                    } else {
                        _tmpNotes = _stmt.getText(_columnIndexOfNotes)
                    }
                    val _tmpIs_active: Int
                    _tmpIs_active = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    val _tmpCreated_at: Long
                    _tmpCreated_at = _stmt.getLong(_columnIndexOfCreatedAt)
                    val _tmpUsedSyncKey: String?
                    if (_stmt.isNull(_columnIndexOfUsedSyncKey)) {
                        _tmpUsedSyncKey = null
                    } else {
                        _tmpUsedSyncKey = _stmt.getText(_columnIndexOfUsedSyncKey)
                    }
                    val _tmpIs_synced: Int
                    _tmpIs_synced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
                    // Arguments are positional and must follow Customer's parameter order;
                    // swapping two values of the same type, such as phone and name, would still
                    // compile.
                    _item =
                        Customer(_tmpCustomer_id,_tmpOrg_id,_tmpHome_branch_id,_tmpCustomer_code,_tmpName,_tmpPhone,_tmpPhone_iv,_tmpPhone_hash,_tmpEmail,_tmpEmail_iv,_tmpAddress,_tmpAddress_iv,_tmpIs_loyalty,_tmpTotal_spend,_tmpAmount_to_add,_tmpLast_visit,_tmpNotes,_tmpIs_active,_tmpCreated_at,_tmpUsedSyncKey,_tmpIs_synced)
                    _result.add(_item)
                }
                // The filled list is the block's value, which performSuspending returns to the
                // caller.
                _result
            } finally {
                // Closing in finally releases the statement even when a column lookup or a read
                // throws.
                _stmt.close()
            }
        }
    }

    /**
     * Adds saleAmount to both the lifetime total and the pending amount, stamps last_visit and
     * marks the row unsynced so getUnsyncedCustomers picks it up again.
     */
    public override suspend fun updateCustomerLoyaltyMetrics(
        customerId: Int,
        orgId: Int,
        saleAmount: Double,
        timestamp: Long,
    ) {
        val _sql: String =
            "\n" +
                "    UPDATE customers \n" +
                "    SET total_spend = total_spend + ?, \n" +
                "        amount_to_add = amount_to_add + ?,\n" +
                "        last_visit = ?,\n" +
                "        is_synced = 0 \n" +
                "    WHERE customer_id = ? AND org_id = ?\n" +
                ""
        // The flags mean writable and inside a transaction, so the update is applied as one unit.
        performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The same saleAmount fills the first two placeholders: with total_spend 100.0,
                // amount_to_add 20.0 and a sale of 30.0 the row becomes 130.0 and 50.0.
                _stmt.bindDouble(_argIndex, saleAmount)
                _argIndex = 2
                _stmt.bindDouble(_argIndex, saleAmount)
                _argIndex = 3
                // last_visit is overwritten with timestamp as given, without comparing it to the
                // stored value.
                _stmt.bindLong(_argIndex, timestamp)
                _argIndex = 4
                // Both ids must match; if no row does, nothing changes and no error is raised.
                _stmt.bindLong(_argIndex, customerId.toLong())
                _argIndex = 5
                _stmt.bindLong(_argIndex, orgId.toLong())
                // One step runs the UPDATE; its return value is not needed.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Resets the pending amount and marks the row synced, leaving total_spend and last_visit as
     * they are.
     */
    public override suspend fun clearPendingSyncAmount(customerId: Int, orgId: Int) {
        val _sql: String = "\n" +
                "    UPDATE customers \n" +
                "    SET amount_to_add = 0.0, \n" +
                "        is_synced = 1 \n" +
                "    WHERE customer_id = ? AND org_id = ?\n" +
                ""
        performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // Placeholders are bound in WHERE order: customer id first, then org id.
                _stmt.bindLong(_argIndex, customerId.toLong())
                _argIndex = 2
                _stmt.bindLong(_argIndex, orgId.toLong())
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }
}
