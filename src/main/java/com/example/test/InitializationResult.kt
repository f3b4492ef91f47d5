/*
 * Outcomes of initialization: loading, success carrying user, org and branch ids, failure with an
 * error, or lockdown.
 */
package com.example.test

sealed class InitializationResult {
    object Loading : InitializationResult()
    data class Success(val userId: Int, val orgId: Int, val primaryBranchId: Int) : InitializationResult()
    data class Failure(val error: Throwable) : InitializationResult()
    data class SecurityLockdown(val reason: String) : InitializationResult()
}
