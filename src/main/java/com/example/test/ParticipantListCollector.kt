package com.example.test

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class ParticipantListCollector<T>(
    private val viewModel: PosViewModel
) : FlowCollector<List<Participant>> {
    override suspend fun emit(value: List<Participant>) {
        // update applies the copy atomically and keeps other fields written concurrently.
        viewModel._uiState.update { e: PromotionPickerUiState ->
            e.copy(participants = value)
        }
    }
}
