/*
 * Shows a vertical list of Tipaki items fetched from the server and opens the player activity for
 * the item the user taps. The adapter is built once in onCreate around a list the fragment owns.
 * onCreateView attaches that adapter to a new RecyclerView, and onViewCreated starts the request
 * that refills the list and switches the adapter between its normal and empty states. A tap reads
 * the Tipaki from the tapped view's tag and hands it, together with the whole list, to the player
 * with the flag true. onResume and onPause bracket the screen with the "TipakiaList" tracking
 * name.
 */
package com.lanvelia.mymarket.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.activities.YouTubePlayerActivity;
import com.lanvelia.mymarket.api.model.requests.tipakia.TipakiaRequest;
import com.lanvelia.mymarket.api.model.respones.tipakia.Tipaki;
import com.lanvelia.mymarket.api.model.respones.tipakia.TipakiaResponse;
import com.lanvelia.mymarket.api.services.ResourceService;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.commons.adapters.BaseRecycleViewAdapter;
import com.lanvelia.mymarket.tipakia.adapters.TipakiaAdapter;
import com.lanvelia.mymarket.tools.MmEventManager;

import java.util.ArrayList;
import java.util.List;

public class TipakiaFragment extends BaseFragment {

    /**
     * Created in onCreate rather than onCreateView, so the same adapter and its data are
     * reattached each time the view is rebuilt.
     */
    private TipakiaAdapter mTipakiaAdapter;

    //DataHolders
    private final ArrayList<Tipaki> mTipakiaList = new ArrayList<>();

    //Implementation Listeners
    private View.OnClickListener mOnClickListener = v -> {
        Object object = v.getTag();
        // A view whose tag is not a Tipaki, including a null tag, is ignored and nothing opens.
        if (object instanceof Tipaki){
            Tipaki tipaki = (Tipaki) object;
            // The whole list is passed along with the tapped item, and the host must be an
            // AppCompatActivity or this cast throws ClassCastException.
            Intent intent = YouTubePlayerActivity.createIntent((AppCompatActivity) requireActivity(), tipaki, mTipakiaList,true);
            startActivity(intent);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter holds this fragment's list instance, so the clear and addAll in getTipakia
        // become visible after notifyDataSetChanged without building a new adapter.
        mTipakiaAdapter = new TipakiaAdapter(getContext(), mTipakiaList, mOnClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same screen name is used in onPause, so the start and end of the page are reported
        // as a matching pair.
        MmEventManager.getInstance().setFirebaseScreenName("TipakiaList");
    }

    @Override
    public void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("TipakiaList");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the root of fragment_tipakia to be a LinearLayout.
        final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_tipakia,container,false);
        RecyclerView recyclerView = view.findViewById(R.id.RclVw_Tipakia_TipakiaFragment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mTipakiaAdapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs once for every new view, so coming back to this fragment with a rebuilt view
        // fetches the list again.
        getTipakia();
    }

    private void getTipakia(){
        showWaitingDialog();
        // Redraws the current contents before the request goes out, for example items kept from an
        // earlier fetch.
        mTipakiaAdapter.notifyDataSetChanged();
        ResourceService.getTipakia(new TipakiaRequest(), new ServiceListener<TipakiaResponse>() {
            @Override
            public void onServerCallSucceeded(TipakiaResponse response) {
                hideWaitingDialog();
                List<Tipaki> responseTipakiaList = response.getTipakiList();
                // Clearing before adding makes each fetch replace the list instead of appending to
                // it; a null or empty response therefore leaves the list empty.
                mTipakiaList.clear();

                if (responseTipakiaList != null && responseTipakiaList.size() > 0){
                    mTipakiaList.addAll(responseTipakiaList);
                }

                // With 3 items the adapter gets STATE_NORMAL; with 0 items, including after a null
                // list, it gets STATE_EMPTY.
                if (mTipakiaList.size() > 0){
                    // STATE_NORMAL is used when there are items and STATE_EMPTY when the list is
                    // empty.
                    mTipakiaAdapter.setState(BaseRecycleViewAdapter.STATE_NORMAL);
                }else {
                    mTipakiaAdapter.setState(BaseRecycleViewAdapter.STATE_EMPTY);
                }
                mTipakiaAdapter.notifyDataSetChanged();
            }

            @Override
            public void onServerCallFailed(String errorCode) {
                // On failure the list and the adapter state stay as they were, and the error code
                // is handled by the base fragment.
                handleServerError(errorCode);
            }
        });
    }

}
