/*
 * Shows the user's contest points next to content taken from the points-screen data that
 * DataManager holds. onViewCreated requests the current points through getContestsPoints. When
 * they arrive, the callback displays them, stores them in DataManager as widget points and
 * refreshes the home-screen widget. Meanwhile the images, title, prompt, colours and action button
 * are set synchronously from pointsScreen, so the contest data must already be loaded. The action
 * button, present only while the contest is open, opens MyContestsCodeActivity. onResume and
 * onPause report the screen as "MyContestsPoints" to MmEventManager.
 */
package com.lanvelia.mymarket.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.activities.MyContestsCodeActivity;
import com.lanvelia.mymarket.api.model.respones.mycontests.MyContestsPointsScreenData;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.Utils;

public class MyContestsPointsFragment extends BaseFragment {
    private TextView tvPoints;
    private TextView tvPrompt;
    private TextView tvTitle;
    private ImageView ivHeader;
    private ImageView ivCover;
    private ImageView ivContent;
    private Button btnAction;

    public MyContestsPointsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The cast requires the inflated layout's root to be a LinearLayout; attachToRoot false
        // leaves attaching to the fragment framework.
        LinearLayout rootView = (LinearLayout) inflater.inflate(
                R.layout.fragment_contests_points, container, false);

        ivHeader = rootView.findViewById(R.id.Iv_Header_MyContestsPointsActivity);
        ivCover = rootView.findViewById(R.id.Iv_Cover_MyContestsPointsActivity);
        tvPoints =
                rootView.findViewById(R.id.Tv_Points_MyContestsPointsActivity);
        tvPrompt = rootView
                .findViewById(R.id.Tv_Points_Prompt_MyContestsPointsActivity);
        tvTitle = rootView.findViewById(R.id.Tv_Title_MyContestsPointsActivity);
        ivContent =
                rootView.findViewById(R.id.Iv_Content_MyContestsPointsActivity);
        btnAction =
                rootView.findViewById(R.id.Btn_Action_MyContestsPointsActivity);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must match the name passed to onPageEnd in onPause so that both events describe the same
        // screen.
        MmEventManager.getInstance().setFirebaseScreenName("MyContestsPoints");

    }

    @Override
    public void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("MyContestsPoints");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getContestsPoints comes from BaseFragment. Only the number's text is set in this
        // callback; its colour is applied further down, independent of when the points arrive.
        getContestsPoints(points -> {
            tvPoints.setText(String.valueOf(points));
            // The value is stored even if the fragment has detached by then; only the widget
            // refresh below depends on isAdded.
            DataManager.getInstance().setWidgetPoints(points);

            // requireActivity throws once the fragment has detached, which is why the widget
            // update is skipped unless it is still added.
            if (isAdded()) {
                Utils.updateWidgetPoints(requireActivity());
            }
        });


        MyContestsPointsScreenData pointsScreen =
                DataManager.getInstance().getContestsData().pointsScreen;

        // Each Glide load is bound to the host activity's lifecycle through
        // Glide.with(requireActivity()).
        Glide.with(requireActivity()).load(pointsScreen.headerIconUrl).into(ivHeader);
        Glide.with(requireActivity()).load(pointsScreen.coverImageUrl).into(ivCover);
        Glide.with(requireActivity()).load(pointsScreen.contentUrl).into(ivContent);

        // Colour fields are hex without '#', e.g. "000000" becomes "#000000" (black). An
        // unparseable value makes Color.parseColor throw IllegalArgumentException.
        tvPoints.setTextColor(Color.parseColor("#" + pointsScreen.pointsTextColour));
        tvPrompt.setText(pointsScreen.pointsPromptText);
        tvPrompt.setTextColor(Color.parseColor("#" + pointsScreen.pointsPromptTextColour));
        tvTitle.setText(pointsScreen.titleText);
        tvTitle.setTextColor(Color.parseColor("#" + pointsScreen.titleTextColour));

        // Hide the action button if the contest has ended
        if (DataManager.getInstance().getContestsData().contestIsClosed()) {
            // When the contest is open, the other branch never calls setVisibility, so the button
            // then keeps the visibility declared in the layout.
            btnAction.setVisibility(View.GONE);
        } else {
            btnAction.setBackgroundColor(
                    Color.parseColor("#" + pointsScreen.actionButtonBgColour));
            btnAction
                    .setTextColor(Color.parseColor("#" + pointsScreen.actionButtonTextColour));
            btnAction.setText(pointsScreen.actionButtonText);
            // Each tap starts a fresh MyContestsCodeActivity from the host activity.
            btnAction.setOnClickListener(
                    v -> startActivity(new Intent(requireActivity(),
                            MyContestsCodeActivity.class)));
        }
    }

}
