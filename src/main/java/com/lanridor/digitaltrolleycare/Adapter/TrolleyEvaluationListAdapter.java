/*
 * Lists trolley evaluations in a RecyclerView from a TrolleyListParser supplied through setList.
 * Each row shows labelled customer and trolley fields plus the date part of added_date. Tapping
 * the edit icon opens ActivityCustomerDetails with isEdit set to true, and tapping elsewhere on
 * the row opens TrolleyEvaluationDetailsActivity. Both screens receive the evaluation object and
 * the parser's photo_path.
 */
package com.lanridor.digitaltrolleycare.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.digitaltrolleycare.Activities.ActivityCustomerDetails;
import com.lanridor.digitaltrolleycare.Activities.TrolleyEvaluationDetailsActivity;
import com.lanridor.digitaltrolleycare.Object.EvaluationListObject;
import com.lanridor.digitaltrolleycare.Parser.TrolleyListParser;
import com.lanridor.digitaltrolleycare.R;

import java.util.List;

public class TrolleyEvaluationListAdapter extends RecyclerView.Adapter<TrolleyEvaluationListAdapter.ViewHolder> {

    private Context context;
    /**
     * Null until setList runs. getItemCount, onBindViewHolder and getList all dereference it, so
     * setList must be called before the adapter is attached or getList is used.
     */
    private TrolleyListParser trolleyListParser;

    public TrolleyEvaluationListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_trolley_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Every text is a fixed label plus the raw field, so a trolley_quantity of 4 shows as
        // "Quantity : 4".
        holder.txtCustomerName.setText("Name: " + trolleyListParser.data.evaluation_list.get(position).customer_name);
        holder.txtMobileNumber.setText("Mobile Number : " + trolleyListParser.data.evaluation_list.get(position).mobile_no);
        holder.txtEmail.setText("Email Id : " + trolleyListParser.data.evaluation_list.get(position).email_id);
        holder.txtAddress.setText("Address : " + trolleyListParser.data.evaluation_list.get(position).address);
        holder.txtContactPersonName.setText("Contact Person : " + trolleyListParser.data.evaluation_list.get(position).contact_person);
        holder.txtTrolleyName.setText("Trolley Name : " + trolleyListParser.data.evaluation_list.get(position).trolley_name);
        holder.txtTrolleyLocation.setText("Trolley Location : " + trolleyListParser.data.evaluation_list.get(position).trolley_location);
        holder.txtTrolleyQuantity.setText("Quantity : " + trolleyListParser.data.evaluation_list.get(position).trolley_quantity);

        // Splits on a single space and keeps the first piece, so a value like "D T" shows only
        // "D". A value with no space is shown whole, and a null added_date would throw here.
        String[] dateAndTime = trolleyListParser.data.evaluation_list.get(position).added_date.split(" ");

        holder.txtDate.setText("" + dateAndTime[0]);

        holder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isEdit set to true marks this launch as an edit of an existing evaluation,
                // unlike the row tap below.
                Intent intent = new Intent(context, ActivityCustomerDetails.class);
                intent.putExtra("isEdit", true);
                // The evaluation object is passed whole as an extra, which putExtra accepts only
                // for Serializable or Parcelable types.
                intent.putExtra("trolleyListObject", trolleyListParser.data.evaluation_list.get(position));
                intent.putExtra("path", trolleyListParser.data.photo_path);
                context.startActivity(intent);
            }
        });
        // Taps on the rest of the row land here, because the edit icon's own listener handles taps
        // on the icon. The same object is sent under a different key, trolleyObject instead of
        // trolleyListObject.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TrolleyEvaluationDetailsActivity.class);
                intent.putExtra("trolleyObject", trolleyListParser.data.evaluation_list.get(position));
                intent.putExtra("path", trolleyListParser.data.photo_path);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return trolleyListParser.data.evaluation_list.size();
    }

    /**
     * Only stores the parser and does not notify the RecyclerView, so a caller that replaces it
     * after display must refresh the adapter.
     */
    public void setList(TrolleyListParser trolleyListParser) {
        this.trolleyListParser = trolleyListParser;
    }

    /**
     * Returns the parser's own list rather than a copy, so changes to it show up in the adapter.
     */
    public List<EvaluationListObject> getList() {
        return trolleyListParser.data.evaluation_list;
    }

    /**
     * Holds each row's views, found once when the row is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtCustomerName;
        private TextView txtMobileNumber;
        private TextView txtEmail;
        private TextView txtAddress;
        private TextView txtContactPersonName;
        private TextView txtTrolleyName;
        private TextView txtTrolleyLocation;
        private TextView txtTrolleyQuantity;
        private ImageView imgEdit;
        private TextView txtDate;

        public ViewHolder(View itemView) {
            super(itemView);

            txtCustomerName = itemView.findViewById(R.id.txtCustomerName);
            txtMobileNumber = itemView.findViewById(R.id.txtMobileNumber);
            txtEmail = itemView.findViewById(R.id.txtEmail);
            txtAddress = itemView.findViewById(R.id.txtAddress);
            txtContactPersonName = itemView.findViewById(R.id.txtContactPersonName);
            txtTrolleyName = itemView.findViewById(R.id.txtTrolleyName);
            txtTrolleyLocation = itemView.findViewById(R.id.txtTrolleyLocation);
            txtTrolleyQuantity = itemView.findViewById(R.id.txtTrolleyQuantity);
            imgEdit = itemView.findViewById(R.id.imgEdit);
            txtDate = itemView.findViewById(R.id.txtDate);

        }
    }

}
