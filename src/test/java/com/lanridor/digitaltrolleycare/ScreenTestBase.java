/*
 * Base for the screen tests. One backend per test class listens on the port in Constants.BASE_URL
 * and stores uploads in a temporary folder. Before every test it is reset, along with
 * FileProvider's cache, the granted permissions and the AsyncTask executor. AsyncTasks go to a
 * paused executor, so nothing in the background runs until settle drains it together with the main
 * looper, and work on threads of its own is awaited with waitFor. Helpers sign in and post through
 * the app's own HttpUtility, answer the scanner and camera intents, and lay out lists so tests can
 * read their rows.
 */
package com.lanridor.digitaltrolleycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.lanridor.digitaltrolleycare.Parser.LoginParser;
import com.lanridor.digitaltrolleycare.Utils.Constants;
import com.lanridor.digitaltrolleycare.Utils.HttpUtility;
import com.lanridor.digitaltrolleycare.Utils.SharedPreferenceManager;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Runs the app's screens against the backend stand-in, started on the ports Constants names and
 * reset to its seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    /**
     * Mobile numbers of the seeded technician and customer.
     */
    protected static final String TECHNICIAN = "9800000001", CUSTOMER = "9800000002";
    /**
     * Shared by all tests of a class: started once in startBackend and returned to its seed data
     * in resetBackend.
     */
    protected static Backend backend;
    protected static File uploads;
    /**
     * Receives every AsyncTask the screens start; queued tasks run only when settle calls runAll.
     */
    private PausedExecutorService background;

    @BeforeClass
    public static void startBackend() throws Exception {
        uploads = Files.createTempDirectory("uploads").toFile();
        // The port is read from the app's base URL, so the screens reach this backend without any
        // change.
        backend = new Backend(URI.create(Constants.BASE_URL).getPort(), uploads);
        backend.start(21);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void resetBackend() throws Exception {
        backend.reset();
        // FileProvider keeps each authority's roots in a static cache; each test has a new storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Granting up front keeps screens from stopping to ask for storage, location or camera
        // access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA);
        // A new executor per test, so tasks left over from a previous test cannot run in this one.
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /**
     * Takes the stand-in down until the returned handle is closed: requests fail, or with a body
     * given, every request gets that body with status 200, as from a page in front of the server.
     */
    protected static AutoCloseable outage(String body) throws Exception {
        // The backend is stopped first so its port is free. With a null body nothing listens
        // there, and every request fails to connect.
        backend.stop();
        HttpServer page = body == null ? null : HttpServer.create(new InetSocketAddress("localhost", URI.create(Constants.BASE_URL).getPort()), 0);
        if (page != null) {
            page.createContext("/", exchange -> {
                // The content length is the byte count of the encoded body, which is what
                // sendResponseHeaders needs, not the character count.
                byte[] bytes = body.getBytes();
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            page.start();
        }
        // Closing stops the page at once and restarts the backend with the same argument that
        // startBackend uses.
        return () -> {
            if (page != null) {
                page.stop(0);
            }
            backend.start(21);
        };
    }

    /** Runs the app's background tasks and what they post, until nothing is left. */
    protected void settle() {
        // Repeats because finished tasks and main-thread callbacks can queue further tasks, such
        // as a request started from another request's result. The loop ends only when a pass
        // leaves the executor empty.
        do {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.hasQueuedTasks());
    }

    /** Idles the main looper until the condition holds, for work on threads of its own (Volley, FTP). */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 tries, each a 25 ms sleep plus a settle, which is roughly five seconds
        // before the final assertion fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            settle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Signs in through the login API and stores the session as the OTP screen does. */
    protected LoginParser signIn(String mobile) throws Exception {
        // Sends empty fcm_id and location values; the first line of the answer is the login JSON.
        HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.Login + Constants.Authenticate + "?mobile_no=" + mobile + "&fcm_id=&location=");
        LoginParser login = new Gson().fromJson(HttpUtility.readMultipleLinesRespone()[0], LoginParser.class);
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        prefs.connectDB();
        prefs.setBoolean("isLogin", true);
        prefs.setString("name", login.data.name);
        prefs.setString("login_id", login.data.login_id);
        prefs.setString("company_name", login.data.company_name);
        prefs.setString("token", login.data.token);
        prefs.setString("user_type", login.data.user_type);
        // closeDB commits the values, so the screens built after this call see the session.
        prefs.closeDB();
        return login;
    }

    /** Posts the form (key, value, key, value...) to the stand-in's endpoint and returns its answer. */
    protected static String post(String endpoint, String... form) throws Exception {
        Map<String, String> params = new HashMap<>();
        // The form alternates keys and values and must have an even length: an odd one reads past
        // the end and throws ArrayIndexOutOfBoundsException. A repeated key keeps its last value.
        for (int i = 0; i < form.length; i += 2) {
            params.put(form[i], form[i + 1]);
        }
        HttpUtility.sendPostRequest(Constants.BASE_URL + endpoint, params);
        String answer = HttpUtility.readMultipleLinesRespone()[0];
        assertTrue(answer, answer.contains("\"status\":200"));
        return answer;
    }

    /** Adds a complaint on the machine, with its photos 1, 2, 3 in order, through the stand-in's add-complaint endpoint. */
    protected static void addComplaint(String token, String machineId, String remark, String... photos) throws Exception {
        List<String> form = new ArrayList<>(Arrays.asList("token", token, "machine_id", machineId, "complaint_date", "2026-12-01",
                "complaint_remark", remark));
        // Photo names are numbered from 1 in argument order, so (a, "", b) gives complaint_photo_1
        // a, complaint_photo_2 empty and complaint_photo_3 b.
        for (int i = 0; i < photos.length; i++) {
            form.add("complaint_photo_" + (i + 1));
            form.add(photos[i]);
        }
        post(Constants.ADD_Complaint, form.toArray(new String[0]));
    }

    /** Answers the QR scanner that the dashboard started with the code, as the scanner app would. */
    protected static void scan(Activity dashboard, String code) {
        // The scanner was started for a result; this is the request to answer.
        Intent scanner = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        // Also takes the scanner off the started-activity queue, so the test's next
        // getNextStartedActivity returns the screen that the scan result opens.
        shadowOf(dashboard).getNextStartedActivity();
        shadowOf(dashboard).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String pref(String key) {
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        prefs.connectDB();
        return prefs.getString(key);
    }

    /**
     * Takes a photo for the slot as the camera and the cropper would, and waits until the app has
     * uploaded it. Returns the uploaded file.
     */
    protected File takePhoto(Activity activity, View slot, int color) throws Exception {
        Set<String> before = new HashSet<>(Arrays.asList(uploads.list()));
        slot.performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        // The app's own output URI for the capture. Writing through the content resolver delivers
        // the picture the way a camera app would.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // Forwards the cropper's own result code and intent to the screen, as a finished
        // CropImageActivity would.
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        File[] uploaded = new File[1];
        waitFor(() -> {
            for (File file : uploads.listFiles()) {
                // Only a new, non-empty file counts, so a file that has been created but holds no
                // bytes yet is not taken. If several appear, the last one listed wins.
                if (!before.contains(file.getName()) && file.length() > 0) {
                    uploaded[0] = file;
                }
            }
            return uploaded[0] != null;
        });
        return uploaded[0];
    }

    /** Asserts that each photo slot the screen or row shows takes room on screen. */
    protected static void assertPhotoSlotsOnScreen(View parent) {
        for (int id : new int[]{R.id.lytpic1, R.id.lytpic2, R.id.lytpic3}) {
            View slot = parent.findViewById(id);
            String name = slot.getResources().getResourceEntryName(id);
            Rect onScreen = new Rect();
            // Gone or invisible slots are skipped; only shown slots must be on screen with a
            // positive width.
            if (slot.getVisibility() == View.VISIBLE) {
                assertTrue(name + " is off screen", slot.getGlobalVisibleRect(onScreen));
                assertTrue(name + " has no width", onScreen.width() > 0);
            }
        }
    }

    /** Lays out the list so that its rows exist, and returns row i's view. */
    protected static View row(RecyclerView list, int i) {
        // Lays out at exactly 480 x 4000 px. A row at a position that does not fit in that height
        // has no view holder, and the lookup then throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
}
