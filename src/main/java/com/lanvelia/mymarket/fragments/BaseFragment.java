/*
 * Base fragment that forwards waiting-dialog, server-error, contest-option and points requests to
 * its host activity, which must be a FlavorBaseActivity or the casts fail. The three UI calls are
 * dropped unless the fragment is visible, while the other two call requireActivity unguarded and
 * so need an attached host.
 */
package com.lanvelia.mymarket.fragments;

import androidx.fragment.app.Fragment;

import com.lanvelia.mymarket.activities.BaseActivity;
import com.lanvelia.mymarket.activities.FlavorBaseActivity;

public class BaseFragment extends Fragment {

    protected void showWaitingDialog() {
        if (isVisible()) {
            ((FlavorBaseActivity) requireActivity()).showWaitingDialog();
        }
    }

    protected void hideWaitingDialog() {
        if (isVisible()) {
            ((FlavorBaseActivity) requireActivity()).hideWaitingDialog();
        }
    }

    protected void handleServerError(String msg) {
        if (isVisible()) {
            ((FlavorBaseActivity) requireActivity()).handleServerError(msg);
        }
    }

    protected boolean shouldShowMyContestsOption() {
        return ((FlavorBaseActivity) requireActivity()).shouldShowMyContestsOption();
    }

    /**
     * The listener goes to the activity unchanged; when and whether it runs is decided by
     * getPoints.
     */
    protected void getContestsPoints(BaseActivity.GetPointsListenerListener getPointsListenerListener) {
        ((FlavorBaseActivity) requireActivity()).getPoints(getPointsListenerListener);
    }
}
