/*
 * A grid cell showing one e-shop product, with plus and minus buttons that keep its quantity
 * within 0 to 99. setData binds the product, index and listener and fills the texts. After that,
 * each button updates the displayed quantity and total at once and reports the change to the
 * listener only after a 500 ms quiet period. The quantity text view is the cell's only record of
 * the current quantity, and getQuantity reads it back from there.
 */
package com.lanvelia.mymarket.eshopcategories;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvelia.mymarket.R;
import com.lanvelia.mymarket.api.model.respones.eshoplist.EshopProduct;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class EshopGridProductItemView extends LinearLayout {

    private ImageView iv;
    private TextView tvProductName, tvProductCode, tvProductInitPrice,tvProductInitUnitPrice, tvProductFinalPrice, tvProductFinalUnitPrice, tvProductQuantity;
    private EshopProduct product;

    private int index;
    private EshopGridProductListener mListener;

    /**
     * Holds the pending debounced report and is replaced on every tap.
     */
    private Timer timer;
    /**
     * Taps that come closer together than this collapse into one listener call.
     */
    private final long DELAY = 500; // in ms

    public EshopGridProductItemView(Context context) {
        super(context);
        timer = new Timer();
    }

    public EshopGridProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        timer = new Timer();
    }

    public EshopGridProductItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        timer = new Timer();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        iv = findViewById(R.id.eshop_product_iv);
        tvProductName = findViewById(R.id.eshop_product_name_tv);
        tvProductCode = findViewById(R.id.eshop_product_code_tv);
        tvProductInitPrice = findViewById(R.id.eshop_product_init_price_tv);
        tvProductInitUnitPrice = findViewById(R.id.eshop_init_unit_price_tv);
        tvProductFinalUnitPrice = findViewById(R.id.eshop_unit_price_tv);
        tvProductFinalPrice = findViewById(R.id.eshop_product_price_tv);
        tvProductQuantity = findViewById(R.id.eshop_product_quantity_tv);

        Button addQuantityBtn = findViewById(R.id.eshop_product_plus_btn);
        Button removeQuantityBtn = findViewById(R.id.eshop_product_minus_btn);

        addQuantityBtn.setOnClickListener(view -> {

            // Cancelling drops the pending report, and a cancelled Timer cannot schedule again, so
            // a fresh one is made. Taps at 0, 200 and 400 ms therefore yield a single call near
            // 900 ms carrying the last quantity.
            timer.cancel();
            timer = new Timer();
            // The row and the quantity this tap shows are taken now, on the UI thread: the cell may
            // be bound to another product before the task runs.
            final int tappedIndex = index, tappedQuantity = getQuantity() < 99 ? getQuantity() + 1 : getQuantity();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, not the UI thread.
                    mListener.onButtonClicked(tappedIndex, tappedQuantity, true);
                }
            }, DELAY);

            int quantity = getQuantity() + 1;

            // At 99 the text stays unchanged, so the displayed quantity never passes 99.
            if (quantity <= 99) {
                tvProductQuantity.setText(String.valueOf(quantity));
            }

            // getQuantity reads back the text just written, so the total reflects the new
            // quantity.
            updateFinalPrice(getFinalPrice(getQuantity()));
        });

        removeQuantityBtn.setOnClickListener(view -> {

            // At 0 the tap does nothing, so neither the display nor the listener goes below zero.
            if (getQuantity() > 0) {
                timer.cancel();
                timer = new Timer();
                final int tappedIndex = index, tappedQuantity = getQuantity() - 1;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mListener.onButtonClicked(tappedIndex, tappedQuantity, false);
                    }
                }, DELAY);

                int quantity = getQuantity() - 1;

                if (quantity >= 0) {
                    tvProductQuantity.setText(String.valueOf(quantity));

                    updateFinalPrice(getFinalPrice(getQuantity()));
                }
            }
        });
    }

    public void setData(EshopProduct product, int index, EshopGridProductListener listener) {

        // The Greek locale formats prices with a comma as decimal separator, so 3.5 becomes
        // "3,50".
        Locale el = Locale.forLanguageTag("el-GR");

        this.product = product;
        // The button handlers read index and mListener, so a recycled cell reports for whichever
        // product was bound last.
        this.index = index;
        this.mListener = listener;

        Glide.with(this).load(product.getProductImageURL()).into(iv);
        tvProductName.setText(product.getProductName());
        String productCode = getContext().getString(R.string.product_code_short) + " " + product.getProductCode();
        tvProductCode.setText(productCode);
        // The quantity text must be set before the total below, because the total parses it back.
        tvProductQuantity.setText(String.valueOf(product.getQuantity()));

        updateFinalPrice(getFinalPrice(getQuantity()));

        String price = getContext().getString(R.string.init_price) + " " + String.format(el,"%.2f", product.getProductInitialPrice()) + " €";
        tvProductInitPrice.setText(price);

        // Visibility is set in both branches because a recycled cell may still be hidden from a
        // previous product.
        if (product.getProductInitialPricePerUnit() == null) {
            tvProductInitUnitPrice.setVisibility(GONE);
        }else {
            tvProductInitUnitPrice.setVisibility(VISIBLE);
            price = getResources().getString(R.string.init_price) + " " + product.getProductMeasurementUnit().toLowerCase(el) + " " + String.format(el,"%.2f",product.getProductInitialPricePerUnit()) + " €";
            tvProductInitUnitPrice.setText(price);
        }

        if (product.getProductFinalPricePerUnit() == null) {
            tvProductFinalUnitPrice.setVisibility(GONE);
        }else {
            tvProductFinalUnitPrice.setVisibility(VISIBLE);
            price = getResources().getString(R.string.final_price) +" " +product.getProductMeasurementUnit().toLowerCase(el)+" " + String.format(el,"%.2f",product.getProductFinalPricePerUnit()) + " €";
            tvProductFinalUnitPrice.setText(price);
        }

    }

    /**
     * The total is the VAT-inclusive unit price times the quantity, so 2.50 × 3 = 7.50; a product
     * must already be bound.
     */
    private Double getFinalPrice(int quantity) {
        return product.getProductPriceWithVAT() * quantity;
    }

    /**
     * Parses the displayed text and relies on setData having written a plain integer there.
     */
    private int getQuantity() {
        return Integer.parseInt(tvProductQuantity.getText().toString());
    }

    /**
     * Uses the device's default locale, unlike the el-GR formatting of the other prices in
     * setData.
     */
    private void updateFinalPrice(Double finalPrice) {
        tvProductFinalPrice.setText(String.format("%.2f", finalPrice) + " €");
    }

    /**
     * Receives the row index, the quantity after the last tap in a burst, and whether that tap was
     * a plus.
     */
    public interface EshopGridProductListener {
        public void onButtonClicked(int index, int quantity, boolean isAddingQuantity);
    }
}
