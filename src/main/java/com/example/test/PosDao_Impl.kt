/*
 * Implements PosDao on a Room database: customers are inserted with abort-on-conflict or
 * ignore-on-conflict behaviour, searched and listed, and parked sales are inserted, upserted in
 * batches, counted, observed and deleted. The constructor builds four statement adapters once.
 * Each adapter pairs an SQL string with a bind method whose positional indices follow that
 * string's column list. The write methods pass one of these adapters a connection from
 * performSuspending inside a write transaction. Each read method prepares its own statement, binds
 * its arguments, maps rows to Customer or ParkedSale by column name and closes the statement in a
 * finally block, while the two Flow methods re-run their query whenever the parked_sales table
 * changes.
 */
package com.example.test

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Takes the database once and builds every statement adapter in init, so each write call reuses
 * the same SQL text and bind logic instead of rebuilding them per call.
 */
@Suppress("ktlint", "UNCHECKED_CAST", "REDUNDANT_MODIFIER_FOR_TARGET")
internal class PosDao_Impl(
  __db: RoomDatabase,
) : PosDao {
  /**
   * Source of connections for every query and write below; performSuspending and createFlow both
   * receive it along with flags saying whether the block only reads and whether it needs a
   * transaction.
   */
  private val __db: RoomDatabase

  /**
   * Customer insert used by insertCustomer; its INSERT OR ABORT clause makes a row that clashes
   * with a constraint, such as an existing key, fail with an exception that reaches the caller.
   */
  private val __insertAdapterOfCustomer: EntityInsertAdapter<Customer>

  /**
   * Same columns and bindings as the adapter above but with INSERT OR IGNORE, so a clashing row is
   * skipped without an error and insertOrIgnoreCustomer returns normally even when nothing was
   * written.
   */
  private val __insertAdapterOfCustomer_1: EntityInsertAdapter<Customer>

  /**
   * Single-row insert used by parkSale; like the first customer adapter, it aborts on a constraint
   * clash.
   */
  private val __insertAdapterOfParkedSale: EntityInsertAdapter<ParkedSale>

  /**
   * Insert-then-update pair used by upsertParkedSales: each sale is first tried as an insert, and
   * when that hits a unique-key clash the update runs instead, matching the existing row by
   * park_id.
   */
  private val __upsertAdapterOfParkedSale: EntityUpsertAdapter<ParkedSale>
  init {
    this.__db = __db
    this.__insertAdapterOfCustomer = object : EntityInsertAdapter<Customer>() {
      // The column order fixes the placeholder order for bind, so customer_id is parameter 1 and
      // is_synced is parameter 21. nullif(?, 0) turns a bound 0 into NULL, which leaves the key to
      // the database. For example, customer_id 0 gets a database-chosen key, while customer_id 42
      // is stored as 42, or the insert aborts if that key already exists.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `customers` (`customer_id`,`org_id`,`home_branch_id`,`customer_code`,`name`,`phone`,`phone_iv`,`phone_hash`,`email`,`email_iv`,`address`,`address_iv`,`is_loyalty`,`total_spend`,`amount_to_add`,`last_visit`,`notes`,`is_active`,`created_at`,`usedSyncKey`,`is_synced`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds parameters by 1-based position in the column list above; adding, removing or
      // reordering a column means changing the SQL and every index here together.
      protected override fun bind(statement: SQLiteStatement, entity: Customer) {
        // Int ids are widened to Long because the statement binds integers only as 64-bit values;
        // the number itself is unchanged.
        statement.bindLong(1, entity.customer_id.toLong())
        statement.bindLong(2, entity.org_id.toLong())
        statement.bindLong(3, entity.home_branch_id.toLong())
        // customer_code, name and phone are non-null in the entity and are bound as text with no
        // null branch, so these columns always receive a value from this adapter.
        statement.bindText(4, entity.customer_code)
        statement.bindText(5, entity.name)
        statement.bindText(6, entity.phone)
        // Each nullable field is copied to a local before the check so the smart cast holds; a
        // null binds SQL NULL rather than text, and that is what lets the row readers below return
        // it as null.
        val _tmpPhone_iv: String? = entity.phone_iv
        if (_tmpPhone_iv == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpPhone_iv)
        }
        val _tmpPhone_hash: String? = entity.phone_hash
        if (_tmpPhone_hash == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpPhone_hash)
        }
        val _tmpEmail: String? = entity.email
        if (_tmpEmail == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpEmail)
        }
        val _tmpEmail_iv: String? = entity.email_iv
        if (_tmpEmail_iv == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpEmail_iv)
        }
        val _tmpAddress: String? = entity.address
        if (_tmpAddress == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpAddress)
        }
        val _tmpAddress_iv: String? = entity.address_iv
        if (_tmpAddress_iv == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpAddress_iv)
        }
        // is_loyalty, is_active and is_synced are Int fields bound as plain integers rather than
        // booleans, and the readers below turn them back with toInt.
        statement.bindLong(13, entity.is_loyalty.toLong())
        // Money amounts are Doubles and are bound as floating-point REAL values.
        statement.bindDouble(14, entity.total_spend)
        statement.bindDouble(15, entity.amount_to_add)
        // last_visit is the only nullable integer column; a null stays NULL rather than becoming
        // 0.
        val _tmpLast_visit: Long? = entity.last_visit
        if (_tmpLast_visit == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmpLast_visit)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpNotes)
        }
        statement.bindLong(18, entity.is_active.toLong())
        // created_at is already a Long and is bound without conversion.
        statement.bindLong(19, entity.created_at)
        val _tmpUsedSyncKey: String? = entity.usedSyncKey
        if (_tmpUsedSyncKey == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpUsedSyncKey)
        }
        statement.bindLong(21, entity.is_synced.toLong())
      }
    }
    // Only the conflict clause differs from the first customer adapter; this bind body repeats the
    // same 21 positions, so a column change has to be made in both copies.
    this.__insertAdapterOfCustomer_1 = object : EntityInsertAdapter<Customer>() {
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `customers` (`customer_id`,`org_id`,`home_branch_id`,`customer_code`,`name`,`phone`,`phone_iv`,`phone_hash`,`email`,`email_iv`,`address`,`address_iv`,`is_loyalty`,`total_spend`,`amount_to_add`,`last_visit`,`notes`,`is_active`,`created_at`,`usedSyncKey`,`is_synced`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Customer) {
        statement.bindLong(1, entity.customer_id.toLong())
        statement.bindLong(2, entity.org_id.toLong())
        statement.bindLong(3, entity.home_branch_id.toLong())
        statement.bindText(4, entity.customer_code)
        statement.bindText(5, entity.name)
        statement.bindText(6, entity.phone)
        val _tmpPhone_iv: String? = entity.phone_iv
        if (_tmpPhone_iv == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpPhone_iv)
        }
        val _tmpPhone_hash: String? = entity.phone_hash
        if (_tmpPhone_hash == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpPhone_hash)
        }
        val _tmpEmail: String? = entity.email
        if (_tmpEmail == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpEmail)
        }
        val _tmpEmail_iv: String? = entity.email_iv
        if (_tmpEmail_iv == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpEmail_iv)
        }
        val _tmpAddress: String? = entity.address
        if (_tmpAddress == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpAddress)
        }
        val _tmpAddress_iv: String? = entity.address_iv
        if (_tmpAddress_iv == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpAddress_iv)
        }
        statement.bindLong(13, entity.is_loyalty.toLong())
        statement.bindDouble(14, entity.total_spend)
        statement.bindDouble(15, entity.amount_to_add)
        val _tmpLast_visit: Long? = entity.last_visit
        if (_tmpLast_visit == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmpLast_visit)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpNotes)
        }
        statement.bindLong(18, entity.is_active.toLong())
        statement.bindLong(19, entity.created_at)
        val _tmpUsedSyncKey: String? = entity.usedSyncKey
        if (_tmpUsedSyncKey == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpUsedSyncKey)
        }
        statement.bindLong(21, entity.is_synced.toLong())
      }
    }
    this.__insertAdapterOfParkedSale = object : EntityInsertAdapter<ParkedSale>() {
      // Nine columns with park_id first; as with customers, a park_id of 0 becomes NULL through
      // nullif so the database assigns the key, and a non-zero park_id that already exists aborts
      // the insert.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `parked_sales` (`park_id`,`org_id`,`terminal_id`,`user_id`,`branch_id`,`customer_name`,`cart_data`,`total_amount`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ParkedSale) {
        statement.bindLong(1, entity.park_id.toLong())
        statement.bindLong(2, entity.org_id.toLong())
        statement.bindLong(3, entity.terminal_id.toLong())
        statement.bindLong(4, entity.user_id.toLong())
        statement.bindLong(5, entity.branch_id.toLong())
        // customer_name is the only optional field of a parked sale and may be left unset.
        val _tmpCustomer_name: String? = entity.customer_name
        if (_tmpCustomer_name == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCustomer_name)
        }
        // cart_data is non-null text and is stored exactly as the caller built it; this DAO never
        // parses it.
        statement.bindText(7, entity.cart_data)
        statement.bindDouble(8, entity.total_amount)
        statement.bindLong(9, entity.created_at)
      }
    }
    // The insert half has no conflict clause, so a duplicate key surfaces as the unique-constraint
    // error that the upsert adapter answers by running the update below.
    this.__upsertAdapterOfParkedSale = EntityUpsertAdapter<ParkedSale>(object : EntityInsertAdapter<ParkedSale>() {
      protected override fun createQuery(): String = "INSERT INTO `parked_sales` (`park_id`,`org_id`,`terminal_id`,`user_id`,`branch_id`,`customer_name`,`cart_data`,`total_amount`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ParkedSale) {
        statement.bindLong(1, entity.park_id.toLong())
        statement.bindLong(2, entity.org_id.toLong())
        statement.bindLong(3, entity.terminal_id.toLong())
        statement.bindLong(4, entity.user_id.toLong())
        statement.bindLong(5, entity.branch_id.toLong())
        val _tmpCustomer_name: String? = entity.customer_name
        if (_tmpCustomer_name == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCustomer_name)
        }
        statement.bindText(7, entity.cart_data)
        statement.bindDouble(8, entity.total_amount)
        statement.bindLong(9, entity.created_at)
      }
    }, object : EntityDeleteOrUpdateAdapter<ParkedSale>() {
      // Rewrites every column of the row whose park_id equals the entity's, including park_id
      // itself. A sale with park_id 0 never gets here, because nullif lets its insert succeed as a
      // new row.
      protected override fun createQuery(): String = "UPDATE `parked_sales` SET `park_id` = ?,`org_id` = ?,`terminal_id` = ?,`user_id` = ?,`branch_id` = ?,`customer_name` = ?,`cart_data` = ?,`total_amount` = ?,`created_at` = ? WHERE `park_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ParkedSale) {
        statement.bindLong(1, entity.park_id.toLong())
        statement.bindLong(2, entity.org_id.toLong())
        statement.bindLong(3, entity.terminal_id.toLong())
        statement.bindLong(4, entity.user_id.toLong())
        statement.bindLong(5, entity.branch_id.toLong())
        val _tmpCustomer_name: String? = entity.customer_name
        if (_tmpCustomer_name == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCustomer_name)
        }
        statement.bindText(7, entity.cart_data)
        statement.bindDouble(8, entity.total_amount)
        statement.bindLong(9, entity.created_at)
        // Parameter 10 feeds the WHERE clause and carries the same park_id as parameter 1, so the
        // update overwrites one row in place and never moves it to another key.
        statement.bindLong(10, entity.park_id.toLong())
      }
    })
  }

  /**
   * Writable connection inside a transaction (read-only false, transaction true); a constraint
   * clash from INSERT OR ABORT is thrown out of this suspend call.
   */
  override suspend fun insertCustomer(customer: Customer) : Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCustomer.insert(_connection, customer)
  }

  /**
   * Returns Unit either way, so the caller cannot tell from the result whether the row was written
   * or skipped; checkCustomerExists can be called first when that matters.
   */
  override suspend fun insertOrIgnoreCustomer(customer: Customer) : Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCustomer_1.insert(_connection, customer)
  }

  /**
   * Runs a single write in a transaction; the key assigned through nullif is not handed back,
   * because the adapter's insert returns nothing here.
   */
  override suspend fun parkSale(sale: ParkedSale) : Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfParkedSale.insert(_connection, sale)
  }

  /**
   * The whole list is written in one transaction, so an error other than the key clash handled by
   * the upsert rolls back the items already written. An empty list writes nothing.
   */
  override suspend fun upsertParkedSales(parkedSales: List<ParkedSale>) : Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfParkedSale.upsert(_connection, parkedSales)
  }

  /**
   * Counts customers that match the phone hash or the stored email value, across every
   * organisation and including inactive rows. For example, if the hash matches one row and the
   * email matches another, the result is 2, while a row that matches both is counted once.
   */
  override suspend fun checkCustomerExists(hash: String, encryptedEmail: String?): Int {
    // When encryptedEmail is null, the bound NULL makes email = ? unknown for every row, so only
    // phone_hash decides; rows with no email never satisfy the second test either.
    val _sql: String = "SELECT COUNT(*) FROM customers WHERE phone_hash = ? OR (email IS NOT NULL AND email = ?)"
    // Read-only and outside a transaction (true, false), because the query only reads.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, hash)
        _argIndex = 2
        if (encryptedEmail == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, encryptedEmail)
        }
        val _result: Int
        // COUNT(*) yields one row even when nothing matches, so step() succeeds and gives 0 then;
        // the else branch only covers an empty result.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when binding or stepping throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns active customers whose name, customer_code or phone contains query, or whose
   * phone_hash equals hashedQuery exactly. query is bound three times because each LIKE has its
   * own placeholder. There is no ORDER BY, so the row order is whatever SQLite produces.
   */
  override suspend fun searchCustomers(query: String, hashedQuery: String): List<Customer> {
    // '%' || ? || '%' builds the pattern in SQL, so callers pass bare text, but a % or _ in query
    // still acts as a wildcard. An empty query gives '%%', which matches every name and so returns
    // all active customers. With query "ann", the name "Joanne" matches, because SQLite's LIKE
    // ignores case for ASCII letters.
    val _sql: String = "\n    SELECT * FROM customers \n    WHERE is_active = 1 \n    AND (\n        name LIKE '%' || ? || '%' \n        OR customer_code LIKE '%' || ? || '%' \n        OR phone LIKE '%' || ? || '%'\n        OR phone_hash = ?\n    )\n"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, query)
        _argIndex = 2
        _stmt.bindText(_argIndex, query)
        _argIndex = 3
        _stmt.bindText(_argIndex, query)
        _argIndex = 4
        _stmt.bindText(_argIndex, hashedQuery)
        // Column positions are looked up by name once, before the loop, because SELECT * fixes no
        // order in this code; a missing column throws here instead of filling the wrong fields.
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
        // Stays empty when no row matches, so the caller gets an empty list rather than null.
        val _result: MutableList<Customer> = mutableListOf()
        while (_stmt.step()) {
          val _item: Customer
          val _tmpCustomer_id: Int
          // Integer columns are read as Long and narrowed with toInt to fit the entity's Int
          // fields.
          _tmpCustomer_id = _stmt.getLong(_columnIndexOfCustomerId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpHome_branch_id: Int
          _tmpHome_branch_id = _stmt.getLong(_columnIndexOfHomeBranchId).toInt()
          val _tmpCustomer_code: String
          // Non-null String columns are read without an isNull test, which relies on these columns
          // holding text, as both customer insert adapters bind them.
          _tmpCustomer_code = _stmt.getText(_columnIndexOfCustomerCode)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          // Nullable columns are checked with isNull first, because reading a NULL cell with
          // getText or getLong would not give back a Kotlin null.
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
          // Arguments are positional and must follow Customer's constructor order; swapping two
          // neighbouring String? values here would still compile but put data in the wrong fields.
          _item = Customer(_tmpCustomer_id,_tmpOrg_id,_tmpHome_branch_id,_tmpCustomer_code,_tmpName,_tmpPhone,_tmpPhone_iv,_tmpPhone_hash,_tmpEmail,_tmpEmail_iv,_tmpAddress,_tmpAddress_iv,_tmpIs_loyalty,_tmpTotal_spend,_tmpAmount_to_add,_tmpLast_visit,_tmpNotes,_tmpIs_active,_tmpCreated_at,_tmpUsedSyncKey,_tmpIs_synced)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override suspend fun getAllLocalCustomers(orgId: Int): List<Customer> {
    // Returns all active customers of the organisation, alphabetical by name.
    val _sql: String = "SELECT * FROM customers WHERE org_id = ? AND is_active = 1 ORDER BY name ASC"
    // ORDER BY name uses SQLite's default BINARY collation, so uppercase letters sort before
    // lowercase and "Zed" comes before "adam".
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // orgId is the only parameter; an organisation with no active customers yields an empty
        // list.
        _stmt.bindLong(_argIndex, orgId.toLong())
        // Rows are mapped exactly as in searchCustomers, so a column change has to be made in both
        // readers and in both insert adapters.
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
        while (_stmt.step()) {
          val _item: Customer
          val _tmpCustomer_id: Int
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
          _item = Customer(_tmpCustomer_id,_tmpOrg_id,_tmpHome_branch_id,_tmpCustomer_code,_tmpName,_tmpPhone,_tmpPhone_iv,_tmpPhone_hash,_tmpEmail,_tmpEmail_iv,_tmpAddress,_tmpAddress_iv,_tmpIs_loyalty,_tmpTotal_spend,_tmpAmount_to_add,_tmpLast_visit,_tmpNotes,_tmpIs_active,_tmpCreated_at,_tmpUsedSyncKey,_tmpIs_synced)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads the branch's parked-sale count once and suspends until it is ready; getParkedCount gives
   * the same figure as a Flow that refreshes itself.
   */
  override suspend fun getParkedCountValue(branchId: Int): Int {
    val _sql: String = "SELECT COUNT(*) FROM parked_sales WHERE branch_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // branchId is widened to Long for binding; a branch with no parked sales yields 0 through
        // the COUNT row.
        _stmt.bindLong(_argIndex, branchId.toLong())
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the branch's parked sales with the newest created_at first, then a fresh list each time
   * parked_sales is written, for example by parkSale, upsertParkedSales or deleteParkedSale.
   */
  override fun getParkedSalesFlow(branchId: Int): Flow<List<ParkedSale>> {
    val _sql: String = "SELECT * FROM parked_sales WHERE branch_id = ? ORDER BY created_at DESC"
    // The table array tells the flow which table's changes trigger a re-query, so a write for any
    // branch re-runs this query; false means the query is not run in a transaction.
    return createFlow(__db, false, arrayOf("parked_sales")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, branchId.toLong())
        val _columnIndexOfParkId: Int = getColumnIndexOrThrow(_stmt, "park_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customer_name")
        val _columnIndexOfCartData: Int = getColumnIndexOrThrow(_stmt, "cart_data")
        val _columnIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "total_amount")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _result: MutableList<ParkedSale> = mutableListOf()
        while (_stmt.step()) {
          val _item: ParkedSale
          val _tmpPark_id: Int
          _tmpPark_id = _stmt.getLong(_columnIndexOfParkId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpTerminal_id: Int
          _tmpTerminal_id = _stmt.getLong(_columnIndexOfTerminalId).toInt()
          val _tmpUser_id: Int
          _tmpUser_id = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpBranch_id: Int
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          // customer_name is the only nullable column of a parked sale, matching the single null
          // branch in the insert and update binders.
          val _tmpCustomer_name: String?
          if (_stmt.isNull(_columnIndexOfCustomerName)) {
            _tmpCustomer_name = null
          } else {
            _tmpCustomer_name = _stmt.getText(_columnIndexOfCustomerName)
          }
          val _tmpCart_data: String
          // cart_data comes back as the same text that parkSale or the upsert stored.
          _tmpCart_data = _stmt.getText(_columnIndexOfCartData)
          val _tmpTotal_amount: Double
          _tmpTotal_amount = _stmt.getDouble(_columnIndexOfTotalAmount)
          val _tmpCreated_at: Long
          _tmpCreated_at = _stmt.getLong(_columnIndexOfCreatedAt)
          // Positional arguments follow ParkedSale's constructor order, which is also the column
          // order used by the insert and update statements above.
          _item = ParkedSale(_tmpPark_id,_tmpOrg_id,_tmpTerminal_id,_tmpUser_id,_tmpBranch_id,_tmpCustomer_name,_tmpCart_data,_tmpTotal_amount,_tmpCreated_at)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Observed form of the COUNT query. For example, it emits 3 on first collection, 4 after
   * parkSale adds a sale at this branch, and 3 again after deleteParkedSale; a write for another
   * branch re-runs the query too.
   */
  override fun getParkedCount(branchId: Int): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM parked_sales WHERE branch_id = ?"
    return createFlow(__db, false, arrayOf("parked_sales")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, branchId.toLong())
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          // Unreachable in practice for COUNT(*), but it keeps the flow emitting 0 rather than
          // failing if no row comes back.
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the parked sale with the given park_id inside a write transaction; an id with no row
   * is a no-op without error, and the change triggers both parked-sale flows.
   */
  override suspend fun deleteParkedSale(parkId: Int) {
    val _sql: String = "DELETE FROM parked_sales WHERE park_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, parkId.toLong())
        // step() executes the DELETE; its result is ignored because a DELETE produces no rows to
        // read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports an empty list because every field bound and read in this DAO is a plain integer, real
   * or text value, so no type converters are required.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
