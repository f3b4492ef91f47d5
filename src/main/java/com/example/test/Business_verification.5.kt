package com.example.test

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// This file shows part 5 of 7 of the Business_verification file's top-level functions. It holds
// the small click and change handlers for the business verification screen, the submit button
// content, and the face capture card. The member used here that lives in another part is:
//   fun faceCaptureBoxContent(isCaptured: Boolean, imageUri: Uri?, label: String, icon: ImageVector, columnScope: ColumnScope)
@Composable
private fun backIconContent(darkGreen: Color) {
    Icon(Icons.Default.ArrowBack, "Back", tint = darkGreen)
}

private fun launchCertificate(certLauncher: ManagedActivityResultLauncher<String, Uri?>) {
    // The certificate picker accepts any MIME type, while the ID picker below is limited to
    // images.
    certLauncher.launch("*/*")
}

private fun launchIdImage(idLauncher: ManagedActivityResultLauncher<String, Uri?>) {
    idLauncher.launch("image/*")
}

/**
 * These change handlers store the raw input as given, with no trimming or validation, so empty
 * strings are kept too.
 */
private fun onPrimaryPhoneChange(primaryPhoneDelegate: androidx.compose.runtime.MutableState<String>, it: String) {
    primaryPhoneDelegate.value = it
}

private fun onCommunicationCheckedChange(communicationCheckedDelegate: androidx.compose.runtime.MutableState<Boolean>, it: Boolean) {
    communicationCheckedDelegate.value = it
}

/**
 * The tag string is the only thing triggerCameraCapture receives, so these five values must stay
 * exactly as the capture handler expects them.
 */
private fun onFrontCapture(triggerCameraCapture: (String) -> Unit) {
    triggerCameraCapture("FRONT")
}

private fun onLeftCapture(triggerCameraCapture: (String) -> Unit) {
    triggerCameraCapture("LEFT")
}

private fun onRightCapture(triggerCameraCapture: (String) -> Unit) {
    triggerCameraCapture("RIGHT")
}

private fun onHoldingIdCapture(triggerCameraCapture: (String) -> Unit) {
    triggerCameraCapture("HOLDING_ID")
}

private fun onLocationCapture(triggerCameraCapture: (String) -> Unit) {
    triggerCameraCapture("LOCATION")
}

private fun onEmergencyNameChange(emergencyNameDelegate: androidx.compose.runtime.MutableState<String>, it: String) {
    emergencyNameDelegate.value = it
}

private fun onEmergencyIdChange(emergencyIdDelegate: androidx.compose.runtime.MutableState<String>, it: String) {
    emergencyIdDelegate.value = it
}

private fun onEmergencyPhoneChange(emergencyPhoneDelegate: androidx.compose.runtime.MutableState<String>, it: String) {
    emergencyPhoneDelegate.value = it
}

private fun onEmergencyRelationshipChange(emergencyRelationshipDelegate: androidx.compose.runtime.MutableState<String>, it: String) {
    emergencyRelationshipDelegate.value = it
}

private fun onLegalDisclosureCheckedChange(legalDisclosureCheckedDelegate: androidx.compose.runtime.MutableState<Boolean>, it: Boolean) {
    legalDisclosureCheckedDelegate.value = it
}

private fun onUploadDocuments(uploadDocuments: () -> Unit) {
    uploadDocuments()
}

@Composable
private fun androidx.compose.foundation.layout.RowScope.submitButtonContent(isSubmittingDelegate: androidx.compose.runtime.MutableState<Boolean>) {
    // While submitting, the spinner replaces the label entirely, so the button shows no text until
    // the flag turns false.
    if (isSubmittingDelegate.value) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.White)
    } else {
        Text("Submit Verification Files", color = Color.White, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun FaceCaptureBox(
    label: String,
    icon: ImageVector,
    imageUri: Uri?,
    modifier: Modifier = Modifier,
    onCapture: () -> Unit
) {
    // A capture counts as done only when a URI exists; a null URI keeps the grey border and the
    // uncaptured content.
    val isCaptured = imageUri != null

    Card(
        onClick = onCapture,
        modifier = modifier.height(120.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFFBFBFB)),
        border = androidx.compose.foundation.BorderStroke(1.dp, if (isCaptured) Color(0xFF34A853) else Color(0xFFE0E0E0))
    ) {
        // The Card's content lambda runs in a ColumnScope, so passing this lets the helper use
        // column-only layout modifiers.
        faceCaptureBoxContent(isCaptured, imageUri, label, icon, this)
    }
}
