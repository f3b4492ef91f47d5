package com.example.test

import kotlin.ranges.coerceAtLeast

/**
 * يمثل عنصراً في سلة التسوق
 * @param discountValue قيمة الخصم (مبلغ أو نسبة مئوية)
 * @param isPercentage هل الخصم نسبة مئوية أم مبلغ ثابت؟
 */
data class CartItem(
    val product: ProductItem,
    val quantity: Int = 1,
    val itemId: Int,
    val stockId: Int,
    val discountValue: Double = 0.0,
    val isPercentage: Boolean = true
) {
    // السعر بعد الخصم
    val priceAfterDiscount: Double get() {
        return if (isPercentage) {
            // Percentage path: a discountValue of 20 on a sellPrice of 50.0 gives 40.0; only the
            // fixed-amount path is clamped at zero.
            product.sellPrice * (1 - discountValue / 100)
        } else {
            (product.sellPrice - discountValue).coerceAtLeast(0.0)
        }
    }
    
    // إجمالي السعر للعنصر بالكمية مع الخصم
    val totalLinePrice: Double get() = priceAfterDiscount * quantity
    
    val hasDiscount: Boolean get() = discountValue > 0
}
