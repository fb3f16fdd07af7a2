/*
 * Walks the user through four instruction panels, one image and text pair at a time, and removes
 * itself from the activity after the last one. onCreateView looks up the views that onViewCreated
 * wires and showCoachInstructionNextStep toggles. The Next button advances mCoachInstructionIndex;
 * the Return button, also triggered in code after the last panel, removes the fragment. Analytics
 * marks the screen on resume and ends the page on pause.
 */
package com.lanvelia.mymarket.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.tools.MmEventManager;

public class CoachingInstructionsFragment extends BaseFragment {

    /**
     * Number of the panel on screen, starting at 1; Next increments it before
     * showCoachInstructionNextStep reads it, so the first tap moves to panel 2.
     */
    private int mCoachInstructionIndex = 1;
    private ImageView mImageViewInstruction01;
    private TextView mTextViewInstruction01;
    private ImageView mImageViewInstruction02;
    private TextView mTextViewInstruction02;
    private ImageView mImageViewInstruction03;
    private TextView mTextViewInstruction03;
    private ImageView mImageViewInstruction04;
    private TextView mTextViewInstruction04;
    private Button mButtonInstructionsNext;
    private Button mButtonInstructionsReturn;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coaching_instructions, container, false);

        mImageViewInstruction01 = view.findViewById(R.id.ImgVw_Instruction01_MainActivity);
        mTextViewInstruction01 = view.findViewById(R.id.TxtVw_Instruction01_MainActivity);

        mImageViewInstruction02 = view.findViewById(R.id.ImgVw_Instruction02_MainActivity);
        mTextViewInstruction02 = view.findViewById(R.id.TxtVw_Instruction02_MainActivity);

        mImageViewInstruction03 = view.findViewById(R.id.ImgVw_Instruction03_MainActivity);
        mTextViewInstruction03 = view.findViewById(R.id.TxtVw_Instruction03_MainActivity);

        mImageViewInstruction04 = view.findViewById(R.id.ImgVw_Instruction04_MainActivity);
        mTextViewInstruction04 = view.findViewById(R.id.TxtVw_Instruction04_MainActivity);

        mButtonInstructionsNext = view.findViewById(R.id.Btn_Next_MainActivity);
        mButtonInstructionsReturn = view.findViewById(R.id.Btn_Return_MainActivity);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MmEventManager.getInstance().setFirebaseScreenName("SideInstructions");
    }

    @Override
    public void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("SideInstructions");
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The listeners use the fields assigned in onCreateView, which the framework calls before
        // this method.
        super.onViewCreated(view, savedInstanceState);

        mButtonInstructionsNext.setOnClickListener(v -> {
            mCoachInstructionIndex++;
            showCoachInstructionNextStep();
        });

        // Removes this fragment through the activity's fragment manager; after the last panel,
        // showCoachInstructionNextStep reaches this same path through performClick.
        mButtonInstructionsReturn.setOnClickListener(v -> requireActivity().getSupportFragmentManager().beginTransaction().remove(this).commit());
    }

    /**
     * Hides the previous pair and shows the current one for indexes 2 to 4, switching panels by
     * visibility rather than replacing views. Trace: the first three taps give indexes 2, 3 and 4;
     * the fourth gives 5, which falls to the default branch and closes the fragment.
     */
    private void showCoachInstructionNextStep() {
        switch (mCoachInstructionIndex) {
            case 2:
                mImageViewInstruction01.setVisibility(View.GONE);
                mTextViewInstruction01.setVisibility(View.GONE);
                mImageViewInstruction02.setVisibility(View.VISIBLE);
                mTextViewInstruction02.setVisibility(View.VISIBLE);
                break;
            case 3:
                mImageViewInstruction02.setVisibility(View.GONE);
                mTextViewInstruction02.setVisibility(View.GONE);
                mImageViewInstruction03.setVisibility(View.VISIBLE);
                mTextViewInstruction03.setVisibility(View.VISIBLE);
                break;
            case 4:
                mImageViewInstruction04.setVisibility(View.VISIBLE);
                mTextViewInstruction04.setVisibility(View.VISIBLE);
                mImageViewInstruction03.setVisibility(View.GONE);
                mTextViewInstruction03.setVisibility(View.GONE);
                break;
            // Any index outside 2 to 4 closes the screen, since there is no further panel to show.
            default:
                mButtonInstructionsReturn.performClick();
                break;
        }
    }
}
