/*
 * Validates and submits a merchant's KYC verification form. It reads the screen's Compose state
 * and stops with a snackbar if a photo or the identity document is missing. It then sends the text
 * fields and files as multipart parts through RetrofitClient. The submitting flag is raised only
 * after validation and cleared in finally, and onSubmitSuccess runs only when the server reports
 * success.
 */
package com.example.test

import android.util.Log

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun uploadDocuments(
    snackbarHostState: SnackbarHostState,
    currentUser: User,
    onSubmitSuccess: () -> Unit,
    faceFrontFileState: MutableState<File?>,
    faceLeftFileState: MutableState<File?>,
    faceRightFileState: MutableState<File?>,
    faceWithIdFileState: MutableState<File?>,
    locationFileState: MutableState<File?>,
    isSubmittingState: MutableState<Boolean>,
    primaryPhoneState: MutableState<String>,
    emergencyNameState: MutableState<String>,
    emergencyIdState: MutableState<String>,
    emergencyPhoneState: MutableState<String>,
    emergencyRelationshipState: MutableState<String>,
    isLegalDisclosureCheckedState: MutableState<Boolean>,
    certificateFileState: MutableState<File?>,
    identityFileState: MutableState<File?>,
) {
    // Read and write the screen's state through delegates
    val faceFrontFile by faceFrontFileState
    val faceLeftFile by faceLeftFileState
    val faceRightFile by faceRightFileState
    val faceWithIdFile by faceWithIdFileState
    val locationFile by locationFileState
    // This is a var because the function writes the flag back into the caller's state; the other
    // fields are only read.
    var isSubmitting by isSubmittingState
    val primaryPhone by primaryPhoneState
    val emergencyName by emergencyNameState
    val emergencyId by emergencyIdState
    val emergencyPhone by emergencyPhoneState
    val emergencyRelationship by emergencyRelationshipState
    val isLegalDisclosureChecked by isLegalDisclosureCheckedState
    val certificateFile by certificateFileState
    val identityFile by identityFileState

    // The three face angles, the face-with-ID selfie and the location photo are checked here.
    // The identity file is checked just after, with its own message.
    if (faceFrontFile == null || faceLeftFile == null || faceRightFile == null  || faceWithIdFile == null || locationFile == null) {
        snackbarHostState.showSnackbar("Please capture all required profile images, your face ID selfie, and a location photo.")
        return
    }
    if (identityFile == null) {
        snackbarHostState.showSnackbar("Please select your identity document.")
        return
    }

    // This is set only after both checks pass, so an early return leaves the flag untouched.
    isSubmitting = true
    try {
        // Each text value goes as a text/plain part, and the IDs are sent as their toString text.
        val orgIdBody = currentUser.orgId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        val uIdBody = currentUser.userId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        // Trimming strips leading and trailing spaces, but empty strings are still sent, since
        // nothing here checks them.
        val phoneBody = primaryPhone.trim().toRequestBody("text/plain".toMediaTypeOrNull())

        // Bind emergency contact variables onto request bodies
        val emergNameBody = emergencyName.trim().toRequestBody("text/plain".toMediaTypeOrNull())
        val emergIdBody = emergencyId.trim().toRequestBody("text/plain".toMediaTypeOrNull())
        val emergPhoneBody = emergencyPhone.trim().toRequestBody("text/plain".toMediaTypeOrNull())
        val emergRelBody = emergencyRelationship.trim().toRequestBody("text/plain".toMediaTypeOrNull())

        // Bind the agreement switch to a request body
        val disclosureAgreedBody = isLegalDisclosureChecked.toString()
            .toRequestBody("text/plain".toMediaTypeOrNull())

        // Prepare file parts; the certificate part may be null
        val certPart = prepareFilePart("certificateFile", certificateFile, true)
        // These files were checked non-null above. The !! also requires prepareFilePart to return
        // a part, and a null would throw into the catch below.
        val idPart = prepareFilePart("identityFile", identityFile)!!

        // 3x profile angles + 1x face with ID + 1x location photo
        val frntPart = prepareFilePart("faceFrontFile", faceFrontFile)!!
        val lftPart = prepareFilePart("faceLeftFile", faceLeftFile)!!
        val rgntPart = prepareFilePart("faceRightFile", faceRightFile)!!
        val faceIdPart = prepareFilePart("faceWithIdFile", faceWithIdFile)!!
        val locPart = prepareFilePart("locationFile", locationFile)!!


        val response = RetrofitClient.instance.uploadMerchantKyc(
            orgIdBody,
            uIdBody,
            phoneBody,
            emergNameBody,
            emergIdBody,
            emergPhoneBody,
            emergRelBody,
            disclosureAgreedBody,
            certPart,
            idPart,
            frntPart,
            lftPart,
            rgntPart,
            faceIdPart,
            locPart
        )

        // An HTTP success is not enough: the body must also carry success == true, and a missing
        // body counts as failure.
        if (response.isSuccessful && response.body()?.success == true) {
            snackbarHostState.showSnackbar("Verification documents uploaded successfully!")
            onSubmitSuccess()
        } else {
            // For a non-2xx response Retrofit's body() is null, so the message falls back to
            // "Unknown error".
            val errMsg = response.body()?.message ?: "Unknown error"
            snackbarHostState.showSnackbar("Upload failed: $errMsg")
        }
    } catch (e: Exception) {
        // Any exception is logged and shown to the user as a connection error.
        Log.e("KYC_UPLOAD", "Error uploading KYC: ${e.message}")
        snackbarHostState.showSnackbar("Connection error. Please try again.")
    } finally {
        // This runs on every path after validation, so the flag is cleared even when the call
        // throws.
        isSubmitting = false
    }
}
