/*
 * Turns a server shift payload into a local PosShiftEntity. Fields copy one-to-one, except that
 * session_id becomes server_session_id, status is lowercased, and sync_status is always "synced".
 */
package com.example.test

fun ServerShiftPayload.toRoomEntity(): PosShiftEntity {
    // lowercase() ignores the device locale, so "CLOSED" becomes "closed" on every device.
    return PosShiftEntity(
        server_session_id = this.session_id,
        local_shift_token = this.local_shift_token,
        terminal_id = this.terminal_id,
        user_id = this.user_id,
        org_id = this.org_id,
        branch_id = this.branch_id,
        terminal_signature = this.terminal_signature,
        opening_balance = this.opening_balance,
        expected_cash = this.expected_cash,
        actual_closed_cash = this.actual_closed_cash,
        status = this.status.lowercase(),
        opened_at = this.opened_at,
        closed_at = this.closed_at,
        sync_status = "synced", // Payload imported from server is stored as already synced
        handover_status = this.handover_status,
        handover_note = this.handover_note,
        handover_confirmed_by = this.handover_confirmed_by,
        handover_confirmed_at = this.handover_confirmed_at,
        dispute_flag = this.dispute_flag
    )
}
