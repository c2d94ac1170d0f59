/*
 * Shows wheel types as checkboxes in the shared row_materials layout and records each tick in the
 * matching WheelTypeObject's isChecked field. Callers pass the list with setList before the
 * RecyclerView first binds, then read the same objects back through getList to see which types
 * were ticked.
 */
package com.lanridor.digitaltrolleycare.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.digitaltrolleycare.Object.WheelTypeObject;
import com.lanridor.digitaltrolleycare.R;

import java.util.List;

public class WheelTypeListAdapter extends RecyclerView.Adapter<WheelTypeListAdapter.ViewHolder> {

    private Context context;
    List<WheelTypeObject> wheelTypeObjects;

    public WheelTypeListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_materials, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The checkbox label is the object's type value as given.
        holder.chkMaterials.setText(wheelTypeObjects.get(position).type);
        // detach the recycled row's listener so it does not update the previous item
        holder.chkMaterials.setOnCheckedChangeListener(null);
        // The listener was cleared just before, so restoring the stored state here does not write
        // back into the list.
        holder.chkMaterials.setChecked(wheelTypeObjects.get(position).isChecked);
        holder.chkMaterials.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // position is the index captured when the row was bound, and the flag is set on
                // that object in the list the adapter holds.
                wheelTypeObjects.get(position).isChecked = b;
            }
        });

    }

    @Override
    public int getItemCount() {
        return wheelTypeObjects.size();
    }

    /**
     * Keeps the caller's reference without copying it or notifying the RecyclerView. Ticks
     * therefore appear in the caller's list, and a replacement list needs a refresh by the caller.
     */
    public void setList(List<WheelTypeObject> wheelTypeObjects) {
        this.wheelTypeObjects = wheelTypeObjects;
    }

    public List<WheelTypeObject> getList() {
        return wheelTypeObjects;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox chkMaterials;

        public ViewHolder(View itemView) {
            super(itemView);
            chkMaterials = itemView.findViewById(R.id.chkMaterials);


        }
    }

}
