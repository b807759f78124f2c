package com.bratatia.droidapp.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the login screens as a user does: LoginActivity opens on the sign-up landing page, and
 * taps and typing go to the views of the screen shown in fragment_container_login.
 */
public final class LoginScreens {

    private LoginScreens() {
    }

    /** A signed-out app whose backend replacement runs. */
    public static void signedOut() throws Exception {
        TestSupport.useThisApplicationsDatabase();
        Backend.start();
        FirebaseAuth.getInstance().signOut();
    }

    public static LoginActivity open() throws InterruptedException {
        return open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** The activity once its Google API client has connected (on a background thread). */
    public static LoginActivity open(Intent intent) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> activity.getGoogleApiClient().isConnected());
        return activity;
    }

    public static Fragment shown(LoginActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_login);
    }

    public static void tap(LoginActivity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        shadowOf(getMainLooper()).idle();
    }

    public static void type(LoginActivity activity, int viewId, String text) {
        ((EditText) activity.findViewById(viewId)).setText(text);
    }

    public static String newEmail() {
        return "user" + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
    }

    /** From the landing page: sign up with email and password, agreeing to the terms. */
    public static void signUpWithEmail(LoginActivity activity, String email, String password) {
        tap(activity, R.id.btn_login_w_email);
        type(activity, R.id.edt_email, email);
        type(activity, R.id.edt_password, password);
        ((CheckBox) activity.findViewById(R.id.chk_i_agree)).setChecked(true);
        tap(activity, R.id.btn_confirm);
    }

    /** Waits until the screen has started the next activity, and returns it. */
    public static Intent started(Activity activity) throws InterruptedException {
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (server answers arrive on it). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        TestSupport.idleUntil(condition);
    }
}
