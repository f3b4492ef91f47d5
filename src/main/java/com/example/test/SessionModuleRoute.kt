/*
 * Routes for the session module: history home, or one shift token's details.
 */
package com.example.test

sealed interface SessionModuleRoute {

    object HistoryHome : SessionModuleRoute

    data class SessionDetails(
        val shiftToken: String
    ) : SessionModuleRoute
}
