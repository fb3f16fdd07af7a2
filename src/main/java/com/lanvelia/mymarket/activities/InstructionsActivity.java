/*
 * Shows three fixed instruction images in a ViewPager2 that the user swipes through, with a close
 * button that ends the screen and the Firebase screen name set on every resume.
 */
package com.lanvelia.mymarket.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.instractions.adapters.InstructionsPageAdapter;
import com.lanvelia.mymarket.instractions.model.Instruction;
import com.lanvelia.mymarket.tools.MmEventManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's instructions, one page each, swiped through.
 */
public class InstructionsActivity extends AppCompatActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, InstructionsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
        ViewPager2 pager = findViewById(R.id.VwPgr2_Pages_InstructionsActivity);
        // Pages appear in list order; wrapping Arrays.asList in an ArrayList hands the adapter a
        // resizable list instead of a fixed-size one.
        pager.setAdapter(new InstructionsPageAdapter(new ArrayList<>(Arrays.asList(new Instruction(R.drawable.instruction_1),
                new Instruction(R.drawable.instruction_2), new Instruction(R.drawable.instruction_3)))));
        findViewById(R.id.Btn_Close_InstructionsActivity).setOnClickListener(view -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the background, not only on first display.
        MmEventManager.getInstance().setFirebaseScreenName("Instructions");
    }
}
