/*
 * Declares ReceiptSyncResponse as an empty class with no properties or behavior.
 */
package com.example.test.Responses

class ReceiptSyncResponse
