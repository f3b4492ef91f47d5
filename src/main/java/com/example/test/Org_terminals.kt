package com.example.test

/**
 * A null is_active from the server maps to 1; the other fields are copied unchanged.
 */
fun BranchNetworkData.toEntity() = BranchEntity(
    branch_id = this.branch_id,
    manager_id = this.manager_id,
    org_id = this.org_id,
    branch_name = this.branch_name,
    mra_site_id = this.mra_site_id,
    physical_address = this.physical_address,
    contact_number = this.contact_number,
    is_active = this.is_active ?: 1, // Keep your null safety
    created_at = this.created_at
)

// Extension function to map Staff Model to Entity
fun StaffNetworkData.toEntity() = User(
    userId = this.user_id,
    orgId = this.org_id,
    branchId = this.branch_id,
    fullName = this.full_name,
    email = this.email,
    password = "",
    screen_pin = this.screen_pin ?: "",
    phone = this.phone,
    roleId = this.role_id,
    isActive = this.is_active ?: 1,
    isSuspended = this.is_suspended ?: 0,
    isDeleted = this.is_deleted ?: 0,
    isPinChanged = this.is_pin_changed ?: 0
)

// Mapping Network -> Entity (Merging Logic)
fun TerminalNetworkData.toEntity(existingLocalTerminal: TerminalEntity? = null): TerminalEntity {
    // A collision: the server reports an open session that belongs to a different
    // user, or carries a different session token than the local one.
    val isSessionCollision = if (this.status?.lowercase() == "open" && existingLocalTerminal != null) {
        ((this.current_user_id != null && existingLocalTerminal.current_cashier_id != null) &&
                this.current_user_id != existingLocalTerminal.current_cashier_id) ||
                (!this.session_token.isNullOrEmpty() && !existingLocalTerminal.session_token.isNullOrEmpty() &&
                        this.session_token != existingLocalTerminal.session_token)
    } else false

    // Branch order matters: a stored or newly detected conflict wins over the open-state check, so
    // this mapping never clears "conflicted".
    val computedValidationState = when {
        existingLocalTerminal?.sync_validation_state == "conflicted" || isSessionCollision -> "conflicted"

        // If this terminal is open locally, a "pending" (unsynced) state stays pending;
        // anything else becomes verified.
        existingLocalTerminal?.local_state == "open" -> {
            // Example: locally open and "pending" stays "pending"; locally open and anything else
            // becomes "verified".
            if (existingLocalTerminal.sync_validation_state == "pending") "pending" else "verified"
        }

        else -> "verified"
    }

    // Local "open" outranks the server status. The server status is lowercased, so "OPEN" also
    // counts as open.
    val computedLocalState = when {
        // If a cashier is already open on this hardware, don't let a server 'closed' status wipe it
        existingLocalTerminal?.local_state == "open" -> "open"
        this.status?.lowercase() == "open" -> "open"
        else -> "closed"
    }

    // Null or unparsable balance strings become 0.0, and a null status becomes "closed".
    return TerminalEntity(
        terminal_id = this.terminal_id,
        org_id = this.org_id,
        branch_id = this.branch_id,
        terminal_name = this.terminal_name,
        device_token = this.device_token ?: "",
        current_user_id = this.current_user_id,

        // Pick who is actually using it, whether in conflict or not
        current_cashier_id = if (computedValidationState == "conflicted") {
            // In a conflict the local cashier is kept, falling back to the server user when none
            // is stored.
            existingLocalTerminal?.current_cashier_id ?: this.current_user_id
        } else {
            // Otherwise the server user wins, falling back to the local cashier when the server
            // sends null.
            this.current_user_id ?: existingLocalTerminal?.current_cashier_id
        },

        status = this.status ?: "closed",
        is_active = this.is_active ?: 1,
        last_sync = this.last_sync,
        opening_balance = this.opening_balance?.toDoubleOrNull() ?: 0.0,
        expected_balance = this.expected_balance?.toDoubleOrNull() ?: 0.0,

        // --- FIELD MAPPING ---
        last_opened_at = this.last_opened_at,
        last_closed_at = this.last_closed_at,

        // --- SESSION FINGERPRINT MAPPING ---
        session_token = this.session_token,
        terminal_signature = this.terminal_signature,

        // --- STATE MANAGEMENT LOGIC ---
        local_state = computedLocalState,
        sync_validation_state = computedValidationState,

        // --- HARDWARE LOCK MAPPING ---
        // If server provides a signature and we haven't locked it yet, take the server's.
        hardware_device_id = existingLocalTerminal?.hardware_device_id ?: this.terminal_signature
    )
}
