package com.lanvelia.mymarket.activities;

/**
 * The main screen of this flavour; MainActivity.createIntent starts it.
 */
public class FlavorMainActivity extends MainActivity {
}
