/*
 * Builds a business verification (KYC) form in Compose. Documents come from the system content
 * picker and are copied into app files, while the five photos (front, left, right, face with ID,
 * location) go through a camera flow: a tag is recorded, CAMERA permission is checked or
 * requested, a FileProvider-backed file is created, TakePicture is launched, and the result is
 * routed to a slot by the file name. Each slot keeps a Uri for the preview and a File for
 * multipart upload. Submission checks slots, contact fields and consent before handing everything
 * to the package-level uploadDocuments. Reusable cards and a license list complete the screen.
 */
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
import android.content.Context
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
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
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Surface
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import coil.compose.rememberAsyncImagePainter
import androidx.compose.foundation.BorderStroke
import androidx.compose.material.icons.filled.FileUpload

/**
 * Holds the whole form in remembered state that is local to this composition, so values survive
 * recomposition but, because plain remember is used rather than rememberSaveable, they are lost on
 * a configuration change such as rotation. The back button calls onBackClick directly, and
 * onSubmitSuccess is only forwarded to the package-level uploadDocuments, so this screen never
 * navigates away on its own after a submit.
 */
@Composable
fun BusinessVerificationScreen(
    currentUser: User,
    onBackClick: () -> Unit,
    onSubmitSuccess: () -> Unit
) {
    // Shared accent colour for the titles, the back icon and the submit button's container.
    val darkGreen = Color(0xFF013220)
    val context = LocalContext.current
    // Coroutines launched in this scope are cancelled when the screen leaves composition, so an
    // upload started here stops if the user navigates away before it finishes.
    val scope = rememberCoroutineScope()
    // Remembered so queued messages are not lost on recomposition; every validation failure in
    // uploadDocuments is reported through this host.
    val snackbarHostState = remember { SnackbarHostState() }

    // LOCAL FORM STATES
    var certificateUri by remember { mutableStateOf<Uri?>(null) }; var certificateFile by remember { mutableStateOf<File?>(null) }
    // Each slot keeps two values: the Uri drives the button labels and previews, while the File is
    // what the enable check and the upload read. The two are set together in the callbacks, except
    // where a copy yields no file.
    var identityUri by remember { mutableStateOf<Uri?>(null) }; var identityFile by remember { mutableStateOf<File?>(null) }
    var faceFrontUri by remember { mutableStateOf<Uri?>(null) }; var faceFrontFile by remember { mutableStateOf<File?>(null) }
    var faceLeftUri by remember { mutableStateOf<Uri?>(null) }; var faceLeftFile by remember { mutableStateOf<File?>(null) }
    var faceRightUri by remember { mutableStateOf<Uri?>(null) }; var faceRightFile by remember { mutableStateOf<File?>(null) }
    var faceWithIdUri by remember { mutableStateOf<Uri?>(null) }; var faceWithIdFile by remember { mutableStateOf<File?>(null) }
    // The location photo follows the same Uri plus File pairing as the face photos and is filled
    // by the same camera result callback.
    var locationUri by remember { mutableStateOf<Uri?>(null) }; var locationFile by remember { mutableStateOf<File?>(null) }

    // Text fields start empty; the submit lambda rejects them with isBlank, so input made only of
    // spaces counts as missing.
    var emergencyId by remember { mutableStateOf("") }; var emergencyName by remember { mutableStateOf("") }
    var emergencyPhone by remember { mutableStateOf("") }; var emergencyRelationship by remember { mutableStateOf("") }
    var isSubmitting by remember { mutableStateOf(false) }; var primaryPhone by remember { mutableStateOf("") }
    // Only the legal disclosure box takes part in the submit checks on this screen; the
    // communication box records the choice without gating anything.
    var isCommunicationChecked by remember { mutableStateOf(false) }; var isLegalDisclosureChecked by remember { mutableStateOf(false) }

    // Picked documents are copied into the cache so they can be uploaded as plain files
    val certLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            // A cancelled picker returns null, which leaves the previous selection untouched. The
            // Uri is stored before the copy, so the label switches to selected even if no stream
            // can be opened.
            certificateUri = uri
            // Copies the picked content into a new cache file so it can be uploaded as a plain
            // File. With a null suffix, createTempFile adds ".tmp", and every pick creates a new
            // uniquely named file. If openInputStream returns null, the file becomes null. The use
            // blocks close both streams even when copyTo throws.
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

    // The pending capture target is kept between launching TakePicture and receiving its result,
    // because that contract reports only a Boolean and the callback needs to know which file and
    // Uri were used. Only one capture can be pending at a time; a new request overwrites these
    // values.
    var currentCameraFile by remember { mutableStateOf<File?>(null) }
    var currentCameraUri by remember { mutableStateOf<Uri?>(null) }

    // The captured photo is routed to its slot by the tag prefix of the camera file name
    val takePhotoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        val file = currentCameraFile
        val uri = currentCameraUri
        if (success && file != null && uri != null) {
            when {
                // Slots are told apart by the prefix that createTempFile put in front of the
                // random part: the tag face_left gives a name such as face_left_123.jpg, which
                // only the face_left_ branch matches. Because each prefix ends in an underscore,
                // face_ alone never matches, and a name with an unknown prefix is dropped without
                // changes.
                file.name.startsWith("face_front_") -> { faceFrontFile = file; faceFrontUri = uri }
                file.name.startsWith("face_left_") -> { faceLeftFile = file; faceLeftUri = uri }
                file.name.startsWith("face_right_") -> { faceRightFile = file; faceRightUri = uri }
                file.name.startsWith("face_with_id_") -> { faceWithIdFile = file; faceWithIdUri = uri }
                file.name.startsWith("location_") -> { locationFile = file; locationUri = uri }
            }
        }
    }

    // The tag is stored before the permission request, so the permission callback knows which slot
    // the capture belongs to when it runs later.
    var currentCameraTag by remember { mutableStateOf<String?>(null) }

    // When permission is granted, this callback repeats the direct capture path using the stored
    // tag. When it is denied, a toast is shown. If permission is granted but no tag is stored,
    // nothing happens.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val tag = currentCameraTag
        if (granted && tag != null) {
            // For example, the tag location gives a file named location_ followed by random digits
            // and .jpg in the cache directory, which matches the location_ branch of the photo
            // callback.
            val file = File.createTempFile("${tag}_", ".jpg", context.cacheDir)
            // The authority must match a FileProvider declared for this package whose paths cover
            // cacheDir; otherwise getUriForFile throws IllegalArgumentException. The camera app
            // writes through this content Uri, not through the file path.
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            currentCameraFile = file
            currentCameraUri = uri
            // The pending file and Uri are written before the launch, because the result callback
            // reads them as soon as the camera returns.
            takePhotoLauncher.launch(uri)
        } else if (!granted) {
            Toast.makeText(context, "Camera permission is required", Toast.LENGTH_SHORT).show()
        }
    }

    // Entry point for every photo button. When CAMERA is already granted, it skips the permission
    // dialog and creates the target file right away; otherwise the permission callback continues
    // the capture once the user answers.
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

    // Returns the launched Job. The checks run in a fixed order (files, then contact text, then
    // consent), and the first one that fails shows its message and ends the coroutine. Because
    // showSnackbar suspends until the snackbar is dismissed, the return happens only after the
    // message closes.
    val uploadDocuments: () -> Job = {
        scope.launch {
            // The certificate is required here even though the submit button's enable condition
            // does not include it, so a missing certificate shows up only as this snackbar.
            if (certificateFile == null || identityFile == null || faceFrontFile == null || faceLeftFile == null ||
                faceRightFile == null || faceWithIdFile == null || locationFile == null
            ) {
                snackbarHostState.showSnackbar("Please provide all required documents and photos")
                return@launch
            }
            // Unlike BusinessVerificationContent, these checks require only non-blank text, with
            // no minimum phone length.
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
            // isSubmitting disables the button and swaps its text for the spinner while the upload runs.
            isSubmitting = true
            // The finally block resets the flag even if the upload throws or the coroutine is
            // cancelled, so the button cannot stay disabled.
            try {
                // The name is fully qualified because the local val uploadDocuments shadows the
                // top-level function. Each value is wrapped in a fresh mutableStateOf, so the
                // callee gets a snapshot: writes it makes to those wrappers do not reach this
                // screen's state, and its isSubmitting argument is a separate true flag, not the
                // local one. The 17 arguments are positional and must follow the callee's
                // parameter order.
                com.example.test.uploadDocuments(snackbarHostState, currentUser, onSubmitSuccess, mutableStateOf(faceFrontFile), mutableStateOf(faceLeftFile),
                    mutableStateOf(faceRightFile), mutableStateOf(faceWithIdFile), mutableStateOf(locationFile), mutableStateOf(true), mutableStateOf(primaryPhone),
                    mutableStateOf(emergencyName), mutableStateOf(emergencyId), mutableStateOf(emergencyPhone), mutableStateOf(emergencyRelationship),
                    mutableStateOf(isLegalDisclosureChecked), mutableStateOf(certificateFile), mutableStateOf(identityFile))
            } finally {
                isSubmitting = false
            }
        }
    }

    // The custom snackbar gives validation messages rounded corners and surface colours instead of
    // the default look.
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
                                    // Each Triple is a tag, a display label and the current Uri.
                                    // The tag becomes the camera file prefix, so it must equal a
                                    // startsWith branch in takePhotoLauncher minus the trailing
                                    // underscore. Adding a photo slot needs new state, a Triple
                                    // here and a matching branch there.
                                    listOf(
                                        Triple("face_front", "face (front)", faceFrontUri),
                                        Triple("face_left", "face (left)", faceLeftUri),
                                        Triple("face_right", "face (right)", faceRightUri),
                                        Triple("face_with_id", "face with ID", faceWithIdUri),
                                        Triple("location", "business location", locationUri)
                                    ).forEach { (tag, label, uri) ->
                                        OutlinedButton(onClick = { triggerCameraCapture(tag) }, modifier = Modifier.fillMaxWidth()) {
                                            // The label reads the Uri, not the File, so it
                                            // reflects a captured photo as soon as the result
                                            // callback sets both values.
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

                                    // The enable condition covers the identity document and the
                                    // five photos, but not the certificate, the text fields or the
                                    // consent box. Those are checked inside uploadDocuments, so
                                    // the button can be tapped and still report an error.
                                    Button(
                                        onClick = { uploadDocuments() },
                                        enabled = !isSubmitting && identityFile != null && faceFrontFile != null &&
                                            faceLeftFile != null && faceRightFile != null && faceWithIdFile != null && locationFile != null,
                                        colors = ButtonDefaults.buttonColors(containerColor = darkGreen),
                                        modifier = Modifier.fillMaxWidth()
                                    ) {
                                        // The spinner replaces the label while isSubmitting is
                                        // true; the same flag also disables the button, which
                                        // blocks a second submit.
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

/**
 * Has a different parameter list from the screen above, so it is a separate overload; a call with
 * no arguments, or with only the two lambdas, resolves here. It declares the same slot states, but
 * in its own composition, so nothing is shared with the other overload.
 */
@Composable
fun BusinessVerificationScreen(
    onback: () -> Unit = {},
    onSubmit: () -> Unit = {}
) {
    // The context supplies the cache directory and content resolver for the copy in the
    // certificate launcher.
    val context = LocalContext.current

    // --- VERIFICATION FILE STATES ---
    var certificateFile by remember { mutableStateOf<File?>(null) }
    var identityFile by remember { mutableStateOf<File?>(null) }
    var faceFrontFile by remember { mutableStateOf<File?>(null) }
    var faceLeftFile by remember { mutableStateOf<File?>(null) }
    var faceRightFile by remember { mutableStateOf<File?>(null) }
    var faceWithIdFile by remember { mutableStateOf<File?>(null) }

    // Communication States
    var primaryPhone by remember { mutableStateOf("") }
    var isCommunicationChecked by remember { mutableStateOf(false) }

    // --- PHYSICAL LOCATION STATES ---
    var locationFile by remember { mutableStateOf<File?>(null) }
    // The location slot pairs a File with the Uri used for preview, like the face slots.
    var locationUri by remember { mutableStateOf<Uri?>(null) }

    // --- EMERGENCY CONTACT STATES ---
    var emergencyId by remember { mutableStateOf("") }
    var emergencyName by remember { mutableStateOf("") }
    var emergencyPhone by remember { mutableStateOf("") }
    var emergencyRelationship by remember { mutableStateOf("") }

    // --- PICKED URI STATES ---
    var certificateUri by remember { mutableStateOf<Uri?>(null) }
    var identityUri by remember { mutableStateOf<Uri?>(null) }
    var faceFrontUri by remember { mutableStateOf<Uri?>(null) }
    var faceLeftUri by remember { mutableStateOf<Uri?>(null) }
    var faceRightUri by remember { mutableStateOf<Uri?>(null) }
    var faceWithIdUri by remember { mutableStateOf<Uri?>(null) }

    // --- LOGIC ---
    var isSubmitting by remember { mutableStateOf(false) }
    // The consent flag starts unchecked, as in the other overload.
    var isLegalDisclosureChecked by remember { mutableStateOf(false) }

    // --- LAUNCHER: PDF Certificate ---
    // Copies the picked document into the cache and keeps it as the certificate file
    val lib = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        uri?.let {
            // A null Uri from a cancelled picker skips the whole block, so earlier values stay.
            certificateUri = it
            // The name is fixed, so each pick overwrites the same cache file, and the file is
            // named .pdf whatever type was picked.
            val file = File(context.cacheDir, "temp_cert.pdf")
            // When openInputStream returns null, no copy takes place, yet the next line still
            // assigns the file; it may then hold an earlier copy or not exist.
            context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { output -> input.copyTo(output) }
            }
            certificateFile = file
        }
    }

}

// ── Local helper to create KYC file ──
fun createKycFile(context: android.content.Context, prefix: String, isPdf: Boolean = false): File {
    // Builds names of the form KYC_, the prefix, a second-resolution timestamp, then
    // createTempFile's random digits and the extension. For example, the prefix FRONT gives
    // KYC_FRONT_, the timestamp, an underscore, the digits and .jpg. The random part keeps two
    // captures within the same second from colliding.
    val timeStamp = java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.getDefault()).format(java.util.Date())
    // This is an app-specific external Pictures directory. getExternalFilesDir returns null when
    // that storage is unavailable, and createTempFile then falls back to the system temp
    // directory.
    val storageDir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES)
    val ext = if (isPdf) ".pdf" else ".jpg"
    // The prefix ends up inside the file name, and onCameraResult later relies on that to route
    // the photo by substring.
    return File.createTempFile("KYC_${prefix}_${timeStamp}_", ext, storageDir)
}

/**
 * Decodes the captured JPEG at half width and half height, then re-encodes it over the same path.
 * For example, 4000x3000 becomes 2000x1500. The same File object is returned in every case, so
 * callers cannot tell whether compression took place.
 */
private fun compressCapturedImage(file: File): File {
    try {
        // 1. Decode with inSampleSize to reduce size
        val options = android.graphics.BitmapFactory.Options().apply {
            inSampleSize = 2 // Reduces dimensions by 2 (4x less data)
        }
        // decodeFile returns null for a file it cannot decode, such as an empty capture; the file
        // is then returned untouched.
        val bitmap = android.graphics.BitmapFactory.decodeFile(file.absolutePath, options)
            ?: return file

        // 2. Overwrite the SAME file using compress()
        val fos = java.io.FileOutputStream(file)
        // Quality 75 on a 0 to 100 scale, applied on top of the downsampling, so the stored file
        // is smaller in both resolution and encoding.
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 75, fos)
        fos.flush()
        fos.close()
    } catch (e: Exception) {
        // Failures are only logged. If a failure occurs after the output stream was opened, the
        // file may already be truncated.
        android.util.Log.e("KYC_COMPRESS", "Compression failed: ${e.message}")
    }
    return file
}

// Helpers of the business verification screen: storing picked and captured documents and their URIs,
// the camera capture and permission callbacks, the multipart file preparation, the upload launch and
// the snackbar host.
private fun setIdentityFile(identityFile: MutableState<File?>, file: File?) { identityFile.value = file }
/**
 * Each setter writes through the MutableState, so any composable that reads .value recomposes;
 * none of them checks for null.
 */
private fun setFaceFrontFile(faceFrontFile: MutableState<File?>, file: File?) { faceFrontFile.value = file }
private fun setFaceLeftFile(faceLeftFile: MutableState<File?>, file: File?) { faceLeftFile.value = file }
private fun setFaceRightFile(faceRightFile: MutableState<File?>, file: File?) { faceRightFile.value = file }
private fun setFaceWithIdFile(faceWithIdFile: MutableState<File?>, file: File?) { faceWithIdFile.value = file }
private fun setLocationFile(locationFile: MutableState<File?>, file: File?) { locationFile.value = file }
/**
 * The Uri setters feed the previews, which FaceCaptureBox shows as soon as the Uri is non-null.
 */
private fun setLocationUri(locationUri: MutableState<Uri?>, uri: Uri?) { locationUri.value = uri }
private fun setIdentityUri(identityUri: MutableState<Uri?>, uri: Uri?) { identityUri.value = uri }
private fun setFaceFrontUri(faceFrontUri: MutableState<Uri?>, uri: Uri?) { faceFrontUri.value = uri }
private fun setFaceLeftUri(faceLeftUri: MutableState<Uri?>, uri: Uri?) { faceLeftUri.value = uri }
private fun setFaceRightUri(faceRightUri: MutableState<Uri?>, uri: Uri?) { faceRightUri.value = uri }
private fun setFaceWithIdUri(faceWithIdUri: MutableState<Uri?>, uri: Uri?) { faceWithIdUri.value = uri }

/**
 * ---------------------------------------------------------------------------
 * SECTION 3: LOGIC AND MULTIPART PREPARATION
 * ---------------------------------------------------------------------------
 */

private fun onIdentityPicked(context: Context, identityUri: MutableState<Uri?>, identityFile: MutableState<File?>, uri: Uri?) {
    // Stores the Uri first, then copies the content into a fixed cache file, so each pick replaces
    // the previous identity copy. A null Uri changes nothing. If no stream opens, the Uri and File
    // are still both set.
    uri?.let {
        setIdentityUri(identityUri, it)
        val tempFile = File(context.cacheDir, "temp_id.jpg")
        context.contentResolver.openInputStream(it)?.use { inputStream -> tempFile.outputStream().use { outputStream -> inputStream.copyTo(outputStream) } }
        setIdentityFile(identityFile, tempFile)
    }
}

/**
 * Getter and setter for the pending capture file, the same target that executeCameraCapture
 * records and onCameraResult consumes.
 */
private fun getCurrentCameraFile(currentCameraFile: MutableState<File?>): File? = currentCameraFile.value

private fun setCurrentCameraFile(currentCameraFile: MutableState<File?>, file: File?) {
    currentCameraFile.value = file
}

/**
 * Getter and setter for the pending capture Uri, which is kept alongside the pending file.
 */
private fun getCurrentCameraUri(currentCameraUri: MutableState<Uri?>): Uri? = currentCameraUri.value

private fun setCurrentCameraUri(currentCameraUri: MutableState<Uri?>, uri: Uri?) {
    currentCameraUri.value = uri
}

/**
 * Runs after TakePicture returns. On success, with both pending values present, it compresses the
 * file in place and stores it with its Uri in the slot named by the file. The branches use
 * contains and are tried in order, and the first match wins. For example, the tag LEFT gives
 * KYC_LEFT_ followed by digits, which reaches the second branch. On failure, no slot changes.
 */
private fun onCameraResult(
    currentCameraFile: MutableState<File?>, currentCameraUri: MutableState<Uri?>,
    faceFrontFile: MutableState<File?>, faceFrontUri: MutableState<Uri?>,
    faceLeftFile: MutableState<File?>, faceLeftUri: MutableState<Uri?>,
    faceRightFile: MutableState<File?>, faceRightUri: MutableState<Uri?>,
    faceWithIdFile: MutableState<File?>, faceWithIdUri: MutableState<Uri?>,
    locationFile: MutableState<File?>, locationUri: MutableState<Uri?>,
    success: Boolean
) {
    if (success && getCurrentCameraFile(currentCameraFile) != null && getCurrentCameraUri(currentCameraUri) != null) {
        // The condition above already required a non-null pending file. The value passed on is the
        // same file, compressed, so the stored Uri now shows the smaller image.
        val compressedFile = compressCapturedImage(getCurrentCameraFile(currentCameraFile)!!)
        // The capture tag is part of the file name and decides which slot receives the photo
        when {
            compressedFile.name.contains("FRONT") -> { setFaceFrontFile(faceFrontFile, compressedFile);     setFaceFrontUri(faceFrontUri, getCurrentCameraUri(currentCameraUri)) }
            compressedFile.name.contains("LEFT")  -> { setFaceLeftFile(faceLeftFile, compressedFile);       setFaceLeftUri(faceLeftUri, getCurrentCameraUri(currentCameraUri)) }
            compressedFile.name.contains("RIGHT") -> { setFaceRightFile(faceRightFile, compressedFile);     setFaceRightUri(faceRightUri, getCurrentCameraUri(currentCameraUri)) }
            compressedFile.name.contains("HOLDING_ID") -> { setFaceWithIdFile(faceWithIdFile, compressedFile); setFaceWithIdUri(faceWithIdUri, getCurrentCameraUri(currentCameraUri)) }
            compressedFile.name.contains("LOCATION") -> { setLocationFile(locationFile, compressedFile);     setLocationUri(locationUri, getCurrentCameraUri(currentCameraUri)) }
        }
    }
}

/**
 * Getter and setter for the tag of a capture that is waiting on the permission dialog.
 */
private fun getCurrentCameraTag(currentCameraTag: MutableState<String?>): String? = currentCameraTag.value

private fun setCurrentCameraTag(currentCameraTag: MutableState<String?>, tag: String?) {
    currentCameraTag.value = tag
}

/**
 * Creates the target file, turns it into a FileProvider content Uri, and records both as pending
 * before launching the camera, because the result callback reads them. Any exception is logged and
 * shown as a toast, so a failed capture leaves the slots unchanged. Such exceptions include an IO
 * error while creating the file, an authority mismatch, or no camera activity being available.
 */
private fun executeCameraCapture(context: Context, takePhotoLauncher: ManagedActivityResultLauncher<Uri, Boolean>, currentCameraFile: MutableState<File?>, currentCameraUri: MutableState<Uri?>, tag: String) {
    try {
        val photoFile = createKycFile(context, tag)
        val authority = "${context.packageName}.fileprovider"
        val photoUri = FileProvider.getUriForFile(context, authority, photoFile)
        setCurrentCameraFile(currentCameraFile, photoFile)
        setCurrentCameraUri(currentCameraUri, photoUri)
        takePhotoLauncher.launch(photoUri)
    } catch (e: Exception) {
        Log.e("KYC_CAMERA", "Error: ${e.message}")
        Toast.makeText(context, "Error opening camera: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}

/**
 * When permission is granted, the capture resumes with the tag stored by onCameraTagRequested;
 * with no stored tag, nothing happens. On denial, a toast is shown and the tag stays stored.
 */
private fun onCameraPermissionResult(context: Context, currentCameraTag: MutableState<String?>, takePhotoLauncher: ManagedActivityResultLauncher<Uri, Boolean>, currentCameraFile: MutableState<File?>, currentCameraUri: MutableState<Uri?>, isGranted: Boolean) {
    if (isGranted) {
        getCurrentCameraTag(currentCameraTag)?.let { executeCameraCapture(context, takePhotoLauncher, currentCameraFile, currentCameraUri, it) }
    } else {
        Toast.makeText(context, "Camera permission is required for face authentication", Toast.LENGTH_SHORT).show()
    }
}

/**
 * When CAMERA is already granted, the tag goes straight to executeCameraCapture and is never
 * stored. Only the permission path needs the stored copy, because the dialog's result arrives in a
 * separate callback.
 */
private fun onCameraTagRequested(context: Context, permissionLauncher: ManagedActivityResultLauncher<String, Boolean>, takePhotoLauncher: ManagedActivityResultLauncher<Uri, Boolean>, currentCameraFile: MutableState<File?>, currentCameraUri: MutableState<Uri?>, currentCameraTag: MutableState<String?>, tag: String) {
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
        executeCameraCapture(context, takePhotoLauncher, currentCameraFile, currentCameraUri, tag)
    } else {
        // Remember the tag so the capture can continue once permission is granted
        setCurrentCameraTag(currentCameraTag, tag)
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }
}

/**
 * A null file yields null, so callers can skip optional parts. The content type follows only the
 * isPdf flag, not the file's bytes, and the part's filename is file.name. For example, a call with
 * the part name doc, a file named a.pdf and isPdf true gives a form-data part named doc, with
 * filename a.pdf and type application/pdf. OkHttp reads the file when the body is written, so the
 * file must still exist then.
 */
fun prepareFilePart(partName: String, file: File?, isPdf: Boolean = false): MultipartBody.Part? {
    if (file == null) return null
    val type = (if (isPdf) "application/pdf" else "image/jpeg").toMediaType()
    val requestFile = file.asRequestBody(type)
    return MultipartBody.Part.createFormData(partName, file.name, requestFile)
}

/**
 * Returns the Job of the launch. Unlike the call in BusinessVerificationScreen, it passes the
 * caller's own MutableState objects through, so the callee's writes, for example to isSubmitting,
 * reach the shared state. The unqualified name resolves to the top-level uploadDocuments, because
 * nothing local shadows it here.
 */
private fun launchUploadDocuments(
    scope: CoroutineScope, snackbarHostState: SnackbarHostState, currentUser: User, onSubmitSuccess: () -> Unit,
    faceFrontFile: MutableState<File?>, faceLeftFile: MutableState<File?>,
    faceRightFile: MutableState<File?>, faceWithIdFile: MutableState<File?>,
    locationFile: MutableState<File?>, isSubmitting: MutableState<Boolean>,
    primaryPhone: MutableState<String>, emergencyName: MutableState<String>,
    emergencyId: MutableState<String>, emergencyPhone: MutableState<String>,
    emergencyRelationship: MutableState<String>, isLegalDisclosureChecked: MutableState<Boolean>,
    certificateFile: MutableState<File?>, identityFile: MutableState<File?>
) = scope.launch {
    // The 17 arguments are positional, in the same order the screen uses: files and flags first,
    // then emergencyName before emergencyId, and the certificate and identity files last.
    uploadDocuments(
        snackbarHostState, currentUser, onSubmitSuccess,
        faceFrontFile, faceLeftFile, faceRightFile, faceWithIdFile,
        locationFile, isSubmitting, primaryPhone, emergencyName,
        emergencyId, emergencyPhone, emergencyRelationship,
        isLegalDisclosureChecked, certificateFile, identityFile
    )
}

/**
 * A host with the default Snackbar, without the rounded surface styling of the host in
 * BusinessVerificationScreen.
 */
@Composable
private fun BusinessVerificationSnackbar(snackbarHostState: SnackbarHostState) {
    SnackbarHost(hostState = snackbarHostState)
}

/**
 * Renders the form from hoisted MutableState values; every field reads .value, so a write anywhere
 * recomposes the matching control. The photo callbacks pass slot indices 0 to 4, in the order
 * front, left, right, holding ID and location, and the caller decides how an index maps to a
 * capture. Submit enablement is computed here from the same states.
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
    // The Scaffold padding comes first, then a 24dp inset, then scrolling, so the inset moves with
    // the content.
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

        // filePath is only a marker: DocumentUploadSlot checks it for null, so "Attached" means
        // the certificate Uri is set, and the text is never displayed.
        DocumentUploadSlot(
            label = "Business Registration Certificate (Optional)",
            description = "Trading license document file.",
            filePath = if (certificateUri.value != null) "Attached" else null,
            onPickFile = { certLauncher.launch("*/*") }
        )

        Spacer(Modifier.height(12.dp))

        // The identity slot is marked required. Its picker is limited to images, and its File is
        // part of the submit condition below.
        DocumentUploadSlot(
            label = "Director Identity Verification (Required)",
            description = "Valid National ID, Passport, or License.",
            filePath = if (identityUri.value != null) "Attached" else null,
            onPickFile = { idLauncher.launch("image/*") }
        )

        Spacer(Modifier.height(28.dp))

        // --- SECTION 2: Phone Active Communication Validation ---
        Text(text = "Step 2: Active Phone Verification (Mandatory)", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = darkGreen)
        Spacer(Modifier.height(12.dp))

        // The Phone keyboard type affects only the on-screen keyboard; any characters can still be
        // typed or pasted, and length is checked later in the submit condition.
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

        // Each box gets weight 1f, so the three face captures share the row width equally, with
        // 10dp gaps.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            FaceCaptureBox(
                label = "Front View",
                icon = Icons.Default.Face,
                imageUri = faceFrontUri.value,
                modifier = Modifier.weight(1f),
                onCapture = { triggerCameraCapture(0) }
            )
            FaceCaptureBox(
                label = "Left Flank",
                icon = Icons.Default.ChevronLeft,
                imageUri = faceLeftUri.value,
                modifier = Modifier.weight(1f),
                onCapture = { triggerCameraCapture(1) }
            )
            FaceCaptureBox(
                label = "Right Flank",
                icon = Icons.Default.ChevronRight,
                imageUri = faceRightUri.value,
                modifier = Modifier.weight(1f),
                onCapture = { triggerCameraCapture(2) }
            )
        }

        Spacer(Modifier.height(12.dp))

        // Face beside identification card capture
        FaceCaptureBox(
            label = "Holding National ID Close-up",
            icon = Icons.Default.AccountBox,
            imageUri = faceWithIdUri.value,
            modifier = Modifier.fillMaxWidth(),
            onCapture = { triggerCameraCapture(3) }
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

        // FaceCaptureBox is reused for the location photo; only the label and icon differ from the
        // face slots.
        FaceCaptureBox(
            label = "Live Location Photo (Shop Entrance / Landmark / Road Sign)",
            icon = Icons.Default.LocationOn,
            imageUri = locationUri.value,
            modifier = Modifier.fillMaxWidth(),
            onCapture = { triggerCameraCapture(4) }
        )

        Spacer(Modifier.height(20.dp))

        Text(text = "Emergency Reference Contact", style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Bold, color = darkGreen)
        Spacer(Modifier.height(12.dp))

        // The emergency name, ID and relationship only need to be non-blank in the submit
        // condition, while the emergency phone needs at least 9 characters after trimming.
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

        // isAllDone leaves out the certificate and needs at least 9 characters in both phones
        // after trim. Only the ends are trimmed, so inner spaces count. For example, " 071234567 "
        // trims to 9 characters and passes, while "07123456" has 8 and keeps the button disabled.
        // Both checkboxes must be ticked.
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
            // While submitting, the button shows a spinner plus text, and !isSubmitting.value
            // above keeps it disabled, which prevents a duplicate submit.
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


//License page 



@Composable
fun LicensePage(darkGreen:androidx.compose.ui.graphics.Color,
                licenses:MutableState<List<License>>,
                onBackClick:()->Unit,) {
    // verticalScroll is applied before padding here, the reverse of the form, so the 24dp padding
    // sits inside the scrolled content.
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
            // The clickable Column makes both the arrow and the BACK text one tap target for
            // onBackClick.
            Column(modifier = Modifier.clickable { onBackClick() }) {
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


        // A horizontal lazy list inside a vertically scrolling column is allowed because the axes
        // differ. Items have no key, so they are tracked by position. Only assigning a new list to
        // licenses.value triggers recomposition; mutating the list in place does not.
        LazyRow{
            items(licenses.value){ licensex->
                LicenseItem(licensex)
            }
        }



    }

}

// One legal licence of the business, listed once verified.
data class License(val title: String)

/**
 * Draws one license as its padded title.
 */
@Composable
fun LicenseItem(license: License) {
    Text(license.title, modifier = Modifier.padding(8.dp))
}

// This file shows part 5 of 7 of the Business_verification file's top-level functions. It holds
// the small click and change handlers for the business verification screen, the submit button
// content, and the face capture card (drawn by ColumnScope.FaceCaptureBoxContent).
@Composable
private fun backIconContent(darkGreen: Color) {
    // Uses the non-mirrored ArrowBack, so unlike the AutoMirrored icon in
    // BusinessVerificationScreen, it does not flip in right-to-left layouts.
    Icon(Icons.Default.ArrowBack, "Back", tint = darkGreen)
}

private fun launchCertificate(certLauncher: ManagedActivityResultLauncher<String, Uri?>) {
    certLauncher.launch("*/*")
}

private fun launchIdImage(idLauncher: ManagedActivityResultLauncher<String, Uri?>) {
    // Restricts the identity picker to images, matching the identity launcher in
    // BusinessVerificationScreen.
    idLauncher.launch("image/*")
}

private fun onPrimaryPhoneChange(primaryPhoneDelegate: androidx.compose.runtime.MutableState<String>, it: String) {
    // Writes the new text through the delegate so the bound field recomposes.
    primaryPhoneDelegate.value = it
}

private fun onCommunicationCheckedChange(communicationCheckedDelegate: androidx.compose.runtime.MutableState<Boolean>, it: Boolean) {
    communicationCheckedDelegate.value = it
}

private fun onFrontCapture(triggerCameraCapture: (String) -> Unit) {
    // The uppercase tags end up in the createKycFile name and are matched by contains in
    // onCameraResult. For example, HOLDING_ID gives KYC_HOLDING_ID_ followed by digits; it
    // contains none of FRONT, LEFT or RIGHT, so it reaches its own branch.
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
    // LOCATION gives the file name KYC_LOCATION_ followed by digits, which reaches only the last
    // branch of onCameraResult.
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
    // Forwards the tap unchanged; any validation is left to the supplied lambda.
    uploadDocuments()
}

@Composable
private fun androidx.compose.foundation.layout.RowScope.submitButtonContent(isSubmittingDelegate: androidx.compose.runtime.MutableState<Boolean>) {
    // The RowScope receiver lets this be called inside a Button's content lambda, which runs in
    // RowScope. The spinner and the label take turns on the same flag that disables the button.
    if (isSubmittingDelegate.value) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.White)
    } else {
        Text("Submit Verification Files", color = Color.White, fontWeight = FontWeight.Bold)
    }
}

/**
 * The whole card is tappable through Card's onClick, and its height is fixed at 120dp. The border
 * turns green once a Uri exists. Captured state depends only on the Uri, not on whether a File was
 * stored.
 */
@Composable
fun FaceCaptureBox(
    label: String,
    icon: ImageVector,
    imageUri: Uri?,
    modifier: Modifier = Modifier,
    onCapture: () -> Unit
) {
    val isCaptured = imageUri != null

    Card(
        onClick = onCapture,
        modifier = modifier.height(120.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFFBFBFB)),
        border = androidx.compose.foundation.BorderStroke(1.dp, if (isCaptured) Color(0xFF34A853) else Color(0xFFE0E0E0))
    ) {
        FaceCaptureBoxContent(isCaptured, imageUri, label, icon)
    }
}

@Composable
fun ColumnScope.FaceCaptureBoxContent(isCaptured: Boolean, imageUri: Uri?, label: String, icon: ImageVector) {
    // The inner Box fills the card so the image and badge can be aligned within the card's bounds.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        if (isCaptured) {
            // Coil loads the Uri asynchronously and Crop fills the card. Each capture creates a
            // new file and therefore a new Uri, so a retake shows the new image instead of a
            // cached one.
            Image(
                painter = rememberAsyncImagePainter(imageUri),
                contentDescription = label,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(12.dp))
            )
            // The badge is aligned to the bottom center through the enclosing Box's scope and is
            // drawn over the photo because it comes after the Image.
            Box(Modifier.align(Alignment.BottomCenter).padding(4.dp).background(Color(0xFF34A853)
                , RoundedCornerShape(4.dp)).padding(horizontal = 6.dp, vertical = 2.dp)) {
                Text("Ready", color = Color.White, style = MaterialTheme.typography.labelSmall)
            }
        } else {
            // Shown until a Uri exists: the slot icon, its label and a tap hint, centred in the
            // card.
            Column(Modifier.padding(horizontal = 8.dp), verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(icon, label, Modifier.size(28.dp), tint = Color.Gray)
                Spacer(Modifier.height(4.dp))
                Text(label, color = Color.Black, fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center, style = MaterialTheme.typography.labelMedium)
                Text("Tap Photo", color = Color.LightGray, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

// Card that lets the user pick a file and shows whether a document is already attached.
@Composable
fun DocumentUploadSlot(
    label: String,
    description: String,
    filePath: String?,
    onPickFile: () -> Unit
) {
    // Only nullness matters; the text of filePath is never shown.
    val isAttached = filePath != null

    // The card border and the button border both turn green once a document is attached, so the
    // state is visible without reading the text.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFF9F9F9)), // Light gray background
        border = BorderStroke(1.dp, if (isAttached) Color(0xFF34A853) else Color(0xFFE0E0E0))
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(label, fontWeight = FontWeight.Bold, color = Color.Black)
            Text(description, style = MaterialTheme.typography.bodySmall, color = Color.Gray)

            Spacer(modifier = Modifier.height(12.dp))

            OutlinedButton(
                onClick = onPickFile,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                border = BorderStroke(1.dp, if (isAttached) Color(0xFF34A853) else Color(0xFFCCCCCC))
            ) {
                // The icon, icon tint, label and text colour all switch on the same isAttached
                // flag.
                Icon(
                    if (isAttached) Icons.Filled.CheckCircle else Icons.Filled.FileUpload,
                    contentDescription = null,
                    tint = if (isAttached) Color(0xFF34A853) else Color(0xFF013220)
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = if (isAttached) "Document Attached" else "Select Document (PDF/Image)",
                    color = if (isAttached) Color(0xFF34A853) else Color.Black
                )
            }
        }
    }
}
