/*
 * Lists notifications in a RecyclerView, filling each row's title, description and added date from
 * notificationParser.data at the row's index. The parser is kept by reference, so the row count is
 * data.size() at the moment the RecyclerView asks.
 */
package com.lanridor.digitaltrolleycare.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.digitaltrolleycare.Parser.NotificationParser;
import com.lanridor.digitaltrolleycare.R;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyOwnHolder> {
    private Context ctx;
    /**
     * Its data list must be non-null before the adapter is attached, since getItemCount reads its
     * size directly.
     */
    private NotificationParser notificationParser;

    public NotificationAdapter(Context ctx, NotificationParser notificationParser) {
        this.ctx = ctx;
        this.notificationParser = notificationParser;
    }

    @NonNull
    @Override
    public MyOwnHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(ctx).inflate(R.layout.row_notification, parent, false);
        return new NotificationAdapter.MyOwnHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyOwnHolder holder, int position) {

        // Values are shown exactly as received, with no label prefix.
        holder.txtTitle.setText(notificationParser.data.get(position).title);
        holder.txtDesc.setText(notificationParser.data.get(position).description);
        holder.txtDate.setText(notificationParser.data.get(position).added_date);


    }

    @Override
    public int getItemCount() {
        return notificationParser.data.size();
    }


    public class MyOwnHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtDesc, txtDate;
        /**
         * Looked up with the other views but never set during binding, so it keeps whatever the
         * row_notification layout defines.
         */
        ImageView imgNotify;

        public MyOwnHolder(@NonNull View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDesc = itemView.findViewById(R.id.txtDesc);
            txtDate = itemView.findViewById(R.id.txtDate);
            imgNotify = itemView.findViewById(R.id.imgNotify);


        }
    }

}
