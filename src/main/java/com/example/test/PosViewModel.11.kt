package com.example.test

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PosViewModel(
    private val db: AppDatabase,
    private val orgId: Int,
    initialBranchId: Int,
    private val userId: Int,
    private val sessionManager: SessionManager,
    private val context: Context
) : ViewModel() {

    // Maps a currency code to its display symbol; unknown codes are shown as-is.
    private fun getCurrencySymbolForCode(
        currencyCode: String
    ): String {

        return when (currencyCode.uppercase()) {
            "USD" -> "$"
            "EUR" -> "€"
            "GBP" -> "£"
            "ZMW" -> "K"
            "ZAR" -> "R"
            "USH" -> "USh"
            "KSH" -> "KSh"
            "MWK" -> "MK"
            else -> currencyCode
        }
    }

    fun saveCampaignWithPrizes(
        name: String,
        type: String,
        drawMethod: String,
        ruleValue: Double,
        prizes: List<PrizeEntity>
    ) {

        // Runs on the IO dispatcher so the database inserts stay off the main thread; the call
        // returns before anything is saved.
        viewModelScope.launch(Dispatchers.IO) {

            try {

                // The branch is read once, so the campaign uses the branch selected when saving
                // started even if the selection changes later.
                val currentBranchId = selectedBranchId.value

                val newCampaign =
                    CampaignEntity(
                        orgId = currentOrgId,
                        branchId = currentBranchId,

                        name = name,
                        type = type,
                        drawMethod = drawMethod,

                        ruleValue = ruleValue,

                        startDate = "2026-06-17",
                        endDate = "2026-07-17",

                        isActive = 1
                    )

                val generatedCampaignId =
                    database.campaignDao()
                        .insertCampaign(
                            newCampaign
                        )
                        .toInt()

                // A non-positive id means no campaign row was created, so the prizes are not
                // inserted at all.
                if (generatedCampaignId > 0) {

                    // Link every prize to the newly inserted campaign
                    val finalizedPrizes =
                        prizes.map {

                            it.copy(
                                campaignId =
                                    generatedCampaignId
                            )
                        }

                    database.prizeDao()
                        .insertPrizes(
                            finalizedPrizes
                        )
                }

            } catch (e: Exception) {
                // Any failure in either insert is only printed; the caller gets no result or
                // error.
                e.printStackTrace()
            }
        }
    }

    class Factory(
        private val db: AppDatabase,
        private val context: Context,
        private val orgId: Int,
        private val branchId: Int,
        private val userId: Int
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            modelClass: Class<T>
        ): T {

            // isAssignableFrom also accepts a request for a supertype of PosViewModel.
            if (
                modelClass.isAssignableFrom(
                    PosViewModel::class.java
                )
            ) {

                // Each created view model gets its own SessionManager built from the factory's
                // context.
                return PosViewModel(
                    db,
                    orgId,
                    branchId,
                    userId,
                    SessionManager(context),
                    context
                ) as T
            }

            throw IllegalArgumentException(
                "Unknown ViewModel class"
            )
        }
    }
}
