package com.example.test

/**
 * Reads the model's current filter on each call, so filter changes apply at once.
 */
internal class BranchFilterProvider(private val model: WarehouseViewModel) : () -> BranchEntity? {
    override fun invoke(): BranchEntity? = model.selectedBranchFilter
}
