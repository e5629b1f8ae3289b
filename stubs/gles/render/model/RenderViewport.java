package gles.render.model;

/**
 * Stand-in for the GL renderer's RenderViewport: the size, in view pixels, of the area the image
 * is drawn in.
 */
public class RenderViewport {
    public int width;
    public int height;

    public RenderViewport(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
