/*
 * Applies a server authentication payload to the device: maps it to a local user, saves the
 * session, and on the main dispatcher notifies the caller and schedules background sync. It then
 * writes the role, user, organization, branch access, plans, features, permissions, overrides and
 * terminals in one Room transaction, saves any device identity, and reads the user back for
 * logging. Last, it fetches item data changed since the branch's last sync time. Errors in the
 * transaction, the read-back and the item fetch are caught and logged, so later steps still run.
 * The session and UI update come first, so they stand even if the transaction rolls back.
 */
package com.example.test

import android.content.Context
import android.util.Log
import androidx.room.withTransaction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The optional email and password are passed only to toUser. The caller gets no result; all
 * effects go to the session, the database, sync storage and the callback.
 */
suspend fun processAuthPayload(
    sessionManager: SessionManager,
    db: AppDatabase,
    context: Context,
    productDao: ProductDao,
    onUserChange: (User) -> Unit,
    userDao: UserDao,
    apiData: AuthPayload,
    originalEmail: String? = null,
    originalPass: String? = null
) {
    // The PIN shows as **** when present and as null when absent, so its value never reaches the
    // log.
    Log.d("PIN_DEBUG", "1. SERVER PAYLOAD -> isPinChanged: ${apiData.isPinChanged}, screenPin: ${apiData.screenPin?.let { "****" }}")

    // Map the payload to the local user entity
    val userEntity = apiData.toUser(originalEmail, originalPass)
    Log.d("PIN_DEBUG", "2. ROOM ENTITY MAPPED -> isPinChanged: ${userEntity.isPinChanged}, screen_pin: ${userEntity.screen_pin?.let { "****" }}")

    // The user's own org id takes precedence over the payload's
    val finalOrgId = userEntity.orgId ?: apiData.orgId
    // A user with no branch gets 0 here, and scheduleSync receives 0. The item sync below reads
    // the branch from apiData.branchId instead.
    val finalBranchId = userEntity.branchId ?: 0
    val finalUserId = apiData.userId
    // A missing PIN is saved to the session as an empty string.
    val finalScreenPin = userEntity.screen_pin ?: ""

    // Persist the active session
    sessionManager.saveSession(
        userId = finalUserId,
        orgId = finalOrgId,
        userPin = finalScreenPin
    )
    // Called after saveSession, so the activity update applies to the session just stored.
    sessionManager.updateActivity()

    // Notify the UI and schedule background sync
    withContext(Dispatchers.Main) {
        // Both calls run on the main dispatcher and finish before any database write starts.
        onUserChange(userEntity)
        scheduleSync(context, finalOrgId, finalBranchId)
    }

    // Organization record built from the payload, with fallbacks for missing details
    val org = apiData.organizationDetails
    // With no organizationDetails, the record gets the name Business, status pending, currency
    // MWK, plan free, isVerified 0 and subscription status trialing. Id, phone and active flag
    // always come from the payload's top level.
    val remoteOrg = Organization(
        apiData.orgId,
        org?.orgName ?: "Business",
        org?.slug,
        org?.regStatus ?: "pending",
        org?.orgLogo ?: "default_logo.png",
        org?.orgType,
        org?.address,
        org?.city,
        apiData.phone,
        org?.currency ?: "MWK",
        subscription_plan = org?.subPlan ?: "free",
        is_active = apiData.isActive,
        timezone = org?.timezone ?: "Africa/Blantyre",
        isVerified = org?.isVerified ?: 0,
        plan_id = apiData.planDetails?.planId ?: 0,
        subscription_expires_at = apiData.subscription?.expiresAt,
        subscription_status = apiData.subscription?.status ?: "trialing"
    )

    // Fallback plan used when the payload carries no available plans
    val planDetails = apiData.planDetails
    // Built on every call but inserted only when the payload has no available plans. Prices are
    // 0.0, and the grace period defaults to 3 days.
    val planEntity = SubscritonPlanEntity(
        planDetails?.planId ?: 0,
        planDetails?.planName ?: "free",
        "",
        0.0,
        0.0,
        planDetails?.maxUsers ?: 0,
        planDetails?.maxBranches ?: 0,
        planDetails?.maxTerminals ?: 0,
        planDetails?.hasMraSync ?: false,
        planDetails?.hasOffline ?: false,
        true,
        planDetails?.gracePeriodDays ?: 3
    )

    // A null list maps to no rows. The org id comes from the payload, not from each feature.
    val dbOrgFeatures = (apiData.organizationFeatures ?: emptyList()).map { feature ->
        OrganizationFeature(apiData.orgId, feature.featureId, feature.enabled)
    }

    // Each override is stamped with the payload's user and org ids.
    val dbUserOverrides = (apiData.userFeatureOverrides ?: emptyList()).map { override ->
        UserFeatureOverride(
            override.overrideId,
            apiData.userId,
            apiData.orgId,
            override.featureId,
            override.permissionId,
            override.enabled,
            override.reason
        )
    }

    val dbPermissions = (apiData.userPermissions ?: emptyList()).map { permission ->
        PermissionEntity(
            permission.permissionId,
            permission.featureId,
            permission.permissionKey,
            permission.permissionName
        )
    }

    // Merge each remote terminal with its existing local row, if any
    val dbTerminals = (apiData.terminals ?: emptyList()).map { data ->
        data.toEntity(db.terminalDao().getTerminalByIdImmediate(data.terminal_id, apiData.orgId))
    }

    // Commit core mappings locally in a single transaction
    try {
        // Every write inside this block commits together. An exception in any step rolls back all
        // of them and is then logged by the catch below.
        db.withTransaction {
            // 1. Role definition
            apiData.roleDetails?.let { roleFromApi ->
                db.roleDao().insertRole(
                    Role(
                        roleId = roleFromApi.roleId,
                        org_id = roleFromApi.orgId,
                        role_name = roleFromApi.roleName ?: "Staff",
                        is_deleted = roleFromApi.isDeleted
                    )
                )
            }

            // 2. User record (upserted: registration or an earlier login may already have stored it)
            userDao.upsertUsers(listOf(userEntity))

            // 3. Organization record
            userDao.insertOrg(remoteOrg)

            // A null allowedBranches yields an empty list. Together with the clear below, that
            // leaves the user with no branch access rows.
            val localBranchLinks = apiData.allowedBranches?.map { assignedBranchId ->
                UserBranchAccessEntity(
                    user_id = apiData.userId,
                    branch_id = assignedBranchId,
                    org_id = apiData.orgId
                )
            } ?: emptyList()

            // Replace the user's branch access with the fresh list
            db.userDao().clearUserBranchAccess(apiData.userId)
            // The clear runs first, so branches dropped on the server disappear locally instead of
            // lingering beside the new ones.
            db.userDao().insertUserBranchAccess(localBranchLinks)

            // Subscription plans
            db.subscritionplansDao().deleteAll()
            // The plans table was just emptied. For example, two payload plans give exactly those
            // two rows, and none gives the single fallback row.
            val plans = apiData.availablePlans ?: emptyList()
            if (plans.isNotEmpty()) {
                db.subscritionplansDao().insertAll(plans)
            } else {
                db.subscritionplansDao().insertPlan(planEntity)
            }

            // Feature reference list
            val apiFeatures = apiData.organizationFeatures ?: emptyList()
            // Features are inserted before the override loop, so overrides for features in this
            // same payload pass the existence check.
            apiFeatures.forEach { feat ->
                db.orgDao().insertFeature(
                    Feature(
                        featureId = feat.featureId,
                        featureKey = feat.featureKey,
                        featureName = feat.featureName,
                        moduleGroup = feat.moduleGroup,
                        isActive = 1
                    )
                )
            }

            // Empty lists skip the DAO call entirely.
            if (dbPermissions.isNotEmpty()) {
                db.permissionDao().upsertPermissions(dbPermissions)
            }

            if (dbOrgFeatures.isNotEmpty()) {
                db.orgDao().upsertOrganizationFeatures(dbOrgFeatures)
            }

            // User overrides, only for features that exist locally
            dbUserOverrides.forEach { override ->
                val existingFeature = db.orgDao().getFeatureById(override.featureId)
                // Overrides whose feature is not found are dropped without a log entry.
                if (existingFeature != null) {
                    db.orgDao().insertUserOverride(override)
                }
            }

            // Each terminal was already merged with its stored row before the transaction opened.
            if (dbTerminals.isNotEmpty()) {
                db.terminalDao().insertTerminals(dbTerminals)
                Log.d("PayZathu_Sync", "\u2705 Successfully stored ${dbTerminals.size} terminals on post-auth transaction pipeline.")
            }
        }
    } catch (e: Exception) {
        // Log errors during matrix indexing but keep processing flow stable
        android.util.Log.e("PayZathu_Sync", "Database matrix transaction block failure", e)
    }

    // Auto-save the device identity if the payload carries one
    val foundDeviceId = apiData.deviceUniqueId
    if (foundDeviceId != null) {
        android.util.Log.d("ONBOARD_DEBUG", "processAuthPayload: Found deviceUniqueId in payload: $foundDeviceId. Saving to DB...")
        // The identity always uses row id 1, so each save replaces the previous one. A missing
        // secret becomes an empty string, and a missing branch becomes "0". This call sits outside
        // any try, so its exceptions reach the caller.
        val savedTerminal = DeviceIdentity(
            id = 1,
            device_unique_id = foundDeviceId,
            device_secret = apiData.syncSecretKey ?: "",
            org_id = apiData.orgId.toString(),
            branch_id = (apiData.branchId ?: 0).toString()
        )
        db.deviceIdentityDao().saveIdentity(savedTerminal)
    } else {
        android.util.Log.w("ONBOARD_DEBUG", "processAuthPayload: No deviceUniqueId found in payload. Skipping auto-save.")
    }

    try {
        withContext(Dispatchers.IO) {
            // The read-back only feeds the log below. Nothing acts on its result.
            val verifyUser = db.userDao().getUserById(userEntity.userId)
            Log.d("PIN_DEBUG", "3. FRESH READ FROM ROOM DB -> isPinChanged: ${verifyUser?.isPinChanged}")
        }
    } catch (e: Exception) {
        Log.e("PIN_DEBUG", "Error reading back from DB", e)
    }

    // Item synchronization
    try {
        // Sync times are kept per branch. A payload with no branch reads and writes the entry for
        // branch 0.
        val lastSync = SyncManager.getLastSyncTime(context, apiData.branchId ?: 0)

        val response = RetrofitClient.getInstance().getPosData(
            orgId = apiData.orgId,
            branchId = apiData.branchId ?: 0,
            userId = apiData.userId,
            lastSync = lastSync
        )

        // A failed status or empty body skips the whole block, and the stored sync time stays
        // unchanged.
        if (response.isSuccessful && response.body() != null) {
            val posData = response.body()!!

            // Each item yields both an org-level row and a branch-level row for the payload's
            // branch.
            if (posData.items.isNotEmpty()) {
                val freshOrgItems = posData.items.map { it.toOrgItem(apiData.orgId) }
                val freshBranchDetails = posData.items.map { it.toBranchDetails(apiData.branchId ?: 0) }
                productDao.syncOrgItems(freshOrgItems)
                productDao.syncBranchDetails(freshBranchDetails)
            }

            // A missing server time leaves the previous stored value in place.
            val finalTime = posData.server_time
            if (finalTime != null) {
                SyncManager.saveSyncTime(context, finalTime, apiData.branchId ?: 0)
            }
        }
    } catch (e: Exception) {
        // Network or mapping failures end the function here. The auth data written earlier stays
        // in place.
        android.util.Log.e("PayZathu_Sync", "Failed POS asset data sync fetch stream", e)
    }
}
