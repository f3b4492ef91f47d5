/*
 * Declares Room queries over receipts, their sale lines, parked sales and receipt–customer links.
 * Sync bookkeeping rests on flag columns: reads return rows holding the pending value and the mark
 * methods flip them, so a row stays pending until its mark call runs. ReceiptWithItems nests a
 * receipt with the sales whose receipt_local_id equals its receiptId, loaded by a second query,
 * which is why methods returning it carry @Transaction. The batch reader returns an org's 100
 * oldest unsynced receipts with all their lines, so repeated calls advance only after earlier
 * receipts are marked synced.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Relation
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

    @Dao
    interface ReceiptDao {
    // 📄 Data class เพื่อดึงข่อมูลแบบความสัมพันธ์ (Relational Data)
    data class ReceiptWithItems(
        @androidx.room.Embedded val receipt: ReceiptEntity,
        @Relation(
            parentColumn = "receiptId",   // เชื่อมกับ receiptId ใน ReceiptEntity
            entityColumn = "receipt_local_id" // กับ receipt_local_id ใน SaleEntity
        )
        val sales: List<SaleEntity>
    )

        /**
         * Returns the row id of the written row; a receipt whose key already exists replaces the
         * old row.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        suspend fun insertReceipt(receipt: ReceiptEntity): Long

    /**
     * Inserts or updates a batch of receipt headers into the local database.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertReceipts(receipts: List<ReceiptEntity>)

    // 🔗 Link Receipt to Customer
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReceiptCustomerLink(link: ReceiptCustomerLinkEntity)

    /**
     * Links of the given org come back here until markLinkSynced sets their is_synced to 1.
     */
    @Query("SELECT * FROM receipt_customer_links WHERE is_synced = 0 AND orgId = :orgId")
    suspend fun getUnsyncedCustomerLinks(orgId: Int): List<ReceiptCustomerLinkEntity>

    /**
     * Touches only that one link; an unknown linkId updates nothing and raises no error.
     */
    @Query("UPDATE receipt_customer_links SET is_synced = 1 WHERE linkId = :linkId")
    suspend fun markLinkSynced(linkId: Long)

        // ✅ 1. ดึงบิลขายที่ยังไม่ได้ Sync พร้อมรายการสินค้าย่อย
        @Transaction
        @Query("SELECT * FROM receipts WHERE isSynced = 0 ORDER BY receiptId ASC")
        suspend fun getUnsyncedReceiptsWithItems(): List<ReceiptWithItems>

        // ✅ 2. บันทึกบิลที่พักไว้
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        suspend fun upsertParkedSales(parkedSales: List<ParkedSale>)

    /**
     * SYNC: Marks a receipt as synced using its offline reference.
     */
    @Query("""
        UPDATE receipts 
        SET isSynced = 1 
        WHERE offline_ref = :offlineRef
    """)
    /**
     * Every receipt with this offline_ref is marked; receipts stored with a NULL offline_ref never
     * match, since comparing with NULL is never true.
     */
    suspend fun markAsSyncedByRef(offlineRef: String)

    /**
     * SYNC: Resets the mutation status of the sale items of a receipt.
     */
    @Query("""
        UPDATE sales 
        SET mutation_status = 0 
        WHERE receipt_local_id = :receiptId
    """)
    /**
     * Acts on sale rows, not the receipt: all lines with this receipt_local_id get mutation_status
     * 0, and the receipt's isSynced stays as it was.
     */
    suspend fun markReceiptMutationSynced(receiptId: Long)

    @Query("SELECT * FROM receipts ORDER BY createdAt DESC")
        suspend fun getAllReceipts(): List<ReceiptEntity>

        /**
         * Returns null when receipts is empty.
         */
        @Query("SELECT * FROM receipts ORDER BY createdAt DESC LIMIT 1")
        suspend fun getLastReceipt(): ReceiptEntity?

        @Query("SELECT * FROM receipts WHERE receiptId = :id LIMIT 1")
        suspend fun getReceiptById(id: Long): ReceiptEntity?

        @Query("SELECT * FROM receipts WHERE receiptNumber LIKE :query OR offline_ref LIKE :query")
        suspend fun searchReceipts(query: String): List<ReceiptEntity>

        /**
         * SYNC: Mark as synced using the main ID
         */
        @Query("UPDATE receipts SET isSynced = 1 WHERE receiptId = :id")
        suspend fun markReceiptSynced(id: Long)

        /**
         * ยกเลิกสถานะการซิงค์
         */
        @Query("UPDATE receipts SET isSynced = 0 WHERE receiptId = :id")
        suspend fun markAsUnsynced(id: Long)

        /**
         * Yields one row per sale line, not per receipt: the inner join drops receipts without
         * sales, the left join keeps lines whose product_id matches no product with p_id,
         * product_code and barcode null, and LIMIT 100 counts these joined lines.
         */
        @Query(
            """
    SELECT r.receiptId, r.receiptNumber, r.amount, r.cashTendered, r.changeDue, 
           r.txHash, r.is_refunded, r.createdAt,
           s.product_name, s.quantity, s.price as unit_price, s.discount, s.vat_amount, 
           p.product_id as p_id, p.product_code, p.barcode
    FROM receipts r 
    INNER JOIN sales s ON r.receiptId = s.receipt_local_id 
    LEFT JOIN products p ON s.product_id = p.product_id
    WHERE r.isSynced = 0 
    LIMIT 100
"""
        )        @Transaction // รันคิวรี่ภายใน Transaction เดียว
        /**
         * Not a suspend function, so the query runs on whatever thread calls it.
         */
        fun getDetailedUnsyncedReceipts(): List<DetailedReceiptExport>

        /**
         * ดึง Header ของบิลตาม ID พร้อม Sale Items ที่ผูกอยู่
         */
        @Query("SELECT * FROM receipts WHERE receiptId = :id")
        @Transaction
        suspend fun getReceiptWithItemsById(id: Long): ReceiptWithItems?

        @Query("UPDATE receipts SET internal_note = :note WHERE receiptNumber = :receiptNumber")
        suspend fun updateInternalNote(receiptNumber: String, note: String)

        @Query("UPDATE receipts SET is_refunded = :isRefunded WHERE receiptId = :id")
        suspend fun updateRefundStatus(id: Long, isRefunded: Int)

        /**
         * Room re-runs this count and emits a new value whenever receipts changes;
         * getUnsyncedCountValue returns the same number once.
         */
        @Query("SELECT COUNT(*) FROM receipts WHERE isSynced = 0")
        fun getUnsyncedCount(): kotlinx.coroutines.flow.Flow<Int>

        @Query("SELECT COUNT(*) FROM receipts")
        suspend fun getTotalReceiptCount(): Int

        /**
         * Receipts created on the given local day (yyyy-MM-dd); createdAt is epoch milliseconds.
         */
        @Query("SELECT COUNT(*) FROM receipts WHERE date(createdAt / 1000, 'unixepoch', 'localtime') = :datePrefix")
        suspend fun getDailyReceiptCount(datePrefix: String): Int

        @Query("SELECT COUNT(*) FROM parked_sales")
        suspend fun getTotalParkedCount(): Int

        /**
         * A receipt qualifies when either status column equals exactly 1, within the given org and
         * branch.
         */
        @Query("SELECT * FROM receipts WHERE orgId = :orgId AND branchId = :branchId AND (note_sync_status = 1 OR refund_sync_status = 1)")
        suspend fun getReceiptsWithPendingChanges(orgId: Int, branchId: Int): List<ReceiptEntity>

        // ✅ นับจำนวนบิลที่ยังไม่ได้ Sync
        @Query("SELECT COUNT(*) FROM receipts WHERE isSynced = 0")
        suspend fun getUnsyncedCountValue(): Int

        // ✅ SYNC: ดึงบิลแบบเป็น Batch (ส่ง 100 บิล/รอบ) เพื่อประหยัดกินแรม POS
        @Transaction
        @Query("SELECT * FROM receipts WHERE isSynced = 0 AND orgId = :orgId ORDER BY receiptId ASC LIMIT 100") // ASC เพื่อส่งบิลเก่าก่อน
        suspend fun getUnsyncedReceiptsWithItemsBatch(orgId: Int): List<ReceiptWithItems>

}
