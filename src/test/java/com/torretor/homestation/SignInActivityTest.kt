/*
 * Drives the Google sign-in screen through faked activity results. It checks that a successful
 * sign-in stores the user on the database server and caches the photo, that sign-out removes the
 * user, that a cancelled sign-in leaves no account, and that a slow profile photo does not block
 * the screen. The database user count is polled with Server.waitFor because the app writes it in
 * the background.
 */
package com.torretor.homestation

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SignInActivityTest {

    /**
     * Uses the SELECT branch of Server.sql, so it returns the first column of the first row, which
     * is the count.
     */
    private fun users(email: String) = Server.sql("SELECT COUNT(*) FROM users WHERE email = ?", email)

    @Test
    fun signInSavesUserAndSignOutRemovesIt() {
        val email = "t11.user@mail.example"
        // Clears leftovers from an earlier run so that the count starts at 0 and the later wait
        // for 1 proves this sign-in made the insert.
        Server.sql("DELETE FROM users WHERE email = ?", email)
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        signIn.findViewById<Button>(R.id.sign_in_button).performClick()
        val request = shadowOf(signIn).peekNextStartedActivityForResult()
        // The faked result carries the account in extras, and the photo URL points at a local
        // drawable file, so no network is needed to fetch it.
        shadowOf(signIn).receiveResult(request.intent, Activity.RESULT_OK, Intent()
                .putExtra(GoogleSignIn.EXTRA_EMAIL, email).putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Test User")
                .putExtra(GoogleSignIn.EXTRA_PHOTO_URL, File("src/main/res/drawable/wt50.png").toURI().toString()))
        assertTrue(signIn.isFinishing)
        Server.waitFor { users(email) == 1 }
        // The cached image is keyed by the part of the email before "@".
        assertNotNull(SharedHelper.loadImage("t11.user"))

        // A second screen opened while signed in shows the profile instead of the sign-in button.
        val profile = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        assertEquals("Test User", profile.findViewById<TextView>(R.id.user_profile_name).text.toString())
        assertEquals(email, profile.findViewById<TextView>(R.id.user_profile_short_bio).text.toString())
        profile.findViewById<Button>(R.id.sign_out_button).performClick()
        assertNull(GoogleSignIn.getLastSignedInAccount(profile))
        Server.waitFor { users(email) == 0 }
    }

    @Test
    fun profilePhotoLoadsWithoutHoldingTheScreen() {
        lateinit var photo: ImageView
        var before: Drawable? = null
        // show must return within five seconds while the photo server still holds its reply; the
        // drawable must change once the photo arrives.
        Server.checkPhotoComesLater("t11.photo@mail.example", {
            photo = Robolectric.buildActivity(SignInActivity::class.java).setup().get().findViewById(R.id.user_profile_photo)
            before = photo.drawable
        }, { photo.drawable !== before })
    }

    @Test
    fun cancelledSignInKeepsNoAccount() {
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        signIn.findViewById<Button>(R.id.sign_in_button).performClick()
        // A cancelled result with null data must still leave the screen showing the login label.
        shadowOf(signIn).receiveResult(shadowOf(signIn).peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null)
        assertNull(GoogleSignIn.getLastSignedInAccount(signIn))
        assertEquals(signIn.getString(R.string.action_login), signIn.findViewById<TextView>(R.id.user_profile_name).text.toString())
    }
}
