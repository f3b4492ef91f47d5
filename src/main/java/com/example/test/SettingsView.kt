/*
 * Sealed set of settings screens; each object is a singleton, so a when over SettingsView can be
 * exhaustive.
 */
package com.example.test

sealed class SettingsView {
    object Main : SettingsView()

    object POS : SettingsView()

    object Notifications : SettingsView()

    object Backup : SettingsView()

    object Security : SettingsView()

    object Organization : SettingsView()

    object HelpSupport : SettingsView()

    object SyncStorage : SettingsView()
}
