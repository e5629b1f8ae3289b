/*
 * Lazily creates one shared Gson instance. The synchronized getter stops concurrent first calls
 * from building two.
 */
package com.sydero.ps.util;

import com.google.gson.Gson;

public class ImageProcessorHolder {

    private static Gson instance;

    public synchronized static Gson getInstance() {
        if (instance == null) {
            instance = new Gson();
        }

        return instance;
    }
}
