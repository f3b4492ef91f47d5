@file:JvmName("InventoryRepositoryKt")

package com.example.test

// Mapping remote items to local entities
fun RemoteItem.toOrgItem(orgId: Int) = OrgItem(
    item_id = item_id,
    org_id = orgId,
    category_id = category_id,
    mra_product_code = mra_product_code,
    item_name = item_name,
    identifier_code = identifier_code,
    batch_number = batch_number,
    is_active = 1
)

/**
 * Booleans are stored as 1/0. product_img is always null here, whatever the server holds.
 */
fun RemoteItem.toBranchDetails(branchId: Int) = ItemBranchDetails(
    item_id = item_id,
    stock_id = stock_id,
    branch_id = branchId,
    sell_price = sell_price,
    buy_price = buy_price,
    product_img = null,
    quantity = quantity,
    tax_type = tax_type,
    exclusive_price = exclusive_price,
    vat_amount = vat_amount,
    is_pinned = if (is_pinned) 1 else 0,
    return_days = return_days,
    policy_label = policy_label,
    can_be_returned = if (can_be_returned) 1 else 0,
    expiry_date = expiry_date,
    qr_code = qr_code
)
