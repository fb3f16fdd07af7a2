/*
 * Plays the YouTube video of the current Tipaki and lists Tipaki items below it; tapping an item
 * switches the cued video. The launching Intent carries the current item, the list and an isTipaki
 * flag, which getArguments reads before the views are built. The player is initialised
 * asynchronously with the key, and the player passed to onInitializationSuccess is kept for later
 * switches. The share button opens a form sheet, whose answer is sent by sendTipaki or
 * sendTipakiTsakmam depending on isTipaki, with a toast reporting the outcome.
 */
package com.lanvelia.mymarket.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.requests.sendtipaki.SendTipakiRequest;
import com.lanvelia.mymarket.api.model.requests.sendtipakitsakmam.SendTipakiTsakmamRequest;
import com.lanvelia.mymarket.api.model.respones.sendtipaki.SendTipakiResult;
import com.lanvelia.mymarket.api.model.respones.sendtipakitsakmam.SendTipakiTsakmamResult;
import com.lanvelia.mymarket.api.model.respones.tipakia.Tipaki;
import com.lanvelia.mymarket.api.services.ResourceService;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.dialogs.bottomsheets.SendTipakiTsakmamBottomSheetDialog;
import com.lanvelia.mymarket.dialogs.interfaces.IOnSendTipakiTsakmamDialogUpdateParent;
import com.lanvelia.mymarket.tipakia.adapters.TipakiaAdapter;
import com.lanvelia.mymarket.tools.MmEventManager;

import java.util.ArrayList;

public class YouTubePlayerActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener {


    /**
     * Passed to every initialize call on the player view.
     */
    private String key = "YOUR_YOUTUBE_API_KEY";

    /**
     * Request code for the recovery dialog; onActivityResult matches it to retry initialisation.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    private static final String ARG_CURR_TIPAKI = "ARG_CURR_TIPAKI";
    private static final String ARG_IS_TIPAKI = "ARG_IS_TIPAKI";
    private static final String ARG_TIPAKIA_LIST = "ARG_TIPAKIA_LIST";

    private Tipaki mCurrentTipaki;
    private ArrayList<Tipaki> mTipakiaList;
    private boolean isTipaki;
    private YouTubePlayerView mYouTubeView;
    private YouTubePlayer mYouTubePlayer;


    /* ---------------------  Constructor  ---------------------  */
    public YouTubePlayerActivity() {
    }

    public static Intent createIntent(AppCompatActivity appCompatActivity, Tipaki currentTipaki, ArrayList<Tipaki> tipakiArrayList, boolean isTipaki) {
        Intent intent = new Intent();
        // An explicit ComponentName targets this activity, just as the Intent(Context, Class)
        // constructor would.
        intent.setComponent(new ComponentName(appCompatActivity, YouTubePlayerActivity.class));
        intent.putExtra(ARG_CURR_TIPAKI, currentTipaki);
        intent.putExtra(ARG_TIPAKIA_LIST, tipakiArrayList);
        intent.putExtra(ARG_IS_TIPAKI, isTipaki);
        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the extras first, because the adapter needs mTipakiaList and the player callback
        // needs mCurrentTipaki.
        getArguments();

        YouTubePlayerActivity.this.setContentView(R.layout.activity_tips_playerview);

        TipakiaAdapter tipakiaAdapter = new TipakiaAdapter(this, mTipakiaList, mOnClickListener);

        RelativeLayout rltLtShareTip = findViewById(R.id.RltLt_ShareTip_TipakiaActivity);
        RecyclerView rclVwTipakia = YouTubePlayerActivity.this.findViewById(R.id.RclVw_Tipakia_TipakiaActivity);

        rclVwTipakia.setLayoutManager(new LinearLayoutManager(YouTubePlayerActivity.this, LinearLayoutManager.VERTICAL, false));
        rclVwTipakia.setAdapter(tipakiaAdapter);

        mYouTubeView = YouTubePlayerActivity.this.findViewById(R.id.YTbVw_YouTubeView_TipakiaActivity);
        // Initialisation is asynchronous; the outcome comes back through onInitializationSuccess
        // or onInitializationFailure on this activity.
        mYouTubeView.initialize(key, this);

        rltLtShareTip.setOnClickListener(mOnClickListenerShareTip);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MmEventManager.getInstance().setFirebaseScreenName("TipakiaYouTubePlayer");
    }

    /* ---------------------  Setup Methods  ---------------------  */
    private void getArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle args = intent.getExtras();
            if (args != null) {
                mCurrentTipaki = (Tipaki) args.get(ARG_CURR_TIPAKI);
                mTipakiaList = (ArrayList<Tipaki>) args.get(ARG_TIPAKIA_LIST);
                // A missing flag reads as false, and sharing then goes through sendTipakiTsakmam.
                isTipaki = args.getBoolean(ARG_IS_TIPAKI);
            }
        }
    }

    /* ---------------------  Callbacks Methods  ---------------------  */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            // A user-recoverable error shows the library's own dialog, whose result returns in
            // onActivityResult with RECOVERY_DIALOG_REQUEST.
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            // Any other error shows a long toast with the error reason formatted into the player
            // error string.
            String errorMessage = String.format(getString(R.string.error_player), errorReason);
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // A restored player is not cued again, and mYouTubePlayer stays unset, so list taps then
        // depend only on re-initialising the view.
        if (!wasRestored) {
            // cueVideo loads the current item's video without starting playback.
            youTubePlayer.cueVideo(mCurrentTipaki.getTipYouTubeCode());
            mYouTubePlayer = youTubePlayer;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization if user performed a recovery action
            YouTubePlayerView youTubeView = findViewById(R.id.YTbVw_YouTubeView_TipakiaActivity);
            // Any result for this request code, including a cancel, retries initialisation.
            youTubeView.initialize(key, this);
        }
    }

    /* ---------------------  Listeners Methods  ---------------------  */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Object tag = view.getTag();

            // Only views tagged with a Tipaki switch the video; other taps do nothing.
            if (tag instanceof Tipaki) {
                Tipaki tipaki = (Tipaki) tag;
                mCurrentTipaki = tipaki;
                // Until the first non-restored initialisation succeeds, mYouTubePlayer is null and
                // only the re-initialise below runs.
                if (mYouTubePlayer != null) {
                    mYouTubePlayer.cueVideo(tipaki.getTipYouTubeCode());
                }
                // Re-initialises after cueing. If that succeeds without a restore,
                // onInitializationSuccess cues the video of the updated mCurrentTipaki again.
                mYouTubeView.initialize(key, YouTubePlayerActivity.this);
            }
        }
    };

    private final View.OnClickListener mOnClickListenerShareTip = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The sheet gets the id of the item showing when the share button is tapped.
            SendTipakiTsakmamBottomSheetDialog.newInstance(YouTubePlayerActivity.this, new IOnSendTipakiTsakmamDialogUpdateParent() {
                @Override
                public void onOK(String fullName, String phoneNumberText, String pointOfInterest, int tipTsakId) {
                    // isTipaki, read from the launching Intent, decides which endpoint receives
                    // the form.
                    if (isTipaki) {
                        sendTipaki(tipTsakId, fullName, phoneNumberText, pointOfInterest);
                    } else {
                        sendTipakiTsakmam(tipTsakId, fullName, phoneNumberText, pointOfInterest);
                    }
                }

                @Override
                public void onCancel() {
                }
            }, mCurrentTipaki.getTipakiID()).show();
        }
    };

    /* ---------------------  Auxiliary Methods  ---------------------  */
    //Send TipTsakMam To the resource
    public void sendTipakiTsakmam(int tipTsakId, String name, String email, String namePOI) {

        // Only a toast reports the outcome; neither the result object nor the error message is
        // read.
        ResourceService.sendTipakiTsakMam(new SendTipakiTsakmamRequest(tipTsakId, name, email, namePOI), new ServiceListener<SendTipakiTsakmamResult>() {
            @Override
            public void onServerCallSucceeded(SendTipakiTsakmamResult sendTipakiTsakmamResult) {
                Toast.makeText(YouTubePlayerActivity.this, R.string.share_tip_success, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onServerCallFailed(String errorMessage) {
                Toast.makeText(YouTubePlayerActivity.this, R.string.share_tip_failure, Toast.LENGTH_LONG).show();
            }
        });


    }

    //Send Tipaki To the resource
    public void sendTipaki(int tipTsakId, String name, String email, String namePOI) {
        // Same flow as sendTipakiTsakmam, but with the Tipaki request and its service call.
        ResourceService.sendTipaki(new SendTipakiRequest(tipTsakId, name, email, namePOI), new ServiceListener<SendTipakiResult>() {

            @Override
            public void onServerCallSucceeded(SendTipakiResult sendTipakiResult) {
                Toast.makeText(YouTubePlayerActivity.this, R.string.share_tip_success, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onServerCallFailed(String errorMessage) {
                Toast.makeText(YouTubePlayerActivity.this, R.string.share_tip_failure, Toast.LENGTH_LONG).show();
            }
        });

    }
}
