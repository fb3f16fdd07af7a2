/*
 * Shows instruction images in a RecyclerView. onCreateViewHolder inflates one image layout per
 * holder, and onBindViewHolder sets that holder's image from the Instruction at the bound
 * position. The list is held as passed, and its size is the item count.
 */
package com.lanvelia.mymarket.instractions.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.instractions.model.Instruction;

import java.util.ArrayList;

/**
 * An Instructions Page Adapter
 */

public class InstructionsPageAdapter extends RecyclerView.Adapter<InstructionsPageAdapter.InstructionsViewHolder> {

    private final ArrayList<Instruction> instructions;

    public InstructionsPageAdapter(ArrayList<Instruction> instructions) {
        // Stored without copying, so the adapter reads the caller's list on every count and bind.
        this.instructions = instructions;
    }

    @NonNull
    @Override
    public InstructionsPageAdapter.InstructionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_instraction, parent, false);

        return new InstructionsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull InstructionsPageAdapter.InstructionsViewHolder holder, int position) {
        // Holders are reused across positions, so each bind overwrites the image with the drawable
        // resource of the current Instruction.
        holder.ivInstructions.setImageResource(instructions.get(position).getImageResId());
    }

    @Override
    public int getItemCount() {
          return instructions.size();
    }

    public static class InstructionsViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivInstructions;

        public InstructionsViewHolder(@NonNull View itemView) {
            super(itemView);
            // The image view is looked up once per holder rather than on every bind.
            ivInstructions = itemView.findViewById(R.id.ImgVw_Insrtaction_InstractionFragment);
        }
    }
}
