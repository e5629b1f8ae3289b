/*
 * Carries an int type code, a path string and a String flag read through isVip(). The type codes
 * are public static ints from 0 to 6. Every field has a setter, so an instance can be changed
 * after it is created.
 */
package com.sydero.ps.jigsaws.entity;

public class BgStickerEvent {
    private int type;
    private String path;
    private String isVip;
    /**
     * These codes are static but not final, so reassigning one changes what every comparison
     * against it sees.
     */
    public static int BG = 1;
    public static int BG_PIC = 2;
    public static int OVERLAY = 3;
    public static int OVERLAY_PIC = 4;
    public static int FRAME = 5;
    public static int CLOTHES = 6;
    public static int STICKER = 0;

    public BgStickerEvent(int type, String path, String isVip) {
        this.type = type;
        this.path = path;
        this.isVip = isVip;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the raw String. Callers must interpret its text themselves, since no boolean is
     * derived.
     */
    public String isVip() {
        return isVip;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVip(String vip) {
        isVip = vip;
    }
}
