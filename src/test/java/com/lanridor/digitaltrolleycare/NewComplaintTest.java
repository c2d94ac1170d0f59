/*
 * Files complaints from the dashboard's scan flow. A scanned QR code that matches a machine opens
 * the complaint form with that machine's details, and an unknown code opens nothing. The first
 * test then fills the form, takes a photo through the camera and cropper steps, and submits. It
 * then checks the record the backend stored and the dashboard counts.
 */
package com.lanridor.digitaltrolleycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;

import com.lanridor.digitaltrolleycare.Activities.DashboardActivity;
import com.lanridor.digitaltrolleycare.Activities.NewComplaintActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

public class NewComplaintTest extends ScreenTestBase {

    @Test
    public void customerReportsAFaultOnAScannedMachine() throws Exception {
        signIn(CUSTOMER);
        // The controller is kept so the dashboard can be paused and resumed later.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dashboard = controller.get();
        settle();
        assertEquals("0", text(dashboard, R.id.tvAll));

        dashboard.findViewById(R.id.lytNewComplaint).performClick();
        scan(dashboard, "QR1001");
        settle();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(NewComplaintActivity.class.getName(), started.getComponent().getClassName());

        NewComplaintActivity screen = Robolectric.buildActivity(NewComplaintActivity.class, started).setup().get();
        assertEquals("Conveyor Trolley A", text(screen, R.id.Machine_name));
        assertEquals("QR Code: QR1001", text(screen, R.id.txtQrCode));
        assertEquals("Asset Code: NW-001", text(screen, R.id.txtAssetCode));
        // Submitting with no description is refused with a toast.
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter description.", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edtDescription)).setText("Left wheel is jammed");
        // The photo is uploaded as soon as it is taken, before submit, and the returned file is
        // the one in the uploads folder.
        File photo = takePhoto(screen, screen.findViewById(R.id.imgPhoto), Color.BLUE);
        screen.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals("Complaint added successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        Map<String, Object> complaint = backend.data.complaints.get(0);
        assertEquals("Left wheel is jammed", complaint.get("complaint_remark"));
        // The complaint stores only the uploaded file's name, and the unused second slot is stored
        // empty.
        assertEquals(photo.getName(), complaint.get("complaint_photo_1"));
        assertEquals("", complaint.get("complaint_photo_2"));
        // The app names uploads PRODUCT_ followed by digits and .jpg.
        assertTrue(photo.getName().matches("PRODUCT_\\d+\\.jpg"));

        // After a pause and resume, the dashboard shows the new complaint in both the All and the
        // Open counts.
        controller.pause().resume();
        settle();
        assertEquals("1", text(dashboard, R.id.tvAll));
        assertEquals("1", text(dashboard, R.id.tvOpen));
    }

    @Test
    public void unknownQrCodeOpensNothing() throws Exception {
        signIn(TECHNICIAN);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        settle();
        dashboard.findViewById(R.id.lytNewComplaintTech).performClick();
        // QR9999 matches no machine in the backend's data.
        scan(dashboard, "QR9999");
        settle();
        assertEquals("Please scan valid QR code", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }
}
