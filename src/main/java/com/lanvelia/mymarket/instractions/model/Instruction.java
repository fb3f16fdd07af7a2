/*
 * Wraps one image resource id, which the instructions adapter reads back through getImageResId.
 */
package com.lanvelia.mymarket.instractions.model;

import java.io.Serializable;

/**
 * An Instruction Model
 */
public class Instruction implements Serializable{

   private  int mImageResId;

    public Instruction(int imageResId) {
        mImageResId = imageResId;
    }

    public int getImageResId() {
        return mImageResId;
    }
}
