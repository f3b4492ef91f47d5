/*
 * Three sign-up and sign-in screens keep their text fields in remembered Compose state and hand
 * the values to caller callbacks only when the main button is tapped. FormColumn gives each form a
 * scrolling column with a bold title, and FormField ties one text box to one MutableState. Every
 * form takes isLoading from its caller: while it is true, a spinner shows and the submit button is
 * disabled, so one tap cannot submit twice. The forms never clear their own fields; the text stays
 * until the form leaves composition.
 */
package com.example.test

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

// Forms for steps 0-2 of SessionInitializer: each hands its fields to the helpers in SessionInitializerActions.kt.

@Composable
private fun FormField(label: String, state: MutableState<String>, secret: Boolean = false) {
    // The field keeps no text of its own: each keystroke writes into the caller's MutableState,
    // and the field redraws from state.value. secret swaps in password masking. singleLine stops
    // Enter from adding line breaks.
    OutlinedTextField(
        value = state.value, onValueChange = { state.value = it }, label = { Text(label) }, singleLine = true,
        visualTransformation = if (secret) PasswordVisualTransformation() else androidx.compose.ui.text.input.VisualTransformation.None,
        modifier = Modifier.fillMaxWidth()
    )
}

@Composable
private fun FormColumn(title: String, content: @Composable () -> Unit) {
    // The column scrolls vertically, so the submit button can still be reached on short screens or
    // with the keyboard open. spacedBy puts 12 dp between every child, including the title and the
    // content.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(title, fontWeight = FontWeight.Bold)
        // The content's children are placed directly in this Column, so they stack under the title
        // and take the same spacing.
        content()
    }
}

@Composable
fun LoginForm(isLoading: Boolean, onSignIn: (String, String) -> Unit, onShowSignup: () -> Unit) {
    // remember keeps the typed text across recompositions. It resets to "" only when LoginForm
    // leaves composition and is shown again.
    val email = remember { mutableStateOf("") }
    val pass = remember { mutableStateOf("") }
    FormColumn("Sign In") {
        FormField("Email", email)
        FormField("Password", pass, secret = true)
        if (isLoading) CircularProgressIndicator()
        // The email is trimmed but the password is sent exactly as typed, so leading or trailing
        // spaces count as part of it. Empty fields are passed on as empty strings.
        Button(onClick = { onSignIn(email.value.trim(), pass.value) }, enabled = !isLoading, modifier = Modifier.fillMaxWidth()) { Text("Log In") }
        TextButton(onClick = onShowSignup) { Text("Create an account") }
    }
}

@Composable
fun RegistrationForm(isLoading: Boolean, onSubmit: (String, String, String, String) -> Unit, onBack: () -> Unit) {
    val name = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val pass = remember { mutableStateOf("") }
    FormColumn("Create Account") {
        FormField("Full Name", name)
        FormField("Email", email)
        FormField("Phone", phone)
        FormField("Password", pass, secret = true)
        if (isLoading) CircularProgressIndicator()
        // The argument order differs from the field order: name, email, password, phone. For
        // example, typing " Ann " as the name and " 0999 " as the phone sends ("Ann", email,
        // password, "0999").
        Button(onClick = { onSubmit(name.value.trim(), email.value.trim(), pass.value, phone.value.trim()) }, enabled = !isLoading, modifier = Modifier.fillMaxWidth()) { Text("Register") }
        TextButton(onClick = onBack) { Text("Back to login") }
    }
}

@Composable
fun OnboardingScreen(isLoading: Boolean, onFinished: (String, String, String, String) -> Unit) {
    val type = remember { mutableStateOf("") }
    val orgName = remember { mutableStateOf("") }
    val city = remember { mutableStateOf("") }
    val addr = remember { mutableStateOf("") }
    FormColumn("Set Up Your Business") {
        FormField("Business Type", type)
        FormField("Business Name", orgName)
        FormField("City", city)
        FormField("Address", addr)
        if (isLoading) CircularProgressIndicator()
        // All four onboarding values are trimmed and sent in field order: type, name, city,
        // address.
        Button(onClick = { onFinished(type.value.trim(), orgName.value.trim(), city.value.trim(), addr.value.trim()) }, enabled = !isLoading, modifier = Modifier.fillMaxWidth()) { Text("Finish Setup") }
    }
}
