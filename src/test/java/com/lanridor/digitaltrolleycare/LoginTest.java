/*
 * Walks the sign-in flow through real screens. The login screen sends the mobile number, the OTP
 * screen checks the code it was handed in the loginObj extra, and a number the backend does not
 * know goes on to registration. Screens are chained by building each one from the intent the
 * previous one started, and the backend is taken down with outage to check how failures are
 * reported. Outcomes are read from toasts, alert dialogs, started intents and the stored
 * preferences.
 */
package com.lanridor.digitaltrolleycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanridor.digitaltrolleycare.Activities.DashboardActivity;
import com.lanridor.digitaltrolleycare.Activities.LoginActivity;
import com.lanridor.digitaltrolleycare.Activities.RegisterActivity;
import com.lanridor.digitaltrolleycare.Activities.VerifyOTPActivity;
import com.lanridor.digitaltrolleycare.Parser.LoginParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginTest extends ScreenTestBase {

    /** Enters the number on the login screen and returns the OTP screen that the answer opens. */
    private VerifyOTPActivity loginWith(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtMobile)).setText(mobile);
        login.findViewById(R.id.btnLogin).performClick();
        // Runs the login request, whose answer starts the OTP screen.
        settle();
        Intent otp = shadowOf(login).getNextStartedActivity();
        assertEquals(VerifyOTPActivity.class.getName(), otp.getComponent().getClassName());
        return Robolectric.buildActivity(VerifyOTPActivity.class, otp).setup().get();
    }

    private static void enterOtp(VerifyOTPActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.edtverifyCode)).setText(code);
        screen.findViewById(R.id.btnDone).performClick();
    }

    /**
     * Message of the newest AlertDialog. The OTP screen reports empty and short codes this way,
     * while a wrong code comes as a toast.
     */
    private static String latestAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void launcherOpensTheDashboardOnlyForAStoredLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(login.findViewById(R.id.btnLogin));
        ((EditText) login.findViewById(R.id.edtMobile)).setText("980000000");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter mobile number.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        // Once a login is stored, the login screen forwards straight to the dashboard and finishes
        // itself.
        signIn(CUSTOMER);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(DashboardActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void knownNumberSignsInWithTheIssuedOtp() {
        VerifyOTPActivity otp = loginWith(CUSTOMER);
        assertEquals("+91 " + CUSTOMER, ((TextView) otp.findViewById(R.id.txtdisplay)).getText().toString());

        enterOtp(otp, "");
        assertEquals("Please enter OTP", latestAlert());
        // Five digits count as invalid, while six digits that differ from the issued code count as
        // a mismatch.
        enterOtp(otp, "12345");
        assertEquals("Please enter Valid OTP", latestAlert());
        String code = ((LoginParser) otp.getIntent().getSerializableExtra("loginObj")).data.verification_code;
        // Picks a six-digit code sure to differ from the issued one: 000001 when the issued code
        // is 000000, otherwise 000000.
        enterOtp(otp, code.equals("000000") ? "000001" : "000000");
        assertEquals("OTP not match.", ShadowToast.getTextOfLatestToast());

        enterOtp(otp, code);
        assertEquals(DashboardActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        // A correct code stores the seeded customer's name, id and type, plus a non-empty token.
        assertEquals("Anita Shah", pref("name"));
        assertEquals("2", pref("login_id"));
        assertEquals("Customer", pref("user_type"));
        assertTrue(pref("token").length() > 0);
    }

    @Test
    public void newNumberRegistersIntoAChosenCompany() throws Exception {
        String mobile = "9811112222";
        VerifyOTPActivity otp = loginWith(mobile);
        // A number unknown to the backend passes the OTP check and is sent on to registration
        // rather than to the dashboard.
        enterOtp(otp, ((LoginParser) otp.getIntent().getSerializableExtra("loginObj")).data.verification_code);
        Intent registerIntent = shadowOf(otp).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), registerIntent.getComponent().getClassName());

        // Without the company list there is no company to register into.
        try (AutoCloseable down = outage(null)) {
            RegisterActivity early = Robolectric.buildActivity(RegisterActivity.class, registerIntent).setup().get();
            // The failed company request ends in a toast containing Error. It runs on a thread of
            // its own, so waitFor polls for it.
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Error"));
            ((EditText) early.findViewById(R.id.edtName)).setText("Meera Joshi");
            ((EditText) early.findViewById(R.id.edtEmail)).setText("meera@blueriver.test");
            ((EditText) early.findViewById(R.id.edtCompanyAddress)).setText("12 Harbour Road");
            early.findViewById(R.id.btnRegister).performClick();
            settle();
            // With the spinner empty, the company check is what stops registration.
            assertEquals("Please select company.", ShadowToast.getTextOfLatestToast());
        }

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, registerIntent).setup().get();
        Spinner companies = register.findViewById(R.id.spinner_companyName);
        waitFor(() -> companies.getAdapter() != null);
        // Two entries, with the seeded company at position 1, which is selected below.
        assertEquals(2, companies.getAdapter().getCount());
        assertEquals("Blue River Metals", companies.getAdapter().getItem(1));
        // The mobile number is carried over from the OTP screen.
        assertEquals(mobile, ((EditText) register.findViewById(R.id.edtMobile)).getText().toString());

        register.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please enter name.", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.edtName)).setText("Meera Joshi");
        ((EditText) register.findViewById(R.id.edtEmail)).setText("meera@blueriver.test");
        ((EditText) register.findViewById(R.id.edtCompanyAddress)).setText("12 Harbour Road");
        companies.setSelection(1);
        register.findViewById(R.id.btnRegister).performClick();
        settle();
        // Registration goes straight to the dashboard and stores the new user's name.
        assertEquals(DashboardActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Meera Joshi", pref("name"));

        // The token of the 201 answer is now the new user's session, and the number is known.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        settle();
        // The new user has no complaints yet, and the dashboard shows the chosen company's name.
        assertEquals("0", ((TextView) dashboard.findViewById(R.id.tvAll)).getText().toString());
        assertEquals("Blue River Metals", ((TextView) dashboard.findViewById(R.id.txtAddress)).getText().toString());
        // Signing in again succeeds with status 200 because the number is now registered.
        assertEquals(200, signIn(mobile).status);
    }

    @Test
    public void resendAfterTheCountDownAsksForANewOtp() throws Exception {
        VerifyOTPActivity otp = loginWith(TECHNICIAN);
        // Moves the main-looper clock 31 s forward, past the countdown, after which the label
        // reads Resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        TextView resend = otp.findViewById(R.id.txtresend);
        assertEquals("Resend", resend.getText().toString());
        resend.performClick();
        settle();
        assertEquals("Otp Sent successfully.", ShadowToast.getTextOfLatestToast());

        // A resend that fails keeps the code last sent, so Done still signs in with it.
        VerifyOTPActivity again = loginWith(TECHNICIAN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        try (AutoCloseable down = outage(null)) {
            // The resend runs and fails while the backend is down; the backend is back up before
            // Done is pressed.
            again.findViewById(R.id.txtresend).performClick();
            settle();
        }
        assertEquals("Error in login.", ShadowToast.getTextOfLatestToast());
        // The code comes from the intent that opened this screen, so it is the first code issued.
        enterOtp(again, ((LoginParser) again.getIntent().getSerializableExtra("loginObj")).data.verification_code);
        assertEquals(DashboardActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
