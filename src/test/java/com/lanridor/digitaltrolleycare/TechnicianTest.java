/*
 * Robolectric tests drive the technician side of the app through its real activities: the
 * dashboard tiles each user type sees and logging out, one assigned complaint worked until it is
 * closed, how the status screen handles missing statuses and a failed save, and the complaint chat
 * screen. Each test signs in through the inherited helpers and builds each activity with
 * Robolectric. It clicks views and builds the next screen from the intent the last one started, so
 * screens run in the order a user reaches them. Blocks wrapped in outage(...) run while the server
 * is down, and backend.data is read to check what was stored next to what the screen shows.
 */
package com.lanridor.digitaltrolleycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.digitaltrolleycare.Activities.ChangeStatusActivity;
import com.lanridor.digitaltrolleycare.Activities.ComplaintDetailsTechnician;
import com.lanridor.digitaltrolleycare.Activities.DashboardActivity;
import com.lanridor.digitaltrolleycare.Activities.ImageDetail;
import com.lanridor.digitaltrolleycare.Activities.LoginActivity;
import com.lanridor.digitaltrolleycare.Activities.MyComplaintsActivityTechnician;
import com.lanridor.digitaltrolleycare.Activities.MyComplaintsDetailActivity;
import com.lanridor.digitaltrolleycare.Activities.NotificationsActivity;
import com.lanridor.digitaltrolleycare.Utils.SharedPreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Every test calls signIn before building screens, because the dashboard's tiles and the data the
 * screens load depend on which account is signed in.
 */
public class TechnicianTest extends ScreenTestBase {

    /**
     * A new dashboard is built on each call so its tiles come from the current sign-in; an
     * instance built before a later signIn would not be re-read by these tests.
     */
    private DashboardActivity dashboard() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        settle();
        return dashboard;
    }

    /**
     * Returns one of View.VISIBLE, INVISIBLE or GONE; the id must exist in the dashboard layout or
     * findViewById returns null and this throws.
     */
    private static int visibility(DashboardActivity dashboard, int id) {
        return dashboard.findViewById(id).getVisibility();
    }

    @Test
    public void dashboardShowsEachUserTypeItsTilesAndLogsOut() throws Exception {
        signIn(CUSTOMER);
        DashboardActivity customer = dashboard();
        assertEquals("Anita Shah", text(customer, R.id.txtName));
        assertEquals("Northwind Foods", text(customer, R.id.txtAddress));
        // The customer sees four tiles, and the technician-only tiles are asserted GONE exactly,
        // so INVISIBLE (still taking space) would fail.
        for (int id : new int[]{R.id.lytNewComplaint, R.id.lytSearch, R.id.lytmyComplaint, R.id.lytContactUs}) {
            assertEquals(View.VISIBLE, visibility(customer, id));
        }
        for (int id : new int[]{R.id.lytComplaintStatus, R.id.lytNewComplaintTech, R.id.lytTrolley}) {
            assertEquals(View.GONE, visibility(customer, id));
        }

        // Signing in as the technician replaces the stored session; a fresh dashboard then swaps
        // the sets: five technician tiles shown, the four customer tiles gone.
        signIn(TECHNICIAN);
        DashboardActivity technician = dashboard();
        for (int id : new int[]{R.id.lytComplaintStatus, R.id.lytNewComplaintTech, R.id.lytTrolley, R.id.lytEvaluation, R.id.lytEvaluationList}) {
            assertEquals(View.VISIBLE, visibility(technician, id));
        }
        for (int id : new int[]{R.id.lytNewComplaint, R.id.lytSearch, R.id.lytmyComplaint, R.id.lytContactUs}) {
            assertEquals(View.GONE, visibility(technician, id));
        }
        technician.findViewById(R.id.lytCount2).performClick();
        // getNextStartedActivity removes the intent it returns, so the logout check below sees
        // only the login intent started after this one.
        assertEquals(MyComplaintsActivityTechnician.class.getName(), shadowOf(technician).getNextStartedActivity().getComponent().getClassName());

        technician.findViewById(R.id.ivlogout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Logout first asks for confirmation; only the positive button goes on to sign out.
        assertEquals("Are you sure you want to logout?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent login = shadowOf(technician).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags are compared exactly, so the login intent must carry both NEW_TASK and
        // CLEAR_TASK and no other flag, which drops the old task from the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // After logout both stored session values read back as empty strings.
        assertEquals("", pref("token"));
        assertEquals("", pref("user_type"));
        assertTrue(technician.isFinishing());
    }

    /** Records work with that many photos on the complaint from its detail screen, and returns to the reloaded screen. */
    private File[] changeStatus(ActivityController<ComplaintDetailsTechnician> details, int status, String remark, int photos) throws Exception {
        details.get().findViewById(R.id.txtAddComplaint).performClick();
        Intent started = shadowOf(details.get()).getNextStartedActivity();
        // Building the screen from the started intent carries over the extras the details screen
        // set, which is how it can show "Complaint No.1".
        ChangeStatusActivity screen = Robolectric.buildActivity(ChangeStatusActivity.class, started).setup().get();
        settle();
        assertEquals("Complaint No.1", text(screen, R.id.txtComplaintNo));
        Spinner statuses = screen.findViewById(R.id.spStatus);
        // The spinner holds three statuses and the status argument is a position in it: the main
        // test uses 0 for "In Progress" and 2 for "Closed".
        assertEquals(3, statuses.getAdapter().getCount());
        // Submitting with fields missing checks description, then time, then photo; each toast
        // shows only the first missing field, so the asserts follow that order.
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter description.", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edtDescription)).setText(remark);
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter time taken for work.", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edttime)).setText("45");
        // Each visit starts without photos: none is left over from the last complaint's work.
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please upload photo.", ShadowToast.getTextOfLatestToast());
        // At most three photos fit, one per slot; asking for more would overrun the slots array
        // with an ArrayIndexOutOfBoundsException.
        File[] taken = new File[photos];
        int[] slots = {R.id.imgPhoto, R.id.imgPhoto1, R.id.imgPhoto2};
        for (int i = 0; i < photos; i++) {
            taken[i] = takePhoto(screen, screen.findViewById(slots[i]), Color.GREEN);
        }
        statuses.setSelection(status);
        screen.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals("Complaint added successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Pausing and resuming the details controller runs its resume path, which reloads the
        // complaint so the new work entry and status appear on the same screen.
        details.pause().resume();
        settle();
        return taken;
    }

    /**
     * The backend keeps each complaint's work entries as an untyped list of maps, hence the
     * unchecked cast below.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void technicianWorksAnAssignedComplaintUntilItIsClosed() throws Exception {
        // The customer files the complaint; the technician then finds it already assigned, as the
        // assign remark on the details screen shows.
        String customerToken = signIn(CUSTOMER).data.token;
        addComplaint(customerToken, "1", "Handle is loose", "");
        signIn(TECHNICIAN);
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        // The preference store is opened before writing and closed after; the stored value later
        // shows up as the work entry's location.
        prefs.connectDB();
        prefs.setString("latLong", "18.52,73.85");
        prefs.closeDB();

        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.lytComplaintStatus).performClick();
        MyComplaintsActivityTechnician list = Robolectric.buildActivity(MyComplaintsActivityTechnician.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        settle();
        RecyclerView rows = list.findViewById(R.id.rvmoneyrelated);
        // Only the one complaint filed above is listed.
        assertEquals(1, rows.getAdapter().getItemCount());
        row(rows, 0).findViewById(R.id.rlMyComplaints).performClick();
        ActivityController<ComplaintDetailsTechnician> details = Robolectric.buildActivity(ComplaintDetailsTechnician.class,
                shadowOf(list).getNextStartedActivity()).setup();
        settle();
        ComplaintDetailsTechnician screen = details.get();
        assertEquals("Company Name: Northwind Foods", text(screen, R.id.txtCompany));
        assertEquals("Contact Person: Anita Shah", text(screen, R.id.txtPersonName));
        assertEquals("Contact Person No: " + CUSTOMER, text(screen, R.id.txtContactNo));
        assertEquals("Assign Remark: Assigned to Ravi Kumar", text(screen, R.id.txtAssignRemark));

        // Position 0 with two photos records an "In Progress" entry with two of the three photo
        // slots filled.
        File[] photos = changeStatus(details, 0, "Freed the handle bolt", 2);
        assertEquals("Status: In Progress", text(screen, R.id.status));
        RecyclerView work = screen.findViewById(R.id.rvComplaintStatus);
        View entry = row(work, 0);
        assertEquals("Status: In Progress", ((TextView) entry.findViewById(R.id.txtStatus)).getText().toString());
        assertEquals("Work done remark: Freed the handle bolt", ((TextView) entry.findViewById(R.id.txtDescription)).getText().toString());
        // Shown photo frames follow the photo count: two taken, so the third frame stays GONE.
        assertEquals(View.VISIBLE, entry.findViewById(R.id.lytpic1).getVisibility());
        assertEquals(View.VISIBLE, entry.findViewById(R.id.lytpic2).getVisibility());
        assertEquals(View.GONE, entry.findViewById(R.id.lytpic3).getVisibility());
        assertPhotoSlotsOnScreen(entry);
        entry.findViewById(R.id.imgComplaint2).performClick();
        Intent image = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageDetail.class.getName(), image.getComponent().getClassName());
        // The image screen gets the backend's photo path plus the second file's name, so the
        // second frame shows the second photo taken.
        assertEquals(backend.photoPath() + photos[1].getName(), image.getStringExtra("img"));
        Map<String, String> recorded = ((List<Map<String, String>>) backend.data.complaints.get(0).get("work")).get(0);
        assertEquals("18.52,73.85", recorded.get("location"));
        // The typed minutes are stored as the string "45".
        assertEquals("45", recorded.get("work_time_in_minutes"));

        // Position 2 closes the complaint; the add-work button then hides, and the list now has
        // both entries.
        changeStatus(details, 2, "Replaced the handle", 1);
        assertEquals("Status: Closed", text(screen, R.id.status));
        assertEquals(View.GONE, screen.findViewById(R.id.txtAddComplaint).getVisibility());
        assertEquals(2, work.getAdapter().getItemCount());

        signIn(CUSTOMER);
        DashboardActivity customer = dashboard();
        // With its only complaint closed, the customer's counters read 1 closed and 0 open.
        assertEquals("1", text(customer, R.id.tvClosed));
        assertEquals("0", text(customer, R.id.tvOpen));
        customer.findViewById(R.id.imgInformation).performClick();
        assertEquals(NotificationsActivity.class.getName(), shadowOf(customer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeStatusNeedsTheWorkListAndReportsAFailedSave() throws Exception {
        addComplaint(signIn(CUSTOMER).data.token, "1", "Handle is loose", "");
        signIn(TECHNICIAN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeStatusActivity.class)
                .putExtra("complaint_id", "1").putExtra("complaint_assign_d_id", "1");

        ChangeStatusActivity unlisted;
        // The outage ends when the try block exits, so the status list fails to load only for this
        // first screen.
        try (AutoCloseable down = outage(null)) {
            unlisted = Robolectric.buildActivity(ChangeStatusActivity.class, intent).setup().get();
            settle();
        }
        ((EditText) unlisted.findViewById(R.id.edtDescription)).setText("Freed the handle bolt");
        ((EditText) unlisted.findViewById(R.id.edttime)).setText("45");
        takePhoto(unlisted, unlisted.findViewById(R.id.imgPhoto), Color.GREEN);
        unlisted.findViewById(R.id.btnSubmit).performClick();
        settle();
        // Description, time and photo are all filled, so the toast shows the status check rejects
        // a spinner with nothing to select.
        assertEquals("Please select status.", ShadowToast.getTextOfLatestToast());

        ChangeStatusActivity screen = Robolectric.buildActivity(ChangeStatusActivity.class, intent).setup().get();
        settle();
        ((EditText) screen.findViewById(R.id.edtDescription)).setText("Freed the handle bolt");
        ((EditText) screen.findViewById(R.id.edttime)).setText("45");
        takePhoto(screen, screen.findViewById(R.id.imgPhoto), Color.GREEN);
        // Here the screen loaded normally and only the save fails: the error toast shows, the
        // screen stays open and no work entry is stored.
        try (AutoCloseable down = outage(null)) {
            screen.findViewById(R.id.btnSubmit).performClick();
            settle();
        }
        assertEquals("Error in add", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(0, ((List<?>) backend.data.complaints.get(0).get("work")).size());
    }

    @Test
    public void chatAlternatesSidesAndRefusesBlankMessages() {
        // The chat screen needs no sign-in; its header comes from the intent extras alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyComplaintsDetailActivity.class)
                .putExtra("complaint", "Handle is loose").putExtra("date", "2026-12-01").putExtra("number", "1");
        MyComplaintsDetailActivity chat = Robolectric.buildActivity(MyComplaintsDetailActivity.class, intent).setup().get();
        assertEquals("Handle is loose", text(chat, R.id.tvComplaintName));
        assertEquals("1", text(chat, R.id.tvCodeNo));

        EditText input = chat.findViewById(R.id.msg_type);
        // A message of only spaces counts as blank and adds nothing, so the list later holds just
        // the two real messages.
        input.setText("   ");
        chat.findViewById(R.id.btn_chat_send).performClick();
        assertEquals("Please input some text...", ShadowToast.getTextOfLatestToast());
        input.setText("Is the trolley usable?");
        chat.findViewById(R.id.btn_chat_send).performClick();
        input.setText("Not yet");
        chat.findViewById(R.id.btn_chat_send).performClick();

        ListView messages = chat.findViewById(R.id.list_msg);
        assertEquals(2, messages.getAdapter().getCount());
        LinearLayout mine = (LinearLayout) messages.getAdapter().getView(0, null, messages);
        LinearLayout theirs = (LinearLayout) messages.getAdapter().getView(1, null, messages);
        assertEquals("Is the trolley usable?", ((TextView) mine.findViewById(R.id.txt_msg)).getText().toString());
        // Masking with END checks only the horizontal bits, so vertical gravity bits on the row
        // don't matter; the first message sits at the end side and the second at the start side.
        assertEquals(Gravity.END, mine.getGravity() & Gravity.END);
        assertEquals(Gravity.START, theirs.getGravity() & Gravity.START);
        // Each send clears the input box.
        assertEquals("", input.getText().toString());
    }
}
