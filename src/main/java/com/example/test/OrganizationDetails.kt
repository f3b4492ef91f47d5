/*
 * Maps organization details read from JSON with Gson. Each property is bound to its JSON key by
 * @SerializedName, and several keys are shorter than the property, such as sub_expires for
 * subExpires.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

/**
 * isVerified and planId are non-null Int, so when a key is absent Gson leaves them at 0 rather
 * than null.
 */
data class OrganizationDetails(
    @SerializedName("org_id") val orgId: Int,
    @SerializedName("org_name") val orgName: String?,
    @SerializedName("slug") val slug: String?,
    @SerializedName("reg_status") val regStatus: String?,
    @SerializedName("org_logo") val orgLogo: String?,
    @SerializedName("org_type") val orgType: String?,
    @SerializedName("address") val address: String?,
    @SerializedName("city") val city: String?,
    @SerializedName("is_verified") val isVerified: Int,
    @SerializedName("currency") val currency: String?,
    @SerializedName("sub_plan") val subPlan: String?,
    @SerializedName("timezone") val timezone: String?,
    @SerializedName("plan_id") val planId: Int,
    @SerializedName("sub_expires") val subExpires: String?,
    @SerializedName("sub_status") val subStatus: String?
)
