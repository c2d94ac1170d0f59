/*
 * Shows each AccessoriesObject as a checkbox row labeled with its accessory_name. Every check
 * change is written back into that object's isChecked flag, so getList returns the caller's own
 * list with the user's selections applied. setList only stores the reference and does not notify
 * the adapter, so it must be called before the RecyclerView first asks for a count, because
 * getItemCount reads the list directly.
 */
package com.lanridor.digitaltrolleycare.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.digitaltrolleycare.Object.AccessoriesObject;
import com.lanridor.digitaltrolleycare.R;

import java.util.List;

public class AccessoriesListAdapter extends RecyclerView.Adapter<AccessoriesListAdapter.ViewHolder> {

    private Context context;
    /**
     * The list is held by reference and shared with whoever called setList; changes to isChecked
     * are visible to that caller.
     */
    List<AccessoriesObject> accessoriesObjectList;

    public AccessoriesListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_materials, parent, false);
        return new AccessoriesListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.chkMaterials.setText(accessoriesObjectList.get(position).accessory_name);
        // Detach the recycled row's listener so setChecked doesn't update the previous item
        holder.chkMaterials.setOnCheckedChangeListener(null);
        // The checkbox state comes from the model and not from the recycled view, so a
        // scrolled-back row shows its own selection.
        holder.chkMaterials.setChecked(accessoriesObjectList.get(position).isChecked);

        holder.chkMaterials.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Writes the change into the item at the position captured when this row was
                // bound.
                accessoriesObjectList.get(position).isChecked = b;
            }
        });
    }

    @Override
    public int getItemCount() {
        return accessoriesObjectList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox chkMaterials;

        public ViewHolder(View itemView) {
            super(itemView);
            chkMaterials = itemView.findViewById(R.id.chkMaterials);

        }
    }

    public void setList(List<AccessoriesObject> accessoriesObjectList) {
        this.accessoriesObjectList = accessoriesObjectList;
    }

    public List<AccessoriesObject> getList() {
        return accessoriesObjectList;
    }
}
