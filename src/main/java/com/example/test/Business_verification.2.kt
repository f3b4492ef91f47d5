package com.example.test

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import java.io.File

@Composable
fun BusinessVerificationScreen(
    onback: () -> Unit = {},
    onSubmit: () -> Unit = {}
) {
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
    var isLegalDisclosureChecked by remember { mutableStateOf(false) }

    // ── Local helper to create KYC file ──
    fun createKycFile(prefix: String, isPdf: Boolean = false): File {
        val timeStamp = java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.getDefault()).format(java.util.Date())
        val storageDir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES)
        val ext = if (isPdf) ".pdf" else ".jpg"
        // createTempFile adds random digits between prefix and suffix, so two files made in the
        // same second still get distinct names. A null storageDir, when external storage is
        // unavailable, falls back to the default temp directory.
        return File.createTempFile("KYC_${prefix}_${timeStamp}_", ext, storageDir)
    }

    fun compressCapturedImage(file: File): File {
        try {
            // 1. Decode with inSampleSize to reduce size
            val options = android.graphics.BitmapFactory.Options().apply {
                // Each dimension is halved, so a 4000x3000 photo decodes to 2000x1500, a quarter
                // of the pixels.
                inSampleSize = 2 // Reduces dimensions by 2 (4x less data)
            }
            // A file that cannot be decoded is returned as it is, with no rewrite.
            val bitmap = android.graphics.BitmapFactory.decodeFile(file.absolutePath, options)
                ?: return file

            // 2. Overwrite the SAME file using compress()
            val fos = java.io.FileOutputStream(file)
            // Opening the stream truncates the file, so the bitmap must be fully decoded before
            // this point. 75 is JPEG quality on the 0–100 scale.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 75, fos)
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            // Failures are only logged, and the caller gets the same File object either way.
            android.util.Log.e("KYC_COMPRESS", "Compression failed: ${e.message}")
        }
        return file
    }

    // --- LAUNCHER: PDF Certificate ---
    // Copies the picked document into the cache and keeps it as the certificate file
    val lib = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        uri?.let {
            // A cancelled pick gives null and leaves both certificate states unchanged.
            certificateUri = it
            // The name is fixed, so each new pick overwrites the previous copy.
            val file = File(context.cacheDir, "temp_cert.pdf")
            context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { output -> input.copyTo(output) }
            }
            certificateFile = file
        }
    }

}
