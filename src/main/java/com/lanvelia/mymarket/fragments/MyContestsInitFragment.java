/*
 * Shows the contest landing screen, filled from the init-screen data that DataManager already
 * holds. onCreateView only inflates the layout and binds the views. onViewCreated then loads the
 * three images, styles the continue button or hides it when the contest is closed, and sets the
 * footer and terms text, so the contest data must be loaded before the view is created. The button
 * opens MyContestsCodeActivity, the terms text opens MyContestsTermsActivity and the footer opens
 * the winners URL in an external app. onResume and onPause report the screen as "MyContestsHome"
 * to MmEventManager.
 */
package com.lanvelia.mymarket.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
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
import com.lanvelia.mymarket.activities.MyContestsTermsActivity;
import com.lanvelia.mymarket.api.model.respones.mycontests.MyContestsInitScreenData;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.tools.MmEventManager;

public class MyContestsInitFragment extends BaseFragment {

    private Button btnContinue;
    private TextView tvTerms;
    private TextView tvFooter;
    private ImageView ivHeader;
    private ImageView ivCover;
    private ImageView ivContent;

    public MyContestsInitFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The cast requires the layout's top-level element to be a LinearLayout. Passing
        // attachToRoot as false leaves adding the view to the container to the fragment framework.
        LinearLayout rootView = (LinearLayout) inflater.inflate(
                R.layout.fragment_my_contests_init, container, false);

        btnContinue = rootView.findViewById(R.id.Btn_Enter_MyContestsInitFragment);
        tvTerms = rootView.findViewById(R.id.Tv_Terms_MyContestsInitFragment);
        tvFooter = rootView.findViewById(R.id.Tv_Footer_MyContestsInitFragment);
        ivHeader =
                rootView.findViewById(R.id.Iv_Header_MyContestsInitFragment);
        ivCover = rootView.findViewById(R.id.Iv_Cover_MyContestsInitFragment);
        ivContent =
                rootView.findViewById(R.id.Iv_Content_MyContestsInitFragment);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause, so both calls must use the same screen name.
        MmEventManager.getInstance().setFirebaseScreenName("MyContestsHome");

    }

    @Override
    public void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("MyContestsHome");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read once per view creation; the click listeners below use this same object, so the
        // footer reads winnersUrl from it at tap time.
        MyContestsInitScreenData initScreen =
                DataManager.getInstance().getContestsData().initScreen;

        // Glide.with(activity) ties each image request to the activity's lifecycle.
        Glide.with(requireActivity()).load(initScreen.headerIconUrl).into(ivHeader);
        Glide.with(requireActivity()).load(initScreen.coverImageUrl).into(ivCover);
        Glide.with(requireActivity()).load(initScreen.contentUrl).into(ivContent);

        // Hide enter button if the contest has ended
        if (DataManager.getInstance().getContestsData().contestIsClosed()) {
            btnContinue.setVisibility(View.GONE);
        } else {
            btnContinue.setVisibility(View.VISIBLE);
            btnContinue.setText(initScreen.buttonText);
            // Colours arrive as hex without the leading '#', e.g. "FFFFFF" becomes "#FFFFFF"
            // (white). Color.parseColor throws IllegalArgumentException on a value it cannot
            // parse, which would stop the rest of this setup.
            btnContinue.setTextColor(Color.parseColor("#" + initScreen.buttonTextColour));
            btnContinue.setBackgroundColor(
                    Color.parseColor("#" + initScreen.buttonBgColour));
            btnContinue.setOnClickListener(
                    v -> startActivity(new Intent(requireActivity(),
                            MyContestsCodeActivity.class)));
        }


        // footerText is treated as HTML, so any markup in it is rendered as styled text.
        tvFooter.setText(Html.fromHtml(initScreen.footerText));
        tvFooter.setTextColor(Color.parseColor("#" + initScreen.footerTextColour));
        tvFooter.setOnClickListener(v -> {
            // The try covers both Uri parsing and startActivity. A failure, such as no app able to
            // open the URL, is only printed, so the tap then has no visible effect.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(initScreen.winnersUrl));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Unlike the footer, termsText is set as plain text, so any markup in it appears
        // literally.
        tvTerms.setText(initScreen.termsText);
        tvTerms.setOnClickListener(v -> startActivity(new Intent(requireActivity(),
                MyContestsTermsActivity.class)));
    }
}
