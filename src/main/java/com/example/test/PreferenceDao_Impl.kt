/*
 * Stores preferences and reads them back through a Room database. Saves go through a prebuilt
 * insert-or-replace adapter inside a suspending write. Reads come from a query Flow that re-runs
 * when app_preferences changes. The database handle is the only state the two paths share.
 */
package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "LocalVariableName", "RedundantVisibilityModifier", "RemoveExplicitTypeArguments", "RemoveRedundantQualifierName", "REDUNDANT_PROJECTION", "UNCHECKED_CAST", "UnusedImport")
public class PreferenceDao_Impl(
  __db: RoomDatabase,
) : PreferenceDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfAppPreferenceEntity: EntityInsertAdapter<AppPreferenceEntity>
  init {
    this.__db = __db
    // A row that conflicts with an existing one is replaced instead of making the insert fail.
    this.__insertAdapterOfAppPreferenceEntity = object : EntityInsertAdapter<AppPreferenceEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `app_preferences` (`prefKey`,`prefValue`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AppPreferenceEntity) {
        statement.bindText(1, entity.prefKey)
        val _tmpPrefValue: String? = entity.prefValue
        // A null value is stored as SQL NULL and so reads back as null.
        if (_tmpPrefValue == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpPrefValue)
        }
      }
    }
  }

  public override suspend fun savePreference(preference: AppPreferenceEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAppPreferenceEntity.insert(_connection, preference)
  }

  public override fun getPreferenceFlow(key: String): Flow<String?> {
    val _sql: String = "SELECT prefValue FROM app_preferences WHERE prefKey = ? LIMIT 1"
    // Passing the table name makes Room emit a fresh result after every write to app_preferences.
    return createFlow(__db, false, arrayOf("app_preferences")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        val _result: String?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getText(0)
          }
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when binding or reading throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
