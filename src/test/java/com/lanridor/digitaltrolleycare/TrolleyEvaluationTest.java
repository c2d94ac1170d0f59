/*
 * Robolectric tests cover the trolley evaluation a technician runs, from customer details through
 * trolley details with option dialogs to eight photos and back to the dashboard, plus editing a
 * saved evaluation and tapping options that never loaded. next() chains screens: it checks which
 * activity the last screen started and builds it from that intent, so extras such as
 * trolley_evaluation_id pass along. pick() works the multi-select dialogs and resubmitFails()
 * resubmits a screen while the server is down. The edit test seeds the backend with post() on the
 * same endpoint constants the screens use, so the screens load records they did not create.
 */
package com.lanridor.digitaltrolleycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.digitaltrolleycare.Activities.ActivityCustomerDetails;
import com.lanridor.digitaltrolleycare.Activities.AddTrolleyPhotosActivity;
import com.lanridor.digitaltrolleycare.Activities.AddTrollyDetailsActivity;
import com.lanridor.digitaltrolleycare.Activities.DashboardActivity;
import com.lanridor.digitaltrolleycare.Activities.ImageDetail;
import com.lanridor.digitaltrolleycare.Activities.TrolleyEvaluationDetailsActivity;
import com.lanridor.digitaltrolleycare.Activities.TrollyEvaluationListActivity;
import com.lanridor.digitaltrolleycare.Utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

public class TrolleyEvaluationTest extends ScreenTestBase {

    /**
     * One slot per saved photo field; the first is the one the photo screen asks for when no photo
     * has been taken.
     */
    private static final int[] PHOTO_SLOTS = {R.id.imgFirstIsometric, R.id.imgSecondIsometric, R.id.imgLeftSide,
            R.id.imgRightSide, R.id.imgBackSide, R.id.imgBottom, R.id.imgCentre, R.id.imgWheel};

    /**
     * The class name is checked before building, so a wrong screen fails as a readable mismatch;
     * reading the intent also removes it from the started queue.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, started).setup().get();
        settle();
        return screen;
    }

    /**
     * The view must be an EditText or the cast throws ClassCastException.
     */
    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** Opens an option dialog, ticks the rows given, and closes it with Done. */
    private AlertDialog pick(Activity screen, int selector, int... rows) {
        // Rows are adapter positions and each click toggles a checkbox, so a row that is already
        // ticked gets unticked. With no rows given, the dialog is just opened and confirmed,
        // leaving the selection unchanged. The returned dialog still holds its list for reading
        // afterwards.
        screen.findViewById(selector).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView list = dialog.findViewById(R.id.rvList);
        for (int i : rows) {
            row(list, i).findViewById(R.id.chkMaterials).performClick();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return dialog;
    }

    @Test
    public void newEvaluationRunsFromCustomerToPhotos() throws Exception {
        signIn(TECHNICIAN);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        settle();
        dashboard.findViewById(R.id.lytEvaluation).performClick();
        ActivityCustomerDetails customer = next(dashboard, ActivityCustomerDetails.class);

        // Picking a suggestion is driven by hand: a ListView on the field's own adapter is handed
        // to the click listener at position 0, which fills contact, mobile and address from that
        // customer.
        AutoCompleteTextView name = customer.findViewById(R.id.edtName);
        name.setText("Northwind Foods");
        ListView suggestions = new ListView(customer);
        suggestions.setAdapter(name.getAdapter());
        name.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        assertEquals("Anita Shah", ((EditText) customer.findViewById(R.id.edtContactPerson)).getText().toString());
        assertEquals(CUSTOMER, ((EditText) customer.findViewById(R.id.edtMobile)).getText().toString());
        assertEquals("Plot 4, MIDC, Pune", ((EditText) customer.findViewById(R.id.edtAddress)).getText().toString());
        // An email whose domain has no dot is rejected.
        type(customer, R.id.edtEmail, "anita@northwind");
        customer.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter valid email ID.", ShadowToast.getTextOfLatestToast());
        type(customer, R.id.edtEmail, "anita@northwind.test");
        type(customer, R.id.edtTrolleyName, "Tray trolley");
        type(customer, R.id.edtTrolleyQuantity, "4");
        type(customer, R.id.edtTrolleyLocation, "Bakery line 2");
        customer.findViewById(R.id.btnSubmit).performClick();
        settle();

        AddTrollyDetailsActivity details = next(customer, AddTrollyDetailsActivity.class);
        // The evaluation id the backend returned for the saved customer details reaches the next
        // screen as an extra.
        assertEquals("1", details.getIntent().getStringExtra("trolley_evaluation_id"));
        // next() already took the earlier intent, so the null check in resubmitFails sees only
        // what this failed resubmit might start.
        resubmitFails(customer, "Customer Details not added.");
        // Rows 0 and 2 give "Steel,Plastic": the chosen names joined by a bare comma, in row
        // order.
        pick(details, R.id.txtSelectMaterials, 0, 2);
        assertEquals("Steel,Plastic", text(details, R.id.txtMaterials));
        pick(details, R.id.txtSelectAccessories, 1);
        pick(details, R.id.txtSelectWheelType, 0);
        pick(details, R.id.txtSelectWheelSize, 2);
        assertEquals("150 mm", text(details, R.id.txtWheelSize));
        details.findViewById(R.id.btnSubmit).performClick();
        // Length is checked first once the dialogs are filled.
        assertEquals("Enter trolly length.", ShadowToast.getTextOfLatestToast());
        type(details, R.id.edtLength, "120");
        type(details, R.id.edtWidth, "60");
        type(details, R.id.edtHeight, "150");
        type(details, R.id.edtWeight, "35");
        type(details, R.id.edtTrollyAge, "3");
        type(details, R.id.edtMaterialSize, "2 mm");
        type(details, R.id.edtUsableMaterial, "Steel frame");
        details.findViewById(R.id.btnSubmit).performClick();
        settle();

        AddTrolleyPhotosActivity photos = next(details, AddTrolleyPhotosActivity.class);
        resubmitFails(details, "Trolly not added.");
        photos.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please take the 1st isometric view photo.", ShadowToast.getTextOfLatestToast());
        // All eight slots are filled, in the order of PHOTO_SLOTS.
        for (int slot : PHOTO_SLOTS) {
            takePhoto(photos, photos.findViewById(slot), Color.YELLOW);
        }
        photos.findViewById(R.id.btnSubmit).performClick();
        settle();
        Intent home = shadowOf(photos).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), home.getComponent().getClassName());
        // Only the CLEAR_TOP bit is tested, so other flags may also be set.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The list is built directly rather than by navigation; the evaluation just saved is its
        // only row.
        TrollyEvaluationListActivity list = Robolectric.buildActivity(TrollyEvaluationListActivity.class).setup().get();
        settle();
        RecyclerView rows = list.findViewById(R.id.rvEvaluation);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Name: Northwind Foods", ((TextView) row(rows, 0).findViewById(R.id.txtCustomerName)).getText().toString());
        Map<String, String> saved = backend.data.evaluations.get(0);
        assertEquals("Steel,Plastic", saved.get("material_used"));
        // The stored file name must match PRODUCT_, then digits, then .jpg.
        assertTrue(saved.get("photo_wheel").matches("PRODUCT_\\d+\\.jpg"));
    }

    @Test
    public void savedEvaluationIsEditedWithOneRetakenPhoto() throws Exception {
        String token = signIn(TECHNICIAN).data.token;
        // Seeds a full evaluation without the screens: customer, trolley details, then eight photo
        // names p1 to p8 for evaluation id 1.
        post(Constants.add_customer_detail, "token", token, "customer_m_id", "2", "customer_name", "Blue River Metals",
                "contact_person", "Vikram Rao", "mobile_no", "9800000003", "email_id", "vikram@blueriver.test",
                "address", "12 Harbour Road, Mumbai", "trolley_name", "Coil trolley", "trolley_quantity", "5", "trolley_location", "Bay 1");
        post(Constants.add_trolley_detail, "token", token, "trolley_evaluation_id", "1", "trolley_length", "200", "trolley_width", "90",
                "trolley_height", "100", "trolley_weight", "80", "trolley_age", "6", "material_used", "Steel,Wood", "material_size", "5 mm",
                "accessories", "Brake", "wheel_size", "125 mm", "wheel_type", "Fixed", "usable_material", "Steel", "remark", "Worn");
        // Token and evaluation id lead every photo form; concat appends the photo fields, giving 4
        // + 16 = 20 entries.
        String[] form = {"token", token, "trolley_evaluation_id", "1"};
        post(Constants.add_trolley_photos, concat(form, "photo_1st_isometric_view", "p1.jpg", "photo_2nd_isometric_view", "p2.jpg",
                "photo_left_hand_side", "p3.jpg", "photo_right_hand_side", "p4.jpg", "photo_back_side", "p5.jpg",
                "photo_bottom", "p6.jpg", "photo_centre_location", "p7.jpg", "photo_wheel", "p8.jpg"));

        TrollyEvaluationListActivity list = Robolectric.buildActivity(TrollyEvaluationListActivity.class).setup().get();
        settle();
        row(list.<RecyclerView>findViewById(R.id.rvEvaluation), 0).performClick();
        TrolleyEvaluationDetailsActivity shown = next(list, TrolleyEvaluationDetailsActivity.class);
        assertEquals("Length : 200", text(shown, R.id.txtLength));
        assertEquals("Used Material : Steel,Wood", text(shown, R.id.txtUsedMaterial));
        shown.findViewById(R.id.imgLeftSide).performClick();
        Intent image = shadowOf(shown).getNextStartedActivity();
        assertEquals(ImageDetail.class.getName(), image.getComponent().getClassName());
        // The left-side image opens with the backend's photo path plus p3.jpg, the third photo
        // field seeded.
        assertEquals(backend.photoPath() + "p3.jpg", image.getStringExtra("img"));

        shown.findViewById(R.id.imgEdit).performClick();
        // The edit button opens the customer screen already filled from the saved record.
        ActivityCustomerDetails customer = next(shown, ActivityCustomerDetails.class);
        assertEquals("Blue River Metals", ((EditText) customer.findViewById(R.id.edtName)).getText().toString());
        assertEquals("5", ((EditText) customer.findViewById(R.id.edtTrolleyQuantity)).getText().toString());
        type(customer, R.id.edtTrolleyQuantity, "6");
        customer.findViewById(R.id.btnSubmit).performClick();
        settle();

        AddTrollyDetailsActivity details = next(customer, AddTrollyDetailsActivity.class);
        resubmitFails(customer, "Customer Details not added.");
        assertEquals("200", ((EditText) details.findViewById(R.id.edtLength)).getText().toString());
        // Saved materials "Steel,Wood" come back ticked at rows 0 and 3, with row 1 left unticked;
        // picking no rows confirms without changing them.
        AlertDialog materials = pick(details, R.id.txtSelectMaterials);
        RecyclerView options = materials.findViewById(R.id.rvList);
        assertTrue(((CheckBox) row(options, 0).findViewById(R.id.chkMaterials)).isChecked());
        assertFalse(((CheckBox) row(options, 1).findViewById(R.id.chkMaterials)).isChecked());
        assertTrue(((CheckBox) row(options, 3).findViewById(R.id.chkMaterials)).isChecked());
        type(details, R.id.edtLength, "210");
        details.findViewById(R.id.btnSubmit).performClick();
        settle();

        AddTrolleyPhotosActivity photos = next(details, AddTrolleyPhotosActivity.class);
        // Saved photos are loaded into their slots before any retake.
        assertTrue(((ImageView) photos.findViewById(R.id.imgWheel)).getDrawable() != null);
        // Only the left side is retaken; the save keeps the other seven names, as p1.jpg and
        // p8.jpg show below.
        File retaken = takePhoto(photos, photos.findViewById(R.id.imgLeftSide), Color.CYAN);
        photos.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals("Trolley photos added successfully.", ShadowToast.getTextOfLatestToast());

        Map<String, String> saved = backend.data.evaluations.get(0);
        assertEquals("210", saved.get("trolley_length"));
        assertEquals(retaken.getName(), saved.get("photo_left_hand_side"));
        assertEquals("p1.jpg", saved.get("photo_1st_isometric_view"));
        assertEquals("p8.jpg", saved.get("photo_wheel"));
        TrollyEvaluationListActivity again = Robolectric.buildActivity(TrollyEvaluationListActivity.class).setup().get();
        settle();
        // A freshly built list shows the edited quantity.
        assertEquals("Quantity : 6", ((TextView) row(again.<RecyclerView>findViewById(R.id.rvEvaluation), 0)
                .findViewById(R.id.txtTrolleyQuantity)).getText().toString());
    }

    /** Submits the screen's form again while the server is down: the failure shows and nothing opens. */
    private void resubmitFails(Activity screen, String toast) throws Exception {
        // The outage lasts only for this submit; a null next intent means the failed save opened
        // no screen.
        try (AutoCloseable down = outage(null)) {
            screen.findViewById(R.id.btnSubmit).performClick();
            settle();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void optionsThatDidNotLoadAreReportedWhenTapped() throws Exception {
        signIn(TECHNICIAN);
        AddTrollyDetailsActivity details;
        // The screen is built while the server is down, so its option lists never load.
        try (AutoCloseable down = outage(null)) {
            details = Robolectric.buildActivity(AddTrollyDetailsActivity.class).setup().get();
            settle();
        }
        details.findViewById(R.id.txtSelectMaterials).performClick();
        // Tapping a selector whose options never loaded shows this toast.
        assertEquals("Materials not available.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Copies head then tail into one new array; neither input is changed.
     */
    private static String[] concat(String[] head, String... tail) {
        String[] all = new String[head.length + tail.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(tail, 0, all, head.length, tail.length);
        return all;
    }
}
