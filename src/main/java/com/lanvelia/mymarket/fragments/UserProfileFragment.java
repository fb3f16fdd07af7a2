/*
 * Shows the current user's profile, lets the user edit and save it, and deletes the account after
 * two confirmations. The User comes from DataManager once in onCreate, the views are bound in
 * onCreateView, and each onResume refills the fields from that User and reattaches the click
 * listeners. mFirstEditClick tracks edit mode: the first tap on the edit button enables the
 * fields, and the second validates them and sends the update. A successful update changes the
 * local User, stores it back in DataManager, reloads the fields and refreshes the host's nav bar
 * header. A successful deletion logs out, starts the splash screen and finishes the host.
 */
package com.lanvelia.mymarket.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.activities.BaseActivity;
import com.lanvelia.mymarket.activities.FlavorMainActivity;
import com.lanvelia.mymarket.activities.FlavorSplashActivity;
import com.lanvelia.mymarket.api.model.requests.user.deleteaccount.DeleteAccountRequest;
import com.lanvelia.mymarket.api.model.requests.user.edit.UpdateUserRequest;
import com.lanvelia.mymarket.api.model.respones.user.edit.UpdateUserResult;
import com.lanvelia.mymarket.api.model.respones.user.show.User;
import com.lanvelia.mymarket.api.services.ServiceListener;
import com.lanvelia.mymarket.api.services.UserService;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.tools.MmEventManager;
import com.lanvelia.mymarket.tools.UserPreferences;
import com.lanvelia.mymarket.tools.Utils;

public class UserProfileFragment extends BaseFragment {

    /**
     * True while the fields are in edit mode; set by the first edit tap and cleared by a valid
     * save or by cancel.
     */
    private boolean mFirstEditClick;

    // user information
    private User mUser;

    // views
    private EditText mEditTextEmail;
    private EditText mEditTextPhone;
    private EditText mEditTextFirstName;
    private EditText mEditTextLastName;
    private ImageView mImageViewUserImage;


    // buttons
    private Button mButtonEditUserProfile;
    private Button mButtonCancelEditUserProfile;
    private Button btnDeleteAccount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null, in which case setupValues leaves the fields untouched and the picture is
        // not loaded.
        mUser = DataManager.getInstance().getUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);

        // Only looks up views here; the fields get their values on each onResume.
        setupUI(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refilling values on every resume means changes saved to mUser show up when the screen
        // returns.
        removeListeners();
        setupValues();
        setupListeners();
        MmEventManager.getInstance().setFirebaseScreenName("UserProfile");
    }

    @Override
    public void onPause() {
        super.onPause();
        MmEventManager.getInstance().onPageEnd("UserProfile");
    }

    private void setupUI(View view){
        mEditTextFirstName = view.findViewById(R.id.EdtVw_FirstName_UserProfileFragment);
        mEditTextLastName = view.findViewById(R.id.EdtVw_LastName_UserProfileFragment);
        mImageViewUserImage = view.findViewById(R.id.ImgVw_UseProfileImage_MainListItemView);
        mEditTextEmail = view.findViewById(R.id.EdtVw_Email_UserProfileFragment);
        mEditTextPhone = view.findViewById(R.id.EdtVw_Phone_UserProfileFragment);
        mButtonEditUserProfile = view.findViewById(R.id.Btn_EditUserProfile_UserProfileFragment);
        mButtonCancelEditUserProfile = view.findViewById(R.id.Btn_CancelEditUserProfile_UserProfileFragment);
        btnDeleteAccount = view.findViewById(R.id.Btn_DeleteAccount_UserProfileFragment);
        // Starts with no padding; setupValues adds 12dp of padding only when no profile picture is
        // loaded.
        mImageViewUserImage.setPadding(0,0,0,0);
    }

    private void setupValues(){
        if (mUser != null){
            // The stored picture is loaded only when the user has a getFacebookID value and
            // UserPreferences holds a picture; otherwise the view keeps whatever image the layout
            // gives it and gets padding.
            if (mUser.getFacebookID() != null && UserPreferences.getFbProfilePic() != null) {
                Glide.with(requireActivity()).load(UserPreferences.getFbProfilePic()).into(mImageViewUserImage);
            } else {
                // 12dp is converted to pixels and used on all four sides.
                int margin = Utils.dp2px(12);
                mImageViewUserImage.setPadding(margin, margin, margin, margin);
            }

            mEditTextFirstName.setText(mUser.getFirstname());
            mEditTextLastName.setText(mUser.getLastname());
            String mail = mUser.getEmail();
            // An empty email or phone does not overwrite what the field already shows.
            if (!TextUtils.isEmpty(mail)){
                mEditTextEmail.setText(mail);
            }
            String phone = mUser.getPhone();
            if (!TextUtils.isEmpty(phone)){
                mEditTextPhone.setText(phone);
            }
        }
    }

    private void removeListeners() {
        mButtonEditUserProfile.setOnClickListener(null);
    }

    private void enableEditableViews(){
        mEditTextEmail.setEnabled(true);
        mEditTextPhone.setEnabled(true);
        mEditTextFirstName.setEnabled(true);
        mEditTextLastName.setEnabled(true);
    }
    
    private void disableEditableViews(){
        mEditTextEmail.setEnabled(false);
        mEditTextPhone.setEnabled(false);
        mEditTextLastName.setEnabled(false);
        mEditTextFirstName.setEnabled(false);
    }

    // setup listeners and implement onClick methods
    private void setupListeners() {
        mButtonEditUserProfile.setOnClickListener(view -> {
            // First tap: shows cancel, renames the button to save and enables the fields without
            // sending anything.
            if (!mFirstEditClick) {
                mButtonCancelEditUserProfile.setVisibility(View.VISIBLE);
                mButtonEditUserProfile.setText(R.string.save);
                enableEditableViews();
                // set the button to edit mode
                mFirstEditClick = true;
            } else {
                String firstName = mEditTextFirstName.getText().toString();
                String lastName = mEditTextLastName.getText().toString();
                String eMail = mEditTextEmail.getText().toString();
                String phone = mEditTextPhone.getText().toString();

                // check for empty views
                if (TextUtils.isEmpty(firstName)) {
                    // Checks run in order (first name, last name, email, phone); the first one
                    // that fails shows its toast and returns, so the screen stays in edit mode.
                    Toast.makeText(requireActivity(), R.string.err_msg_enter_fname, Toast.LENGTH_LONG).show();
                    return;
                } else if (TextUtils.isEmpty(lastName)) {
                    Toast.makeText(requireActivity(), R.string.err_msg_enter_lname, Toast.LENGTH_LONG).show();
                    return;
                }else if (TextUtils.isEmpty(eMail)) {
                    Toast.makeText(requireActivity(), R.string.err_msg_enter_user_email, Toast.LENGTH_LONG).show();
                    return;
                } else if (TextUtils.isEmpty(phone) || !(phone.length() == 10)){
                    Toast.makeText(requireActivity(), R.string.err_msg_enter_phone, Toast.LENGTH_LONG).show();
                    return;
                }

                // Leaves edit mode before the request; the fields are disabled only in the success
                // callback.
                mFirstEditClick = false;
                mButtonCancelEditUserProfile.setVisibility(View.GONE);
                mButtonEditUserProfile.setText(R.string.edit_caps);
                mEditTextFirstName.setTypeface(null, Typeface.BOLD);
                mEditTextEmail.setTypeface(null, Typeface.BOLD);
                mEditTextPhone.setTypeface(null, Typeface.BOLD);
                // The last name is read again from the field; the other values are the ones that
                // were validated.
                updateUser(mEditTextFirstName.getText().toString(), mEditTextLastName.getText().toString(), eMail, phone);
            }
        });

        // Cancel drops the typed edits by reloading from mUser, which holds the last saved values.
        mButtonCancelEditUserProfile.setOnClickListener(view -> {
            mFirstEditClick = false;
            mButtonCancelEditUserProfile.setVisibility(View.GONE);
            mButtonEditUserProfile.setText(R.string.edit_caps);
            disableEditableViews();
            setupValues();
        });

        // Two nested confirmation dialogs; deleteAccount runs only after yes on both, and no on
        // either has a null listener, so nothing is done.
        btnDeleteAccount.setOnClickListener(v ->
                Utils.createTwoOptionDialog(requireActivity(),
                        R.string.delete_account_prompt_one,
                        R.string.yes, ((dialogInterface, i) -> {
                            Utils.createTwoOptionDialog(requireActivity(),
                                    R.string.delete_account_prompt_two,
                                    R.string.yes, (((dialogInterface1, i1) -> {
                                        deleteAccount();
                                    })),
                                    R.string.no, null).show();
                        }),
                        R.string.no, null).show());
    }

    private void deleteAccount() {
        showWaitingDialog();
        UserService.deleteAccount(new DeleteAccountRequest(), new ServiceListener<Boolean>() {
            @Override
            public void onServerCallSucceeded(Boolean response) {
                hideWaitingDialog();
                ((BaseActivity) requireActivity()).logOut();
                startActivity(FlavorSplashActivity.createIntent(requireActivity()));
                // Finishing the host removes this screen, so back does not return to the deleted
                // account.
                requireActivity().finish();
            }
            @Override
            public void onServerCallFailed(String errorCode) {
                hideWaitingDialog();
                handleServerError(errorCode);
            }
        });
    }

    private void updateUser(String firstName, String lastName, String eMail, String phone) {
        showWaitingDialog();
        // Session, getFacebookID and Firebase ID go unchanged from mUser; only the four edited
        // values are new.
        UserService.updateUser(new UpdateUserRequest(mUser.getSession(), eMail,
                firstName, lastName, phone, mUser.getFacebookID(), mUser.getFirebaseId()), new ServiceListener<UpdateUserResult>() {
            @Override
            public void onServerCallSucceeded(UpdateUserResult response) {
                hideWaitingDialog();
                // mUser changes only after the server accepts the update, so a failure keeps the
                // previous values both here and in DataManager; the host must be a
                // FlavorMainActivity for the header refresh.
                mUser.setFirstname(firstName);
                mUser.setLastname(lastName);
                mUser.setEmail(eMail);
                mUser.setPhone(phone);
                //save the mUser in our DM
                DataManager.getInstance().setUser(mUser);
                //make the fields disabled
                disableEditableViews();
                //load the mUser's value in the fields
                setupValues();
                //load the mUser's value in HOME
                ((FlavorMainActivity) requireActivity()).setUpNavBarHeader();

            }
            @Override
            public void onServerCallFailed(String errorCode) {
                hideWaitingDialog();
                // On failure mUser is not changed and the fields keep the typed text.
                handleServerError(errorCode);
            }
        });
    }
}
