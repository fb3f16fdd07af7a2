/*
 * Shows the Tsakmam list of Tipaki items using the same layout and adapter as the Tipakia screen,
 * and opens the player activity with the flag false when an item is tapped. onCreate builds the
 * adapter around a list the fragment owns. onCreateView attaches it, sets the header title and
 * resizes the header logo. onViewCreated sends a TsakmamRequest whose result replaces the list and
 * sets the adapter's normal or empty state. Screen tracking uses the name "TsakmamList" on resume
 * and pause.
 */
package com.lanvelia.mymarket.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.activities.YouTubePlayerActivity;
import com.lanvelia.mymarket.api.model.requests.tsakmam.TsakmamRequest;
import com.lanvelia.mymarket.api.model.respones.tipakia.Tipaki;
import com.lanvelia.mymarket.api.model.respones.tsakmam.TsakmamResponse;
import com.lanvelia.mymarket.api.services.ResourceService;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;
import com.lanvelia.mymarket.tipakia.adapters.TipakiaAdapter;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class TsakmamFragment extends BaseFragment {

    /**
     * Built once in onCreate, so a rebuilt view gets the same adapter with the same data.
     */
    private TipakiaAdapter mTipakiaAdapter;

    //DataHolders
    private final ArrayList<Tipaki> mTipakiaList = new ArrayList<>();

    //Implementation Listeners
    private final View.OnClickListener mOnClickListener = v -> {
        Object object = v.getTag();
        // Only a tag that is a Tipaki opens the player; any other tag, including null, does
        // nothing.
        if (object instanceof Tipaki){
            Tipaki tipaki = (Tipaki) object;
            // Passes the full current list with the tapped item; false is the only difference from
            // the Tipakia screen's call, and the host must be an AppCompatActivity for the cast to
            // work.
            Intent intent = YouTubePlayerActivity.createIntent((AppCompatActivity) requireActivity(), tipaki, mTipakiaList, false);
            startActivity(intent);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter shares mTipakiaList, so updates made in the request callback appear after
        // notifyDataSetChanged.
        mTipakiaAdapter = new TipakiaAdapter(getContext(), mTipakiaList, mOnClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause under the same name, so the page start and end match.
        MmEventManager.getInstance().setFirebaseScreenName("TsakmamList");
    }

    @Override
    public void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("TsakmamList");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view fetches the list again, so returning with a rebuilt view reloads it from
        // the server.
        getTipakia();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the Tipakia layout, whose root must be a LinearLayout for this cast; the lines
        // below adapt its header for this screen.
        final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_tipakia,container,false);
        TextView title = view.findViewById(R.id.TxtVw_Title_TipakiaHeader);
        ImageView logo = view.findViewById(R.id.ImgVw_TipakiaLogo_TipakiaHeader);
        RecyclerView recyclerView = view.findViewById(R.id.RclVw_Tipakia_TipakiaFragment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mTipakiaAdapter);
        // Replaces the layout's header title with this screen's message.
        title.setText(R.string.tipakia_tsakmam_message);
        // The logo is limited to at most 60dp by 100dp, then its layout params are set to exactly
        // that size; the view has not been laid out yet, so the new params apply at its first
        // layout.
        logo.setMaxHeight(Utils.dp2px(60));
        logo.setMaxWidth(Utils.dp2px(100));
        ViewGroup.LayoutParams params = logo.getLayoutParams();
        params.height = Utils.dp2px(60);
        params.width = Utils.dp2px(100);
        logo.setImageResource(R.drawable.logo_tipakia);
        return view;
    }

    private void getTipakia(){
        showWaitingDialog();
        mTipakiaAdapter.notifyDataSetChanged();
        // Uses the getTipakia overload that takes a TsakmamRequest and reports a TsakmamResponse,
        // whose items are Tipaki like the other screen's.
        ResourceService.getTipakia(new TsakmamRequest(), new ServiceListener<TsakmamResponse>() {
            @Override
            public void onServerCallSucceeded(TsakmamResponse response) {
                hideWaitingDialog();
                List<Tipaki> responseTipakiaList = response.getTipakiList();
                // Clearing first makes each response replace the old items; a null or empty list
                // leaves it empty.
                mTipakiaList.clear();

                if (responseTipakiaList != null && responseTipakiaList.size() > 0){
                    mTipakiaList.addAll(responseTipakiaList);
                }

                // With 5 items the adapter shows STATE_NORMAL; with none it shows STATE_EMPTY.
                if (mTipakiaList.size() > 0){
                    // STATE_NORMAL when items exist, STATE_EMPTY when empty, matching the Tipaki
                    // screen.
                    mTipakiaAdapter.setState(BaseRecycleViewAdapter.STATE_NORMAL);
                }else {
                    mTipakiaAdapter.setState(BaseRecycleViewAdapter.STATE_EMPTY);
                }
                mTipakiaAdapter.notifyDataSetChanged();
            }

            @Override
            public void onServerCallFailed(String errorCode) {
                // The dialog is hidden before the base fragment handles the error, and the list
                // keeps its earlier contents.
                hideWaitingDialog();
                handleServerError(errorCode);
            }
        });
    }
}
