/*
 * Backs a chat ListView with ChatMessage items, using the right-side layout for messages where
 * isMine() is true and the left-side layout for the rest. Declaring two view types makes ListView
 * recycle a row only into a message of the same type. A reused convertView therefore already has
 * the correct bubble layout, and only its text is reset on each call.
 */
package com.lanridor.digitaltrolleycare.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanridor.digitaltrolleycare.Model.ChatMessage;
import com.lanridor.digitaltrolleycare.R;

import java.util.List;

public class MessageAdapter extends ArrayAdapter<ChatMessage> {
    private Activity activity;
    private List<ChatMessage> messages;

    public MessageAdapter(Activity context, int resource, List<ChatMessage> objects) {
        super(context, resource, objects);
        this.activity = context;
        this.messages = objects;

    }

    @Override
    public int getViewTypeCount() {
        // return the total number of view types. this value should never change
        // at runtime. One type each for own and other messages
        return 2;
    }

    /**
     * isMine() messages get type 0 and all others type 1, matching the right and left layouts that
     * getView picks.
     */
    @Override
    public int getItemViewType(int position) {
        // return a value between 0 and (getViewTypeCount - 1)
        return getItem(position).isMine() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ChatMessage message = getItem(position);
        int layoutResource = 0; // determined by the message's sender
        int viewType = getItemViewType(position);

        if (message.isMine()) {
            layoutResource = R.layout.item_chat_right;
        } else {
            layoutResource = R.layout.item_chat_left;
        }

        MessageAdapter.ViewHolder holder;
        // A recycled view still carries the ViewHolder that was set as its tag when it was first
        // inflated below.
        if (convertView != null) {
            holder = (MessageAdapter.ViewHolder) convertView.getTag();
        } else {
            // attachToRoot is false because the ListView adds the returned view to itself.
            convertView = inflater.inflate(layoutResource, parent, false);
            holder = new MessageAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        }


        holder.msg.setText(message.getContent());

        return convertView;
    }

    /**
     * Holds the message TextView so it is looked up once per inflated row rather than on every
     * getView call.
     */
    private class ViewHolder {
        private TextView msg;

        public ViewHolder(View v) {
            msg = v.findViewById(R.id.txt_msg);
        }
    }


}
