/*
 * Requests a staff refresh from posViewModel only when orgId is non-zero.
 */
package com.example.test

fun refreshStaffIfOrg(orgId: Int, posViewModel: PosViewModel) { if (orgId != 0) posViewModel.triggerStaffRefresh() }
