/*
 * Severity of a toast; INFO is the default in ToastEvent and ToastManager.show.
 */
package com.example.test

enum class ToastType {
    SUCCESS, ERROR, INFO, WARNING
}
