/*
 * Binds a SyncMetadataEntity's orgId and timestamp into an upserting insert on sync_metadata.
 */
package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class SyncMetadataInsertAdapter internal constructor() :
    EntityInsertAdapter<SyncMetadataEntity>() {
  /**
   * OR REPLACE deletes any row that conflicts on orgId before inserting, so saving twice keeps one
   * row.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `sync_metadata` (`orgId`,`lastSyncTimestamp`) VALUES (?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: SyncMetadataEntity) {
    statement.bindLong(1, entity.orgId.toLong())
    statement.bindText(2, entity.lastSyncTimestamp)
  }
}
