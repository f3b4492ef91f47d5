package com.example.test

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

class SubscriptionManager(private val db: AppDatabase) {

    // Actions that are gated by the subscription plan
    enum class ActionType {
        ADD_BRANCH,
        ADD_TERMINAL,
        MRA_SYNC,
        OFFLINE_POS
    }

    // --- WARNING BANNER LOGIC ---
    suspend fun shouldShowBanner(org: Organization?): Boolean {
        if (org == null) return false
        if (org.grace_mode == 1) return false
        
        // An unexpired offline window hides the banner, matching the override in canPerformAction.
        if (!org.offline_until.isNullOrBlank() && isStillInOfflineGracePeriod(org.offline_until)) {
            return false
        }

        val isEligibleStatus = org.subscription_status == "trialing" || org.subscription_status == "active"
        // A missing or unparseable expiry yields 0 days here, which falls inside the banner range.
        val remainingDays = getDaysUntilExpiry(org.subscription_expires_at)

        // Shows the countdown banner during the last 8 days before expiry
        return isEligibleStatus && remainingDays in 0L until 8L
    }

    // --- ACTION GUARD ---
    suspend fun canPerformAction(actionType: ActionType): Boolean {
        val org = db.orgDao().getCurrentOrg() ?: return false

        // 1. OVERRIDES: These always pass regardless of dates or count
        if (org.grace_mode == 1) return true
        if (!org.offline_until.isNullOrBlank() && isStillInOfflineGracePeriod(org.offline_until)) return true

        // 2. DATE CHECK: If date is past grace period, stop here
        if (isSubscriptionExpired(org.subscription_expires_at, org.grace_period_days)) return false

        // 3. LIMIT CHECK
        val currentPlan = db.subscritionplansDao().getPlanById(org.plan_id ?: 0) ?: return false

        return when (actionType) {
            // Strict less-than: with max_branches 3 and 3 branches, adding another is refused.
            ActionType.ADD_BRANCH -> db.branchDao().getBranchCount() < currentPlan.max_branches
            ActionType.ADD_TERMINAL -> db.terminalDao().getTerminalCount() < currentPlan.max_terminals
            ActionType.MRA_SYNC -> currentPlan.has_mra_sync
            ActionType.OFFLINE_POS -> currentPlan.has_offline_pos
        }
    }

    private fun isSubscriptionExpired(expiryDateString: String?, graceDays: Int): Boolean {
        if (expiryDateString.isNullOrBlank()) return true
        return try {
            // Keeps only the yyyy-MM-dd prefix so a date-time value still parses as a date.
            val safeDateString = expiryDateString.take(10)
            val expiryDate = LocalDate.parse(safeDateString, DateTimeFormatter.ISO_LOCAL_DATE)
            val today = LocalDate.now()
            
            // Calculate how many days past the expiry date we are
            val daysOverdue = ChronoUnit.DAYS.between(expiryDate, today)
            
            // If daysOverdue is greater than graceDays, we are locked out.
            // Example: Grace is 5. Overdue is 6. 6 > 5 is TRUE (Locked). 
            // Example: Grace is 5. Overdue is 5. 5 > 5 is FALSE (Active).
            daysOverdue > graceDays
        } catch (e: Exception) {
            // An unparseable expiry counts as expired, so gated actions are blocked.
            true
        }
    }

    private fun isStillInOfflineGracePeriod(targetTime: String?): Boolean {
        if (targetTime.isNullOrBlank()) return false
        return try {
            // Needs a local date-time without offset; anything else fails to parse and means no
            // grace.
            val targetDateTime = LocalDateTime.parse(targetTime, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            LocalDateTime.now().isBefore(targetDateTime)
        } catch (e: Exception) { false }
    }
}
