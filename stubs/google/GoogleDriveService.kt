/*
 * Stand-in for Google Drive (not the real service): built into the app from stubs/google, in place of a Drive client.
 *
 * It keeps each uploaded file under the app's files directory (google-drive-stand-in/<account>/<folder>/<name>) and
 * records every upload and every share in memory, so a run can see what would have gone to Drive and to whom.
 * Only the members that the app calls: uploadFile and shareFile.
 */
package com.example.test

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class GoogleDriveService(private val context: Context) {

    data class Upload(val fileId: String, val account: String, val folderName: String, val fileName: String,
                      val mimeType: String, val copy: File)

    data class Share(val fileId: String, val account: String, val email: String)

    companion object {
        val uploads = CopyOnWriteArrayList<Upload>()
        val shares = CopyOnWriteArrayList<Share>()
    }

    /** Stores a copy of the file in the named folder and returns its file id. */
    fun uploadFile(account: GoogleSignInAccount, file: File, mimeType: String, folderName: String): String? {
        val owner = account.email ?: throw Exception("Drive error 401: no account")
        val copy = file.copyTo(File(context.filesDir, "google-drive-stand-in/$owner/$folderName/${file.name}"), overwrite = true)
        val upload = Upload(UUID.randomUUID().toString(), owner, folderName, file.name, mimeType, copy)
        uploads.add(upload)
        return upload.fileId
    }

    /** Gives the e-mail address read access to one of the account's uploaded files. */
    fun shareFile(account: GoogleSignInAccount, fileId: String, email: String) {
        if (uploads.none { it.fileId == fileId && it.account == account.email }) throw Exception("Drive error 404: file $fileId")
        shares.add(Share(fileId, account.email!!, email))
    }
}
