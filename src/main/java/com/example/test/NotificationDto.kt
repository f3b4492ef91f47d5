/*
 * Gson maps a notification's snake_case JSON keys onto these properties through @SerializedName,
 * and payload is the only property declared nullable, for notifications that carry no payload
 * object.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

data class NotificationDto(
    @SerializedName("notification_id")
    val notificationId: Int,

    @SerializedName("user_id")
    val userId: Int,

    @SerializedName("shift_id")
    val shiftId: Int,

    @SerializedName("title")
    val title: String,

    @SerializedName("message")
    val message: String,

    @SerializedName("type")
    val type: String,

    @SerializedName("expected_cash")
    val expectedCash: Double,

    @SerializedName("payload")
    val payload: NotificationPayloadDto?,

    @SerializedName("created_at")
    val createdAt: String
)
