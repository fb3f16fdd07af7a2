/*
 * Replaces the splash screen's Remote Config step: once fetchAndActivate completes, whether it
 * succeeded or not, it reads the activated values into DataManager and only then calls
 * checkMinVersion, so the version check waits for the config.
 */
package com.lanvelia.mymarket.activities;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.lanvelia.mymarket.api.model.respones.mycontests.MyContestsData;
import com.lanvelia.mymarket.data.DataManager;

/**
 * The launcher: fetches Remote Config (the contests config and the reset-password URL), then
 * checks the minimum version.
 */
public class FlavorSplashActivity extends SplashActivity {

    @Override
    protected void getRemoteConfigData() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            // Testers read a separate key; an empty string stores null instead of parsing, so Gson
            // is never given "".
            String contestsJson = remoteConfig.getString(isMyContestsTester() ? DataManager.TEST_CONTESTS_DATA : DataManager.CONTESTS_DATA);
            DataManager.getInstance().setContestsData(TextUtils.isEmpty(contestsJson) ? null
                    : new Gson().fromJson(contestsJson, MyContestsData.class));
            DataManager.getInstance().setResetPassUrl(remoteConfig.getString(DataManager.RESET_PASS_URL));
            checkMinVersion();
        });
    }
}
