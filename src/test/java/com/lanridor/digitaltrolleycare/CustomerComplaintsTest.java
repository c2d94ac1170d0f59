/*
 * Drives the customer's complaint screens against the test backend. Complaints are added through
 * its API, then the dashboard, the own-complaints list, the search by scanned QR code, the
 * complaint details and the zoomable image viewer are opened and checked. Each screen is built
 * from the intent the previous one started, and settle runs the background requests before the
 * views are read. Photos are real JPEG files written into the backend's uploads folder, so the
 * screens can load them.
 */
package com.lanridor.digitaltrolleycare;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.digitaltrolleycare.Activities.ComplaintDetails;
import com.lanridor.digitaltrolleycare.Activities.DashboardActivity;
import com.lanridor.digitaltrolleycare.Activities.ImageDetail;
import com.lanridor.digitaltrolleycare.Activities.MyComplaintsActivity;
import com.lanridor.digitaltrolleycare.Activities.SearchComplaintsActivity;
import com.lanridor.digitaltrolleycare.Utils.TouchImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class CustomerComplaintsTest extends ScreenTestBase {

    /**
     * Builds the dashboard and lets its background requests finish, so its counts are filled in.
     */
    private DashboardActivity dashboard() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        settle();
        return dashboard;
    }

    @Test
    public void myComplaintsListsTheCustomersOwnAndOpensTheirDetails() throws Exception {
        String token = signIn(CUSTOMER).data.token;
        photo("PRODUCT_1.jpg", 32, 32);
        photo("PRODUCT_3.jpg", 32, 32);
        // The empty middle name leaves photo slot 2 unset. The details screen shows it as a gone
        // slot, while slots 1 and 3 stay visible.
        addComplaint(token, "1", "Handle is loose", "PRODUCT_1.jpg", "", "PRODUCT_3.jpg");
        addComplaint(token, "2", "Rack bent", "");

        DashboardActivity dashboard = dashboard();
        // Both complaints belong to this customer, so the All count is 2.
        assertEquals("2", text(dashboard, R.id.tvAll));
        dashboard.findViewById(R.id.lytmyComplaint).performClick();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MyComplaintsActivity.class.getName(), started.getComponent().getClassName());
        MyComplaintsActivity list = Robolectric.buildActivity(MyComplaintsActivity.class, started).setup().get();
        settle();
        RecyclerView rows = list.findViewById(R.id.rvmoneyrelated);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Row 0 is complaint 1, filed on machine 1, whose seeded QR code is QR1001.
        View first = row(rows, 0);
        assertEquals("Complaint No: 1", ((TextView) first.findViewById(R.id.orderId)).getText().toString());
        assertEquals("Status: Open", ((TextView) first.findViewById(R.id.status)).getText().toString());
        assertEquals("Name: Conveyor Trolley A", ((TextView) first.findViewById(R.id.txtMachineName)).getText().toString());
        assertEquals("QR Code: QR1001", ((TextView) first.findViewById(R.id.txtMachineDesc)).getText().toString());
        assertEquals("Complaint Description: Handle is loose", ((TextView) first.findViewById(R.id.txtDescription)).getText().toString());

        first.findViewById(R.id.rlMyComplaints).performClick();
        started = shadowOf(list).getNextStartedActivity();
        ComplaintDetails details = Robolectric.buildActivity(ComplaintDetails.class, started).setup().get();
        settle();
        assertEquals("Complaint No: 1", text(details, R.id.orderId));
        assertEquals("Status: Open", text(details, R.id.status));
        assertTrue(text(details, R.id.txtMachineName).startsWith("Conveyor Trolley A"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.lytpic1).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.lytpic2).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.lytpic3).getVisibility());
        // Lets delayed main-thread work run before the slots' on-screen size is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertPhotoSlotsOnScreen(details.findViewById(android.R.id.content));
        details.findViewById(R.id.imgComplaint3).performClick();
        started = shadowOf(details).getNextStartedActivity();
        assertEquals(ImageDetail.class.getName(), started.getComponent().getClassName());
        // The viewer receives the full photo location: the backend's photo path plus the stored
        // file name.
        assertEquals(backend.photoPath() + "PRODUCT_3.jpg", started.getStringExtra("img"));
    }

    @Test
    public void customerWithoutComplaintsIsTold() throws Exception {
        signIn(CUSTOMER);
        Robolectric.buildActivity(MyComplaintsActivity.class).setup();
        settle();
        // With no complaints for this customer, the list screen reports it by toast.
        assertEquals("No complaints found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchByScannedQrListsOnlyThatMachinesComplaints() throws Exception {
        String token = signIn(CUSTOMER).data.token;
        addComplaint(token, "1", "Handle is loose", "");
        addComplaint(token, "2", "Rack bent", "");
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.lytSearch).performClick();
        // Only complaint 2 was filed on machine 2, whose code is QR1002, so the search lists that
        // single row.
        scan(dashboard, "QR1002");
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SearchComplaintsActivity.class.getName(), started.getComponent().getClassName());
        SearchComplaintsActivity search = Robolectric.buildActivity(SearchComplaintsActivity.class, started).setup().get();
        settle();
        RecyclerView rows = search.findViewById(R.id.rvmoneyrelated);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Complaint Description: Rack bent", ((TextView) row(rows, 0).findViewById(R.id.txtDescription)).getText().toString());
    }

    /** Writes a JPEG of that size into the stand-in's uploads folder. */
    private static void photo(String name, int width, int height) throws Exception {
        // The backend keeps its photos in this folder, so a file written here can be loaded by the
        // screens through the backend.
        try (FileOutputStream out = new FileOutputStream(new File(uploads, name))) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Where the image's drawable lies in the view. */
    private static RectF shown(TouchImageView image) {
        // Maps the drawable's own bounds through the current image matrix. This gives the
        // rectangle, in view coordinates, that zoom and pan move.
        RectF bounds = new RectF(image.getDrawable().getBounds());
        image.getImageMatrix().mapRect(bounds);
        return bounds;
    }

    @Test
    public void imageViewerShowsTheWholePhotoThenZoomsWithAPinchAndCloses() throws Exception {
        photo("LARGE.jpg", 1600, 1200);
        ImageDetail viewer = Robolectric.buildActivity(ImageDetail.class,
                new Intent().putExtra("img", backend.photoPath() + "LARGE.jpg")).setup().get();
        TouchImageView image = viewer.findViewById(R.id.imgDisplay);
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            // The photo is set asynchronously, so this polls until the 1600-px-wide image is in
            // place.
            return image.getDrawable().getIntrinsicWidth() == 1600;
        });
        RectF fitted = shown(image);
        float width = image.getWidth(), height = image.getHeight();
        // Fitted means three things: inside the view with half a pixel allowed for rounding, one
        // side filling the view to within a pixel, and centred to within a pixel.
        assertTrue("fitted " + fitted, fitted.left >= -0.5f && fitted.top >= -0.5f && fitted.right <= width + 0.5f && fitted.bottom <= height + 0.5f);
        assertTrue("fitted " + fitted, Math.abs(fitted.width() - width) < 1 || Math.abs(fitted.height() - height) < 1);
        assertEquals(width / 2, fitted.centerX(), 1);
        assertEquals(height / 2, fitted.centerY(), 1);

        long t = SystemClock.uptimeMillis();
        // Two pointers, with ids 0 and 1, for a synthetic pinch.
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pointers[1].id = 1;
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int step = 0; step <= 10; step++) {
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = 100 - step * 5;
            coords[0].y = 100 - step * 5;
            coords[1].x = 200 + step * 5;
            coords[1].y = 200 + step * 5;
            // Step 0 puts the second finger down, with its pointer index 1 shifted into the
            // action. Steps 1 to 10 move both fingers 5 px apart per axis, from (100,100) and
            // (200,200) to (50,50) and (250,250). This doubles their span from about 141 px to 283
            // px.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            image.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * step, action, 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Asks only that the image grew by more than 1.2x, not by the full doubling of the finger
        // span.
        assertTrue("zoomed " + shown(image), shown(image).width() > fitted.width() * 1.2f);

        viewer.findViewById(R.id.ivBack).performClick();
        // The back arrow closes the viewer.
        assertTrue(viewer.isFinishing());
    }
}
