/*
 * Shows each entry of myComplaintsParser.data.complaint_list as a row with complaint number,
 * status, date, machine name, QR code and remark. It loads the first complaint photo with Picasso,
 * using a loading placeholder. Tapping the photo opens ImageDetail with that photo's URL under
 * "img". Tapping the row opens ComplaintDetails with complaint_id under "complaintID". The parser
 * is read on every bind, and the item count is the list's size, so data and complaint_list must
 * both be non-null before the list is shown.
 */
package com.lanridor.digitaltrolleycare.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.digitaltrolleycare.Activities.ComplaintDetails;
import com.lanridor.digitaltrolleycare.Activities.ImageDetail;
import com.lanridor.digitaltrolleycare.Parser.MyComplaintsParser;
import com.lanridor.digitaltrolleycare.R;
import com.squareup.picasso.Picasso;

public class ComplaintAdapter extends RecyclerView.Adapter<ComplaintAdapter.ViewHolder> {

    private Context context;
    /**
     * Kept as passed in; every bind and click reads the current contents of its complaint_list.
     */
    private MyComplaintsParser myComplaintsParser;

    public ComplaintAdapter(Context context, MyComplaintsParser myComplaintsParser) {
        this.context = context;
        this.myComplaintsParser = myComplaintsParser;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_moneydisputes, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Each field gets a fixed label prefix, except the date, which is shown as received.
        holder.orderId.setText("Complaint No: " + myComplaintsParser.data.complaint_list.get(position).complaint_id);
        holder.status.setText("Status: " + myComplaintsParser.data.complaint_list.get(position).complaint_status);
        holder.date.setText(myComplaintsParser.data.complaint_list.get(position).complaint_date);
        holder.txtMachineName.setText("Name: " + myComplaintsParser.data.complaint_list.get(position).machine_name);
        holder.txtMachineDesc.setText("QR Code: " + myComplaintsParser.data.complaint_list.get(position).machine_qr_code);
        holder.txtDescription.setText("Complaint Description: " + myComplaintsParser.data.complaint_list.get(position).complaint_remark);

        // The placeholder shows until the image arrives. Because Picasso ties each request to its
        // target ImageView, a recycled row's earlier load is replaced by this one.
        Picasso.with(context).load(myComplaintsParser.data.complaint_list.get(position).complaint_photo_1).placeholder(R.drawable.loading).into(holder.listImg);

        holder.listImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ImageDetail.class);
                // Passes the same URL that was loaded into the thumbnail, so the detail screen
                // shows the image that was tapped.
                intent.putExtra("img", myComplaintsParser.data.complaint_list.get(position).complaint_photo_1);
                context.startActivity(intent);
            }
        });

        holder.rlMyComplaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ComplaintDetails.class);
                // ComplaintDetails receives only the id under "complaintID", not the complaint
                // object.
                intent.putExtra("complaintID", myComplaintsParser.data.complaint_list.get(position).complaint_id);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per complaint; an empty list gives an empty view.
        return myComplaintsParser.data.complaint_list.size();
    }

    /**
     * Looks up the row's views once, when the row is created, so binding only sets text, images
     * and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView orderId, status, date, txtMachineName, txtMachineDesc, txtDescription;
        ImageView listImg;
        RelativeLayout rlMyComplaints;

        public ViewHolder(View itemView) {
            super(itemView);

            orderId = itemView.findViewById(R.id.orderId);
            status = itemView.findViewById(R.id.status);
            date = itemView.findViewById(R.id.date);
            txtMachineName = itemView.findViewById(R.id.txtMachineName);
            txtMachineDesc = itemView.findViewById(R.id.txtMachineDesc);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            listImg = itemView.findViewById(R.id.imageView);
            rlMyComplaints = itemView.findViewById(R.id.rlMyComplaints);
        }
    }
}
