/*
 * Defines the SQLite schema behind AppDatabase for Room, checks existing files against it, and
 * hands out one lazily built DAO per data area. When Room opens the database it asks
 * createOpenDelegate for a delegate. That delegate creates all 37 tables and their indices on a
 * new file, turns on foreign keys and starts change tracking on every open, and after migrations
 * compares each table's live columns, foreign keys and indices with the expected ones.
 * createInvalidationTracker, clearAllTables and dropAllTables name the same tables, in the same
 * order, as createAllTables. Each DAO is built with this database on first request and reused
 * after that.
 */
package com.example.test

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

/**
 * Concrete AppDatabase that Room instantiates. It supplies the schema delegate, the change
 * tracker, table clearing, the converter and auto-migration requirements, and the DAO accessors
 * that AppDatabase declares. Every DAO it hands out is constructed with this very instance. A DAO
 * obtained here is therefore bound to this database object, not to another one opened on the same
 * file.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's lazy delegate synchronizes its first initialization by default. UserDao_Impl(this)
   * runs on the first userDao() call, and every later call, from any thread, gets that same
   * instance. The same pattern holds for every DAO field below, so opening the database costs
   * nothing for DAOs the app never asks for. The initializer captures this, but it only runs on
   * first access. That is after construction, as long as no accessor is called while the object is
   * still being built.
   */
  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  private val _roleDao: Lazy<RoleDao> = lazy {
    RoleDao_Impl(this)
  }

  private val _receiptDao: Lazy<ReceiptDao> = lazy {
    ReceiptDao_Impl(this)
  }

  private val _salesDao: Lazy<SalesDao> = lazy {
    SalesDao_Impl(this)
  }

  private val _mraDao: Lazy<MraDao> = lazy {
    MraDao_Impl(this)
  }

  private val _productDao: Lazy<ProductDao> = lazy {
    ProductDao_Impl(this)
  }

  private val _posDao: Lazy<PosDao> = lazy {
    PosDao_Impl(this)
  }

  private val _deviceIdentityDao: Lazy<DeviceIdentityDao> = lazy {
    DeviceIdentityDao_Impl(this)
  }

  private val _policyDao: Lazy<PolicyDao> = lazy {
    PolicyDao_Impl(this)
  }

  private val _managerPinDao: Lazy<ManagerPinDao> = lazy {
    ManagerPinDao_Impl(this)
  }

  private val _syncDao: Lazy<SyncDao> = lazy {
    SyncDao_Impl(this)
  }

  private val _syncMetadataDao: Lazy<SyncMetadataDao> = lazy {
    SyncMetadataDao_Impl(this)
  }

  private val _orgDao: Lazy<OrgDao> = lazy {
    OrgDao_Impl(this)
  }

  private val _systemNotificationDao: Lazy<SystemNotificationDao> = lazy {
    SystemNotificationDao_Impl(this)
  }

  private val _backupRecipientDao: Lazy<BackupRecipientDao> = lazy {
    BackupRecipientDao_Impl(this)
  }

  private val _notificationDao: Lazy<NotificationDao> = lazy {
    NotificationDao_Impl(this)
  }

  private val _itemBranchDetailsDao: Lazy<ItemBranchDetailsDao> = lazy {
    ItemBranchDetailsDao_Impl(this)
  }

  private val _warehouseStockDao: Lazy<WarehouseStockDao> = lazy {
    WarehouseStockDao_Impl(this)
  }

  private val _permissionDao: Lazy<PermissionDao> = lazy {
    PermissionDao_Impl(this)
  }

  private val _campaignDao: Lazy<CampaignDao> = lazy {
    CampaignDao_Impl(this)
  }

  private val _promoEntryDao: Lazy<PromoEntryDao> = lazy {
    PromoEntryDao_Impl(this)
  }

  private val _prizeDao: Lazy<PrizeDao> = lazy {
    PrizeDao_Impl(this)
  }

  private val _stockMovementDao: Lazy<StockMovementDao> = lazy {
    StockMovementDao_Impl(this)
  }

  private val _shiftDao: Lazy<ShiftDao> = lazy {
    ShiftDao_Impl(this)
  }

  private val _terminalDao: Lazy<TerminalDao> = lazy {
    TerminalDao_Impl(this)
  }

  private val _branchDao: Lazy<BranchDao> = lazy {
    BranchDao_Impl(this)
  }

  private val _subscritionplansDao: Lazy<SubscritionplansDao> = lazy {
    SubscritionplansDao_Impl(this)
  }

  private val _customerDao: Lazy<CustomerDao> = lazy {
    CustomerDao_Impl(this)
  }

  private val _systemStatusDao: Lazy<SystemStatusDao> = lazy {
    SystemStatusDao_Impl(this)
  }

  private val _posCashDropDao: Lazy<PosCashDropDao> = lazy {
    PosCashDropDao_Impl(this)
  }

  private val _systemPolicyDao: Lazy<SystemPolicyDao> = lazy {
    SystemPolicyDao_Impl(this)
  }

  /**
   * Last of the 32 lazy DAO holders. Each holder has a matching entry in
   * getRequiredTypeConverterClasses and a matching accessor at the end of the class. Adding a DAO
   * therefore means touching all three places, or Room's converter check and the accessor both
   * miss it.
   */
  private val _preferenceDao: Lazy<PreferenceDao> = lazy {
    PreferenceDao_Impl(this)
  }

  /**
   * Room calls this while opening the database to get the object that creates, drops, prepares for
   * migration and validates the schema. A new anonymous delegate is built on each call. It holds
   * no state of its own, so its methods act only on the connection Room passes in and on the
   * enclosing database.
   */
  override fun createOpenDelegate(): RoomOpenDelegate {
    // The three constructor values are, in order, the schema version and two identity hashes. Room
    // compares the version stored in the file with 74: a lower stored version makes it run
    // migrations before validation, and an equal one skips them. On open, Room reads the hash
    // saved in room_master_table. If it equals neither string, Room rejects the file as a schema
    // that changed without a version bump.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(74,
        "4c397468d386380903c5acb48d833679", "394cfb0be98eed83c02ac8a30831821d") {
      // Runs on a brand-new file, and again after dropAllTables during a destructive reset. Every
      // statement uses IF NOT EXISTS, so rerunning it adds only missing tables and indices and
      // leaves existing rows alone. It never alters an existing table whose columns differ;
      // onValidateSchema reports that instead. Referenced tables come before the tables whose
      // foreign keys name them: features and users before user_feature_overrides, org_items before
      // item_branch_details, receipts before org_sales and receipt_customer_links.
      public override fun createAllTables(connection: SQLiteConnection) {
        // user_id is an INTEGER primary key without AUTOINCREMENT, so the inserting code supplies
        // its value. A second row with the same user_id meets the conflict rule of whichever DAO
        // inserts it. The NOT NULL INTEGER flags (is_active, is_suspended, is_deleted,
        // is_pin_changed, is_synced) must be present on every insert. created_at is INTEGER while
        // key_expires_at and last_verified_at are TEXT, so queries mixing these timestamps need a
        // conversion.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users` (`user_id` INTEGER NOT NULL, `org_id` INTEGER, `branch_id` INTEGER, `full_name` TEXT NOT NULL, `email` TEXT NOT NULL, `password` TEXT NOT NULL, `screen_pin` TEXT NOT NULL, `phone` TEXT, `profile_pic` TEXT, `is_active` INTEGER NOT NULL, `is_suspended` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `role_id` INTEGER, `refund_pin` TEXT, `is_pin_changed` INTEGER NOT NULL, `sync_secret_key` TEXT, `key_expires_at` TEXT, `last_verified_at` TEXT, `onboardingToken` TEXT, `is_synced` INTEGER NOT NULL, PRIMARY KEY(`user_id`))")
        // Keyed by a caller-supplied org_id. is_active is the one nullable INTEGER flag here,
        // while isVerified and grace_mode are NOT NULL, so a filter such as is_active = 1 skips
        // rows where it is NULL. Subscription and grace data live on this row.
        // subscription_expires_at, last_verified_server_time and offline_until are TEXT, so
        // comparing or ordering them in SQL works on their text form. plan_id has no foreign key
        // to subscritionplans.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `organizations` (`org_id` INTEGER NOT NULL, `org_name` TEXT NOT NULL, `slug` TEXT, `registration_status` TEXT NOT NULL, `org_logo` TEXT, `org_type` TEXT, `address` TEXT, `city` TEXT, `contact_phone` TEXT, `currency` TEXT, `currency_symbol` TEXT, `subscription_plan` TEXT, `is_active` INTEGER, `timezone` TEXT, `created_at` TEXT, `isVerified` INTEGER NOT NULL, `plan_id` INTEGER, `current_price_id` INTEGER, `subscription_expires_at` TEXT, `subscription_status` TEXT, `last_verified_server_time` TEXT, `offline_until` TEXT, `grace_mode` INTEGER NOT NULL, `grace_period_days` INTEGER NOT NULL, PRIMARY KEY(`org_id`))")
        // AUTOINCREMENT makes SQLite record the highest feature_id ever issued in sqlite_sequence,
        // so ids are not reused. With rows 1 to 5 present and row 5 deleted, the next insert gets
        // 6, not 5. This table is the parent of two cascading foreign keys below. Deleting a
        // feature therefore also removes its organization_features and user_feature_overrides rows
        // once onOpen has enabled foreign keys.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `features` (`feature_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feature_key` TEXT NOT NULL, `feature_name` TEXT NOT NULL, `module_group` TEXT NOT NULL, `is_active` INTEGER NOT NULL)")
        // The composite key (org_id, feature_id) allows one row per feature per organization: (1,
        // 3) and (2, 3) coexist, but a second (1, 3) conflicts. Only feature_id has a foreign key;
        // org_id is not tied to organizations. ON DELETE CASCADE removes the row with its feature.
        // ON UPDATE NO ACTION makes any change to a referenced features.feature_id fail at the end
        // of the statement while rows still point at it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `organization_features` (`org_id` INTEGER NOT NULL, `feature_id` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `enabled_at` INTEGER NOT NULL, PRIMARY KEY(`org_id`, `feature_id`), FOREIGN KEY(`feature_id`) REFERENCES `features`(`feature_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Two cascading foreign keys: a row disappears when either its user or its feature is
        // deleted. While foreign keys are enforced, an insert whose user_id or feature_id has no
        // parent row fails, so users and features must be written first. No unique constraint
        // covers (user_id, feature_id), so the table itself accepts several overrides for one
        // pair. permission_id may be NULL and carries no constraint.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_feature_overrides` (`override_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `org_id` INTEGER NOT NULL, `feature_id` INTEGER NOT NULL, `permission_id` INTEGER, `enabled` INTEGER NOT NULL, `reason` TEXT, FOREIGN KEY(`user_id`) REFERENCES `users`(`user_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`feature_id`) REFERENCES `features`(`feature_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // permission_id is supplied by the caller. feature_id is a plain NOT NULL column with no
        // foreign key. SQLite does not check that the feature exists, and deleting a feature
        // leaves its permission rows in place.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `permissions` (`permission_id` INTEGER NOT NULL, `feature_id` INTEGER NOT NULL, `permission_key` TEXT NOT NULL, `permission_name` TEXT NOT NULL, PRIMARY KEY(`permission_id`))")
        // Each grant gets its own AUTOINCREMENT access_id. No unique constraint spans (user_id,
        // branch_id), so the same pairing can be stored more than once unless the writing code
        // prevents it. None of the three ids is a foreign key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_branch_access` (`access_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `branch_id` INTEGER NOT NULL, `org_id` INTEGER NOT NULL)")
        // is_deleted must be set on every row, while deleted_at, updated_by and deleted_by may be
        // NULL. role_id is AUTOINCREMENT. users.role_id holds values of the same kind, but no
        // foreign key links the two tables, so deleting a role leaves users.role_id values
        // untouched.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `roles` (`role_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `org_id` INTEGER NOT NULL, `role_name` TEXT NOT NULL, `is_deleted` INTEGER NOT NULL, `deleted_at` INTEGER, `updated_by` INTEGER, `deleted_by` INTEGER)")
        // Keyed by a caller-supplied item_id. This table is the parent of item_branch_details, so
        // deleting an item here deletes all its per-branch rows through the cascade. org_id,
        // category_id, item_name and the code columns may be NULL. grade_level, item_type,
        // is_active and is_deleted must be supplied.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `org_items` (`item_id` INTEGER NOT NULL, `org_id` INTEGER, `category_id` INTEGER, `grade_level` INTEGER NOT NULL, `item_type` TEXT NOT NULL, `item_name` TEXT, `identifier_code` TEXT, `mra_product_code` TEXT, `batch_number` TEXT, `is_active` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`item_id`))")
        // The key is (item_id, branch_id): item 7 can have a row for branch 3 and another for
        // branch 4, but a second (7, 3) conflicts. While foreign keys are on, item_id must exist
        // in org_items, and deleting that item removes all its branch rows. sell_price and
        // buy_price are nullable REALs. exclusive_price, vat_amount, cost_per_unit, profit_percent
        // and total_cost_value are NOT NULL, so readers of sell_price must allow NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `item_branch_details` (`item_id` INTEGER NOT NULL, `stock_id` INTEGER, `branch_id` INTEGER NOT NULL, `sell_price` REAL, `buy_price` REAL, `product_img` TEXT, `quantity` REAL NOT NULL, `min_threshold` INTEGER NOT NULL, `is_pinned` INTEGER NOT NULL, `tax_type` TEXT, `exclusive_price` REAL NOT NULL, `vat_amount` REAL NOT NULL, `return_days` INTEGER NOT NULL, `policy_label` TEXT, `can_be_returned` INTEGER NOT NULL, `extra_cost_total` REAL NOT NULL, `cost_per_unit` REAL NOT NULL, `profit_percent` REAL NOT NULL, `total_cost_value` REAL NOT NULL, `expiry_date` TEXT, `qr_code` TEXT, `is_active` INTEGER NOT NULL, PRIMARY KEY(`item_id`, `branch_id`), FOREIGN KEY(`item_id`) REFERENCES `org_items`(`item_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // A separate index on item_id alone. onValidateSchema lists it among the expected indices
        // of item_branch_details. Dropping this statement without also removing that entry makes
        // validation fail for any file created afterwards.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_item_branch_details_item_id` ON `item_branch_details` (`item_id`)")
        // receiptId is AUTOINCREMENT and is the parent key that org_sales and
        // receipt_customer_links reference through receiptLocalId, so deleting a receipt cascades
        // to both. amount, cashTendered and changeDue are NOT NULL TEXT, while totalVat is REAL.
        // Arithmetic on the first three in SQL therefore relies on SQLite's conversion from text
        // to numbers. prevHash and txHash are nullable TEXT with no constraint linking one row to
        // another.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `receipts` (`receiptId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `receiptNumber` TEXT NOT NULL, `offline_ref` TEXT, `orgId` INTEGER NOT NULL, `branchId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `terminalId` INTEGER NOT NULL, `localShiftId` INTEGER NOT NULL, `sessionId` INTEGER NOT NULL, `amount` TEXT NOT NULL, `cashTendered` TEXT NOT NULL, `changeDue` TEXT NOT NULL, `paymentMethod` TEXT NOT NULL, `prevHash` TEXT, `txHash` TEXT, `internal_note` TEXT, `terminalSig` TEXT, `confirmationToken` TEXT, `totalVat` REAL NOT NULL, `mraSig` TEXT, `is_refunded` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `encryptedData` TEXT, `iv` TEXT, `isSynced` INTEGER NOT NULL, `used_sync_key` TEXT, `refund_sync_status` INTEGER NOT NULL, `note_sync_status` INTEGER NOT NULL)")
        // receiptLocalId is a foreign key to receipts.receiptId with ON DELETE CASCADE. Deleting
        // receipt 10 also deletes every org_sales row whose receiptLocalId is 10. Because the
        // reference is to the local AUTOINCREMENT id, a receipt must be inserted, and its new id
        // known, before its lines are written. A line pointing at a missing receipt fails while
        // foreign keys are on. customerId and itemId are NOT NULL but are not foreign keys.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `org_sales` (`saleId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `receiptLocalId` INTEGER NOT NULL, `orgId` INTEGER NOT NULL, `sellerId` INTEGER NOT NULL, `sessionId` INTEGER NOT NULL, `customerId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL, `qtySold` REAL NOT NULL, `totalPrice` REAL NOT NULL, `originalPrice` REAL NOT NULL, `discountValue` REAL NOT NULL, `isPercentage` INTEGER NOT NULL, `paymentMethod` TEXT NOT NULL, `transactionRef` TEXT NOT NULL, `offlineRef` TEXT, FOREIGN KEY(`receiptLocalId`) REFERENCES `receipts`(`receiptId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // saleId is NOT NULL but has no foreign key. Nothing checks that the sale exists, and
        // these rows stay when the sale or its receipt is deleted. fiscalSignature is the only
        // column here that may be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `mra_invoice_logs` (`logId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orgId` INTEGER NOT NULL, `saleId` INTEGER NOT NULL, `branchId` INTEGER NOT NULL, `mraInvoiceNumber` TEXT NOT NULL, `fiscalSignature` TEXT, `submissionStatus` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)")
        // phone is NOT NULL, while phone_hash and the *_iv columns beside phone, email and address
        // may be NULL. The unique index created next covers phone_hash, not phone. Duplicate
        // detection by the database therefore only works for rows whose phone_hash is filled in.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `customers` (`customer_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `org_id` INTEGER NOT NULL, `home_branch_id` INTEGER NOT NULL, `customer_code` TEXT NOT NULL, `name` TEXT NOT NULL, `phone` TEXT NOT NULL, `phone_iv` TEXT, `phone_hash` TEXT, `email` TEXT, `email_iv` TEXT, `address` TEXT, `address_iv` TEXT, `is_loyalty` INTEGER NOT NULL, `total_spend` REAL NOT NULL, `amount_to_add` REAL NOT NULL, `last_visit` INTEGER, `notes` TEXT, `is_active` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `usedSyncKey` TEXT, `is_synced` INTEGER NOT NULL)")
        // Unique over phone_hash: two customers with the same non-NULL phone_hash conflict on
        // insert or update. SQLite treats NULLs as distinct in a unique index, so any number of
        // rows may leave phone_hash NULL. onValidateSchema expects this index to be unique, so
        // changing uniqueness here alone breaks validation on new files.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_customers_phone_hash` ON `customers` (`phone_hash`)")
        // Each link has its own AUTOINCREMENT id. Only receiptLocalId is a foreign key, and it
        // cascades when the receipt is deleted. customerId has none, so deleting a customer leaves
        // its links in place. customerName is held on the link row itself as NOT NULL text, so it
        // can be read without joining customers.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `receipt_customer_links` (`linkId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orgId` INTEGER NOT NULL, `receiptLocalId` INTEGER NOT NULL, `customerId` INTEGER NOT NULL, `customerName` TEXT NOT NULL, `is_synced` INTEGER NOT NULL, FOREIGN KEY(`receiptLocalId`) REFERENCES `receipts`(`receiptId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Indexes the foreign-key column of receipt_customer_links. SQLite can use it to find the
        // child rows to cascade when a receipt is deleted, instead of scanning the whole table.
        // onValidateSchema expects it by this exact name.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_receipt_customer_links_receiptLocalId` ON `receipt_customer_links` (`receiptLocalId`)")
        // cart_data is NOT NULL TEXT, so a parked cart is kept as one string whose format is set
        // by the code that writes it. total_amount sits beside it as REAL. The database does not
        // derive or check it against cart_data.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `parked_sales` (`park_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `org_id` INTEGER NOT NULL, `terminal_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `branch_id` INTEGER NOT NULL, `customer_name` TEXT, `cart_data` TEXT NOT NULL, `total_amount` REAL NOT NULL, `created_at` INTEGER NOT NULL)")
        // branch_id is caller-supplied. created_at here is NOT NULL TEXT, whereas receipts,
        // customers and several other tables keep their creation times as INTEGER. Moving a
        // created_at value between those tables needs a conversion.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `org_branches` (`branch_id` INTEGER NOT NULL, `manager_id` INTEGER, `org_id` INTEGER NOT NULL, `branch_name` TEXT, `mra_site_id` TEXT, `physical_address` TEXT, `contact_number` TEXT, `is_active` INTEGER NOT NULL, `created_at` TEXT NOT NULL, PRIMARY KEY(`branch_id`))")
        // terminal_id is AUTOINCREMENT here. pos_shifts stores its terminal_id as TEXT, while
        // parked_sales and quick_sales_shortcuts use INTEGER, and no foreign key links any of them
        // to this table. opening_balance and expected_balance are NOT NULL REAL, and local_state
        // and sync_validation_state are NOT NULL TEXT. The user and cashier ids may be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `terminals` (`terminal_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `org_id` INTEGER NOT NULL, `branch_id` INTEGER, `terminal_name` TEXT NOT NULL, `device_token` TEXT NOT NULL, `current_user_id` INTEGER, `status` TEXT NOT NULL, `is_active` INTEGER NOT NULL, `last_sync` TEXT, `opening_balance` REAL NOT NULL, `expected_balance` REAL NOT NULL, `last_opened_at` TEXT, `last_closed_at` TEXT, `session_token` TEXT, `terminal_signature` TEXT, `local_state` TEXT NOT NULL, `sync_validation_state` TEXT NOT NULL, `current_cashier_id` INTEGER, `hardware_device_id` TEXT)")
        // Keyed by a caller-chosen id without AUTOINCREMENT, so writing the same id again targets
        // the same key. org_id and branch_id are TEXT here, unlike the INTEGER org_id and
        // branch_id in most other tables, and onValidateSchema expects TEXT for both. key_version
        // is a NOT NULL INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `device_identity` (`id` INTEGER NOT NULL, `device_unique_id` TEXT NOT NULL, `device_secret` TEXT NOT NULL, `org_id` TEXT NOT NULL, `branch_id` TEXT NOT NULL, `key_version` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // policy_id is AUTOINCREMENT. return_days, the allow_* flags, restocking_fee_percent and
        // require_receipt are all NOT NULL. is_default is a plain NOT NULL INTEGER column, and no
        // constraint limits how many rows of one org may have it set. policy_text is the only
        // nullable column besides none of the flags.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `org_return_policies` (`policy_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `org_id` INTEGER NOT NULL, `policy_name` TEXT NOT NULL, `return_days` INTEGER NOT NULL, `allow_cash_refund` INTEGER NOT NULL, `allow_store_credit` INTEGER NOT NULL, `restocking_fee_percent` REAL NOT NULL, `require_receipt` INTEGER NOT NULL, `policy_text` TEXT, `is_active` INTEGER NOT NULL, `is_default` INTEGER NOT NULL, `created_at` INTEGER NOT NULL)")
        // id is AUTOINCREMENT. shiftId and note are the only nullable columns, so a notification
        // can exist without a shift. payload is NOT NULL TEXT. timestamp is INTEGER, and isPushed
        // and isRead are NOT NULL flags that the writer must always set.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `transaction_notifications` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orgId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `shiftId` INTEGER, `title` TEXT NOT NULL, `message` TEXT NOT NULL, `transactionType` TEXT NOT NULL, `currentExpectedCash` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `isPushed` INTEGER NOT NULL, `payload` TEXT NOT NULL, `isRead` INTEGER NOT NULL, `note` TEXT)")
        // The column names is_Primary and is_Active carry capitals here and in onValidateSchema.
        // SQL statements may refer to them in any letter case. The expected column map, however,
        // is matched by exact name against what the file reports, so renaming the case in a
        // migration fails validation.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `backup_recipients` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `email` TEXT NOT NULL, `label` TEXT NOT NULL, `is_Primary` INTEGER NOT NULL, `is_Active` INTEGER NOT NULL)")
        // user_id is the primary key, so the table holds at most one cached entry per user.
        // Writing the same user again hits the key's conflict rule. cached_at and expires_at are
        // NOT NULL INTEGERs. Nothing in the schema removes rows once expires_at has passed.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `manager_pin_cache` (`user_id` INTEGER NOT NULL, `org_id` INTEGER NOT NULL, `username` TEXT NOT NULL, `pin` TEXT NOT NULL, `role` TEXT NOT NULL, `cached_at` INTEGER NOT NULL, `expires_at` INTEGER NOT NULL, PRIMARY KEY(`user_id`))")
        // id is AUTOINCREMENT. server_session_id may be NULL, while local_shift_token must be set.
        // terminal_id is NOT NULL TEXT in this table. actual_closed_cash, closed_at and the
        // handover note and confirmation columns may be NULL. status, sync_status, handover_status
        // and dispute_flag must be supplied on insert.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pos_shifts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_session_id` INTEGER, `local_shift_token` TEXT NOT NULL, `terminal_id` TEXT NOT NULL, `user_id` INTEGER NOT NULL, `org_id` INTEGER NOT NULL, `branch_id` INTEGER NOT NULL, `terminal_signature` TEXT, `opening_balance` REAL NOT NULL, `expected_cash` REAL NOT NULL, `actual_closed_cash` REAL, `status` TEXT NOT NULL, `opened_at` TEXT NOT NULL, `closed_at` TEXT, `sync_status` TEXT NOT NULL, `handover_status` TEXT NOT NULL, `handover_note` TEXT, `handover_confirmed_by` INTEGER, `handover_confirmed_at` INTEGER, `dispute_flag` INTEGER NOT NULL)")
        // quick_id is AUTOINCREMENT. display_order may be NULL, and SQLite sorts NULLs first in
        // ascending order, so an ORDER BY display_order lists unordered shortcuts before numbered
        // ones unless the query handles NULL. item_id is NOT NULL but not a foreign key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `quick_sales_shortcuts` (`quick_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `org_id` INTEGER NOT NULL, `terminal_id` INTEGER NOT NULL, `group_name` TEXT, `item_id` INTEGER NOT NULL, `item_type` TEXT, `display_order` INTEGER, `created_at` TEXT)")
        // stock_id is caller-supplied. item_id may be NULL and is not a foreign key.
        // item_branch_details.stock_id and org_stock_movements.stock_id refer to this table only
        // by value. total_quantity and min_stock_level are NOT NULL REAL, cost_price may be NULL,
        // and uom is NOT NULL TEXT. last_updated is INTEGER while expiry_date and submitted_at are
        // TEXT.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `org_warehouse_stock` (`stock_id` INTEGER NOT NULL, `item_name` TEXT, `org_id` INTEGER, `created_by` INTEGER, `site_id` TEXT, `item_id` INTEGER, `barcode` TEXT, `qr_code` TEXT, `batch_number` TEXT, `expiry_date` TEXT, `total_quantity` REAL NOT NULL, `product_img` TEXT, `supplier` TEXT, `status` TEXT NOT NULL, `is_active` INTEGER NOT NULL, `mra_submission_id` TEXT, `submitted_at` TEXT, `min_stock_level` REAL NOT NULL, `cost_price` REAL, `uom` TEXT NOT NULL, `last_updated` INTEGER NOT NULL, PRIMARY KEY(`stock_id`))")
        // movement_id is AUTOINCREMENT. from_location is NOT NULL TEXT while to_location is NOT
        // NULL INTEGER, and onValidateSchema expects exactly those types. Changing the type behind
        // either column changes the schema and needs a new version with a migration. created_at is
        // TEXT here.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `org_stock_movements` (`movement_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `org_id` INTEGER NOT NULL, `stock_id` INTEGER NOT NULL, `item_id` INTEGER NOT NULL, `batch_number` TEXT, `type` TEXT NOT NULL, `quantity` REAL NOT NULL, `from_location` TEXT NOT NULL, `to_location` INTEGER NOT NULL, `performed_by` INTEGER NOT NULL, `notes` TEXT, `is_synced` INTEGER NOT NULL, `created_at` TEXT NOT NULL)")
        // plan_id is caller-supplied, and organizations.plan_id refers to it only by value.
        // max_users, max_branches, max_terminals and grace_period_days are NOT NULL INTEGERs.
        // has_mra_sync and has_offline_pos are NOT NULL INTEGER flags. description is the only
        // nullable column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `subscritionplans` (`plan_id` INTEGER NOT NULL, `plan_name` TEXT NOT NULL, `description` TEXT, `price_monthly` REAL NOT NULL, `price_weekly` REAL NOT NULL, `max_users` INTEGER NOT NULL, `max_branches` INTEGER NOT NULL, `max_terminals` INTEGER NOT NULL, `has_mra_sync` INTEGER NOT NULL, `has_offline_pos` INTEGER NOT NULL, `is_active` INTEGER NOT NULL, `grace_period_days` INTEGER NOT NULL, PRIMARY KEY(`plan_id`))")
        // Keyed by a caller-chosen id without AUTOINCREMENT, so writing the same id again targets
        // the same key. Every column except maintenanceTitle and maintenanceMessage is NOT NULL,
        // and lastCheckedTimestamp is stored as INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `system_status` (`id` INTEGER NOT NULL, `currentAppVersionCode` INTEGER NOT NULL, `minRequiredVersionCode` INTEGER NOT NULL, `isSystemUnderMaintenance` INTEGER NOT NULL, `maintenanceTitle` TEXT, `maintenanceMessage` TEXT, `playStoreUrl` TEXT NOT NULL, `lastCheckedTimestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // id is AUTOINCREMENT and every other column is NOT NULL TEXT, sectionIndex included.
        // Ordering by sectionIndex therefore compares text: '10' sorts before '2'.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `system_policies_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sectionIndex` TEXT NOT NULL, `title` TEXT NOT NULL, `iconIdentifier` TEXT NOT NULL, `description` TEXT NOT NULL)")
        // id is caller-supplied, not AUTOINCREMENT, so writing the same id again meets the key's
        // conflict rule. target_terminal_id, target_user_id and payload may be NULL. is_processed
        // and updated_at must be set.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `system_notifications` (`id` INTEGER NOT NULL, `org_id` INTEGER NOT NULL, `branch_id` INTEGER NOT NULL, `target_terminal_id` INTEGER, `target_user_id` INTEGER, `type` TEXT NOT NULL, `title` TEXT NOT NULL, `message` TEXT NOT NULL, `payload` TEXT, `is_processed` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // drop_id is caller-supplied. amount is NOT NULL REAL and status is NOT NULL TEXT.
        // confirmed_at, completed_at and rejection_reason may be NULL, so a row can be stored as
        // soon as it is requested. session_id and requester_id are not foreign keys.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pos_cash_drops` (`drop_id` INTEGER NOT NULL, `org_id` INTEGER NOT NULL, `session_id` INTEGER NOT NULL, `requester_id` INTEGER NOT NULL, `amount` REAL NOT NULL, `status` TEXT NOT NULL, `requested_at` INTEGER NOT NULL, `confirmed_at` INTEGER, `completed_at` INTEGER, `rejection_reason` TEXT, PRIMARY KEY(`drop_id`))")
        // campaign_id is AUTOINCREMENT. start_date and end_date are NOT NULL TEXT while created_at
        // and updated_at are INTEGER, so date-range checks in SQL compare text values. rule_value
        // is a NOT NULL REAL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `promotional_campaigns` (`campaign_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `org_id` INTEGER NOT NULL, `branch_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `draw_method` TEXT NOT NULL, `rule_value` REAL NOT NULL, `start_date` TEXT NOT NULL, `end_date` TEXT NOT NULL, `is_active` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL)")
        // entry_id is AUTOINCREMENT. sale_id may be NULL, and none of customer_id, campaign_id or
        // sale_id is a foreign key. Entries therefore remain when a customer or campaign row is
        // deleted. entries_earned is a NOT NULL INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `promotional_entries` (`entry_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `org_id` INTEGER NOT NULL, `branch_id` INTEGER NOT NULL, `customer_id` INTEGER NOT NULL, `campaign_id` INTEGER NOT NULL, `sale_id` INTEGER, `entries_earned` INTEGER NOT NULL, `created_at` INTEGER NOT NULL)")
        // Three single-column indices, one each on org_id, customer_id and campaign_id. A query
        // filtering on both customer_id and campaign_id can normally use only one of them for that
        // table. onValidateSchema expects all three by these exact names.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_promotional_entries_org_id` ON `promotional_entries` (`org_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_promotional_entries_customer_id` ON `promotional_entries` (`customer_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_promotional_entries_campaign_id` ON `promotional_entries` (`campaign_id`)")
        // prize_id is AUTOINCREMENT. campaign_id is NOT NULL but not a foreign key to
        // promotional_campaigns. prize_amount is nullable TEXT, so a prize may be stored with only
        // a label.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `promotional_prizes` (`prize_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `campaign_id` INTEGER NOT NULL, `prize_label` TEXT NOT NULL, `prize_amount` TEXT)")
        // Indexes campaign_id so prizes can be found by campaign without a full scan.
        // onValidateSchema expects it as a non-unique index with this exact name.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_promotional_prizes_campaign_id` ON `promotional_prizes` (`campaign_id`)")
        // orgId is the primary key, so the table keeps at most one lastSyncTimestamp per
        // organization. That timestamp is NOT NULL TEXT.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sync_metadata` (`orgId` INTEGER NOT NULL, `lastSyncTimestamp` TEXT NOT NULL, PRIMARY KEY(`orgId`))")
        // prefKey is a TEXT primary key, so each key appears at most once. Because the key is not
        // an INTEGER, SQLite also keeps a separate hidden rowid. prefValue may be NULL, which lets
        // a key exist with no value.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `app_preferences` (`prefKey` TEXT NOT NULL, `prefValue` TEXT, PRIMARY KEY(`prefKey`))")
        // Room's bookkeeping table. It is created here with the schema but is left out of
        // dropAllTables, clearAllTables and the invalidation tracker lists. Room reads the
        // identity hash stored in it on each open to detect a schema that changed without a
        // version change.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row with id 42 and overwrites any earlier hash. The
        // literal must equal the first hash passed to RoomOpenDelegate above; otherwise the next
        // open reports an integrity error.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4c397468d386380903c5acb48d833679')")
      }

      // Room calls this for a destructive reset, for example as a fallback when no migration path
      // to version 74 exists, and then runs createAllTables. IF EXISTS lets it run against a file
      // missing some tables. Indices go away with their tables, so none are dropped by name, and
      // room_master_table is not in the list. The 37 names match createAllTables in the same
      // order.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `users`")
        connection.execSQL("DROP TABLE IF EXISTS `organizations`")
        connection.execSQL("DROP TABLE IF EXISTS `features`")
        connection.execSQL("DROP TABLE IF EXISTS `organization_features`")
        connection.execSQL("DROP TABLE IF EXISTS `user_feature_overrides`")
        connection.execSQL("DROP TABLE IF EXISTS `permissions`")
        connection.execSQL("DROP TABLE IF EXISTS `user_branch_access`")
        connection.execSQL("DROP TABLE IF EXISTS `roles`")
        connection.execSQL("DROP TABLE IF EXISTS `org_items`")
        connection.execSQL("DROP TABLE IF EXISTS `item_branch_details`")
        connection.execSQL("DROP TABLE IF EXISTS `receipts`")
        connection.execSQL("DROP TABLE IF EXISTS `org_sales`")
        connection.execSQL("DROP TABLE IF EXISTS `mra_invoice_logs`")
        connection.execSQL("DROP TABLE IF EXISTS `customers`")
        connection.execSQL("DROP TABLE IF EXISTS `receipt_customer_links`")
        connection.execSQL("DROP TABLE IF EXISTS `parked_sales`")
        connection.execSQL("DROP TABLE IF EXISTS `org_branches`")
        connection.execSQL("DROP TABLE IF EXISTS `terminals`")
        connection.execSQL("DROP TABLE IF EXISTS `device_identity`")
        connection.execSQL("DROP TABLE IF EXISTS `org_return_policies`")
        connection.execSQL("DROP TABLE IF EXISTS `transaction_notifications`")
        connection.execSQL("DROP TABLE IF EXISTS `backup_recipients`")
        connection.execSQL("DROP TABLE IF EXISTS `manager_pin_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `pos_shifts`")
        connection.execSQL("DROP TABLE IF EXISTS `quick_sales_shortcuts`")
        connection.execSQL("DROP TABLE IF EXISTS `org_warehouse_stock`")
        connection.execSQL("DROP TABLE IF EXISTS `org_stock_movements`")
        connection.execSQL("DROP TABLE IF EXISTS `subscritionplans`")
        connection.execSQL("DROP TABLE IF EXISTS `system_status`")
        connection.execSQL("DROP TABLE IF EXISTS `system_policies_table`")
        connection.execSQL("DROP TABLE IF EXISTS `system_notifications`")
        connection.execSQL("DROP TABLE IF EXISTS `pos_cash_drops`")
        connection.execSQL("DROP TABLE IF EXISTS `promotional_campaigns`")
        connection.execSQL("DROP TABLE IF EXISTS `promotional_entries`")
        connection.execSQL("DROP TABLE IF EXISTS `promotional_prizes`")
        connection.execSQL("DROP TABLE IF EXISTS `sync_metadata`")
        connection.execSQL("DROP TABLE IF EXISTS `app_preferences`")
      }

      // Runs once after createAllTables on a new file. It is empty, so this class inserts no seed
      // rows and new files start with every table empty.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Room calls this on every open, after creation or migration and validation, before the
      // database is handed to callers.
      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Prepares Room's invalidation tracker on this connection. After this, writes to the
        // tables named in createInvalidationTracker notify observers of those tables.
        internalInitInvalidationTracker(connection)
      }

      // Room calls this before it applies migrations to a file with a lower stored version.
      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        // Removes Room's full-text-search content-sync triggers so migration statements run
        // without them firing. This schema declares no full-text tables, as the empty shadow-table
        // map in createInvalidationTracker shows.
        dropFtsSyncTriggers(connection)
      }

      // Empty, so after migrations and their validation nothing further runs here before Room
      // records the new identity.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each of the 37 tables, in createAllTables order, this builds the expected TableInfo
      // and reads the actual one from the file. It returns a failure at the first difference, and
      // reaches the success result at the end only when every table matches. Room raises a failed
      // result as an error carrying the table's expected and found descriptions. A migration that
      // leaves any column type, nullability, key position, foreign key or index different from
      // these declarations therefore stops the database from opening.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        // Columns are keyed by name in a map, so the order of the put calls does not matter for
        // the comparison; only names and attributes do.
        val _columnsUsers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, type, not-null flag, primary-key position, default value and
        // origin. Position 0 means the column is outside the key, and 1 marks a single-column key
        // or the first column of a composite one. Here user_id is INTEGER, NOT NULL and at
        // position 1, matching PRIMARY KEY(user_id) in createAllTables. The null default means the
        // entity declares none.
        _columnsUsers.put("user_id", TableInfo.Column("user_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("org_id", TableInfo.Column("org_id", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("branch_id", TableInfo.Column("branch_id", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("full_name", TableInfo.Column("full_name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("email", TableInfo.Column("email", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("password", TableInfo.Column("password", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("screen_pin", TableInfo.Column("screen_pin", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("phone", TableInfo.Column("phone", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("profile_pic", TableInfo.Column("profile_pic", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("is_active", TableInfo.Column("is_active", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("is_suspended", TableInfo.Column("is_suspended", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("is_deleted", TableInfo.Column("is_deleted", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("role_id", TableInfo.Column("role_id", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("refund_pin", TableInfo.Column("refund_pin", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("is_pin_changed", TableInfo.Column("is_pin_changed", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("sync_secret_key", TableInfo.Column("sync_secret_key", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("key_expires_at", TableInfo.Column("key_expires_at", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("last_verified_at", TableInfo.Column("last_verified_at", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("onboardingToken", TableInfo.Column("onboardingToken", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("is_synced", TableInfo.Column("is_synced", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Empty sets mean users is expected to have no foreign keys and no indices. An index added
        // to users by a migration without being declared here makes the comparison fail.
        val _foreignKeysUsers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUsers: MutableSet<TableInfo.Index> = mutableSetOf()
        // Bundles the expected name, columns, foreign keys and indices into one value so a single
        // equality check covers the whole table.
        val _infoUsers: TableInfo = TableInfo("users", _columnsUsers, _foreignKeysUsers,
            _indicesUsers)
        // read queries the file for the same four parts of the users table. A table that does not
        // exist reads back with no columns and so cannot match.
        val _existingUsers: TableInfo = read(connection, "users")
        // Equality covers the column map, the foreign-key set and the index set of both sides. The
        // string form of each side feeds the failure message below.
        if (!_infoUsers.equals(_existingUsers)) {
          // The message names the table and its entity class, then prints the expected and found
          // structures one after the other. trimMargin strips everything up to each leading bar so
          // the lines start flush. Returning here skips every later table, so one run reports only
          // the first mismatch.
          return RoomOpenDelegate.ValidationResult(false, """
              |users(com.example.test.User).
              | Expected:
              |${_infoUsers}
              | Found:
              |${_existingUsers}
              """.trimMargin())
        }
        val _columnsOrganizations: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOrganizations.put("org_id", TableInfo.Column("org_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("org_name", TableInfo.Column("org_name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("slug", TableInfo.Column("slug", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("registration_status", TableInfo.Column("registration_status",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("org_logo", TableInfo.Column("org_logo", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("org_type", TableInfo.Column("org_type", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("address", TableInfo.Column("address", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("city", TableInfo.Column("city", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("contact_phone", TableInfo.Column("contact_phone", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("currency", TableInfo.Column("currency", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("currency_symbol", TableInfo.Column("currency_symbol", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("subscription_plan", TableInfo.Column("subscription_plan", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // is_active is expected nullable here (false, 0), matching the nullable INTEGER in
        // createAllTables. Changing nullability on one side only makes this table fail validation.
        _columnsOrganizations.put("is_active", TableInfo.Column("is_active", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("timezone", TableInfo.Column("timezone", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("created_at", TableInfo.Column("created_at", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // isVerified keeps its camel-case name both here and in the CREATE statement. The expected
        // map is matched by exact name against what the file reports.
        _columnsOrganizations.put("isVerified", TableInfo.Column("isVerified", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("plan_id", TableInfo.Column("plan_id", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("current_price_id", TableInfo.Column("current_price_id",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("subscription_expires_at",
            TableInfo.Column("subscription_expires_at", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("subscription_status", TableInfo.Column("subscription_status",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("last_verified_server_time",
            TableInfo.Column("last_verified_server_time", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("offline_until", TableInfo.Column("offline_until", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // grace_mode and grace_period_days are expected NOT NULL, while most other subscription
        // columns in this table are nullable.
        _columnsOrganizations.put("grace_mode", TableInfo.Column("grace_mode", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("grace_period_days", TableInfo.Column("grace_period_days",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOrganizations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOrganizations: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOrganizations: TableInfo = TableInfo("organizations", _columnsOrganizations,
            _foreignKeysOrganizations, _indicesOrganizations)
        val _existingOrganizations: TableInfo = read(connection, "organizations")
        if (!_infoOrganizations.equals(_existingOrganizations)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |organizations(com.example.test.Organization).
              | Expected:
              |${_infoOrganizations}
              | Found:
              |${_existingOrganizations}
              """.trimMargin())
        }
        // features has no foreign keys or indices of its own. The constraints that point at it are
        // declared on organization_features and user_feature_overrides.
        val _columnsFeatures: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFeatures.put("feature_id", TableInfo.Column("feature_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeatures.put("feature_key", TableInfo.Column("feature_key", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeatures.put("feature_name", TableInfo.Column("feature_name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeatures.put("module_group", TableInfo.Column("module_group", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeatures.put("is_active", TableInfo.Column("is_active", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFeatures: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFeatures: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFeatures: TableInfo = TableInfo("features", _columnsFeatures, _foreignKeysFeatures,
            _indicesFeatures)
        val _existingFeatures: TableInfo = read(connection, "features")
        if (!_infoFeatures.equals(_existingFeatures)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |features(com.example.test.Feature).
              | Expected:
              |${_infoFeatures}
              | Found:
              |${_existingFeatures}
              """.trimMargin())
        }
        // The key of organization_features spans two columns, so two Column entries carry non-zero
        // positions.
        val _columnsOrganizationFeatures: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOrganizationFeatures.put("org_id", TableInfo.Column("org_id", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        // feature_id has position 2 and org_id position 1, mirroring PRIMARY KEY(org_id,
        // feature_id). The positions must follow the column order written in that clause.
        _columnsOrganizationFeatures.put("feature_id", TableInfo.Column("feature_id", "INTEGER",
            true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizationFeatures.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizationFeatures.put("enabled_at", TableInfo.Column("enabled_at", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // A mutable set holds the foreign keys, so the order in which they are added makes no
        // difference to the comparison.
        val _foreignKeysOrganizationFeatures: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // ForeignKey arguments are referenced table, ON DELETE action, ON UPDATE action, local
        // columns and referenced columns. This one expects feature_id to reference
        // features.feature_id with CASCADE on delete and NO ACTION on update, the same clauses
        // createAllTables writes.
        _foreignKeysOrganizationFeatures.add(TableInfo.ForeignKey("features", "CASCADE", "NO ACTION",
            listOf("feature_id"), listOf("feature_id")))
        val _indicesOrganizationFeatures: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOrganizationFeatures: TableInfo = TableInfo("organization_features",
            _columnsOrganizationFeatures, _foreignKeysOrganizationFeatures,
            _indicesOrganizationFeatures)
        val _existingOrganizationFeatures: TableInfo = read(connection, "organization_features")
        if (!_infoOrganizationFeatures.equals(_existingOrganizationFeatures)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |organization_features(com.example.test.OrganizationFeature).
              | Expected:
              |${_infoOrganizationFeatures}
              | Found:
              |${_existingOrganizationFeatures}
              """.trimMargin())
        }
        // user_feature_overrides carries two foreign keys, the most of any table in this schema,
        // and no indices.
        val _columnsUserFeatureOverrides: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUserFeatureOverrides.put("override_id", TableInfo.Column("override_id", "INTEGER",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserFeatureOverrides.put("user_id", TableInfo.Column("user_id", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserFeatureOverrides.put("org_id", TableInfo.Column("org_id", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserFeatureOverrides.put("feature_id", TableInfo.Column("feature_id", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserFeatureOverrides.put("permission_id", TableInfo.Column("permission_id",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserFeatureOverrides.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserFeatureOverrides.put("reason", TableInfo.Column("reason", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserFeatureOverrides: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Expects user_id to cascade from users.user_id. Together with the feature key below, a
        // row is removed when either parent goes.
        _foreignKeysUserFeatureOverrides.add(TableInfo.ForeignKey("users", "CASCADE", "NO ACTION",
            listOf("user_id"), listOf("user_id")))
        // The second foreign key, to features.feature_id. Each expected key must match one
        // constraint read from the file, in any order.
        _foreignKeysUserFeatureOverrides.add(TableInfo.ForeignKey("features", "CASCADE", "NO ACTION",
            listOf("feature_id"), listOf("feature_id")))
        val _indicesUserFeatureOverrides: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUserFeatureOverrides: TableInfo = TableInfo("user_feature_overrides",
            _columnsUserFeatureOverrides, _foreignKeysUserFeatureOverrides,
            _indicesUserFeatureOverrides)
        val _existingUserFeatureOverrides: TableInfo = read(connection, "user_feature_overrides")
        if (!_infoUserFeatureOverrides.equals(_existingUserFeatureOverrides)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |user_feature_overrides(com.example.test.UserFeatureOverride).
              | Expected:
              |${_infoUserFeatureOverrides}
              | Found:
              |${_existingUserFeatureOverrides}
              """.trimMargin())
        }
        // permissions has an INTEGER key at position 1 and no foreign keys.
        val _columnsPermissions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPermissions.put("permission_id", TableInfo.Column("permission_id", "INTEGER", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPermissions.put("feature_id", TableInfo.Column("feature_id", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPermissions.put("permission_key", TableInfo.Column("permission_key", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPermissions.put("permission_name", TableInfo.Column("permission_name", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        // The empty set confirms that permissions.feature_id is expected to carry no foreign key,
        // matching its CREATE statement.
        val _foreignKeysPermissions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPermissions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPermissions: TableInfo = TableInfo("permissions", _columnsPermissions,
            _foreignKeysPermissions, _indicesPermissions)
        val _existingPermissions: TableInfo = read(connection, "permissions")
        if (!_infoPermissions.equals(_existingPermissions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |permissions(com.example.test.PermissionEntity).
              | Expected:
              |${_infoPermissions}
              | Found:
              |${_existingPermissions}
              """.trimMargin())
        }
        // user_branch_access is checked with no foreign keys and no indices. Adding a uniqueness
        // index here means changing both the CREATE statement and this block.
        val _columnsUserBranchAccess: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUserBranchAccess.put("access_id", TableInfo.Column("access_id", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserBranchAccess.put("user_id", TableInfo.Column("user_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserBranchAccess.put("branch_id", TableInfo.Column("branch_id", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserBranchAccess.put("org_id", TableInfo.Column("org_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Both sets stay empty, so an index added by a migration without a matching entry here
        // would fail validation.
        val _foreignKeysUserBranchAccess: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUserBranchAccess: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUserBranchAccess: TableInfo = TableInfo("user_branch_access",
            _columnsUserBranchAccess, _foreignKeysUserBranchAccess, _indicesUserBranchAccess)
        val _existingUserBranchAccess: TableInfo = read(connection, "user_branch_access")
        if (!_infoUserBranchAccess.equals(_existingUserBranchAccess)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |user_branch_access(com.example.test.UserBranchAccessEntity).
              | Expected:
              |${_infoUserBranchAccess}
              | Found:
              |${_existingUserBranchAccess}
              """.trimMargin())
        }
        // roles is checked with role_id at key position 1.
        val _columnsRoles: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRoles.put("role_id", TableInfo.Column("role_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRoles.put("org_id", TableInfo.Column("org_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRoles.put("role_name", TableInfo.Column("role_name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRoles.put("is_deleted", TableInfo.Column("is_deleted", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // deleted_at, updated_by and deleted_by are expected nullable, matching their CREATE
        // definitions.
        _columnsRoles.put("deleted_at", TableInfo.Column("deleted_at", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRoles.put("updated_by", TableInfo.Column("updated_by", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRoles.put("deleted_by", TableInfo.Column("deleted_by", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRoles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRoles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRoles: TableInfo = TableInfo("roles", _columnsRoles, _foreignKeysRoles, _indicesRoles)
        val _existingRoles: TableInfo = read(connection, "roles")
        if (!_infoRoles.equals(_existingRoles)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |roles(com.example.test.Role).
              | Expected:
              |${_infoRoles}
              | Found:
              |${_existingRoles}
              """.trimMargin())
        }
        // org_items is a parent table, yet its own check lists no foreign keys. A foreign key is
        // declared only on the child side, in item_branch_details.
        val _columnsOrgItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOrgItems.put("item_id", TableInfo.Column("item_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgItems.put("org_id", TableInfo.Column("org_id", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgItems.put("category_id", TableInfo.Column("category_id", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgItems.put("grade_level", TableInfo.Column("grade_level", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgItems.put("item_type", TableInfo.Column("item_type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgItems.put("item_name", TableInfo.Column("item_name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgItems.put("identifier_code", TableInfo.Column("identifier_code", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgItems.put("mra_product_code", TableInfo.Column("mra_product_code", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgItems.put("batch_number", TableInfo.Column("batch_number", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgItems.put("is_active", TableInfo.Column("is_active", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgItems.put("is_deleted", TableInfo.Column("is_deleted", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Empty foreign-key and index sets for org_items.
        val _foreignKeysOrgItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOrgItems: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOrgItems: TableInfo = TableInfo("org_items", _columnsOrgItems, _foreignKeysOrgItems,
            _indicesOrgItems)
        val _existingOrgItems: TableInfo = read(connection, "org_items")
        if (!_infoOrgItems.equals(_existingOrgItems)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |org_items(com.example.test.OrgItem).
              | Expected:
              |${_infoOrgItems}
              | Found:
              |${_existingOrgItems}
              """.trimMargin())
        }
        // item_branch_details is the only table here with a composite key, a foreign key and an
        // extra index together.
        val _columnsItemBranchDetails: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsItemBranchDetails.put("item_id", TableInfo.Column("item_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItemBranchDetails.put("stock_id", TableInfo.Column("stock_id", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // branch_id has key position 2, after item_id at 1, matching PRIMARY KEY(item_id,
        // branch_id). stock_id, declared between them, is at position 0 and stays outside the key.
        _columnsItemBranchDetails.put("branch_id", TableInfo.Column("branch_id", "INTEGER", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemBranchDetails.put("sell_price", TableInfo.Column("sell_price", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemBranchDetails.put("buy_price", TableInfo.Column("buy_price", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemBranchDetails.put("product_img", TableInfo.Column("product_img", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemBranchDetails.put("quantity", TableInfo.Column("quantity", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItemBranchDetails.put("min_threshold", TableInfo.Column("min_threshold", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemBranchDetails.put("is_pinned", TableInfo.Column("is_pinned", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemBranchDetails.put("tax_type", TableInfo.Column("tax_type", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItemBranchDetails.put("exclusive_price", TableInfo.Column("exclusive_price", "REAL",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemBranchDetails.put("vat_amount", TableInfo.Column("vat_amount", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemBranchDetails.put("return_days", TableInfo.Column("return_days", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemBranchDetails.put("policy_label", TableInfo.Column("policy_label", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemBranchDetails.put("can_be_returned", TableInfo.Column("can_be_returned", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemBranchDetails.put("extra_cost_total", TableInfo.Column("extra_cost_total", "REAL",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemBranchDetails.put("cost_per_unit", TableInfo.Column("cost_per_unit", "REAL", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemBranchDetails.put("profit_percent", TableInfo.Column("profit_percent", "REAL",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemBranchDetails.put("total_cost_value", TableInfo.Column("total_cost_value", "REAL",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemBranchDetails.put("expiry_date", TableInfo.Column("expiry_date", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemBranchDetails.put("qr_code", TableInfo.Column("qr_code", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItemBranchDetails.put("is_active", TableInfo.Column("is_active", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // The foreign-key set for item_branch_details holds one entry.
        val _foreignKeysItemBranchDetails: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Expects item_id to reference org_items.item_id with CASCADE on delete and NO ACTION on
        // update.
        _foreignKeysItemBranchDetails.add(TableInfo.ForeignKey("org_items", "CASCADE", "NO ACTION",
            listOf("item_id"), listOf("item_id")))
        val _indicesItemBranchDetails: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index arguments are name, unique flag, column list and sort orders. false and ASC match
        // the plain CREATE INDEX on item_id, whose default order is ascending.
        _indicesItemBranchDetails.add(TableInfo.Index("index_item_branch_details_item_id", false,
            listOf("item_id"), listOf("ASC")))
        val _infoItemBranchDetails: TableInfo = TableInfo("item_branch_details",
            _columnsItemBranchDetails, _foreignKeysItemBranchDetails, _indicesItemBranchDetails)
        val _existingItemBranchDetails: TableInfo = read(connection, "item_branch_details")
        if (!_infoItemBranchDetails.equals(_existingItemBranchDetails)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |item_branch_details(com.example.test.ItemBranchDetails).
              | Expected:
              |${_infoItemBranchDetails}
              | Found:
              |${_existingItemBranchDetails}
              """.trimMargin())
        }
        // receipts is checked with receiptId at key position 1. The other 27 columns carry no key
        // position.
        val _columnsReceipts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsReceipts.put("receiptId", TableInfo.Column("receiptId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("receiptNumber", TableInfo.Column("receiptNumber", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("offline_ref", TableInfo.Column("offline_ref", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("orgId", TableInfo.Column("orgId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("branchId", TableInfo.Column("branchId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("userId", TableInfo.Column("userId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("terminalId", TableInfo.Column("terminalId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("localShiftId", TableInfo.Column("localShiftId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("sessionId", TableInfo.Column("sessionId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // amount, cashTendered and changeDue are expected as NOT NULL TEXT. Whatever entity types
        // back them must keep mapping to TEXT, or files created earlier no longer match.
        _columnsReceipts.put("amount", TableInfo.Column("amount", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("cashTendered", TableInfo.Column("cashTendered", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("changeDue", TableInfo.Column("changeDue", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("paymentMethod", TableInfo.Column("paymentMethod", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("prevHash", TableInfo.Column("prevHash", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("txHash", TableInfo.Column("txHash", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("internal_note", TableInfo.Column("internal_note", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("terminalSig", TableInfo.Column("terminalSig", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("confirmationToken", TableInfo.Column("confirmationToken", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        // totalVat is the one REAL among the money columns of receipts.
        _columnsReceipts.put("totalVat", TableInfo.Column("totalVat", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("mraSig", TableInfo.Column("mraSig", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("is_refunded", TableInfo.Column("is_refunded", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("encryptedData", TableInfo.Column("encryptedData", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("iv", TableInfo.Column("iv", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("isSynced", TableInfo.Column("isSynced", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("used_sync_key", TableInfo.Column("used_sync_key", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("refund_sync_status", TableInfo.Column("refund_sync_status", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipts.put("note_sync_status", TableInfo.Column("note_sync_status", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        // No foreign keys or indices are expected on receipts itself. The references to it are
        // declared on org_sales and receipt_customer_links.
        val _foreignKeysReceipts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReceipts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoReceipts: TableInfo = TableInfo("receipts", _columnsReceipts, _foreignKeysReceipts,
            _indicesReceipts)
        val _existingReceipts: TableInfo = read(connection, "receipts")
        if (!_infoReceipts.equals(_existingReceipts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |receipts(com.example.test.ReceiptEntity).
              | Expected:
              |${_infoReceipts}
              | Found:
              |${_existingReceipts}
              """.trimMargin())
        }
        // org_sales is checked with one foreign key and no indices.
        val _columnsOrgSales: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOrgSales.put("saleId", TableInfo.Column("saleId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgSales.put("receiptLocalId", TableInfo.Column("receiptLocalId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgSales.put("orgId", TableInfo.Column("orgId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgSales.put("sellerId", TableInfo.Column("sellerId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgSales.put("sessionId", TableInfo.Column("sessionId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgSales.put("customerId", TableInfo.Column("customerId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgSales.put("itemId", TableInfo.Column("itemId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgSales.put("qtySold", TableInfo.Column("qtySold", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgSales.put("totalPrice", TableInfo.Column("totalPrice", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgSales.put("originalPrice", TableInfo.Column("originalPrice", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgSales.put("discountValue", TableInfo.Column("discountValue", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgSales.put("isPercentage", TableInfo.Column("isPercentage", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgSales.put("paymentMethod", TableInfo.Column("paymentMethod", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgSales.put("transactionRef", TableInfo.Column("transactionRef", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgSales.put("offlineRef", TableInfo.Column("offlineRef", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOrgSales: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The local column list and the referenced column list pair by position, so receiptLocalId
        // maps to receiptId even though the names differ.
        _foreignKeysOrgSales.add(TableInfo.ForeignKey("receipts", "CASCADE", "NO ACTION",
            listOf("receiptLocalId"), listOf("receiptId")))
        val _indicesOrgSales: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOrgSales: TableInfo = TableInfo("org_sales", _columnsOrgSales, _foreignKeysOrgSales,
            _indicesOrgSales)
        val _existingOrgSales: TableInfo = read(connection, "org_sales")
        if (!_infoOrgSales.equals(_existingOrgSales)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |org_sales(com.example.test.SaleEntity).
              | Expected:
              |${_infoOrgSales}
              | Found:
              |${_existingOrgSales}
              """.trimMargin())
        }
        // mra_invoice_logs has no foreign keys or indices, so its saleId is checked only as a NOT
        // NULL INTEGER.
        val _columnsMraInvoiceLogs: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMraInvoiceLogs.put("logId", TableInfo.Column("logId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMraInvoiceLogs.put("orgId", TableInfo.Column("orgId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // saleId is expected NOT NULL with no constraint behind it, matching the empty foreign-key
        // set below.
        _columnsMraInvoiceLogs.put("saleId", TableInfo.Column("saleId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMraInvoiceLogs.put("branchId", TableInfo.Column("branchId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMraInvoiceLogs.put("mraInvoiceNumber", TableInfo.Column("mraInvoiceNumber", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMraInvoiceLogs.put("fiscalSignature", TableInfo.Column("fiscalSignature", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMraInvoiceLogs.put("submissionStatus", TableInfo.Column("submissionStatus", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMraInvoiceLogs.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMraInvoiceLogs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMraInvoiceLogs: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMraInvoiceLogs: TableInfo = TableInfo("mra_invoice_logs", _columnsMraInvoiceLogs,
            _foreignKeysMraInvoiceLogs, _indicesMraInvoiceLogs)
        val _existingMraInvoiceLogs: TableInfo = read(connection, "mra_invoice_logs")
        if (!_infoMraInvoiceLogs.equals(_existingMraInvoiceLogs)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |mra_invoice_logs(com.example.test.MraInvoiceLogEntity).
              | Expected:
              |${_infoMraInvoiceLogs}
              | Found:
              |${_existingMraInvoiceLogs}
              """.trimMargin())
        }
        // customers has no foreign keys but one unique index.
        val _columnsCustomers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCustomers.put("customer_id", TableInfo.Column("customer_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("org_id", TableInfo.Column("org_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("home_branch_id", TableInfo.Column("home_branch_id", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("customer_code", TableInfo.Column("customer_code", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // phone is expected NOT NULL, while phone_hash, the column the unique index covers, is
        // expected nullable.
        _columnsCustomers.put("phone", TableInfo.Column("phone", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("phone_iv", TableInfo.Column("phone_iv", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("phone_hash", TableInfo.Column("phone_hash", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("email", TableInfo.Column("email", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("email_iv", TableInfo.Column("email_iv", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("address", TableInfo.Column("address", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("address_iv", TableInfo.Column("address_iv", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("is_loyalty", TableInfo.Column("is_loyalty", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("total_spend", TableInfo.Column("total_spend", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("amount_to_add", TableInfo.Column("amount_to_add", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("last_visit", TableInfo.Column("last_visit", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("is_active", TableInfo.Column("is_active", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("usedSyncKey", TableInfo.Column("usedSyncKey", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomers.put("is_synced", TableInfo.Column("is_synced", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCustomers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCustomers: MutableSet<TableInfo.Index> = mutableSetOf()
        // true marks the index as unique. Validation checks that flag as well as the name and
        // columns, so a non-unique index of the same name does not match.
        _indicesCustomers.add(TableInfo.Index("index_customers_phone_hash", true,
            listOf("phone_hash"), listOf("ASC")))
        val _infoCustomers: TableInfo = TableInfo("customers", _columnsCustomers, _foreignKeysCustomers,
            _indicesCustomers)
        val _existingCustomers: TableInfo = read(connection, "customers")
        if (!_infoCustomers.equals(_existingCustomers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |customers(com.example.test.Customer).
              | Expected:
              |${_infoCustomers}
              | Found:
              |${_existingCustomers}
              """.trimMargin())
        }
        // receipt_customer_links is checked with one foreign key and one index.
        val _columnsReceiptCustomerLinks: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsReceiptCustomerLinks.put("linkId", TableInfo.Column("linkId", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceiptCustomerLinks.put("orgId", TableInfo.Column("orgId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceiptCustomerLinks.put("receiptLocalId", TableInfo.Column("receiptLocalId",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceiptCustomerLinks.put("customerId", TableInfo.Column("customerId", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceiptCustomerLinks.put("customerName", TableInfo.Column("customerName", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceiptCustomerLinks.put("is_synced", TableInfo.Column("is_synced", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReceiptCustomerLinks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Expects receiptLocalId to reference receipts.receiptId with CASCADE on delete, the same
        // shape as the org_sales key.
        _foreignKeysReceiptCustomerLinks.add(TableInfo.ForeignKey("receipts", "CASCADE", "NO ACTION",
            listOf("receiptLocalId"), listOf("receiptId")))
        val _indicesReceiptCustomerLinks: MutableSet<TableInfo.Index> = mutableSetOf()
        // A non-unique ascending index on receiptLocalId, matching the CREATE INDEX after the
        // table.
        _indicesReceiptCustomerLinks.add(TableInfo.Index("index_receipt_customer_links_receiptLocalId",
            false, listOf("receiptLocalId"), listOf("ASC")))
        val _infoReceiptCustomerLinks: TableInfo = TableInfo("receipt_customer_links",
            _columnsReceiptCustomerLinks, _foreignKeysReceiptCustomerLinks,
            _indicesReceiptCustomerLinks)
        val _existingReceiptCustomerLinks: TableInfo = read(connection, "receipt_customer_links")
        if (!_infoReceiptCustomerLinks.equals(_existingReceiptCustomerLinks)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |receipt_customer_links(com.example.test.ReceiptCustomerLinkEntity).
              | Expected:
              |${_infoReceiptCustomerLinks}
              | Found:
              |${_existingReceiptCustomerLinks}
              """.trimMargin())
        }
        // parked_sales has no foreign keys or indices.
        val _columnsParkedSales: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsParkedSales.put("park_id", TableInfo.Column("park_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsParkedSales.put("org_id", TableInfo.Column("org_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsParkedSales.put("terminal_id", TableInfo.Column("terminal_id", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsParkedSales.put("user_id", TableInfo.Column("user_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsParkedSales.put("branch_id", TableInfo.Column("branch_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsParkedSales.put("customer_name", TableInfo.Column("customer_name", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // cart_data is expected NOT NULL TEXT.
        _columnsParkedSales.put("cart_data", TableInfo.Column("cart_data", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsParkedSales.put("total_amount", TableInfo.Column("total_amount", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsParkedSales.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysParkedSales: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesParkedSales: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoParkedSales: TableInfo = TableInfo("parked_sales", _columnsParkedSales,
            _foreignKeysParkedSales, _indicesParkedSales)
        val _existingParkedSales: TableInfo = read(connection, "parked_sales")
        if (!_infoParkedSales.equals(_existingParkedSales)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |parked_sales(com.example.test.ParkedSale).
              | Expected:
              |${_infoParkedSales}
              | Found:
              |${_existingParkedSales}
              """.trimMargin())
        }
        // org_branches is checked with a caller-supplied key and no constraints.
        val _columnsOrgBranches: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOrgBranches.put("branch_id", TableInfo.Column("branch_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgBranches.put("manager_id", TableInfo.Column("manager_id", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgBranches.put("org_id", TableInfo.Column("org_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgBranches.put("branch_name", TableInfo.Column("branch_name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgBranches.put("mra_site_id", TableInfo.Column("mra_site_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgBranches.put("physical_address", TableInfo.Column("physical_address", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgBranches.put("contact_number", TableInfo.Column("contact_number", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgBranches.put("is_active", TableInfo.Column("is_active", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // created_at is expected as NOT NULL TEXT in this table, unlike the INTEGER created_at in
        // receipts and customers.
        _columnsOrgBranches.put("created_at", TableInfo.Column("created_at", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOrgBranches: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOrgBranches: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOrgBranches: TableInfo = TableInfo("org_branches", _columnsOrgBranches,
            _foreignKeysOrgBranches, _indicesOrgBranches)
        val _existingOrgBranches: TableInfo = read(connection, "org_branches")
        if (!_infoOrgBranches.equals(_existingOrgBranches)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |org_branches(com.example.test.BranchEntity).
              | Expected:
              |${_infoOrgBranches}
              | Found:
              |${_existingOrgBranches}
              """.trimMargin())
        }
        // terminals is checked with terminal_id at key position 1 and no constraints.
        val _columnsTerminals: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // terminal_id is INTEGER in this table.
        _columnsTerminals.put("terminal_id", TableInfo.Column("terminal_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTerminals.put("org_id", TableInfo.Column("org_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTerminals.put("branch_id", TableInfo.Column("branch_id", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTerminals.put("terminal_name", TableInfo.Column("terminal_name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTerminals.put("device_token", TableInfo.Column("device_token", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTerminals.put("current_user_id", TableInfo.Column("current_user_id", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTerminals.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTerminals.put("is_active", TableInfo.Column("is_active", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTerminals.put("last_sync", TableInfo.Column("last_sync", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTerminals.put("opening_balance", TableInfo.Column("opening_balance", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTerminals.put("expected_balance", TableInfo.Column("expected_balance", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTerminals.put("last_opened_at", TableInfo.Column("last_opened_at", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTerminals.put("last_closed_at", TableInfo.Column("last_closed_at", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTerminals.put("session_token", TableInfo.Column("session_token", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTerminals.put("terminal_signature", TableInfo.Column("terminal_signature", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // local_state is expected NOT NULL, so every terminal row needs a value for it.
        _columnsTerminals.put("local_state", TableInfo.Column("local_state", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTerminals.put("sync_validation_state", TableInfo.Column("sync_validation_state",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTerminals.put("current_cashier_id", TableInfo.Column("current_cashier_id", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTerminals.put("hardware_device_id", TableInfo.Column("hardware_device_id", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTerminals: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTerminals: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTerminals: TableInfo = TableInfo("terminals", _columnsTerminals, _foreignKeysTerminals,
            _indicesTerminals)
        val _existingTerminals: TableInfo = read(connection, "terminals")
        if (!_infoTerminals.equals(_existingTerminals)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |terminals(com.example.test.TerminalEntity).
              | Expected:
              |${_infoTerminals}
              | Found:
              |${_existingTerminals}
              """.trimMargin())
        }
        // device_identity is checked with a caller-supplied id key.
        val _columnsDeviceIdentity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDeviceIdentity.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeviceIdentity.put("device_unique_id", TableInfo.Column("device_unique_id", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeviceIdentity.put("device_secret", TableInfo.Column("device_secret", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // org_id and branch_id are expected as TEXT here, unlike the INTEGER columns of the same
        // names elsewhere. A migration that converts them to INTEGER must also change these two
        // entries.
        _columnsDeviceIdentity.put("org_id", TableInfo.Column("org_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeviceIdentity.put("branch_id", TableInfo.Column("branch_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeviceIdentity.put("key_version", TableInfo.Column("key_version", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDeviceIdentity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDeviceIdentity: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDeviceIdentity: TableInfo = TableInfo("device_identity", _columnsDeviceIdentity,
            _foreignKeysDeviceIdentity, _indicesDeviceIdentity)
        val _existingDeviceIdentity: TableInfo = read(connection, "device_identity")
        if (!_infoDeviceIdentity.equals(_existingDeviceIdentity)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |device_identity(com.example.test.DeviceIdentity).
              | Expected:
              |${_infoDeviceIdentity}
              | Found:
              |${_existingDeviceIdentity}
              """.trimMargin())
        }
        // org_return_policies is checked with policy_id at key position 1 and no constraints.
        val _columnsOrgReturnPolicies: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOrgReturnPolicies.put("policy_id", TableInfo.Column("policy_id", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgReturnPolicies.put("org_id", TableInfo.Column("org_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgReturnPolicies.put("policy_name", TableInfo.Column("policy_name", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgReturnPolicies.put("return_days", TableInfo.Column("return_days", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgReturnPolicies.put("allow_cash_refund", TableInfo.Column("allow_cash_refund",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgReturnPolicies.put("allow_store_credit", TableInfo.Column("allow_store_credit",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgReturnPolicies.put("restocking_fee_percent",
            TableInfo.Column("restocking_fee_percent", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgReturnPolicies.put("require_receipt", TableInfo.Column("require_receipt", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgReturnPolicies.put("policy_text", TableInfo.Column("policy_text", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgReturnPolicies.put("is_active", TableInfo.Column("is_active", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // is_default is expected NOT NULL. No index or uniqueness rule covers it.
        _columnsOrgReturnPolicies.put("is_default", TableInfo.Column("is_default", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgReturnPolicies.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOrgReturnPolicies: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOrgReturnPolicies: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOrgReturnPolicies: TableInfo = TableInfo("org_return_policies",
            _columnsOrgReturnPolicies, _foreignKeysOrgReturnPolicies, _indicesOrgReturnPolicies)
        val _existingOrgReturnPolicies: TableInfo = read(connection, "org_return_policies")
        if (!_infoOrgReturnPolicies.equals(_existingOrgReturnPolicies)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |org_return_policies(com.example.test.RefundPolicy).
              | Expected:
              |${_infoOrgReturnPolicies}
              | Found:
              |${_existingOrgReturnPolicies}
              """.trimMargin())
        }
        // transaction_notifications is checked with an AUTOINCREMENT id and no constraints.
        val _columnsTransactionNotifications: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTransactionNotifications.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactionNotifications.put("orgId", TableInfo.Column("orgId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactionNotifications.put("userId", TableInfo.Column("userId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactionNotifications.put("shiftId", TableInfo.Column("shiftId", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactionNotifications.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactionNotifications.put("message", TableInfo.Column("message", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactionNotifications.put("transactionType", TableInfo.Column("transactionType",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // currentExpectedCash is expected NOT NULL REAL.
        _columnsTransactionNotifications.put("currentExpectedCash",
            TableInfo.Column("currentExpectedCash", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactionNotifications.put("timestamp", TableInfo.Column("timestamp", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactionNotifications.put("isPushed", TableInfo.Column("isPushed", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactionNotifications.put("payload", TableInfo.Column("payload", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactionNotifications.put("isRead", TableInfo.Column("isRead", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTransactionNotifications.put("note", TableInfo.Column("note", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTransactionNotifications: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTransactionNotifications: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTransactionNotifications: TableInfo = TableInfo("transaction_notifications",
            _columnsTransactionNotifications, _foreignKeysTransactionNotifications,
            _indicesTransactionNotifications)
        val _existingTransactionNotifications: TableInfo = read(connection,
            "transaction_notifications")
        if (!_infoTransactionNotifications.equals(_existingTransactionNotifications)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |transaction_notifications(com.example.test.TransactionNotificationEntity).
              | Expected:
              |${_infoTransactionNotifications}
              | Found:
              |${_existingTransactionNotifications}
              """.trimMargin())
        }
        // backup_recipients is checked with an AUTOINCREMENT id and no constraints.
        val _columnsBackupRecipients: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBackupRecipients.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBackupRecipients.put("email", TableInfo.Column("email", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBackupRecipients.put("label", TableInfo.Column("label", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // is_Primary and is_Active are matched by these exact capitalized names.
        _columnsBackupRecipients.put("is_Primary", TableInfo.Column("is_Primary", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBackupRecipients.put("is_Active", TableInfo.Column("is_Active", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBackupRecipients: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBackupRecipients: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBackupRecipients: TableInfo = TableInfo("backup_recipients",
            _columnsBackupRecipients, _foreignKeysBackupRecipients, _indicesBackupRecipients)
        val _existingBackupRecipients: TableInfo = read(connection, "backup_recipients")
        if (!_infoBackupRecipients.equals(_existingBackupRecipients)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |backup_recipients(com.example.test.BackupRecipientEntity).
              | Expected:
              |${_infoBackupRecipients}
              | Found:
              |${_existingBackupRecipients}
              """.trimMargin())
        }
        // manager_pin_cache is checked with user_id as its only key column.
        val _columnsManagerPinCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsManagerPinCache.put("user_id", TableInfo.Column("user_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManagerPinCache.put("org_id", TableInfo.Column("org_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManagerPinCache.put("username", TableInfo.Column("username", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManagerPinCache.put("pin", TableInfo.Column("pin", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManagerPinCache.put("role", TableInfo.Column("role", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManagerPinCache.put("cached_at", TableInfo.Column("cached_at", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // cached_at and expires_at are expected as NOT NULL INTEGER.
        _columnsManagerPinCache.put("expires_at", TableInfo.Column("expires_at", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysManagerPinCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesManagerPinCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoManagerPinCache: TableInfo = TableInfo("manager_pin_cache", _columnsManagerPinCache,
            _foreignKeysManagerPinCache, _indicesManagerPinCache)
        val _existingManagerPinCache: TableInfo = read(connection, "manager_pin_cache")
        if (!_infoManagerPinCache.equals(_existingManagerPinCache)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |manager_pin_cache(com.example.test.ManagerPinCache).
              | Expected:
              |${_infoManagerPinCache}
              | Found:
              |${_existingManagerPinCache}
              """.trimMargin())
        }
        // pos_shifts is checked with an AUTOINCREMENT id and no constraints.
        val _columnsPosShifts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPosShifts.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        // server_session_id is expected nullable INTEGER.
        _columnsPosShifts.put("server_session_id", TableInfo.Column("server_session_id", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPosShifts.put("local_shift_token", TableInfo.Column("local_shift_token", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        // terminal_id is expected as NOT NULL TEXT here, although terminals.terminal_id is
        // INTEGER. Validation fails if either side changes type alone.
        _columnsPosShifts.put("terminal_id", TableInfo.Column("terminal_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPosShifts.put("user_id", TableInfo.Column("user_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPosShifts.put("org_id", TableInfo.Column("org_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPosShifts.put("branch_id", TableInfo.Column("branch_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPosShifts.put("terminal_signature", TableInfo.Column("terminal_signature", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPosShifts.put("opening_balance", TableInfo.Column("opening_balance", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPosShifts.put("expected_cash", TableInfo.Column("expected_cash", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPosShifts.put("actual_closed_cash", TableInfo.Column("actual_closed_cash", "REAL",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPosShifts.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPosShifts.put("opened_at", TableInfo.Column("opened_at", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPosShifts.put("closed_at", TableInfo.Column("closed_at", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPosShifts.put("sync_status", TableInfo.Column("sync_status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPosShifts.put("handover_status", TableInfo.Column("handover_status", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPosShifts.put("handover_note", TableInfo.Column("handover_note", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPosShifts.put("handover_confirmed_by", TableInfo.Column("handover_confirmed_by",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPosShifts.put("handover_confirmed_at", TableInfo.Column("handover_confirmed_at",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPosShifts.put("dispute_flag", TableInfo.Column("dispute_flag", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPosShifts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPosShifts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPosShifts: TableInfo = TableInfo("pos_shifts", _columnsPosShifts, _foreignKeysPosShifts,
            _indicesPosShifts)
        val _existingPosShifts: TableInfo = read(connection, "pos_shifts")
        if (!_infoPosShifts.equals(_existingPosShifts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |pos_shifts(com.example.test.PosShiftEntity).
              | Expected:
              |${_infoPosShifts}
              | Found:
              |${_existingPosShifts}
              """.trimMargin())
        }
        // quick_sales_shortcuts is checked with quick_id at key position 1 and no constraints.
        val _columnsQuickSalesShortcuts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsQuickSalesShortcuts.put("quick_id", TableInfo.Column("quick_id", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQuickSalesShortcuts.put("org_id", TableInfo.Column("org_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsQuickSalesShortcuts.put("terminal_id", TableInfo.Column("terminal_id", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQuickSalesShortcuts.put("group_name", TableInfo.Column("group_name", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQuickSalesShortcuts.put("item_id", TableInfo.Column("item_id", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQuickSalesShortcuts.put("item_type", TableInfo.Column("item_type", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // display_order is expected nullable INTEGER.
        _columnsQuickSalesShortcuts.put("display_order", TableInfo.Column("display_order", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQuickSalesShortcuts.put("created_at", TableInfo.Column("created_at", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysQuickSalesShortcuts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesQuickSalesShortcuts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoQuickSalesShortcuts: TableInfo = TableInfo("quick_sales_shortcuts",
            _columnsQuickSalesShortcuts, _foreignKeysQuickSalesShortcuts,
            _indicesQuickSalesShortcuts)
        val _existingQuickSalesShortcuts: TableInfo = read(connection, "quick_sales_shortcuts")
        if (!_infoQuickSalesShortcuts.equals(_existingQuickSalesShortcuts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |quick_sales_shortcuts(com.example.test.QuickSaleItem).
              | Expected:
              |${_infoQuickSalesShortcuts}
              | Found:
              |${_existingQuickSalesShortcuts}
              """.trimMargin())
        }
        // org_warehouse_stock is checked with a caller-supplied stock_id and no constraints.
        val _columnsOrgWarehouseStock: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOrgWarehouseStock.put("stock_id", TableInfo.Column("stock_id", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgWarehouseStock.put("item_name", TableInfo.Column("item_name", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgWarehouseStock.put("org_id", TableInfo.Column("org_id", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgWarehouseStock.put("created_by", TableInfo.Column("created_by", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgWarehouseStock.put("site_id", TableInfo.Column("site_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // item_id is expected nullable and has no foreign key.
        _columnsOrgWarehouseStock.put("item_id", TableInfo.Column("item_id", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgWarehouseStock.put("barcode", TableInfo.Column("barcode", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgWarehouseStock.put("qr_code", TableInfo.Column("qr_code", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgWarehouseStock.put("batch_number", TableInfo.Column("batch_number", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgWarehouseStock.put("expiry_date", TableInfo.Column("expiry_date", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgWarehouseStock.put("total_quantity", TableInfo.Column("total_quantity", "REAL",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgWarehouseStock.put("product_img", TableInfo.Column("product_img", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgWarehouseStock.put("supplier", TableInfo.Column("supplier", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgWarehouseStock.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgWarehouseStock.put("is_active", TableInfo.Column("is_active", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgWarehouseStock.put("mra_submission_id", TableInfo.Column("mra_submission_id",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgWarehouseStock.put("submitted_at", TableInfo.Column("submitted_at", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgWarehouseStock.put("min_stock_level", TableInfo.Column("min_stock_level", "REAL",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgWarehouseStock.put("cost_price", TableInfo.Column("cost_price", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgWarehouseStock.put("uom", TableInfo.Column("uom", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgWarehouseStock.put("last_updated", TableInfo.Column("last_updated", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOrgWarehouseStock: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOrgWarehouseStock: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOrgWarehouseStock: TableInfo = TableInfo("org_warehouse_stock",
            _columnsOrgWarehouseStock, _foreignKeysOrgWarehouseStock, _indicesOrgWarehouseStock)
        val _existingOrgWarehouseStock: TableInfo = read(connection, "org_warehouse_stock")
        if (!_infoOrgWarehouseStock.equals(_existingOrgWarehouseStock)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |org_warehouse_stock(com.example.test.WarehouseStockEntity).
              | Expected:
              |${_infoOrgWarehouseStock}
              | Found:
              |${_existingOrgWarehouseStock}
              """.trimMargin())
        }
        // org_stock_movements is checked with movement_id at key position 1.
        val _columnsOrgStockMovements: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOrgStockMovements.put("movement_id", TableInfo.Column("movement_id", "INTEGER", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgStockMovements.put("org_id", TableInfo.Column("org_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgStockMovements.put("stock_id", TableInfo.Column("stock_id", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgStockMovements.put("item_id", TableInfo.Column("item_id", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgStockMovements.put("batch_number", TableInfo.Column("batch_number", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgStockMovements.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgStockMovements.put("quantity", TableInfo.Column("quantity", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgStockMovements.put("from_location", TableInfo.Column("from_location", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        // to_location is expected as NOT NULL INTEGER while from_location above is TEXT.
        _columnsOrgStockMovements.put("to_location", TableInfo.Column("to_location", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgStockMovements.put("performed_by", TableInfo.Column("performed_by", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgStockMovements.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgStockMovements.put("is_synced", TableInfo.Column("is_synced", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrgStockMovements.put("created_at", TableInfo.Column("created_at", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOrgStockMovements: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOrgStockMovements: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOrgStockMovements: TableInfo = TableInfo("org_stock_movements",
            _columnsOrgStockMovements, _foreignKeysOrgStockMovements, _indicesOrgStockMovements)
        val _existingOrgStockMovements: TableInfo = read(connection, "org_stock_movements")
        if (!_infoOrgStockMovements.equals(_existingOrgStockMovements)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |org_stock_movements(com.example.test.StockMovementEntity).
              | Expected:
              |${_infoOrgStockMovements}
              | Found:
              |${_existingOrgStockMovements}
              """.trimMargin())
        }
        // subscritionplans is checked with a caller-supplied plan_id and no constraints.
        val _columnsSubscritionplans: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSubscritionplans.put("plan_id", TableInfo.Column("plan_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscritionplans.put("plan_name", TableInfo.Column("plan_name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscritionplans.put("description", TableInfo.Column("description", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscritionplans.put("price_monthly", TableInfo.Column("price_monthly", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscritionplans.put("price_weekly", TableInfo.Column("price_weekly", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscritionplans.put("max_users", TableInfo.Column("max_users", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscritionplans.put("max_branches", TableInfo.Column("max_branches", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscritionplans.put("max_terminals", TableInfo.Column("max_terminals", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscritionplans.put("has_mra_sync", TableInfo.Column("has_mra_sync", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscritionplans.put("has_offline_pos", TableInfo.Column("has_offline_pos", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscritionplans.put("is_active", TableInfo.Column("is_active", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscritionplans.put("grace_period_days", TableInfo.Column("grace_period_days",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSubscritionplans: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSubscritionplans: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSubscritionplans: TableInfo = TableInfo("subscritionplans", _columnsSubscritionplans,
            _foreignKeysSubscritionplans, _indicesSubscritionplans)
        val _existingSubscritionplans: TableInfo = read(connection, "subscritionplans")
        if (!_infoSubscritionplans.equals(_existingSubscritionplans)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |subscritionplans(com.example.test.SubscritonPlanEntity).
              | Expected:
              |${_infoSubscritionplans}
              | Found:
              |${_existingSubscritionplans}
              """.trimMargin())
        }
        // system_status is checked with a caller-chosen id and no constraints.
        val _columnsSystemStatus: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSystemStatus.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemStatus.put("currentAppVersionCode", TableInfo.Column("currentAppVersionCode",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemStatus.put("minRequiredVersionCode", TableInfo.Column("minRequiredVersionCode",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemStatus.put("isSystemUnderMaintenance",
            TableInfo.Column("isSystemUnderMaintenance", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemStatus.put("maintenanceTitle", TableInfo.Column("maintenanceTitle", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemStatus.put("maintenanceMessage", TableInfo.Column("maintenanceMessage", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // playStoreUrl is expected NOT NULL, so a status row cannot be stored without that text.
        // The maintenance texts may be NULL.
        _columnsSystemStatus.put("playStoreUrl", TableInfo.Column("playStoreUrl", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemStatus.put("lastCheckedTimestamp", TableInfo.Column("lastCheckedTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSystemStatus: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSystemStatus: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSystemStatus: TableInfo = TableInfo("system_status", _columnsSystemStatus,
            _foreignKeysSystemStatus, _indicesSystemStatus)
        val _existingSystemStatus: TableInfo = read(connection, "system_status")
        if (!_infoSystemStatus.equals(_existingSystemStatus)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |system_status(com.example.test.SystemStatusEntity).
              | Expected:
              |${_infoSystemStatus}
              | Found:
              |${_existingSystemStatus}
              """.trimMargin())
        }
        // system_policies_table is checked with every non-key column as NOT NULL TEXT.
        val _columnsSystemPoliciesTable: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSystemPoliciesTable.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemPoliciesTable.put("sectionIndex", TableInfo.Column("sectionIndex", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemPoliciesTable.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemPoliciesTable.put("iconIdentifier", TableInfo.Column("iconIdentifier", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemPoliciesTable.put("description", TableInfo.Column("description", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSystemPoliciesTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSystemPoliciesTable: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSystemPoliciesTable: TableInfo = TableInfo("system_policies_table",
            _columnsSystemPoliciesTable, _foreignKeysSystemPoliciesTable,
            _indicesSystemPoliciesTable)
        val _existingSystemPoliciesTable: TableInfo = read(connection, "system_policies_table")
        if (!_infoSystemPoliciesTable.equals(_existingSystemPoliciesTable)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |system_policies_table(com.example.test.PolicyEntity).
              | Expected:
              |${_infoSystemPoliciesTable}
              | Found:
              |${_existingSystemPoliciesTable}
              """.trimMargin())
        }
        // system_notifications is checked with a caller-supplied id and no constraints.
        val _columnsSystemNotifications: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSystemNotifications.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("org_id", TableInfo.Column("org_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("branch_id", TableInfo.Column("branch_id", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // target_terminal_id and target_user_id are expected nullable.
        _columnsSystemNotifications.put("target_terminal_id",
            TableInfo.Column("target_terminal_id", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("target_user_id", TableInfo.Column("target_user_id", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("message", TableInfo.Column("message", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("payload", TableInfo.Column("payload", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("is_processed", TableInfo.Column("is_processed", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSystemNotifications: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSystemNotifications: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSystemNotifications: TableInfo = TableInfo("system_notifications",
            _columnsSystemNotifications, _foreignKeysSystemNotifications,
            _indicesSystemNotifications)
        val _existingSystemNotifications: TableInfo = read(connection, "system_notifications")
        if (!_infoSystemNotifications.equals(_existingSystemNotifications)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |system_notifications(com.example.test.SystemNotificationEntity).
              | Expected:
              |${_infoSystemNotifications}
              | Found:
              |${_existingSystemNotifications}
              """.trimMargin())
        }
        // pos_cash_drops is checked with a caller-supplied drop_id and no constraints.
        val _columnsPosCashDrops: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPosCashDrops.put("drop_id", TableInfo.Column("drop_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPosCashDrops.put("org_id", TableInfo.Column("org_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPosCashDrops.put("session_id", TableInfo.Column("session_id", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPosCashDrops.put("requester_id", TableInfo.Column("requester_id", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPosCashDrops.put("amount", TableInfo.Column("amount", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPosCashDrops.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPosCashDrops.put("requested_at", TableInfo.Column("requested_at", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPosCashDrops.put("confirmed_at", TableInfo.Column("confirmed_at", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPosCashDrops.put("completed_at", TableInfo.Column("completed_at", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPosCashDrops.put("rejection_reason", TableInfo.Column("rejection_reason", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPosCashDrops: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPosCashDrops: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPosCashDrops: TableInfo = TableInfo("pos_cash_drops", _columnsPosCashDrops,
            _foreignKeysPosCashDrops, _indicesPosCashDrops)
        val _existingPosCashDrops: TableInfo = read(connection, "pos_cash_drops")
        if (!_infoPosCashDrops.equals(_existingPosCashDrops)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |pos_cash_drops(com.example.test.PosCashDropEntity).
              | Expected:
              |${_infoPosCashDrops}
              | Found:
              |${_existingPosCashDrops}
              """.trimMargin())
        }
        // promotional_campaigns is checked with campaign_id at key position 1 and no constraints.
        val _columnsPromotionalCampaigns: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPromotionalCampaigns.put("campaign_id", TableInfo.Column("campaign_id", "INTEGER",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPromotionalCampaigns.put("org_id", TableInfo.Column("org_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPromotionalCampaigns.put("branch_id", TableInfo.Column("branch_id", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPromotionalCampaigns.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPromotionalCampaigns.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPromotionalCampaigns.put("draw_method", TableInfo.Column("draw_method", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPromotionalCampaigns.put("rule_value", TableInfo.Column("rule_value", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // start_date and end_date are expected as NOT NULL TEXT, unlike the INTEGER created_at and
        // updated_at below.
        _columnsPromotionalCampaigns.put("start_date", TableInfo.Column("start_date", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPromotionalCampaigns.put("end_date", TableInfo.Column("end_date", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPromotionalCampaigns.put("is_active", TableInfo.Column("is_active", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPromotionalCampaigns.put("created_at", TableInfo.Column("created_at", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPromotionalCampaigns.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPromotionalCampaigns: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPromotionalCampaigns: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPromotionalCampaigns: TableInfo = TableInfo("promotional_campaigns",
            _columnsPromotionalCampaigns, _foreignKeysPromotionalCampaigns,
            _indicesPromotionalCampaigns)
        val _existingPromotionalCampaigns: TableInfo = read(connection, "promotional_campaigns")
        if (!_infoPromotionalCampaigns.equals(_existingPromotionalCampaigns)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |promotional_campaigns(com.example.test.CampaignEntity).
              | Expected:
              |${_infoPromotionalCampaigns}
              | Found:
              |${_existingPromotionalCampaigns}
              """.trimMargin())
        }
        // promotional_entries is checked with three indices and no foreign keys.
        val _columnsPromotionalEntries: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPromotionalEntries.put("entry_id", TableInfo.Column("entry_id", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPromotionalEntries.put("org_id", TableInfo.Column("org_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPromotionalEntries.put("branch_id", TableInfo.Column("branch_id", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPromotionalEntries.put("customer_id", TableInfo.Column("customer_id", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPromotionalEntries.put("campaign_id", TableInfo.Column("campaign_id", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPromotionalEntries.put("sale_id", TableInfo.Column("sale_id", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPromotionalEntries.put("entries_earned", TableInfo.Column("entries_earned", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPromotionalEntries.put("created_at", TableInfo.Column("created_at", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPromotionalEntries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPromotionalEntries: MutableSet<TableInfo.Index> = mutableSetOf()
        // All three expected indices are non-unique, single-column and ascending. The file must
        // hold all three under these exact names.
        _indicesPromotionalEntries.add(TableInfo.Index("index_promotional_entries_org_id", false,
            listOf("org_id"), listOf("ASC")))
        _indicesPromotionalEntries.add(TableInfo.Index("index_promotional_entries_customer_id", false,
            listOf("customer_id"), listOf("ASC")))
        _indicesPromotionalEntries.add(TableInfo.Index("index_promotional_entries_campaign_id", false,
            listOf("campaign_id"), listOf("ASC")))
        val _infoPromotionalEntries: TableInfo = TableInfo("promotional_entries",
            _columnsPromotionalEntries, _foreignKeysPromotionalEntries, _indicesPromotionalEntries)
        val _existingPromotionalEntries: TableInfo = read(connection, "promotional_entries")
        if (!_infoPromotionalEntries.equals(_existingPromotionalEntries)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |promotional_entries(com.example.test.PromoEntryEntity).
              | Expected:
              |${_infoPromotionalEntries}
              | Found:
              |${_existingPromotionalEntries}
              """.trimMargin())
        }
        // promotional_prizes is checked with one index and no foreign keys.
        val _columnsPromotionalPrizes: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPromotionalPrizes.put("prize_id", TableInfo.Column("prize_id", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPromotionalPrizes.put("campaign_id", TableInfo.Column("campaign_id", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPromotionalPrizes.put("prize_label", TableInfo.Column("prize_label", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPromotionalPrizes.put("prize_amount", TableInfo.Column("prize_amount", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPromotionalPrizes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPromotionalPrizes: MutableSet<TableInfo.Index> = mutableSetOf()
        // A non-unique ascending index on campaign_id, matching the CREATE INDEX after the table.
        _indicesPromotionalPrizes.add(TableInfo.Index("index_promotional_prizes_campaign_id", false,
            listOf("campaign_id"), listOf("ASC")))
        val _infoPromotionalPrizes: TableInfo = TableInfo("promotional_prizes",
            _columnsPromotionalPrizes, _foreignKeysPromotionalPrizes, _indicesPromotionalPrizes)
        val _existingPromotionalPrizes: TableInfo = read(connection, "promotional_prizes")
        if (!_infoPromotionalPrizes.equals(_existingPromotionalPrizes)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |promotional_prizes(com.example.test.PrizeEntity).
              | Expected:
              |${_infoPromotionalPrizes}
              | Found:
              |${_existingPromotionalPrizes}
              """.trimMargin())
        }
        // sync_metadata is checked with orgId as the only key column.
        val _columnsSyncMetadata: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSyncMetadata.put("orgId", TableInfo.Column("orgId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncMetadata.put("lastSyncTimestamp", TableInfo.Column("lastSyncTimestamp", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSyncMetadata: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSyncMetadata: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSyncMetadata: TableInfo = TableInfo("sync_metadata", _columnsSyncMetadata,
            _foreignKeysSyncMetadata, _indicesSyncMetadata)
        val _existingSyncMetadata: TableInfo = read(connection, "sync_metadata")
        if (!_infoSyncMetadata.equals(_existingSyncMetadata)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sync_metadata(com.example.test.SyncMetadataEntity).
              | Expected:
              |${_infoSyncMetadata}
              | Found:
              |${_existingSyncMetadata}
              """.trimMargin())
        }
        // app_preferences is checked with the TEXT key prefKey at position 1, the only non-INTEGER
        // primary key in the schema.
        val _columnsAppPreferences: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAppPreferences.put("prefKey", TableInfo.Column("prefKey", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAppPreferences.put("prefValue", TableInfo.Column("prefValue", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAppPreferences: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAppPreferences: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAppPreferences: TableInfo = TableInfo("app_preferences", _columnsAppPreferences,
            _foreignKeysAppPreferences, _indicesAppPreferences)
        val _existingAppPreferences: TableInfo = read(connection, "app_preferences")
        if (!_infoAppPreferences.equals(_existingAppPreferences)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |app_preferences(com.example.test.AppPreferenceEntity).
              | Expected:
              |${_infoAppPreferences}
              | Found:
              |${_existingAppPreferences}
              """.trimMargin())
        }
        // Reached only when all 37 tables matched. A valid result carries no message.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    // The delegate built above is handed to Room, which calls its methods with the connection it
    // is opening.
    return _openDelegate
  }

  /**
   * Builds the tracker Room uses to tell observers which tables changed. Room tracks only the
   * tables named here, so any table that an observed query reads must appear in this list.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // This map links full-text-search content tables to their backing tables. It is empty because
    // the schema declares none.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    // This map links database views to the tables they read. It is empty because no views are
    // declared, so a write is reported only for the table written.
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    // Lists all 37 tables in the same order as createAllTables. room_master_table is not listed,
    // so writes to it notify no one.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "users", "organizations",
        "features", "organization_features", "user_feature_overrides", "permissions",
        "user_branch_access", "roles", "org_items", "item_branch_details", "receipts", "org_sales",
        "mra_invoice_logs", "customers", "receipt_customer_links", "parked_sales", "org_branches",
        "terminals", "device_identity", "org_return_policies", "transaction_notifications",
        "backup_recipients", "manager_pin_cache", "pos_shifts", "quick_sales_shortcuts",
        "org_warehouse_stock", "org_stock_movements", "subscritionplans", "system_status",
        "system_policies_table", "system_notifications", "pos_cash_drops", "promotional_campaigns",
        "promotional_entries", "promotional_prizes", "sync_metadata", "app_preferences")
  }

  /**
   * Deletes every row from the 37 tables while keeping the schema. room_master_table is not
   * listed, so its identity hash survives and the next open still passes Room's identity check.
   */
  public override fun clearAllTables() {
    // true tells Room that the schema has foreign keys, so it relaxes foreign-key checking while
    // the deletes run. The listed order therefore need not remove child rows before their parents.
    super.performClear(true, "users", "organizations", "features", "organization_features",
        "user_feature_overrides", "permissions", "user_branch_access", "roles", "org_items",
        "item_branch_details", "receipts", "org_sales", "mra_invoice_logs", "customers",
        "receipt_customer_links", "parked_sales", "org_branches", "terminals", "device_identity",
        "org_return_policies", "transaction_notifications", "backup_recipients", "manager_pin_cache",
        "pos_shifts", "quick_sales_shortcuts", "org_warehouse_stock", "org_stock_movements",
        "subscritionplans", "system_status", "system_policies_table", "system_notifications",
        "pos_cash_drops", "promotional_campaigns", "promotional_entries", "promotional_prizes",
        "sync_metadata", "app_preferences")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation needs, as reported by that
   * implementation. Room looks up each listed class among the converter instances given to the
   * database builder. A listed class with no matching instance stops the database from being
   * built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // There is one entry per lazy DAO field, keyed by the DAO interface, not by the implementation
    // class.
    _typeConvertersMap.put(UserDao::class, UserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RoleDao::class, RoleDao_Impl.getRequiredConverters())
    // ReceiptDao_Impl exposes its list as a property rather than a getter call, as do OrgDao_Impl,
    // SubscritionplansDao_Impl and PreferenceDao_Impl below. Both forms yield the List<KClass<*>>
    // the map requires.
    _typeConvertersMap.put(ReceiptDao::class, ReceiptDao_Impl.requiredConverters)
    _typeConvertersMap.put(SalesDao::class, SalesDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MraDao::class, MraDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ProductDao::class, ProductDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PosDao::class, PosDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DeviceIdentityDao::class, DeviceIdentityDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PolicyDao::class, PolicyDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ManagerPinDao::class, ManagerPinDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SyncDao::class, SyncDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SyncMetadataDao::class, SyncMetadataDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OrgDao::class, OrgDao_Impl.requiredConverters)
    _typeConvertersMap.put(SystemNotificationDao::class,
        SystemNotificationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BackupRecipientDao::class, BackupRecipientDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NotificationDao::class, NotificationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ItemBranchDetailsDao::class,
        ItemBranchDetailsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WarehouseStockDao::class, WarehouseStockDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PermissionDao::class, PermissionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CampaignDao::class, CampaignDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PromoEntryDao::class, PromoEntryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PrizeDao::class, PrizeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(StockMovementDao::class, StockMovementDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ShiftDao::class, ShiftDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TerminalDao::class, TerminalDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BranchDao::class, BranchDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SubscritionplansDao::class,
        SubscritionplansDao_Impl.requiredConverters)
    _typeConvertersMap.put(CustomerDao::class, CustomerDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SystemStatusDao::class, SystemStatusDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PosCashDropDao::class, PosCashDropDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SystemPolicyDao::class, SystemPolicyDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PreferenceDao::class, PreferenceDao_Impl.requiredConverters)
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so Room has no auto-migration spec classes to look up in the builder
   * configuration.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so this class contributes no automatic migrations. Moving an older file
   * to version 74 needs migrations added to the builder, or a destructive fallback that runs
   * dropAllTables and then createAllTables.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the lazily built UserDao. The first call constructs it and later calls return the same
   * instance, as with every accessor below.
   */
  public override fun userDao(): UserDao = _userDao.value

  public override fun roleDao(): RoleDao = _roleDao.value

  public override fun receiptDao(): ReceiptDao = _receiptDao.value

  public override fun salesDao(): SalesDao = _salesDao.value

  public override fun mraDao(): MraDao = _mraDao.value

  public override fun productDao(): ProductDao = _productDao.value

  public override fun posDao(): PosDao = _posDao.value

  public override fun deviceIdentityDao(): DeviceIdentityDao = _deviceIdentityDao.value

  public override fun policyDao(): PolicyDao = _policyDao.value

  public override fun managerPinDao(): ManagerPinDao = _managerPinDao.value

  public override fun syncDao(): SyncDao = _syncDao.value

  public override fun syncMetadataDao(): SyncMetadataDao = _syncMetadataDao.value

  public override fun orgDao(): OrgDao = _orgDao.value

  public override fun systemNotificationDao(): SystemNotificationDao = _systemNotificationDao.value

  public override fun backupRecipientDao(): BackupRecipientDao = _backupRecipientDao.value

  public override fun notificationDao(): NotificationDao = _notificationDao.value

  public override fun itemBranchDetailsDao(): ItemBranchDetailsDao = _itemBranchDetailsDao.value

  public override fun warehouseStockDao(): WarehouseStockDao = _warehouseStockDao.value

  public override fun permissionDao(): PermissionDao = _permissionDao.value

  public override fun campaignDao(): CampaignDao = _campaignDao.value

  public override fun promoEntryDao(): PromoEntryDao = _promoEntryDao.value

  public override fun prizeDao(): PrizeDao = _prizeDao.value

  public override fun stockMovementDao(): StockMovementDao = _stockMovementDao.value

  public override fun shiftDao(): ShiftDao = _shiftDao.value

  public override fun terminalDao(): TerminalDao = _terminalDao.value

  public override fun branchDao(): BranchDao = _branchDao.value

  public override fun subscritionplansDao(): SubscritionplansDao = _subscritionplansDao.value

  public override fun customerDao(): CustomerDao = _customerDao.value

  public override fun systemStatusDao(): SystemStatusDao = _systemStatusDao.value

  public override fun posCashDropDao(): PosCashDropDao = _posCashDropDao.value

  /**
   * Returns the lazily built SystemPolicyDao. The method keeps the name systempolicyDao because it
   * must match the declaration it overrides.
   */
  public override fun systempolicyDao(): SystemPolicyDao = _systemPolicyDao.value

  /**
   * The last accessor. Together with _preferenceDao and its converter entry, it completes the
   * three pieces that each DAO needs in this class.
   */
  public override fun preferenceDao(): PreferenceDao = _preferenceDao.value
}
