package com.example.test

import android.content.Context
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import java.io.File
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Drive REST v3 calls made with the signed-in Google account. Blocking: call from a worker or IO.
 */
class GoogleDriveService(private val context: Context) {

    private val client = OkHttpClient()
    private val filesUrl = "https://www.googleapis.com/drive/v3/files"
    private val jsonType = "application/json; charset=UTF-8".toMediaType()

    private fun token(account: GoogleSignInAccount): String =
        GoogleAuthUtil.getToken(context, account.account!!, "oauth2:https://www.googleapis.com/auth/drive.file")

    private fun send(request: Request.Builder, token: String): JSONObject {
        client.newCall(request.header("Authorization", "Bearer $token").build()).execute().use { response ->
            val body = response.body?.string().orEmpty()
            if (!response.isSuccessful) throw Exception("Drive error ${response.code}: $body")
            return JSONObject(body.ifEmpty { "{}" })
        }
    }

    // The folder is looked up by name and created when the account has none yet.
    private fun folderId(token: String, folderName: String): String {
        val query = "name = '${folderName.replace("'", "\\'")}' and " +
            "mimeType = 'application/vnd.google-apps.folder' and trashed = false"
        val url = filesUrl.toHttpUrl().newBuilder()
            .addQueryParameter("q", query)
            .addQueryParameter("fields", "files(id)")
            .build()
        val found = send(Request.Builder().url(url), token).optJSONArray("files")
        if (found != null && found.length() > 0) return found.getJSONObject(0).getString("id")

        val folder = JSONObject().put("name", folderName).put("mimeType", "application/vnd.google-apps.folder")
        return send(Request.Builder().url(filesUrl).post(folder.toString().toRequestBody(jsonType)), token).getString("id")
    }

    /** Uploads the file into the named folder and returns its Drive file id. */
    fun uploadFile(account: GoogleSignInAccount, file: File, mimeType: String, folderName: String): String? {
        val token = token(account)
        val metadata = JSONObject()
            .put("name", file.name)
            .put("parents", JSONArray().put(folderId(token, folderName)))
        val body = MultipartBody.Builder()
            .setType("multipart/related".toMediaType())
            .addPart(metadata.toString().toRequestBody(jsonType))
            .addPart(file.asRequestBody(mimeType.toMediaType()))
            .build()
        val uploadUrl = "https://www.googleapis.com/upload/drive/v3/files?uploadType=multipart"
        return send(Request.Builder().url(uploadUrl).post(body), token).optString("id").ifEmpty { null }
    }

    /** Gives the e-mail address read access to the file. */
    fun shareFile(account: GoogleSignInAccount, fileId: String, email: String) {
        val permission = JSONObject().put("type", "user").put("role", "reader").put("emailAddress", email)
        send(Request.Builder().url("$filesUrl/$fileId/permissions").post(permission.toString().toRequestBody(jsonType)), token(account))
    }
}
