/*
 * One crop-ratio choice: the ratio and both icons are fixed at construction, and only the selected
 * flag changes.
 */
package com.sydero.ps.crop;

/**
 * One entry of the ratio list: width/height (negative for free cropping) with its normal and
 * selected icons.
 */
public class CropRatio {
    private final float ratio;
    private final int resId;
    private final int selectedResId;
    /**
     * Starts false; nothing here keeps only one entry selected.
     */
    private boolean selected;

    public CropRatio(float ratio, int resId, int selectedResId) {
        this.ratio = ratio;
        this.resId = resId;
        this.selectedResId = selectedResId;
    }

    public float getRatio() {
        return ratio;
    }

    public int getResId() {
        return resId;
    }

    public int getSelectedResId() {
        return selectedResId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
