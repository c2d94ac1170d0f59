/*
 * Shows material names as checkboxes and stores each tick in the matching MaterialObject's
 * isChecked field, so the caller can read the user's choices back through getList. setList must
 * supply the list before the RecyclerView asks for items, because getItemCount and binding read it
 * directly.
 */
package com.lanridor.digitaltrolleycare.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.digitaltrolleycare.Object.MaterialObject;
import com.lanridor.digitaltrolleycare.R;

import java.util.List;

public class MaterialListAdapter extends RecyclerView.Adapter<MaterialListAdapter.ViewHolder> {

    private Context context;
    List<MaterialObject> material_list;

    public MaterialListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_materials, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.chkMaterials.setText(material_list.get(position).material_name);
        // detach the recycled row's listener so it does not update the previous item
        holder.chkMaterials.setOnCheckedChangeListener(null);
        // Restores the stored state while no listener is attached, so setting it does not fire a
        // write back into the list.
        holder.chkMaterials.setChecked(material_list.get(position).isChecked);
        holder.chkMaterials.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Writes into the list object the adapter holds, which is the same reference
                // getList returns.
                material_list.get(position).isChecked = b;
            }
        });

    }

    @Override
    public int getItemCount() {
        return material_list.size();
    }

    /**
     * Only stores the reference and does not notify the RecyclerView, so a caller that replaces
     * the list after display must refresh the adapter itself.
     */
    public void setList(List<MaterialObject> material_list) {
        this.material_list = material_list;
    }

    public List<MaterialObject> getList() {
        return material_list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox chkMaterials;

        public ViewHolder(View itemView) {
            super(itemView);
            chkMaterials = itemView.findViewById(R.id.chkMaterials);


        }
    }

}
