/*
 * A value object: the constructor fixes all five numbers and the getters only read them, so a
 * receiver sees the bars as they stood when the event was made.
 */
package com.sydero.ps.jigsaws.entity;

/**
 * Posted by ImgEditPop on every slider change. mode is the index of the bar that moved (0 to 3);
 * progress1 to progress4 hold the four bars' values at that moment, in bar order.
 */
public class ImgEditEvent {
    private int mode;
    private int progress1;
    private int progress2;
    private int progress3;
    private int progress4;

    /**
     * A move of the third bar, for example, arrives as mode 2, with that bar's own value in
     * progress3.
     */
    public ImgEditEvent(int mode, int progress1, int progress2, int progress3, int progress4) {
        this.mode = mode;
        this.progress1 = progress1;
        this.progress2 = progress2;
        this.progress3 = progress3;
        this.progress4 = progress4;
    }

    public int getMode() {
        return mode;
    }

    public int getProgress1() {
        return progress1;
    }

    public int getProgress2() {
        return progress2;
    }

    public int getProgress3() {
        return progress3;
    }
}
