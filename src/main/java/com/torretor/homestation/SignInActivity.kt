/*
 * Shows the Google account already signed in on the device, or a sign-in prompt when there is
 * none, and runs Google sign-in and sign-out. onCreate fills the profile views and shows exactly
 * one of the two buttons. The sign-in button launches Google's intent, whose result returns
 * through onActivityResult to handleSignInResult. The stored name and email are the state shared
 * between these steps and the two background tasks, which pass them to mysqlconn to insert the
 * user after sign-in or delete it at sign-out, and both paths then finish the activity.
 */
package com.torretor.homestation

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.Task

import de.hdodenhof.circleimageview.CircleImageView

class SignInActivity : AppCompatActivity(), GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult, so only the
     * sign-in result reaches handleSignInResult.
     */
    val RC_SIGN_IN = 9001
    /**
     * Set from the account in onCreate or after sign-in, and reset to empty when no account
     * exists; the background tasks read these fields when they run, so they see whatever value is
     * current then.
     */
    var VarLogin_form_name = ""
    var VarLogin_form_email = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signin)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(resources.getString(R.string.action_login))

        // Null when no account has signed in on this device, which decides which of the two
        // layouts below is shown.
        val googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this)

        if (googleSignInAccount != null) {
            val name = findViewById<TextView>(R.id.user_profile_name)
            val bio = findViewById<TextView>(R.id.user_profile_short_bio)
            val profilePicture = findViewById<ImageView>(R.id.user_profile_photo)
            name.text = googleSignInAccount.displayName
            bio.text = googleSignInAccount.email

            val SingIn = findViewById<Button>(R.id.sign_in_button)
            SingIn.visibility = View.GONE
            val SingOut = findViewById<Button>(R.id.sign_out_button)
            SingOut.visibility = View.VISIBLE
            // Kotlin's toString on a null value yields the text "null", so a missing display name
            // or email is stored as that text rather than as empty.
            VarLogin_form_name = googleSignInAccount.displayName.toString()
            VarLogin_form_email = googleSignInAccount.email.toString()
            Log.d("myTag", "googleSignInAccount.photoUrl" + googleSignInAccount.photoUrl)
            // The photo is fetched on a separate thread; any exception falls back to the bundled
            // account icon, while a null bitmap leaves the view as it was.
            Thread {
                try {
                    // Fetched off the UI thread; the picture is set back on it.
                    val bmp: Bitmap? = SharedHelper.getBitmapFromURL(googleSignInAccount.photoUrl.toString())
                    if (bmp != null) {
                        runOnUiThread { profilePicture.setImageDrawable(BitmapDrawable(resources, bmp)) }
                    }
                } catch (e: Exception) {
                    val bmp = BitmapFactory.decodeResource(resources, R.drawable.ic_account_circle_white_24dp)
                    runOnUiThread { profilePicture.setImageDrawable(BitmapDrawable(resources, bmp)) }
                }
            }.start()
            Log.d("myTag", "googleSignInAccount.email" + googleSignInAccount.email)
        } else {
            val name = findViewById<TextView>(R.id.user_profile_name)
            val bio = findViewById<TextView>(R.id.user_profile_short_bio)

            name.text = resources.getString(R.string.action_login)
            bio.text = resources.getString(R.string.scr_user_email)
            val SingIn = findViewById<Button>(R.id.sign_in_button)
            SingIn.visibility = View.VISIBLE
            val SingOut = findViewById<Button>(R.id.sign_out_button)
            SingOut.visibility = View.GONE
            VarLogin_form_name = ""
            VarLogin_form_email = ""

        }

        // Load Offline Image
        val status = AppStatus.getInstance(this).isOnline()
        if (!status) {
            try {
                if (googleSignInAccount != null) {
                    Log.d("myTag", "################ I'm Hear 1 Now Load Image")
                    val emailParts = googleSignInAccount.email.toString().split("@")
                    val bitmap = SharedHelper.loadImage(emailParts[0])
                    findViewById<CircleImageView>(R.id.user_profile_photo).setImageDrawable(BitmapDrawable(resources, bitmap))
                } else {
                    Log.d("myTag", "email is null")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val bmp = BitmapFactory.decodeResource(resources, R.drawable.ic_account_circle_white_24dp)
                findViewById<CircleImageView>(R.id.user_profile_photo).setImageDrawable(BitmapDrawable(resources, bmp))
            }
        }

        // Requesting email is what lets the returned account carry an email address, which the
        // name-and-email fields and the image key depend on.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()

        val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        // enableAutoManage ties this client's connection to the activity lifecycle and reports
        // connection failures to this activity's onConnectionFailed.
        val mGoogleApiClient = GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API)
                .build()

        findViewById<Button>(R.id.sign_in_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The client built with gso supplies the sign-in screen; its result is delivered
                // to onActivityResult with RC_SIGN_IN.
                val signInIntent: Intent = mGoogleSignInClient.getSignInIntent()
                startActivityForResult(signInIntent, RC_SIGN_IN)
            }
        })

        findViewById<Button>(R.id.sign_out_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The sign-out call is not awaited; the delete task then uses the email stored in
                // onCreate, and finish closes the screen without waiting for either.
                Auth.GoogleSignInApi.signOut(mGoogleApiClient)
                LongOperation_Delete().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                finish()
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // Turns the returned intent, which may be null, into a task whose result or
            // ApiException is read in handleSignInResult.
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task);
        }
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled; that case is only logged
     * with its status code and the activity stays open. On success the name and email are stored,
     * the photo is shown and saved under the email's local part for the offline path, then the
     * insert task starts and the activity finishes.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account: GoogleSignInAccount? = completedTask.getResult(ApiException::class.java);
            if (account != null) {
                Log.d("myTag", "################ SignIn: " + account.email.toString());
                VarLogin_form_name = account.displayName.toString()
                VarLogin_form_email = account.email.toString()
                val background = LongOperation_Insert()
                val bmp: Bitmap? = SharedHelper.getBitmapFromURL(account.photoUrl.toString())
                if (bmp != null) {
                    findViewById<CircleImageView>(R.id.user_profile_photo).setImageDrawable(BitmapDrawable(resources, bmp))
                    val emailParts = VarLogin_form_email.split("@")
                    SharedHelper.saveImage(bmp, emailParts[0])
                }
                // Started after the fields are set, so the task reads the newly signed-in name and
                // email.
                background.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                finish()
            }
        } catch (e: ApiException) {
            Log.w("LogIn", "signInResult:failed code=" + e.statusCode);
        }
    }

    /**
     * The Up arrow enabled in onCreate arrives as android.R.id.home and is handled as a Back
     * press; other items go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onConnectionFailed(p0: ConnectionResult) {
        TODO("not implemented")
    }

    /**
     * Inner class so doInBackground can read the activity's name and email fields; it opens a
     * connection and passes email, name, connection and false to InsertUser, and its "Done" result
     * is ignored by the empty onPostExecute.
     */
    private inner class LongOperation_Insert : AsyncTask<String, Void, String>() {
        override fun doInBackground(vararg params: String): String? {
            Log.d("myTag", "################ Insert Connect us info - Start ")
            val con = mysqlconn.getConnection()
            mysqlconn.InsertUser(VarLogin_form_email, VarLogin_form_name, con, false)
            Log.d("myTag", "################ Insert Connect us info - End ")
            return "Done"
        }

        override fun onPreExecute() {
        }

        override fun onProgressUpdate(vararg values: Void) {
        }

        override fun onPostExecute(result: String) {
        }
    }

    /**
     * Same shape as the insert task but calls DeleteUser with only the stored email, the
     * connection and false.
     */
    private inner class LongOperation_Delete : AsyncTask<String, Void, String>() {
        override fun doInBackground(vararg params: String): String? {
            Log.d("myTag", "################ Insert Connect us info - Start ")
            val con = mysqlconn.getConnection()
            mysqlconn.DeleteUser(VarLogin_form_email, con, false)
            Log.d("myTag", "################ Insert Connect us info - End ")
            return "Done"
        }

        override fun onPreExecute() {
        }

        override fun onProgressUpdate(vararg values: Void) {
        }

        override fun onPostExecute(result: String) {
        }
    }
}
