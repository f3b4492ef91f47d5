/*
 * Lists staff from posViewModel.allUsers and lets a manager create, suspend, reactivate or delete
 * accounts through the view model's server calls. A staff refresh runs when the screen first
 * composes and again on each Refresh tap.
 */
package com.example.test

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * Staff registry of the dashboard card "manage_staff": list, create, suspend/reactivate, delete.
 */
@Composable
fun StaffScreen(posViewModel: PosViewModel, onExit: () -> Unit) {
    val staff by posViewModel.allUsers.collectAsState(initial = emptyList())
    val scope = rememberCoroutineScope()
    var name by remember { mutableStateOf("") }
    var contact by remember { mutableStateOf("") }
    var role by remember { mutableStateOf("Cashier") }
    var pin by remember { mutableStateOf("") }
    // Keyed on Unit, so it runs on first composition only, not on recomposition.
    LaunchedEffect(Unit) { refreshStaffIfOrg(posViewModel.currentOrgId, posViewModel) }

    Column(Modifier.fillMaxSize().padding(12.dp)) {
        Row {
            TextButton(onClick = onExit) { Text("Back") }
            TextButton(onClick = { posViewModel.triggerStaffRefresh() }) { Text("Refresh staff") }
        }
        OutlinedTextField(name, { name = it }, label = { Text("Full name") })
        OutlinedTextField(contact, { contact = it }, label = { Text("Email or phone") })
        OutlinedTextField(role, { role = it }, label = { Text("Role") })
        OutlinedTextField(pin, { pin = it }, label = { Text("Screen PIN") })
        // Disabled while the view model reports a save in progress.
        Button(enabled = !posViewModel.isSavingUser, onClick = {
            scope.launch {
                // The account is created for the branch selected in the view model, with an empty
                // list argument and the typed PIN; the form fields keep their values afterwards.
                val created = posViewModel.createStaffUserOnServer(name, contact, role, posViewModel.selectedBranchId.value, emptyList(), pin)
                // A null result means creation failed; otherwise the toast shows the temporary
                // password from the response.
                if (created != null) ToastManager.success("Staff created. Temporary password: ${created.temp_password}")
                else ToastManager.error("Could not create staff account")
            }
        }) { Text("Create staff") }
        LazyColumn {
            items(staff) { user ->
                Row {
                    // isSuspended equal to 1 means suspended; any other value shows as active.
                    Text("${user.fullName} (${if (user.isSuspended == 1) "suspended" else "active"})")
                    // Toggles the flag: 1 sends 0 and any other value sends 1; the completion
                    // callback is empty.
                    TextButton(onClick = { posViewModel.updateUserStatusOnServer(user, if (user.isSuspended == 1) 0 else 1) {} }) {
                        Text(if (user.isSuspended == 1) "Reactivate" else "Suspend")
                    }
                    // Deletes on a single tap with an empty completion callback.
                    TextButton(onClick = { posViewModel.deleteUserFromServer(user) {} }) { Text("Delete") }
                }
            }
        }
    }
}
