/*
 * Supplies Gson the full List<CartItem> type for reading cart item lists.
 */
package com.example.test

import com.google.gson.reflect.TypeToken

/**
 * Subclassing TypeToken keeps the generic argument available at runtime despite type erasure.
 */
class CartItemListType : TypeToken<List<CartItem>>()
