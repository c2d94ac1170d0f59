/*
 * Shows each work entry of myComplaintsParser.data.complaint_work_list as a row with status, date,
 * technician name, phone, email and work remark. Each row has up to three photos. For each photo
 * slot, an empty URL hides that slot's layout; otherwise the slot is shown and Picasso loads the
 * image with a loading placeholder. Tapping a photo opens ImageDetail with that photo's URL under
 * "img". The parser is read on every bind, so data and complaint_work_list must be non-null.
 */
package com.lanridor.digitaltrolleycare.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.digitaltrolleycare.Activities.ImageDetail;
import com.lanridor.digitaltrolleycare.Parser.MyComplaintDetailsParser;
import com.lanridor.digitaltrolleycare.R;
import com.squareup.picasso.Picasso;

public class ComplaintDetailsAdapter extends RecyclerView.Adapter<ComplaintDetailsAdapter.ViewHolder> {

    private Context context;
    /**
     * Despite its name, this holds the details parser; only its complaint_work_list is read here.
     */
    private MyComplaintDetailsParser myComplaintsParser;

    public ComplaintDetailsAdapter(Context context, MyComplaintDetailsParser myComplaintsParser) {
        this.context = context;
        this.myComplaintsParser = myComplaintsParser;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_work_status, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Each line gets a fixed label prefix so the row reads as labeled fields.
        holder.txtStatus.setText("Status: " + myComplaintsParser.data.complaint_work_list.get(position).work_status);
        holder.txtdate.setText("Date: " + myComplaintsParser.data.complaint_work_list.get(position).work_date);
        holder.txtTechnician_name.setText("Technician Name: " + myComplaintsParser.data.complaint_work_list.get(position).technician_name);
        holder.txtTechNo.setText("Phone no: " + myComplaintsParser.data.complaint_work_list.get(position).technician_contact_no);
        holder.txtTechEmail.setText("Email: " + myComplaintsParser.data.complaint_work_list.get(position).technician_email_id);
        holder.txtDescription.setText("Work done remark: " + myComplaintsParser.data.complaint_work_list.get(position).work_remark);

        // Each photo field must be non-null, and the empty string means there is no photo. Both
        // branches set visibility because rows are recycled. For example, if a row first shows an
        // entry with a URL and is then reused for an entry with "", only the GONE branch hides the
        // old image.
        if (myComplaintsParser.data.complaint_work_list.get(position).work_photo_1.equalsIgnoreCase("")) {
            holder.lytpic1.setVisibility(View.GONE);
        } else {
            holder.lytpic1.setVisibility(View.VISIBLE);
            Picasso.with(context).load(myComplaintsParser.data.complaint_work_list.get(position).work_photo_1).placeholder(R.drawable.loading).into(holder.imgComplaint1);
        }

        // The second photo slot follows the same empty-hides, otherwise-load rule on its own
        // layout.
        if (myComplaintsParser.data.complaint_work_list.get(position).work_photo_2.equalsIgnoreCase("")) {
            holder.lytpic2.setVisibility(View.GONE);
        } else {
            holder.lytpic2.setVisibility(View.VISIBLE);
            Picasso.with(context).load(myComplaintsParser.data.complaint_work_list.get(position).work_photo_2).placeholder(R.drawable.loading).into(holder.imgComplaint2);
        }

        // The third photo slot follows the same rule as the first two.
        if (myComplaintsParser.data.complaint_work_list.get(position).work_photo_3.equalsIgnoreCase("")) {
            holder.lytpic3.setVisibility(View.GONE);
        } else {
            holder.lytpic3.setVisibility(View.VISIBLE);
            Picasso.with(context).load(myComplaintsParser.data.complaint_work_list.get(position).work_photo_3).placeholder(R.drawable.loading).into(holder.imgComplaint3);
        }

        // Listeners are attached even to photos whose layout is hidden; a GONE view receives no
        // taps, so only the visible photos respond.
        holder.imgComplaint1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ImageDetail.class);
                // Opens the full image for the photo that was tapped, using the URL captured for
                // this row's position.
                intent.putExtra("img", myComplaintsParser.data.complaint_work_list.get(position).work_photo_1);
                context.startActivity(intent);
            }
        });

        holder.imgComplaint2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ImageDetail.class);
                // Opens ImageDetail with the second photo's URL.
                intent.putExtra("img", myComplaintsParser.data.complaint_work_list.get(position).work_photo_2);
                context.startActivity(intent);
            }
        });

        holder.imgComplaint3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ImageDetail.class);
                // Opens ImageDetail with the third photo's URL.
                intent.putExtra("img", myComplaintsParser.data.complaint_work_list.get(position).work_photo_3);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per work entry, so the list shows the complaint's history in the order the
        // server sent it.
        return myComplaintsParser.data.complaint_work_list.size();
    }

    /**
     * Each photo has both an ImageView and its wrapping LinearLayout; the layout is what gets
     * hidden, so a hidden slot takes no space in the row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtStatus, txtdate, txtTechnician_name, txtTechNo, txtTechEmail, txtDescription;
        ImageView imgComplaint1, imgComplaint2, imgComplaint3;
        LinearLayout lytpic1, lytpic2, lytpic3;

        public ViewHolder(View itemView) {
            super(itemView);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            txtdate = itemView.findViewById(R.id.txtdate);
            txtTechnician_name = itemView.findViewById(R.id.txtTechnician_name);
            txtTechNo = itemView.findViewById(R.id.txtTechNo);
            txtTechEmail = itemView.findViewById(R.id.txtTechEmail);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            imgComplaint1 = itemView.findViewById(R.id.imgComplaint1);
            imgComplaint2 = itemView.findViewById(R.id.imgComplaint2);
            imgComplaint3 = itemView.findViewById(R.id.imgComplaint3);
            lytpic1 = itemView.findViewById(R.id.lytpic1);
            lytpic2 = itemView.findViewById(R.id.lytpic2);
            lytpic3 = itemView.findViewById(R.id.lytpic3);
        }
    }
}
