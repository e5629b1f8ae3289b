/*
 * Holds a colour int, an image resource int, a selection flag and a type. ColorAdapter shows the
 * image when img is non-zero and otherwise paints the colour.
 */
package com.sydero.ps.jigsaws.entity;

public class ColorEntity
{
    private int color;
    private int img;
    private boolean isChose;
    /**
     * type stays 1 unless the three-argument constructor or setType changes it.
     */
    private int type=1;
    /**
     * This constructor leaves img at 0, so ColorAdapter paints the colour as the row's background.
     */
    public ColorEntity(int color) {
        this.color = color;
    }

    /**
     * Passing img as 0 here acts exactly like the one-argument constructor.
     */
    public ColorEntity(int img, int color) {
        this.img = img;
        this.color = color;
    }

    public ColorEntity(int img, int color, int type) {
        this.img = img;
        this.color = color;
        this.type = type;
    }

    public int getColor() {
        return color;
    }

    public int getImg() {
        return img;
    }

    public int getType() {
        return type;
    }

    public boolean isChose() {
        return isChose;
    }

    public void setChose(boolean chose) {
        isChose = chose;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public void setType(int type) {
        this.type = type;
    }

}
