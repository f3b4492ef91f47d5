/*
 * Defines the app's Room database with one DAO accessor per data area, and hands out a single
 * shared instance through getDatabase. That method checks a volatile field first and builds the
 * database under a lock, so concurrent first calls produce only one instance. It logs the database
 * file's path, existence and size, then builds with the 29-to-30 migration and a callback. The
 * callback logs fresh creation and, on each open, logs the row count of the users table.
 */
package com.example.test

import android.content.Context
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room compares this version with the one stored in the database file; a file at version 29 is
 * upgraded by MIGRATION_29_30, registered in the builder below.
 */
@Database(
    entities = [
        User::class,
        OrgItem::class,
        TerminalEntity::class,
        PosShiftEntity::class,
        SaleEntity::class,
        StockMovementEntity::class,
        AppPreferenceEntity::class,
        TransactionNotificationEntity::class,
        ReceiptEntity::class,
        PosCashDropEntity::class,
        ItemBranchDetails::class,
        ManagerPinCache::class,
        Role::class,
        PermissionEntity::class,
        BranchEntity::class,
        PrizeEntity::class,
        RefundPolicy::class,
        CampaignEntity::class,
        SystemNotificationEntity::class,
        SystemStatusEntity::class,
        PolicyEntity::class,
        SubscritonPlanEntity::class,
        SyncMetadataEntity::class,
        BackupRecipientEntity::class,
        Organization::class,
        UserBranchAccessEntity::class,
        DeviceIdentity::class,
        ParkedSale::class,
        WarehouseStockEntity::class
    ],
    version = 30,   // ← VERY IMPORTANT (increase every time you change DB)


    exportSchema = true
)
/**
 * Room generates the concrete subclass; callers get it through getDatabase rather than
 * constructing it.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao
    abstract fun productDao(): ProductDao
    abstract fun terminalDao(): TerminalDao
    abstract fun shiftDao(): ShiftDao
    abstract fun salesDao(): SalesDao
    abstract fun preferenceDao(): PreferenceDao
    abstract fun notificationDao(): NotificationDao
    abstract fun receiptDao(): ReceiptDao
    abstract fun posCashDropDao(): PosCashDropDao
    abstract fun stockMovementDao(): StockMovementDao
    abstract fun syncDao(): SyncDao
    abstract fun managerPinDao(): ManagerPinDao

    abstract fun permissionDao(): PermissionDao
    abstract fun prizeDao(): PrizeDao
    abstract fun policyDao(): PolicyDao
    abstract fun roleDao(): RoleDao
    abstract fun branchDao(): BranchDao

    abstract fun mraDao(): MraDao

    abstract fun campaignDao(): CampaignDao

    abstract fun systemStatusDao(): SystemStatusDao

    abstract fun itemBranchDetailsDao(): ItemBranchDetailsDao
    abstract fun promoEntryDao(): PromoEntryDao
    abstract fun systemNotificationDao(): SystemNotificationDao
    abstract fun subscritionplansDao(): SubscritionplansDao
    abstract fun systempolicyDao(): SystemPolicyDao

    abstract fun syncMetadataDao(): SyncMetadataDao

    abstract fun backupRecipientDao(): BackupRecipientDao

    abstract fun orgDao(): OrgDao

    abstract fun deviceIdentityDao(): DeviceIdentityDao

    abstract fun posDao(): PosDao

    abstract fun customerDao(): CustomerDao

    abstract fun warehouseStockDao(): WarehouseStockDao

    companion object {
        /**
         * Volatile makes a write from the building thread visible to threads reading INSTANCE on
         * the unlocked fast path.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {

            Log.e("DB_DEBUG", "getDatabase() CALLED")

            // Once INSTANCE is set, the elvis returns it without taking the lock; only the first
            // callers reach the synchronized block.
            return INSTANCE ?: synchronized(this) {

                Log.e("DB_DEBUG", "INSTANCE = $INSTANCE")
                // Second check inside the lock: a thread that waited while another built the
                // database returns that instance from getDatabase instead of building a second
                // one.
                INSTANCE?.let { return it }

                // 🔥 CHECK DATABASE FILE PATH & SIZE
                val dbPath = context.getDatabasePath("payzathu_db")
                // The file name here must match the name passed to the builder, or these logs
                // describe a different file.
                Log.e("DB_DEBUG", "DB PATH = ${dbPath.absolutePath}")
                Log.e("DB_DEBUG", "DB EXISTS = ${dbPath.exists()}")
                Log.e("DB_DEBUG", "DB SIZE = ${dbPath.length()}")

                // The application context is passed so the long-lived singleton holds no reference
                // to an Activity.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "payzathu_db"
                )
                    .addMigrations(
                        MIGRATION_29_30
                    )

                    // 🔥 CALLBACK VERIFY DATABASE
                    .addCallback(object : RoomDatabase.Callback() {

                        // Runs only when Room creates the database file from scratch, not when it
                        // opens or migrates an existing one.
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            super.onCreate(db)
                            Log.e("DB_DEBUG", "DATABASE CREATED (FRESH INSTALL)")
                        }

                        override fun onOpen(db: SupportSQLiteDatabase) {
                            super.onOpen(db)

                            Log.e("DB_DEBUG", "DATABASE OPENED")

                            try {
                                // Runs after any migration has finished; if the users table cannot
                                // be read, the exception is caught and logged, so opening still
                                // succeeds.
                                val cursor = db.query("SELECT COUNT(*) FROM users")
                                if (cursor.moveToFirst()) {
                                    val count = cursor.getInt(0)
                                    Log.e("DB_DEBUG", "USERS COUNT = $count")
                                }
                                cursor.close()
                            } catch (e: Exception) {
                                Log.e("DB_DEBUG", "FAILED TO READ USERS TABLE", e)
                            }
                        }
                    })

                    .build()

                // Assigned inside the lock, so the fast path above returns this instance on every
                // later call.
                INSTANCE = instance

                Log.e("DB_DEBUG", "INSTANCE CREATED")

                instance
            }
        }
    }
}

/**
 * A top-level value so the builder can reference it; it only handles an upgrade from version 29 to
 * 30.
 */
val MIGRATION_29_30 = object : Migration(29, 30) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // NOT NULL needs a DEFAULT so that existing rows receive 0; for example, a table with 5
        // rows ends up with is_Primary = 0 in all 5.
        database.execSQL(
            "ALTER TABLE `backup_recipients` ADD COLUMN `is_Primary` INTEGER NOT NULL DEFAULT 0"
        )
    }
}
