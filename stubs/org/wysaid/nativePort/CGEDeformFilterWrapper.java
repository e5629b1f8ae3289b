package org.wysaid.nativePort;

/**
 * Stand-in for the GL renderer's deform filter (CGEDeformFilterWrapper). There is no GL mesh
 * here: every deform, restore and release is accepted and leaves the pixels as they are.
 */
public class CGEDeformFilterWrapper {

    private CGEDeformFilterWrapper() {
    }

    public static CGEDeformFilterWrapper create(int width, int height, float stride) {
        return new CGEDeformFilterWrapper();
    }

    public void setUndoSteps(int steps) {
    }

    public void restore() {
    }

    public void bloatDeform(float x, float y, float width, float height, float radius, float intensity) {
    }

    public void wrinkleDeform(float x, float y, float width, float height, float radius, float intensity) {
    }

    public void forwardDeform(float startX, float startY, float endX, float endY, float width, float height,
                              float radius, float intensity) {
    }

    /** No native filter exists, so the address is 0. */
    public long getNativeAddress() {
        return 0;
    }

    public void release(boolean deleteNative) {
    }
}
