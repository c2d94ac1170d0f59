/*
 * Reuses MyComplaintsActivityTechnician and overrides two hooks: the endpoint its request calls
 * and the adapter that shows the parsed list.
 */
package com.lanridor.digitaltrolleycare.Activities;

import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.digitaltrolleycare.Adapter.ComplaintAdapter;
import com.lanridor.digitaltrolleycare.Parser.MyComplaintsParser;
import com.lanridor.digitaltrolleycare.Utils.Constants;

/**
 * A customer's own complaints. The screen is the technician's list, fed from the customer's
 * endpoint, with rows that open the customer's complaint details.
 */
public class MyComplaintsActivity extends MyComplaintsActivityTechnician {

    @Override
    protected String complaintsEndpoint() {
        // Ends in '?' like the other GET endpoints in Constants.
        return Constants.Customer_complaints;
    }

    @Override
    protected RecyclerView.Adapter<?> complaintAdapter(MyComplaintsParser parser) {
        return new ComplaintAdapter(this, parser);
    }
}
