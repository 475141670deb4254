/*
 * Holds three image display settings (a rounded flag, a stroke color and an optional default
 * image) and turns them into one string key through getHash, so configs with equal fields give
 * equal keys.
 */
package com.valreren.app.utils.image;

import com.valreren.app.R;

public class ImageConfig {

    boolean rounded;
    int roundedStrokeColor;
    Integer defaultImage;


    public ImageConfig(boolean rounded, Integer roundedStrokeColor, Integer defaultImage) {
        this.rounded = rounded;

        // A null stroke color falls back to the app's stroke_color resource id, so the int field
        // always holds a value.
        if(roundedStrokeColor==null){
            this.roundedStrokeColor = R.color.stroke_color;
        } else {
            this.roundedStrokeColor = roundedStrokeColor;
        }

        this.defaultImage=defaultImage;
    }

    public boolean isRounded() {
        return rounded;
    }

    public void setRounded(boolean rounded) {
        this.rounded = rounded;
    }

    public int getRoundedStrokeColor() {
        return roundedStrokeColor;
    }

    public void setRoundedStrokeColor(int roundedStrokeColor) {
        this.roundedStrokeColor = roundedStrokeColor;
    }

    public Integer getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(int defaultImage) {
        this.defaultImage = defaultImage;
    }

    /**
     * A null defaultImage prints as "null", giving e.g.
     * "config_null_rounded_true_rounded_stroke_color_" followed by the color number.
     */
    public String getHash (){
        return "config_"+defaultImage+"_rounded_"+rounded+"_rounded_stroke_color_"+roundedStrokeColor;
    }

}
