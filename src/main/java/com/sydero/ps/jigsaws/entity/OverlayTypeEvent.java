/*
 * Holds one index fixed at construction; draw uses it to index BLEND_MODES, so it has to lie
 * between 0 and 5.
 */
package com.sydero.ps.jigsaws.entity;

/**
 * Posted by OverlayPop when a blend choice is tapped. position is the choice's index, which
 * FilterPipeline.draw turns into a blend mode.
 */
public class OverlayTypeEvent {
    private int position;

    public OverlayTypeEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
