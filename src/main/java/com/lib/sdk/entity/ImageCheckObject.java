/*
 * A two-state toggle that pairs an image resource with an int value for each state. index picks
 * the current state, and each change of state also sets the matching image on the given ImageView.
 * The public arrays and index may be changed directly, which skips the image update.
 */
package com.lib.sdk.entity;

import android.widget.ImageView;

public class ImageCheckObject {
    /**
     * With the no-argument constructor, both arrays hold zeros, so both states show resource 0 and
     * give value 0 until they are filled in.
     */
    public int[] src = new int[2];
    public int[] value = new int[2];
    public int index = 0;

    public ImageCheckObject() {
    }

    /**
     * Returns the value of the current state without touching any view.
     */
    public int GetValue() {
        return this.value[this.index];
    }

    /**
     * Only a match with value[1] selects state 1; any other number, even one equal to neither
     * value, falls back to state 0. For example, with values {5, 9}, passing 9 shows src[1] and
     * returns 9, while passing 7 shows src[0] and returns 5.
     */
    public int SetValue(ImageView imageView, int newValue) {
        int[] values = this.value;
        if (newValue == values[1]) {
            this.index = 1;
        } else {
            this.index = 0;
        }
        imageView.setImageResource(this.src[this.index]);
        return values[this.index];
    }

    /**
     * Flips between state 0 and state 1, shows that state's image and returns its value. Any index
     * other than 0 becomes 0.
     */
    public int SetValue2(ImageView imageView) {
        this.index = this.index == 0 ? 1 : 0;
        imageView.setImageResource(this.src[this.index]);
        return this.value[this.index];
    }

    /**
     * Allocates new arrays, so objects built this way never share state arrays.
     */
    public ImageCheckObject(int src0, int value0, int src1, int value1) {
        int[] srcArray = new int[2];
        this.src = srcArray;
        int[] valueArray = new int[2];
        this.value = valueArray;
        this.index = 0;
        srcArray[0] = src0;
        srcArray[1] = src1;
        valueArray[0] = value0;
        valueArray[1] = value1;
    }
}
