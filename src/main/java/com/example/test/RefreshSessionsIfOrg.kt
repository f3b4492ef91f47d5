/*
 * Requests a sessions refresh from posViewModel only when orgId is non-zero.
 */
package com.example.test

fun refreshSessionsIfOrg(orgId: Int, posViewModel: PosViewModel) { if (orgId != 0) posViewModel.triggerSessionsRefresh() }
