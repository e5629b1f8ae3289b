/*
 * Holds one number, fixed at construction and read through getType.
 */
package com.sydero.ps.jigsaws.entity;

/**
 * Posted by OverlayPop when it closes, with type 1, which ends the editor's overlay session.
 */
public class OverlayFinishEvent {
    private int type;

    public OverlayFinishEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
