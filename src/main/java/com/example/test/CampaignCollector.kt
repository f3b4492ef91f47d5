package com.example.test

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class CampaignCollector(private val viewModel: PosViewModel) : FlowCollector<List<CampaignWithPrizes>> {
    override suspend fun emit(value: List<CampaignWithPrizes>) {
        val campaigns = value
        // update retries the copy if the state changes meanwhile, so other fields are kept.
        viewModel._uiState.update { currentState ->
            currentState.copy(activeCampaigns = campaigns)
        }
    }
}
