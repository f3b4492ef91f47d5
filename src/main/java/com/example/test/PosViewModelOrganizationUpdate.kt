package com.example.test

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun PosViewModel.updateOrganizationSettings(orgName: String, currency: String, requestedPhoneChange: String?) = viewModelScope.launch {
    val orgDao = db.orgDao()
    // No row for currentOrgId: stops without writing.
    val org = orgDao.getOrganizationById(currentOrgId) ?: return@launch

    // A null phone keeps the stored one; the symbol follows the new code.
    val updated = org.copy(
        name = orgName,
        currency = currency,
        contact_phone = requestedPhoneChange ?: org.contact_phone,
        currency_symbol = getCurrencySymbolForCode(currency)
    )
    db.orgDao().insertOrganization(updated)
}
