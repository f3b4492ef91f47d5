/*
 * Sets the view model's organization from the user, then pulls warehouse inventory from a fixed
 * early timestamp.
 */
package com.example.test

fun loadWarehouseInventory(warehouseViewModel: WarehouseViewModel, loggedInUser: User) {
    val orgId = loggedInUser.orgId
    warehouseViewModel.setOrganizationId(orgId)
    warehouseViewModel.pullWarehouseInventoryReflection(loggedInUser, "2000-01-01 00:00:00")
}
