/*
 * Builds a per-branch view of item stock by joining each branch record with its unsynced movements
 * and the warehouse catalogue. Records are optionally narrowed to the active branch. Each balance
 * starts from the stored quantity and is adjusted by matching movements. Warehouse entries then
 * supply name, batch, barcode and image.
 */
package com.example.test

internal fun buildBranchStockWithBalance(
    branchDetails: List<ItemBranchDetails>,
    movements: List<StockMovementEntity>,
    warehouseItems: List<WarehouseStockEntity>,
    activeBranch: BranchEntity?
): List<BranchStockWithBalance> {
    // Keys are stringified so the later lookup matches stock_id by text; when two entries share a
    // stockId, the last one wins.
    val warehouseMap = warehouseItems.associateBy { it.stockId.toString() }

    val relevantDetails = if (activeBranch != null) {
        branchDetails.filter { it.branch_id == activeBranch.branch_id }
    } else {
        branchDetails
    }

    return relevantDetails.map { detail ->
        // Unsynced movements of this item into or out of this branch
        val relevantMovements = movements.filter { move ->
            move.isSynced == 0 &&
                    move.itemId == detail.item_id &&
                    (move.toLocation == detail.branch_id || move.fromLocation == "BRANCH_${detail.branch_id}")
        }

        // Starting from the stored quantity, for example 10 with an unsynced transfer in of 5 and
        // a sale of 3, the result is 12. Type matching ignores case and surrounding spaces, and
        // unknown types leave the balance unchanged.
        val balance =
            relevantMovements.fold(detail.quantity) { acc: Double, move: StockMovementEntity ->
                when (move.type.lowercase().trim()) {
                    "transfer" -> if (move.toLocation == detail.branch_id) acc + move.quantity
                    else if (move.fromLocation == "BRANCH_${detail.branch_id}") acc - move.quantity
                    else acc

                    "return" -> {
                        acc + move.quantity
                    }

                    "sale", "branch_damage" -> {
                        acc - move.quantity
                    }

                    "adjustment" -> {
                        acc + move.quantity
                    }

                    else -> acc
                }
            }

        // With no warehouse match, the name falls back to "Item #" plus the item id, batch and
        // code become empty, and the record's own image is used.
        val matchedItem = warehouseMap[detail.stock_id.toString()]

        BranchStockWithBalance(
            branchDetails = detail,
            remainingBalance = balance,
            productName = matchedItem?.itemName ?: "Item #${detail.item_id}",
            batchNumber = matchedItem?.batchNumber ?: "",
            itemCode = matchedItem?.barcode ?: "",
            productImg = matchedItem?.productImg ?: detail.product_img
        )
    }
}
