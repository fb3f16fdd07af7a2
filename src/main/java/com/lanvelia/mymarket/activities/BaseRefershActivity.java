/*
 * Renews a stored user's server session by signing in again along one of three routes and saving
 * the new session token to both stored user records. refreshSession picks the route: Facebook when
 * an access token exists, otherwise device ID or email depending on which field the stored user
 * details carry. Each route sends one request on a new thread, handles the reply on the main
 * thread, and on success writes the session into both objects inside a single Realm transaction.
 * Every path, including the early exits, ends in one call to onRefreshFinished, which subclasses
 * override to react to the outcome.
 */
package com.lanvelia.mymarket.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.facebook.AccessToken;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.requests.user.connect.UserConnectRequest;
import com.lanvelia.mymarket.api.model.requests.user.facebook.userregistrationfacebookid.UserRegistrationFacebookIDRequest;
import com.lanvelia.mymarket.api.model.requests.user.registrationwithoutaccount.UserRegistrationDeviceIDRequest;
import com.lanvelia.mymarket.api.model.respones.user.connect.UserConnectResult;
import com.lanvelia.mymarket.api.model.respones.user.facebook.userregistrationfacebookid.UserRegistrationFacebookIDResult;
import com.lanvelia.mymarket.api.model.respones.user.registrationwithoutaccount.UserRegistrationDeviceIDResult;
import com.lanvelia.mymarket.api.model.respones.user.show.UserShowResult;
import com.lanvelia.mymarket.api.webclient.IMetroCcApi;
import com.lanvelia.mymarket.api.webclient.ServiceGenerator;
import com.lanvelia.mymarket.tools.AndroidUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

public class BaseRefershActivity extends AppCompatActivity {

    /**
     * The Facebook token is checked first, so it wins over any stored login data that it can renew
     * (a connect result and its details). Among the other routes, device ID is tested before email,
     * so a user whose details hold both a device ID and an email takes the device ID route.
     */
    protected void refreshSession(UserConnectResult aUserConnectResult,UserShowResult aUserShowResult){
        if(AccessToken.getCurrentAccessToken()!=null&&aUserConnectResult!=null&&aUserShowResult!=null){
            //UserFacebook
            refreshSessionWithFacebook(AccessToken.getCurrentAccessToken().getUserId(),aUserConnectResult,aUserShowResult);
        }else if(aUserConnectResult!=null){
            if(aUserShowResult!=null&&!TextUtils.isEmpty(aUserShowResult.getDeviceID())){
                //Unregistered User With Device Id
                refreshWithDeviceId(aUserConnectResult,aUserShowResult);
            }else if(aUserShowResult!=null&&!TextUtils.isEmpty(aUserShowResult.getEmail())){
                //User With Email
                refreshSessionWithEmail(aUserConnectResult,aUserShowResult);
            }else{
                // Stored details with neither a device ID nor an email leave nothing to renew, and
                // this is reported as success without any request.
                onRefreshFinished(true);
            }
        }else{
            // With no Facebook token and no stored connect result, there is also nothing to renew,
            // and the result is reported as success.
            onRefreshFinished(true);
        }
    }

    private void refreshWithDeviceId(UserConnectResult aUserConnectResult,UserShowResult aUserShowResult){
        // Reading the device ID depends on the phone-state permission. Without that permission the
        // refresh ends at once as a failure, and a short explanation is shown first.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this,R.string.dont_so_permission_explanation_prompt,Toast.LENGTH_SHORT).show();
            onRefreshFinished(false);
            return;
        }
        // The flag and the result are one-element arrays because the anonymous observer can only
        // capture effectively final locals. The array lets onNext record the outcome and
        // onComplete read it later.
        final boolean[] lExit = {false};
        final UserRegistrationDeviceIDResult[] lResult = new UserRegistrationDeviceIDResult[1];
        String lDeviceID = AndroidUtils.getDeviceUniqueId(this);
        UserRegistrationDeviceIDRequest lRequest = new UserRegistrationDeviceIDRequest(lDeviceID);
        IMetroCcApi lMetroCcApi = ServiceGenerator.createService(IMetroCcApi.class);
        // subscribeOn keeps the network call off the UI thread. observeOn delivers the callbacks
        // on the main thread, so the Realm writes and the Toast-capable hook run there.
        lMetroCcApi.userRegistrationDeviceID(lRequest).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<UserRegistrationDeviceIDResult>(){
                    @Override
                    public void onNext(UserRegistrationDeviceIDResult value) {
                        if (value != null) {
                            lResult[0] = value;
                            // A return code of 1 counts as success. Any other code, or a null
                            // reply, leaves the flag false, so onComplete reports failure.
                            if(lResult[0].getReturnCode()==1) {
                                // Both objects get the same session and are saved in one
                                // transaction, so the stored connect and show records always carry
                                // matching sessions.
                                Realm.getDefaultInstance().beginTransaction();
                                aUserConnectResult.setSession(lResult[0].getSession());
                                aUserShowResult.setSession(lResult[0].getSession());
                                Realm.getDefaultInstance().insertOrUpdate(aUserConnectResult);
                                Realm.getDefaultInstance().insertOrUpdate(aUserShowResult);
                                Realm.getDefaultInstance().commitTransaction();
                                lExit[0] =true;
                            }else{
                                lExit[0] =false;
                            }
                        }else{
                            lExit[0] =false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        lExit[0] =false;
                        onRefreshFinished(lExit[0]);
                    }

                    @Override
                    public void onComplete() {
                        // onComplete reports whatever onNext recorded. If the stream completes
                        // without emitting, the flag keeps its initial false.
                        onRefreshFinished(lExit[0]);
                    }
                });
    }

    /**
     * Sends the stored email and password again through the normal connect call to get a fresh
     * session.
     */
    private void refreshSessionWithEmail(UserConnectResult aUserConnectResult,UserShowResult aUserShowResult){
        final boolean[] lExit = {false};
        if(aUserShowResult!=null) {
            UserConnectRequest lUserConnectRequest = new UserConnectRequest(aUserShowResult.getEmail(), aUserShowResult.getPassword());

            IMetroCcApi lMetroCcApi = ServiceGenerator.createService(IMetroCcApi.class);
            lMetroCcApi.userConnect(lUserConnectRequest).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<UserConnectResult>(){
                        @Override
                        public void onNext(UserConnectResult value) {
                            if (value != null&&value.getReturnCode()==1) {
                                Realm.getDefaultInstance().beginTransaction();
                                aUserConnectResult.setSession(value.getSession());
                                aUserShowResult.setSession(aUserConnectResult.getSession());

                                Realm.getDefaultInstance().insertOrUpdate(aUserConnectResult);
                                Realm.getDefaultInstance().insertOrUpdate(aUserShowResult);
                                Realm.getDefaultInstance().commitTransaction();
                                lExit[0] =true;
                            }else{
                                lExit[0] =false;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            lExit[0] =false;
                            onRefreshFinished(lExit[0]);
                        }

                        @Override
                        public void onComplete() {
                            onRefreshFinished(lExit[0]);
                        }
                    });
        }else{
            // refreshSession only calls this method with non-null show details, so this branch is
            // not reached from there. If it is reached, it reports failure.
            onRefreshFinished(lExit[0]);
        }
    }

    /**
     * Registers again by Facebook user ID to get a fresh session. An empty ID skips the request
     * and reports failure.
     */
    private void refreshSessionWithFacebook(String aFacebookID,UserConnectResult aUserConnectResult,UserShowResult aUserShowResult){
        final boolean[] lExit = {false};
        if (!TextUtils.isEmpty(aFacebookID)) {
            UserRegistrationFacebookIDRequest request = new UserRegistrationFacebookIDRequest(aFacebookID);
                IMetroCcApi lMetroCcApi = ServiceGenerator.createService(IMetroCcApi.class);
                lMetroCcApi.userRegistrationFacebookID(request)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableObserver<UserRegistrationFacebookIDResult>(){
                            @Override
                            public void onNext(UserRegistrationFacebookIDResult value) {
                                // The reply's return code and session are wrapped in a
                                // UserConnectResult so the same return-code check as the other
                                // routes applies.
                                UserConnectResult connectResult = new UserConnectResult(value.getReturnCode(),value.getSession(),true);
                                if (connectResult.getReturnCode() == 1) {
                                    Realm.getDefaultInstance().beginTransaction();
                                    aUserConnectResult.setSession(connectResult.getSession());
                                    aUserShowResult.setSession(connectResult.getSession());

                                    Realm.getDefaultInstance().insertOrUpdate(aUserConnectResult);
                                    Realm.getDefaultInstance().insertOrUpdate(aUserShowResult);
                                    Realm.getDefaultInstance().commitTransaction();
                                    lExit[0] =true;
                                }else{
                                    lExit[0] =false;
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                lExit[0] =false;
                                onRefreshFinished(lExit[0]);
                            }

                            @Override
                            public void onComplete() {
                                onRefreshFinished(lExit[0]);
                            }
                        });



        }else{
            onRefreshFinished(lExit[0]);
        }
    }

    /**
     * The default does nothing. For network routes it is called on the main thread from onError or
     * onComplete. For early exits it is called synchronously inside refreshSession.
     */
    protected void onRefreshFinished(boolean isSuccess){}
}
