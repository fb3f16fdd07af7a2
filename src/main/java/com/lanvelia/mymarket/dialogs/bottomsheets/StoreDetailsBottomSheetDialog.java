/*
 * A bottom sheet fragment that shows a Shop passed through its arguments and offers actions on it.
 * setupDialog fills the name, an HTML description, delivery and gas icons, the address, the phone
 * and the email, and hides each row whose value is empty. Tapping the rows opens a map search,
 * starts a phone call (asking for CALL_PHONE first if needed) or opens a mail chooser. The button
 * calls markStoreAsFavorite, which sends a request through ShopService and, on success, updates
 * DataManager, shows a toast and notifies the listener set with setListener. mPhone is shared
 * between setupDialog and the permission callback.
 */
package com.lanvelia.mymarket.dialogs.bottomsheets;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.activities.FlavorBaseActivity;
import com.lanvelia.mymarket.api.model.requests.stores.markstoreasfavourite.MarkAsFavouriteStoreRequest;
import com.lanvelia.mymarket.api.model.respones.stores.Shop;
import com.lanvelia.mymarket.api.model.respones.stores.marklistssfavourite.MarkAsFavouriteStoreResult;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.api.services.ShopService;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.Utils;

public class StoreDetailsBottomSheetDialog extends BottomSheetDialogFragment {

    private StoreDetailsDialogFinishListener mListener;
    private Shop mShop;
    /**
     * Filled from the shop in setupDialog and read later by the permission result callback, which
     * runs only after the user answers the request.
     */
    private String mPhone;
    private static final String ARG_STORE = "ARG_STORE";

    public static StoreDetailsBottomSheetDialog newInstance(Shop shop) {
        StoreDetailsBottomSheetDialog storeDetailsBottomSheetDialog = new StoreDetailsBottomSheetDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_STORE, shop);
        storeDetailsBottomSheetDialog.setArguments(args);
        return storeDetailsBottomSheetDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mShop = (Shop) args.getSerializable(ARG_STORE);
        }
    }

    // region OVERRIDE(Fragment) PAUSE-RESUME
    @Override
    public void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("SendTipakiTsakmamBottomDialog");
    }

    @Override
    public void onResume() {
        super.onResume();
        MmEventManager.getInstance().setFirebaseScreenName("SendTipakiTsakmamBottomDialog");
    }
    // endregion

    public void setListener(StoreDetailsDialogFinishListener listener) {
        // The listener is kept only in this field. If it is never set, a successful favourite
        // still shows the toast but leaves the sheet open.
        mListener = listener;
    }

    /**
     * Registered in a field initializer, because the Activity Result API needs registration before
     * the fragment is created. If permission is granted, the call goes to mPhone; if it is denied,
     * a long toast appears.
     */
    private final ActivityResultLauncher<String> callPhonePermissionRequest =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean result) {
                    if (result) {
                        Utils.placePhoneCall((AppCompatActivity) requireActivity(), mPhone);
                    } else {
                        Toast.makeText(requireActivity(), R.string.permission_denial_message, Toast.LENGTH_LONG).show();
                    }
                }
            });

    @Override
    public void setupDialog(Dialog bottomSheetDialog, int style) {
        super.setupDialog(bottomSheetDialog, style);
        View contentView = View.inflate(getContext(), R.layout.dialog_store_details_bootom_sheet, null);

        final TextView storeNameView = contentView.findViewById(R.id.TxtVw_StoreName_StoreDetailsBottomSheetDialog);
        final ImageView deliveryView = contentView.findViewById(R.id.ImgVw_StorePlaceDelivery_StoreDetailsBottomSheetDialog);
        final ImageView gasStationView = contentView.findViewById(R.id.ImgVw_StorePlaceGasStation_StoreDetailsBottomSheetDialog);
        final TextView addressView = contentView.findViewById(R.id.TxtVw_StoreAddress_StoreDetailsBottomSheetDialog);
        final TextView phonesView = contentView.findViewById(R.id.TxtVw_StorePhones_StoreDetailsBottomSheetDialog);
        final TextView emailView = contentView.findViewById(R.id.TxtVw_Email_StoreDetailsBottomSheetDialog);
        final TextView hoursView = contentView.findViewById(R.id.TxtVw_StoreHoure_StoreDetailsBottomSheetDialog);
        final Button markAsFavoriteBtn = contentView.findViewById(R.id.Btn_SetAsMyFavorite_StoreDetailsBottomSheetDialog);
        final RelativeLayout addressHolder = contentView.findViewById(R.id.RltLt_AddressHolder_StoreDetailsBottomSheetDialog);
        final RelativeLayout phoneHolder = contentView.findViewById(R.id.RltLt_PhoneHolder_StoreDetailsBottomSheetDialog);
        final RelativeLayout emailHolder = contentView.findViewById(R.id.RltLt_EmailHolder_StoreDetailsBottomSheetDialog);
        final View addressSeparator = contentView.findViewById(R.id.Vw_StoreAddressBottomSeperator_StoreDetailsBottomSheetDialog);
        final View phoneSeparator = contentView.findViewById(R.id.Vw_PhoneBottomSeperator_StoreDetailsBottomSheetDialog);

        // A null mShop makes this click do nothing, because markStoreAsFavorite returns at once.
        markAsFavoriteBtn.setOnClickListener(view -> markStoreAsFavorite(mShop));
        addressHolder.setOnClickListener(view -> {

            if (mShop != null) {

                // The query is latitude and longitude joined by a comma: for example, 37.9 and
                // 23.7 give query=37.9,23.7.
                String uri = "https://www.google.com/maps/search/?api=1&query=" + mShop.getShopLatitude() + "," + mShop.getShopLongitude();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setPackage("com.google.android.apps.maps");
                // The intent is tied to a single maps app package. If that app is missing, nothing
                // starts, but the sheet is still dismissed.
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivity(intent);
                }
                dismiss();
            }
        });

        // With a null shop, every view keeps its layout default and no phone or email click
        // handler is attached.
        if (mShop != null) {

            storeNameView.setText(mShop.getShopName());

            // The link movement method makes links inside the HTML description respond to taps.
            hoursView.setMovementMethod(LinkMovementMethod.getInstance());
            // Only a null description hides the view. An empty string still shows the view, with
            // no text.
            if (mShop.getDescription() != null) {
                hoursView.setVisibility(View.VISIBLE);
                hoursView.setText(Html.fromHtml(mShop.getDescription()));
            } else {
                hoursView.setVisibility(View.GONE);
            }

            if (mShop.isDelivery()) {
                deliveryView.setVisibility(View.VISIBLE);
            } else {
                deliveryView.setVisibility(View.GONE);
            }

            if (mShop.isGas()) {
                gasStationView.setVisibility(View.VISIBLE);
            } else {
                gasStationView.setVisibility(View.GONE);
            }

            String shopAddress = mShop.getShopAddress1();
            // An address that is null or empty hides the text and its separator, but the holder
            // row stays clickable and still opens the map.
            if (TextUtils.isEmpty(shopAddress)) {
                addressView.setVisibility(View.GONE);
                addressSeparator.setVisibility(View.GONE);
            } else {
                addressView.setVisibility(View.VISIBLE);
                addressSeparator.setVisibility(View.VISIBLE);
                addressView.setText(shopAddress);
            }

            mPhone = mShop.getShopPhone();
            if (TextUtils.isEmpty(mPhone)) {
                phoneHolder.setVisibility(View.GONE);
                phoneSeparator.setVisibility(View.GONE);
            } else {
                phoneHolder.setVisibility(View.VISIBLE);
                phoneHolder.setOnClickListener(view -> {

                    // Without the permission, the request goes out and the result callback places
                    // the call. With it already granted, the call starts here.
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        callPhonePermissionRequest.launch(Manifest.permission.CALL_PHONE);
                    } else {
                        Utils.placePhoneCall((AppCompatActivity) requireActivity(), mPhone);
                    }
                });
                phoneSeparator.setVisibility(View.VISIBLE);
                phonesView.setText(mPhone);
            }

            final String shopEmail = mShop.getShopEmail();
            // An empty email hides only the holder row, since this row has no separator to hide.
            if (TextUtils.isEmpty(shopEmail)) {
                emailHolder.setVisibility(View.GONE);
            } else {
                emailHolder.setVisibility(View.VISIBLE);
                emailHolder.setOnClickListener(view -> {

                    // ACTION_SEND with the address in EXTRA_EMAIL, wrapped in a chooser so the
                    // user picks the app.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("plain/text");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{shopEmail});
                    startActivity(Intent.createChooser(intent, "Send mail..."));

                });
                emailView.setText(shopEmail);
            }
        }

        // The content is set before the parent lookup, because the sheet container exists only
        // after the dialog has wrapped the view.
        bottomSheetDialog.setContentView(contentView);
        Window window = bottomSheetDialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        final CoordinatorLayout.Behavior behavior = params.getBehavior();
        // Only when the parent carries a BottomSheetBehavior does the container get a transparent
        // background, so the inflated layout's own background is what shows.
        if (behavior instanceof BottomSheetBehavior<?>) {
            ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Steps: a null shop ends here. An empty user email goes to handleUnauthorizedAction with no
     * request. Otherwise the waiting dialog is shown and the request is sent with the shop id.
     */
    private void markStoreAsFavorite(final Shop shop) {
        if (shop == null)
            return;

        if (DataManager.getInstance().getUser().getEmail().isEmpty()) {
            ((FlavorBaseActivity) requireActivity()).handleUnauthorizedAction();
            return;
        }

        ((FlavorBaseActivity) requireActivity()).showWaitingDialog();
        // Both callbacks hide the waiting dialog before doing anything else, so it never stays on
        // screen after a reply.
        ShopService.markAsFavouriteStore(new MarkAsFavouriteStoreRequest(shop.getShopId()), new ServiceListener<MarkAsFavouriteStoreResult>() {
            @Override
            public void onServerCallSucceeded(MarkAsFavouriteStoreResult response) {

                if (isAdded())
                    ((FlavorBaseActivity) requireActivity()).hideWaitingDialog();
                // The shop is saved as the favourite before the toast and before the listener
                // hears of it, even when the sheet has left its screen (closed, rotated) meanwhile.
                DataManager.getInstance().setFavedShop(shop);
                if (!isAdded())
                    return;
                String textMessage;
                // A non-empty shop name is put into the formatted message. Otherwise a fixed
                // message without a name is used.
                if (!TextUtils.isEmpty(shop.getShopName()))
                    textMessage = getString(R.string.favorite_store_set_toast_message, shop.getShopName());
                else
                    textMessage = getString(R.string.favorite_store_set_toast_message_empty_name);

                Toast.makeText(requireActivity(), textMessage, Toast.LENGTH_SHORT).show();
                // The listener gets the shop id, and the sheet is dismissed only when a listener
                // exists.
                if (mListener != null) {
                    mListener.onMarkAsFavoriteFinished(shop.getShopId());
                    dismiss();
                }
            }

            // On failure, the error text goes to the activity's handleServerError and the sheet
            // stays open.
            @Override
            public void onServerCallFailed(String errorMessage) {
                if (!isAdded())
                    return;
                ((FlavorBaseActivity) requireActivity()).hideWaitingDialog();
                ((FlavorBaseActivity) requireActivity()).handleServerError(errorMessage);
            }
        });
    }


    /**
     * Implemented by whoever calls setListener, to learn the id of the store that was just marked
     * as favourite.
     */
    public interface StoreDetailsDialogFinishListener {
        public void onMarkAsFavoriteFinished(int storeId);
    }
}
