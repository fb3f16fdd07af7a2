/*
 * Stand-in for com.tiagosantos.enchantedviewpager.EnchantedViewPager (not served on Maven
 * Central): an androidx ViewPager; the app uses only ViewPager's own members (setAdapter,
 * addOnPageChangeListener, getCurrentItem, setCurrentItem). Pages are tagged
 * ENCHANTED_VIEWPAGER_POSITION + position by the app's adapter, as the library expects.
 */
package com.tiagosantos.enchantedviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class EnchantedViewPager extends ViewPager {

    public static final String ENCHANTED_VIEWPAGER_POSITION = "ENCHANTED_VIEWPAGER_POSITION";

    public EnchantedViewPager(Context context) {
        super(context);
    }

    public EnchantedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
