package com.example.test

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File

@Composable
fun BusinessVerificationScreen(
    currentUser: User,
    onBackClick: () -> Unit,
    onSubmitSuccess: () -> Unit
) {
    val darkGreen = Color(0xFF013220)
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    // LOCAL FORM STATES
    var certificateUri by remember { mutableStateOf<Uri?>(null) }; var certificateFile by remember { mutableStateOf<File?>(null) }
    var identityUri by remember { mutableStateOf<Uri?>(null) }; var identityFile by remember { mutableStateOf<File?>(null) }
    var faceFrontUri by remember { mutableStateOf<Uri?>(null) }; var faceFrontFile by remember { mutableStateOf<File?>(null) }
    var faceLeftUri by remember { mutableStateOf<Uri?>(null) }; var faceLeftFile by remember { mutableStateOf<File?>(null) }
    var faceRightUri by remember { mutableStateOf<Uri?>(null) }; var faceRightFile by remember { mutableStateOf<File?>(null) }
    var faceWithIdUri by remember { mutableStateOf<Uri?>(null) }; var faceWithIdFile by remember { mutableStateOf<File?>(null) }
    var locationUri by remember { mutableStateOf<Uri?>(null) }; var locationFile by remember { mutableStateOf<File?>(null) }

    var emergencyId by remember { mutableStateOf("") }; var emergencyName by remember { mutableStateOf("") }
    var emergencyPhone by remember { mutableStateOf("") }; var emergencyRelationship by remember { mutableStateOf("") }
    var isSubmitting by remember { mutableStateOf(false) }; var primaryPhone by remember { mutableStateOf("") }
    var isCommunicationChecked by remember { mutableStateOf(false) }; var isLegalDisclosureChecked by remember { mutableStateOf(false) }

    // Picked documents are copied into the cache so they can be uploaded as plain files
    val certLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            certificateUri = uri
            // The URI always records the pick, but the file is overwritten, even with null when
            // the resolver gives no stream. The label follows the URI, while validation follows
            // the file.
            certificateFile = context.contentResolver.openInputStream(uri)?.use { input ->
                File.createTempFile("certificate_", null, context.cacheDir).also { file ->
                    file.outputStream().use { output -> input.copyTo(output) }
                }
            }
        }
    }

    val idLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            identityUri = uri
            identityFile = context.contentResolver.openInputStream(uri)?.use { input ->
                File.createTempFile("identity_", null, context.cacheDir).also { file ->
                    file.outputStream().use { output -> input.copyTo(output) }
                }
            }
        }
    }

    // Only one capture is pending at a time. Starting another capture replaces this file and URI
    // before the camera result comes back.
    var currentCameraFile by remember { mutableStateOf<File?>(null) }
    var currentCameraUri by remember { mutableStateOf<Uri?>(null) }

    // The captured photo is routed to its slot by the tag prefix of the camera file name
    val takePhotoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        val file = currentCameraFile
        val uri = currentCameraUri
        // TakePicture writes into the file that was passed in, and reports false on cancel or
        // failure. In that case the slot keeps its previous photo, and the new temp file stays
        // unused in the cache.
        if (success && file != null && uri != null) {
            // createTempFile puts generated characters after the "${tag}_" prefix, so matching on
            // that prefix is what ties the photo to its slot. A name that matches none of these
            // prefixes is dropped without a message.
            when {
                file.name.startsWith("face_front_") -> { faceFrontFile = file; faceFrontUri = uri }
                file.name.startsWith("face_left_") -> { faceLeftFile = file; faceLeftUri = uri }
                file.name.startsWith("face_right_") -> { faceRightFile = file; faceRightUri = uri }
                file.name.startsWith("face_with_id_") -> { faceWithIdFile = file; faceWithIdUri = uri }
                file.name.startsWith("location_") -> { locationFile = file; locationUri = uri }
            }
        }
    }

    // This is set before any permission request, because the permission result carries only the
    // grant flag. The pending tag is what tells the callback which photo to create.
    var currentCameraTag by remember { mutableStateOf<String?>(null) }

    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val tag = currentCameraTag
        if (granted && tag != null) {
            // This repeats the capture setup in triggerCameraCapture. Both paths must build the
            // file name and URI the same way, or the routing by prefix breaks.
            val file = File.createTempFile("${tag}_", ".jpg", context.cacheDir)
            // getUriForFile throws IllegalArgumentException unless this authority matches a
            // FileProvider of the app whose configured paths include cacheDir.
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            currentCameraFile = file
            currentCameraUri = uri
            takePhotoLauncher.launch(uri)
        } else if (!granted) {
            Toast.makeText(context, "Camera permission is required", Toast.LENGTH_SHORT).show()
        }
    }

    // createTempFile rejects prefixes shorter than three characters. Every tag passed in here
    // yields a longer prefix because of the added underscore.
    val triggerCameraCapture: (String) -> Unit = { tag ->
        currentCameraTag = tag
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            val file = File.createTempFile("${tag}_", ".jpg", context.cacheDir)
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            currentCameraFile = file
            currentCameraUri = uri
            takePhotoLauncher.launch(uri)
        } else {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    val uploadDocuments: () -> Job = {
        scope.launch {
            if (certificateFile == null || identityFile == null || faceFrontFile == null || faceLeftFile == null ||
                faceRightFile == null || faceWithIdFile == null || locationFile == null
            ) {
                snackbarHostState.showSnackbar("Please provide all required documents and photos")
                return@launch
            }
            // isBlank also rejects text that is only whitespace, so "  " counts as missing.
            if (primaryPhone.isBlank() || emergencyId.isBlank() || emergencyName.isBlank() ||
                emergencyPhone.isBlank() || emergencyRelationship.isBlank()
            ) {
                snackbarHostState.showSnackbar("Please fill in all contact details")
                return@launch
            }
            if (!isLegalDisclosureChecked) {
                snackbarHostState.showSnackbar("Please accept the legal disclosure")
                return@launch
            }
            // isSubmitting disables the button and swaps its text for the spinner. The finally
            // block clears it even if onSubmitSuccess throws.
            isSubmitting = true
            try {
                onSubmitSuccess()
            } finally {
                isSubmitting = false
            }
        }
    }

    Scaffold(
            snackbarHost = {
                SnackbarHost(snackbarHostState) { snackbarData ->
                    Snackbar(
                        containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
                        contentColor = MaterialTheme.colorScheme.onSurface,
                        actionColor = MaterialTheme.colorScheme.primary,
                        shape = RoundedCornerShape(12.dp),
                        snackbarData = snackbarData
                    )
                }
            }
        ) { paddingValues ->
                            Column(modifier = Modifier.fillMaxSize().background(Color.White).padding(paddingValues).verticalScroll(rememberScrollState())) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    IconButton(onClick = onBackClick) {
                                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = darkGreen)
                                    }
                                    Text("Business Verification", style = MaterialTheme.typography.titleLarge, color = darkGreen)
                                }
                                Column(modifier = Modifier.padding(16.dp)) {
                                    Text("Documents", style = MaterialTheme.typography.titleMedium, color = darkGreen)
                                    // The certificate picker accepts any MIME type, while the
                                    // identity picker below is limited to images.
                                    OutlinedButton(onClick = { certLauncher.launch("*/*") }, modifier = Modifier.fillMaxWidth()) {
                                        Text(if (certificateUri != null) "Business certificate selected" else "Upload business certificate")
                                    }
                                    OutlinedButton(onClick = { idLauncher.launch("image/*") }, modifier = Modifier.fillMaxWidth()) {
                                        Text(if (identityUri != null) "Identity document selected" else "Upload identity document")
                                    }
                                    Spacer(modifier = Modifier.height(16.dp))

                                    OutlinedTextField(
                                        value = primaryPhone,
                                        onValueChange = { primaryPhone = it },
                                        label = { Text("Primary phone") },
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Checkbox(checked = isCommunicationChecked, onCheckedChange = { isCommunicationChecked = it })
                                        Text("I agree to be contacted on this number")
                                    }
                                    Spacer(modifier = Modifier.height(16.dp))

                                    Text("Photos", style = MaterialTheme.typography.titleMedium, color = darkGreen)
                                    // Each tag must equal a prefix in takePhotoLauncher without
                                    // its trailing underscore. For example, "face_with_id" becomes
                                    // files named "face_with_id_<n>.jpg". The third value only
                                    // picks the button label.
                                    listOf(
                                        Triple("face_front", "face (front)", faceFrontUri),
                                        Triple("face_left", "face (left)", faceLeftUri),
                                        Triple("face_right", "face (right)", faceRightUri),
                                        Triple("face_with_id", "face with ID", faceWithIdUri),
                                        Triple("location", "business location", locationUri)
                                    ).forEach { (tag, label, uri) ->
                                        OutlinedButton(onClick = { triggerCameraCapture(tag) }, modifier = Modifier.fillMaxWidth()) {
                                            Text(if (uri != null) "Photo of $label captured" else "Take photo of $label")
                                        }
                                    }
                                    Spacer(modifier = Modifier.height(16.dp))

                                    Text("Emergency contact", style = MaterialTheme.typography.titleMedium, color = darkGreen)
                                    OutlinedTextField(
                                        value = emergencyName,
                                        onValueChange = { emergencyName = it },
                                        label = { Text("Name") },
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                    OutlinedTextField(
                                        value = emergencyId,
                                        onValueChange = { emergencyId = it },
                                        label = { Text("ID number") },
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                    OutlinedTextField(
                                        value = emergencyPhone,
                                        onValueChange = { emergencyPhone = it },
                                        label = { Text("Phone") },
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                    OutlinedTextField(
                                        value = emergencyRelationship,
                                        onValueChange = { emergencyRelationship = it },
                                        label = { Text("Relationship") },
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                    Spacer(modifier = Modifier.height(16.dp))

                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Checkbox(checked = isLegalDisclosureChecked, onCheckedChange = { isLegalDisclosureChecked = it })
                                        Text("I confirm that the information provided is accurate")
                                    }
                                    Spacer(modifier = Modifier.height(16.dp))

                                    // The enabled state covers only the captured files and the
                                    // submitting flag. Contact fields and the disclosure checkbox
                                    // are checked when the button is clicked.
                                    Button(
                                        onClick = { uploadDocuments() },
                                        enabled = !isSubmitting && identityFile != null && faceFrontFile != null &&
                                            faceLeftFile != null && faceRightFile != null && faceWithIdFile != null && locationFile != null,
                                        colors = ButtonDefaults.buttonColors(containerColor = darkGreen),
                                        modifier = Modifier.fillMaxWidth()
                                    ) {
                                        if (isSubmitting) {
                                            CircularProgressIndicator(color = Color.White, strokeWidth = 2.dp, modifier = Modifier.size(20.dp))
                                        } else {
                                            Text("Submit for verification")
                                        }
                                    }
                                }
                            }
    }
}
