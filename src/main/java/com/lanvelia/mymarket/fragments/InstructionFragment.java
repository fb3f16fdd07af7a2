/*
 * newInstance puts the Instruction into the fragment's arguments, and onCreate reads it back.
 * onCreateView then shows its image resource, and onActivityCreated reports the screen name to
 * MmEventManager.
 */
package com.lanvelia.mymarket.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.instractions.model.Instruction;
import com.lanvelia.mymarket.tools.MmEventManager;

/**
 * Shows a single instruction image, passed in as a Serializable argument.
 */
public class InstructionFragment extends Fragment {

    /**
     * Bundle key shared by newInstance, which writes the instruction, and onCreate, which reads
     * it.
     */
    private static final String ARG_INSTRUCTION = "ARG_INSTRACTION";
    private Instruction mInstruction;

    /**
     * The framework re-creates fragments through this constructor and restores their arguments, so
     * the instruction travels in the bundle rather than as a constructor parameter.
     */
    public InstructionFragment() {
        // Required empty public constructor
    }

    public static InstructionFragment newInstance(Instruction instruction) {
        InstructionFragment fragment = new InstructionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_INSTRUCTION, instruction);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Arguments survive re-creation, so the instruction is read again on each onCreate;
            // with no arguments set, it stays null.
            mInstruction = (Instruction) arguments.getSerializable(ARG_INSTRUCTION);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MmEventManager.getInstance().setFirebaseScreenName("InstructionFragment",
                null, getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout linLayout = (LinearLayout) inflater.inflate(R.layout.fragment_instraction, container, false);

        ImageView imageViewInstruction = linLayout.findViewById(R.id.ImgVw_Insrtaction_InstractionFragment);

        // Depends on onCreate having set mInstruction, and onCreate always runs before
        // onCreateView.
        imageViewInstruction.setImageResource(mInstruction.getImageResId());

        return linLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
