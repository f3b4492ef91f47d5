package com.example.test

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

// Helpers of the business verification screen: storing picked and captured documents and their URIs,
// the camera capture and permission callbacks, the multipart file preparation, the upload launch and
// the snackbar host.
// Declared elsewhere in this file:
//   private fun setIdentityFile(identityFile: MutableState<File?>, file: File?)
//   private fun setFaceFrontFile(faceFrontFile: MutableState<File?>, file: File?)
//   private fun setFaceLeftFile(faceLeftFile: MutableState<File?>, file: File?)
//   private fun setFaceRightFile(faceRightFile: MutableState<File?>, file: File?)
//   private fun setFaceWithIdFile(faceWithIdFile: MutableState<File?>, file: File?)
//   private fun setLocationFile(locationFile: MutableState<File?>, file: File?)
//   private fun setLocationUri(locationUri: MutableState<Uri?>, uri: Uri?)
//   private fun setIdentityUri(identityUri: MutableState<Uri?>, uri: Uri?)
//   private fun setFaceFrontUri(faceFrontUri: MutableState<Uri?>, uri: Uri?)
//   private fun setFaceLeftUri(faceLeftUri: MutableState<Uri?>, uri: Uri?)
//   private fun setFaceRightUri(faceRightUri: MutableState<Uri?>, uri: Uri?)
//   private fun setFaceWithIdUri(faceWithIdUri: MutableState<Uri?>, uri: Uri?)
//   fun createKycFile(context: Context, tag: String, ...): File   (third parameter optional)
//   private fun compressCapturedImage(file: File): File

/**
 * ---------------------------------------------------------------------------
 * SECTION 3: LOGIC AND MULTIPART PREPARATION
 * ---------------------------------------------------------------------------
 */

private fun onIdentityPicked(context: Context, identityUri: MutableState<Uri?>, identityFile: MutableState<File?>, uri: Uri?) {
    // Does nothing on a null URI, so a cancelled pick keeps the earlier selection.
    uri?.let {
        setIdentityUri(identityUri, it)
        // The fixed name means each new pick overwrites the previous cached copy instead of adding
        // files to the cache.
        val tempFile = File(context.cacheDir, "temp_id.jpg")
        // Copies the picked content into the app cache so it can later be uploaded as a plain
        // File.
        context.contentResolver.openInputStream(it)?.use { inputStream -> tempFile.outputStream().use { outputStream -> inputStream.copyTo(outputStream) } }
        setIdentityFile(identityFile, tempFile)
    }
}

private fun getCurrentCameraFile(currentCameraFile: MutableState<File?>): File? = currentCameraFile.value

private fun setCurrentCameraFile(currentCameraFile: MutableState<File?>, file: File?) {
    currentCameraFile.value = file
}

private fun getCurrentCameraUri(currentCameraUri: MutableState<Uri?>): Uri? = currentCameraUri.value

private fun setCurrentCameraUri(currentCameraUri: MutableState<Uri?>, uri: Uri?) {
    currentCameraUri.value = uri
}

private fun onCameraResult(
    currentCameraFile: MutableState<File?>, currentCameraUri: MutableState<Uri?>,
    faceFrontFile: MutableState<File?>, faceFrontUri: MutableState<Uri?>,
    faceLeftFile: MutableState<File?>, faceLeftUri: MutableState<Uri?>,
    faceRightFile: MutableState<File?>, faceRightUri: MutableState<Uri?>,
    faceWithIdFile: MutableState<File?>, faceWithIdUri: MutableState<Uri?>,
    locationFile: MutableState<File?>, locationUri: MutableState<Uri?>,
    success: Boolean
) {
    // A failed or cancelled capture, or a missing pending file or URI, leaves every slot
    // unchanged.
    if (success && getCurrentCameraFile(currentCameraFile) != null && getCurrentCameraUri(currentCameraUri) != null) {
        // The slot gets the compressed file for upload, while the stored URI still points at the
        // file as first captured.
        val compressedFile = compressCapturedImage(getCurrentCameraFile(currentCameraFile)!!)
        // The capture tag is part of the file name and decides which slot receives the photo
        when {
            // The first matching branch wins, so a name containing several keywords fills only the
            // earliest slot. A name matching none is dropped.
            compressedFile.name.contains("FRONT") -> { setFaceFrontFile(faceFrontFile, compressedFile);     setFaceFrontUri(faceFrontUri, getCurrentCameraUri(currentCameraUri)) }
            compressedFile.name.contains("LEFT")  -> { setFaceLeftFile(faceLeftFile, compressedFile);       setFaceLeftUri(faceLeftUri, getCurrentCameraUri(currentCameraUri)) }
            compressedFile.name.contains("RIGHT") -> { setFaceRightFile(faceRightFile, compressedFile);     setFaceRightUri(faceRightUri, getCurrentCameraUri(currentCameraUri)) }
            compressedFile.name.contains("HOLDING_ID") -> { setFaceWithIdFile(faceWithIdFile, compressedFile); setFaceWithIdUri(faceWithIdUri, getCurrentCameraUri(currentCameraUri)) }
            compressedFile.name.contains("LOCATION") -> { setLocationFile(locationFile, compressedFile);     setLocationUri(locationUri, getCurrentCameraUri(currentCameraUri)) }
        }
    }
}

private fun getCurrentCameraTag(currentCameraTag: MutableState<String?>): String? = currentCameraTag.value

private fun setCurrentCameraTag(currentCameraTag: MutableState<String?>, tag: String?) {
    currentCameraTag.value = tag
}

private fun executeCameraCapture(context: Context, takePhotoLauncher: ManagedActivityResultLauncher<Uri, Boolean>, currentCameraFile: MutableState<File?>, currentCameraUri: MutableState<Uri?>, tag: String) {
    try {
        val photoFile = createKycFile(context, tag)
        // This authority must match a FileProvider declared for the app, or getUriForFile throws
        // and the catch below reports it.
        val authority = "${context.packageName}.fileprovider"
        val photoUri = FileProvider.getUriForFile(context, authority, photoFile)
        // File and URI are stored before the launch so the result callback can find the pending
        // capture.
        setCurrentCameraFile(currentCameraFile, photoFile)
        setCurrentCameraUri(currentCameraUri, photoUri)
        takePhotoLauncher.launch(photoUri)
    } catch (e: Exception) {
        // Any failure here only logs and shows a toast, so the capture is never started.
        Log.e("KYC_CAMERA", "Error: ${e.message}")
        Toast.makeText(context, "Error opening camera: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}

private fun onCameraPermissionResult(context: Context, currentCameraTag: MutableState<String?>, takePhotoLauncher: ManagedActivityResultLauncher<Uri, Boolean>, currentCameraFile: MutableState<File?>, currentCameraUri: MutableState<Uri?>, isGranted: Boolean) {
    if (isGranted) {
        // With no remembered tag, a granted permission starts nothing.
        getCurrentCameraTag(currentCameraTag)?.let { executeCameraCapture(context, takePhotoLauncher, currentCameraFile, currentCameraUri, it) }
    } else {
        Toast.makeText(context, "Camera permission is required for face authentication", Toast.LENGTH_SHORT).show()
    }
}

private fun onCameraTagRequested(context: Context, permissionLauncher: ManagedActivityResultLauncher<String, Boolean>, takePhotoLauncher: ManagedActivityResultLauncher<Uri, Boolean>, currentCameraFile: MutableState<File?>, currentCameraUri: MutableState<Uri?>, currentCameraTag: MutableState<String?>, tag: String) {
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
        executeCameraCapture(context, takePhotoLauncher, currentCameraFile, currentCameraUri, tag)
    } else {
        // Remember the tag so the capture can continue once permission is granted
        setCurrentCameraTag(currentCameraTag, tag)
        // The permission callback resumes the capture using the tag stored above.
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }
}

/**
 * A null file gives a null part, so callers can leave out documents that were never provided.
 */
fun prepareFilePart(partName: String, file: File?, isPdf: Boolean = false): MultipartBody.Part? {
    if (file == null) return null
    // The content type comes only from the flag and never from the file itself. For example, a
    // file sent with the default flag goes as "image/jpeg" whatever it holds.
    val type = (if (isPdf) "application/pdf" else "image/jpeg").toMediaType()
    val requestFile = file.asRequestBody(type)
    // The server receives the local file name. For a camera capture this name still carries the
    // capture tag.
    return MultipartBody.Part.createFormData(partName, file.name, requestFile)
}

private fun launchUploadDocuments(
    scope: CoroutineScope, snackbarHostState: SnackbarHostState, currentUser: User?, onSubmitSuccess: () -> Unit,
    faceFrontFile: MutableState<File?>, faceLeftFile: MutableState<File?>,
    faceRightFile: MutableState<File?>, faceWithIdFile: MutableState<File?>,
    locationFile: MutableState<File?>, isSubmitting: MutableState<Boolean>,
    primaryPhone: MutableState<String>, emergencyName: MutableState<String>,
    emergencyId: MutableState<String>, emergencyPhone: MutableState<String>,
    emergencyRelationship: MutableState<String>, isLegalDisclosureChecked: MutableState<Boolean>,
    certificateFile: MutableState<File?>, identityFile: MutableState<File?>
) = scope.launch {
    // Passes the state holders, not their values, so the block reads the fields as they are when
    // the coroutine runs.
    uploadDocumentsBlock(
        snackbarHostState, currentUser, onSubmitSuccess,
        faceFrontFile, faceLeftFile, faceRightFile, faceWithIdFile,
        locationFile, isSubmitting, primaryPhone, emergencyName,
        emergencyId, emergencyPhone, emergencyRelationship,
        isLegalDisclosureChecked, certificateFile, identityFile
    )
}

@Composable
private fun BusinessVerificationSnackbar(snackbarHostState: SnackbarHostState) {
    SnackbarHost(hostState = snackbarHostState)
}
