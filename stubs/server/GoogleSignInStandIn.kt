/*
 * Stand-in for Google's sign-in (the account chooser behind the sign-in intent), for tests only: not the real service.
 *
 * The app starts a sign-in with play-services-auth's own intent. Here nobody answers it, so a test calls
 * chooseAccount(activity, email): it takes the sign-in the activity started, keeps the account as the signed-in one
 * (where play-services-auth reads it back with GoogleSignIn.getLastSignedInAccount) and returns it to the activity as
 * the sign-in result.
 */
package com.example.test

import android.accounts.Account
import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.auth.api.signin.internal.Storage
import org.robolectric.Shadows.shadowOf

object GoogleSignInStandIn {

    fun chooseAccount(activity: Activity, email: String) {
        val request = shadowOf(activity).nextStartedActivityForResult ?: error("no sign-in was started")
        check(request.intent.component?.className == SignInHubActivity::class.java.name) { "not a sign-in: ${request.intent}" }
        val account = GoogleSignInAccount.fromAccount(Account(email, "com.google"))!!
        Storage.getInstance(activity).saveDefaultGoogleSignInAccount(account, GoogleSignInOptions.DEFAULT_SIGN_IN)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
    }
}
