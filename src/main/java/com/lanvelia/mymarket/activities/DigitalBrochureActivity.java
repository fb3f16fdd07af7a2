/*
 * Shows the brochure cells passed in the launch intent in a two-column grid, under a title built
 * from the brochure period. All three extras are read straight from getIntent().getExtras() with
 * no null checks.
 */
package com.lanvelia.mymarket.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.listelements.adapters.DigitalBrochureAdapter;

import java.util.ArrayList;

public class DigitalBrochureActivity extends FlavorBaseActivity {

    //Constants
    public static final String ARG_DIGITAL_BROCHURE_ITEMS = "ARG_DIGITAL_BROCHURE_ITEMS";
    public static final String ARG_PERIOD_START = "ARG_PERIOD_START";
    public static final String ARG_PERIOD_END = "ARG_PERIOD_END";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_brochure);
        setupToolBar();

        RecyclerView recyclerView = findViewById(R.id.RclVw_ShoppingListElements_DigitalBrochureActivity);
        TextView titleView = findViewById(R.id.Tv_Title_DigitalBrochureActivity);

        // Concatenation yields "<my_brochure> A - B" for a start of A and an end of B. A missing
        // period key shows as the text "null".
        String title = getString(R.string.my_brochure)
                + " " + getIntent().getExtras().getString(ARG_PERIOD_START)
                + " - " + getIntent().getExtras().getString(ARG_PERIOD_END);
        titleView.setText(title);
        // The list is read as a raw ArrayList and handed unchecked to the adapter. Its element
        // type is whatever the sender stored.
        ArrayList digitalBrochureCells = (ArrayList) getIntent().getExtras().get(ARG_DIGITAL_BROCHURE_ITEMS);
        DigitalBrochureAdapter digitalBrochureAdapter = new DigitalBrochureAdapter(this, digitalBrochureCells);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(digitalBrochureAdapter);
    }

    private void setupToolBar() {
        ImageView imgBack = findViewById(R.id.custom_toolbar_back);
        imgBack.setOnClickListener(v -> {
            onBackPressed();
        });
    }
}
