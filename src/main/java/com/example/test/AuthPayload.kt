/*
 * Holds the authentication response in a form Gson can read: each SerializedName annotation ties a
 * property to a snake_case JSON key, so renaming a Kotlin property leaves the JSON contract
 * unchanged, while editing an annotation string changes which key is read. Nested objects and
 * lists map to their own types, which Gson fills by the same rules.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

/**
 * Status flags such as is_active and is_pin_changed are Int rather than Boolean, so they are read
 * from numeric JSON values. Most fields are nullable, and the list types are nullable too, so
 * readers must handle null even where emptyList is the default.
 */
data class AuthPayload(
    @SerializedName("user_id") val userId: Int,
    @SerializedName("org_id") val orgId: Int,
    
    @SerializedName("branch_id") val branchId: Int? = null, 

    @SerializedName("full_name") val fullName: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("screen_pin") val screenPin: String?,
    @SerializedName("profile_pic") val profilePic: String?,

    // Status Flags
    @SerializedName("is_active") val isActive: Int,
    @SerializedName("is_suspended") val isSuspended: Int?,
    @SerializedName("is_deleted") val isDeleted: Int?,

    @SerializedName("onboarding_token") val onboardingToken: String?,

    @SerializedName("allowed_branches") val allowedBranches: List<Int>? = emptyList(),
    @SerializedName("allowed_count") val allowedCount: Int = 0,

    @SerializedName("sync_secret_key") val syncSecretKey: String?,
    @SerializedName("device_unique_id") val deviceUniqueId: String?,

    @SerializedName("role_details") val roleDetails: RoleData?,
    @SerializedName("plan_details") val planDetails: PlanDetails?,
    @SerializedName("subscription") val subscription: SubscriptionData?,
    @SerializedName("organization_details") val organizationDetails: OrganizationDetails?,

    // Nested Lists
    @SerializedName("terminals") val terminals: List<TerminalNetworkData>? = emptyList(),
    @SerializedName("available_plans") val availablePlans: List<SubscritonPlanEntity>? = emptyList(),
    @SerializedName("organization_features") val organizationFeatures: List<NetworkOrgFeature>? = emptyList(),
    @SerializedName("user_feature_overrides") val userFeatureOverrides: List<NetworkUserOverride>? = emptyList(),
    @SerializedName("user_permissions") val userPermissions: List<NetworkPermission>? = emptyList(),

    @SerializedName("is_pin_changed") val isPinChanged: Int = 0,
    @SerializedName("key_expires_at") val keyExpiresAt: String? = null,
)
