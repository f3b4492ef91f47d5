package com.example.test

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.RocketLaunch
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.File

/**
 * Every field is a MutableState owned by the caller. This screen only reads and writes them, so
 * all values outlive recomposition and are read back by uploadDocuments.
 */
@Composable
fun BusinessVerificationContent(
    darkGreen: androidx.compose.ui.graphics.Color,
    certLauncher: ManagedActivityResultLauncher<String, Uri?>,
    idLauncher: ManagedActivityResultLauncher<String, Uri?>,
    triggerCameraCapture: (Int) -> Unit,
    uploadDocuments: () -> Unit,
    onBackClick: () -> Unit,
    certificateUri: MutableState<Uri?>,
    identityUri: MutableState<Uri?>,
    primaryPhone: MutableState<String>,
    isCommunicationChecked: MutableState<Boolean>,
    faceFrontUri: MutableState<Uri?>,
    faceLeftUri: MutableState<Uri?>,
    faceRightUri: MutableState<Uri?>,
    faceWithIdUri: MutableState<Uri?>,
    locationUri: MutableState<Uri?>,
    emergencyName: MutableState<String>,
    emergencyId: MutableState<String>,
    emergencyPhone: MutableState<String>,
    emergencyRelationship: MutableState<String>,
    isLegalDisclosureChecked: MutableState<Boolean>,
    identityFile: MutableState<File?>,
    faceFrontFile: MutableState<File?>,
    faceLeftFile: MutableState<File?>,
    faceRightFile: MutableState<File?>,
    faceWithIdFile: MutableState<File?>,
    locationFile: MutableState<File?>,
    isSubmitting: MutableState<Boolean>,
    padding: androidx.compose.foundation.layout.PaddingValues
) {
    // Scaffold insets are applied first and the 24.dp margin after them. Both come before
    // verticalScroll, so the margin stays fixed around the scrolling area rather than scrolling
    // away.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(padding)
            .padding(24.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            IconButton(onClick = onBackClick) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "Back",
                    tint = darkGreen
                )
            }
            Text(
                text = "Business KYC Verification",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = darkGreen
            )
        }

        Spacer(Modifier.height(12.dp))
        Text(
            text = "Submit official documents and take live photos below to verify identity status.",
            style = MaterialTheme.typography.bodyMedium,
            color = Color.Gray
        )

        Spacer(Modifier.height(24.dp))

        // --- SECTION 1: Document Uploads ---
        Text(text = "Step 1: Identity & Licensing Documents", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = darkGreen)
        Spacer(Modifier.height(12.dp))

        // Passing null as fileName selects the empty look with the description. Any non-null text
        // replaces the description and turns the border and icon green.
        DocumentUploadSlot(
            title = "Business Registration Certificate (Optional)",
            description = "Trading license document file.",
            fileName = if (certificateUri.value != null) "Attached" else null,
            onClick = { certLauncher.launch("image/*") }
        )

        Spacer(Modifier.height(12.dp))

        DocumentUploadSlot(
            title = "Director Identity Verification (Required)",
            description = "Valid National ID, Passport, or License.",
            fileName = if (identityUri.value != null) "Attached" else null,
            onClick = { idLauncher.launch("image/*") }
        )

        Spacer(Modifier.height(28.dp))

        // --- SECTION 2: Phone Active Communication Validation ---
        Text(text = "Step 2: Active Phone Verification (Mandatory)", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = darkGreen)
        Spacer(Modifier.height(12.dp))

        OutlinedTextField(
            value = primaryPhone.value,
            onValueChange = { primaryPhone.value = it },
            label = { Text("Primary Business Mobile Number") },
            placeholder = { Text("Enter your active client mobile") },
            modifier = Modifier.fillMaxWidth(),
            keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(keyboardType = androidx.compose.ui.text.input.KeyboardType.Phone),
            singleLine = true
        )

        Spacer(Modifier.height(12.dp))

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier.fillMaxWidth()
        ) {
            Checkbox(
                checked = isCommunicationChecked.value,
                onCheckedChange = { isCommunicationChecked.value = it },
                colors = CheckboxDefaults.colors(checkedColor = darkGreen)
            )
            Spacer(Modifier.width(4.dp))
            Text(
                text = "This number is actively used for business communication.",
                style = MaterialTheme.typography.bodyMedium,
                color = Color.DarkGray
            )
        }

        Spacer(Modifier.height(28.dp))

        // --- SECTION 3: Live Face Capture Views ---
        Text(text = "Step 3: Merchant Face Authentication", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = darkGreen)
        Spacer(Modifier.height(16.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The integer passed to triggerCameraCapture selects the target slot: 0 front, 1 left,
            // 2 right, 3 holding ID, 4 location. The caller must map the same numbers to the same
            // Uri and File states, or a photo lands in the wrong box.
            FaceCaptureBox(
                title = "Front View",
                icon = Icons.Default.Face,
                imageUri = faceFrontUri.value,
                modifier = Modifier.weight(1f),
                onClick = { triggerCameraCapture(0) }
            )
            FaceCaptureBox(
                title = "Left Flank",
                icon = Icons.Default.ChevronLeft,
                imageUri = faceLeftUri.value,
                modifier = Modifier.weight(1f),
                onClick = { triggerCameraCapture(1) }
            )
            FaceCaptureBox(
                title = "Right Flank",
                icon = Icons.Default.ChevronRight,
                imageUri = faceRightUri.value,
                modifier = Modifier.weight(1f),
                onClick = { triggerCameraCapture(2) }
            )
        }

        Spacer(Modifier.height(12.dp))

        // Face beside identification card capture
        FaceCaptureBox(
            title = "Holding National ID Close-up",
            icon = Icons.Default.AccountBox,
            imageUri = faceWithIdUri.value,
            modifier = Modifier.fillMaxWidth(),
            onClick = { triggerCameraCapture(3) }
        )

        Spacer(Modifier.height(28.dp))

        // --- SECTION 4: Live Location Camera Photo + Emergency Contact Reference ---
        Text(text = "Step 4: Business Location & Emergency Reference", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = darkGreen)
        Spacer(Modifier.height(8.dp))
        Text(
            text = "Capture a live photo of your physical surroundings (accepted examples: nearby landmarks, house or shop entrance, road signs, or recognizable nearby places).",
            style = MaterialTheme.typography.bodySmall,
            color = Color.Gray
        )
        Spacer(Modifier.height(14.dp))

        FaceCaptureBox(
            title = "Live Location Photo (Shop Entrance / Landmark / Road Sign)",
            icon = Icons.Default.LocationOn,
            imageUri = locationUri.value,
            modifier = Modifier.fillMaxWidth(),
            onClick = { triggerCameraCapture(4) }
        )

        Spacer(Modifier.height(20.dp))

        Text(text = "Emergency Reference Contact", style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Bold, color = darkGreen)
        Spacer(Modifier.height(12.dp))

        OutlinedTextField(
            value = emergencyName.value,
            onValueChange = { emergencyName.value = it },
            label = { Text("Emergency Contact Name") },
            placeholder = { Text("e.g. Jane Doe") },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true
        )

        Spacer(Modifier.height(10.dp))

        OutlinedTextField(
            value = emergencyId.value,
            onValueChange = { emergencyId.value = it },
            label = { Text("Emergency Contact ID") },
            placeholder = { Text("National ID, Passport ID, or License ID") },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true
        )

        Spacer(Modifier.height(10.dp))

        OutlinedTextField(
            value = emergencyPhone.value,
            onValueChange = { emergencyPhone.value = it },
            label = { Text("Emergency Contact Phone Number") },
            placeholder = { Text("Enter a reliable mobile number") },
            modifier = Modifier.fillMaxWidth(),
            keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(keyboardType = androidx.compose.ui.text.input.KeyboardType.Phone),
            singleLine = true
        )

        Spacer(Modifier.height(10.dp))

        OutlinedTextField(
            value = emergencyRelationship.value,
            onValueChange = { emergencyRelationship.value = it },
            label = { Text("Relationship to Business Owner") },
            placeholder = { Text("e.g. Sibling, Spouse, Manager, Partner") },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true
        )

        Spacer(Modifier.height(20.dp))

        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier.fillMaxWidth()
        ) {
            // This consent is part of isAllDone, so unchecking it after filling everything
            // disables submission again.
            Checkbox(
                checked = isLegalDisclosureChecked.value,
                onCheckedChange = { isLegalDisclosureChecked.value = it },
                colors = CheckboxDefaults.colors(checkedColor = darkGreen)
            )
            Spacer(Modifier.width(4.dp))
            Text(
                text = "I understand that submitted verification information may be retained for fraud prevention, legal compliance, dispute investigation, and law-enforcement requests where legally required.",
                style = MaterialTheme.typography.bodyMedium,
                color = Color.DarkGray,
                modifier = Modifier.padding(top = 2.dp)
            )
        }

        Spacer(Modifier.height(36.dp))

        // Submit is enabled only when every required field is filled
        val isAllDone = (identityFile.value != null) && 
                        (faceFrontFile.value != null) && 
                        (faceLeftFile.value != null) && 
                        (faceRightFile.value != null) && 
                        (faceWithIdFile.value != null) &&
                        (locationFile.value != null) &&
                        primaryPhone.value.trim().length >= 9 &&
                        isCommunicationChecked.value &&
                        emergencyName.value.isNotBlank() &&
                        emergencyId.value.isNotBlank() &&
                        emergencyPhone.value.trim().length >= 9 &&
                        emergencyRelationship.value.isNotBlank() &&
                        isLegalDisclosureChecked.value

        Button(
            onClick = uploadDocuments,
            enabled = isAllDone && !isSubmitting.value,
            colors = ButtonDefaults.buttonColors(
                containerColor = darkGreen,
                disabledContainerColor = Color(0xFFE0E0E0)
            ),
            modifier = Modifier.fillMaxWidth().height(56.dp),
            shape = RoundedCornerShape(12.dp)
        ) {
            // The spinner replaces the label only while isSubmitting is true. The disabled button
            // has no other visible cue that a request is running.
            if (isSubmitting.value) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(22.dp),
                        color = Color(0xFFFFF0E0),
                        strokeWidth = 2.5.dp
                    )
                    Spacer(Modifier.width(10.dp))
                    Text("Submitting Application...", fontSize = 15.sp, fontWeight = FontWeight.Bold)
                }
            } else {
                Text("Submit Business Verification Application", fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * This slot only renders state and reports taps. It does not store the picked file; the caller
 * updates whatever feeds fileName.
 */
@Composable
fun DocumentUploadSlot(title: String, description: String, fileName: String?, onClick: () -> Unit) {
    // The whole card is the tap target, not just the upload icon, so onClick fires from anywhere
    // in the border.
    Surface(
        modifier = Modifier.fillMaxWidth().clickable { onClick() },
        shape = RoundedCornerShape(12.dp),
        color = Color(0xFFFBFBFB),
        border = androidx.compose.foundation.BorderStroke(1.5.dp, if (fileName != null) Color(0xFF2F6F4E) else Color.LightGray.copy(alpha = 0.6f))
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = if (fileName != null) Icons.Default.CheckCircle else Icons.Default.Description,
                contentDescription = null,
                tint = if (fileName != null) Color(0xFF2F6F4E) else Color.Gray,
                modifier = Modifier.size(26.dp)
            )
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(text = title, fontWeight = FontWeight.Bold, fontSize = 13.sp, color = Color.Black)
                // When fileName is non-null it is shown in place of the description, so the two
                // are never visible together.
                Text(text = fileName ?: description, fontSize = 11.sp, color = if (fileName != null) Color(0xFF2F6F4E) else Color.Gray)
            }
            Icon(Icons.Default.CloudUpload, contentDescription = null, tint = Color.LightGray, modifier = Modifier.size(18.dp))
        }
    }
}

/**
 * The loaded look depends only on whether imageUri is non-null. The image itself is never drawn; a
 * check icon stands in for it.
 */
@Composable
fun FaceCaptureBox(title: String, icon: androidx.compose.ui.graphics.vector.ImageVector, imageUri: Uri?, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val isLoaded = imageUri != null
    androidx.compose.foundation.layout.Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(if (isLoaded) Color(0xFFE8F5E9) else Color(0xFFF9F9F9))
                .clickable { onClick() },
            contentAlignment = Alignment.Center
        ) {
            if (isLoaded) {
                Icon(imageVector = Icons.Default.CheckCircle, contentDescription = null, tint = Color(0xFF2F6F4E), modifier = Modifier.size(34.dp))
            } else {
                Icon(imageVector = icon, contentDescription = null, tint = Color.LightGray, modifier = Modifier.size(30.dp))
            }
        }
        Spacer(Modifier.height(6.dp))
        // The title turns bold once a capture exists, as a second cue besides the check icon.
        Text(text = title, fontSize = 10.sp, color = Color.DarkGray, fontWeight = if (isLoaded) FontWeight.Bold else FontWeight.Normal)
    }
}


//License page 



@Composable
fun LicensePage(darkGreen:androidx.compose.ui.graphics.Color,
                licenses:MutableState<List<License>>,
                onBackClick:()->Unit,) {
    // Here verticalScroll comes before padding, so the 24.dp margin scrolls with the content,
    // unlike the verification screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .verticalScroll(rememberScrollState())
            .padding(24.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Column {
                Icon(imageVector = Icons.Default.ArrowBack,
                    contentDescription = "Back",
                )
                Text("BACK")
            }
            Text(
                text = "Legal Licenses",
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                color = darkGreen
            )
            Spacer(modifier = Modifier.width(4.dp))
            Icon(
                imageVector = Icons.Default.RocketLaunch,
                contentDescription = null,
                tint = darkGreen,
                modifier = Modifier.size(20.dp)
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text("Your License will listed here after verified!.", fontSize = 14.sp, color = Color.Gray)
        }


        // The LazyRow reads licenses.value, so replacing the list in the MutableState recomposes
        // the row. An empty list shows nothing below the header.
        LazyRow{
            // Items have no key, so they are tracked by position in the list.
            items(licenses.value){ licensex->
                LicenseItem(licensex)
            }
        }



    }

}
