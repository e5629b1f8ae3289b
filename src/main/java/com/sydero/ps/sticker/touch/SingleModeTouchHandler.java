/*
 * A base-handler variant that puts the sticker view into mode 1 on press.
 */
package com.sydero.ps.sticker.touch;

public class SingleModeTouchHandler extends BaseTouchHandler {
    @Override
    protected int getHandleMode() {
        return 1;
    }
}
