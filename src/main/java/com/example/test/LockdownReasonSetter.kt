package com.example.test

class LockdownReasonSetter(
    private val viewModel: PosViewModel,
    private val reasonText: String
) {
    /**
     * Overwrites any earlier reason, so only the last text set is kept.
     */
    suspend operator fun invoke() {
        viewModel._lockdownReason.value = reasonText
    }
}
