/*
 * Converts a server terminal record into a Room TerminalEntity, merging it with any locally stored
 * row. A conflict is flagged only when the server reports the terminal open and both sides hold a
 * different cashier or session token. Local open state and an earlier conflict win over server
 * values, while null server fields fall back to entity defaults.
 */
package com.example.test.tables

import com.example.test.TerminalNetworkData

fun TerminalNetworkData.toEntity(existingLocalTerminal: TerminalEntity? = null): TerminalEntity {
    // The status check ignores case, and a null status counts as not open.
    val isServerOpen = status?.lowercase() == "open"

    // Offline Conflict Resolution checks
    val isConflicted = if (isServerOpen && existingLocalTerminal != null) {
        // A missing cashier on either side is no mismatch: server 5 against local 7 conflicts, but
        // server 5 against local null does not.
        val isCashierMismatch = current_user_id != null && existingLocalTerminal.current_cashier_id != null &&
                current_user_id != existingLocalTerminal.current_cashier_id

        // Null or empty tokens are ignored, so only two differing non-empty tokens conflict.
        val isTokenMismatch = !session_token.isNullOrEmpty() &&
                !existingLocalTerminal.session_token.isNullOrEmpty() &&
                session_token != existingLocalTerminal.session_token

        isCashierMismatch || isTokenMismatch
    } else {
        false
    }

    // Balance text that is null or unparseable becomes 0.0. When conflicted, the local cashier
    // wins over the server's; otherwise the server's wins. A stored hardware id is kept over
    // terminal_signature.
    return TerminalEntity(
        terminal_id = terminal_id,
        org_id = org_id,
        branch_id = branch_id,
        terminal_name = terminal_name,
        device_token = device_token ?: "",
        current_user_id = current_user_id,
        status = status ?: "closed",
        is_active = is_active ?: 1,
        last_sync = last_sync,
        opening_balance = opening_balance?.toDoubleOrNull() ?: 0.0,
        expected_balance = expected_balance?.toDoubleOrNull() ?: 0.0,
        last_opened_at = last_opened_at,
        last_closed_at = last_closed_at,
        session_token = session_token,
        terminal_signature = terminal_signature,
        local_state = if (existingLocalTerminal?.local_state == "open") "open" else (if (isServerOpen) "open" else "closed"),
        sync_validation_state = if (existingLocalTerminal?.sync_validation_state == "conflicted" || isConflicted) {
            "conflicted"
        } else if (existingLocalTerminal != null && existingLocalTerminal.local_state == "open") {
            // A locally open, unconflicted terminal stays pending if it was pending; otherwise it
            // becomes verified.
            if (existingLocalTerminal.sync_validation_state != "pending") "verified" else "pending"
        } else {
            "verified"
        },
        current_cashier_id = if (existingLocalTerminal?.sync_validation_state == "conflicted" || isConflicted) existingLocalTerminal?.current_cashier_id ?: current_user_id else current_user_id ?: existingLocalTerminal?.current_cashier_id,
        hardware_device_id = existingLocalTerminal?.hardware_device_id ?: terminal_signature
    )
}
