package com.sydero.ps.util;

import d.h.c.e_2;

public class ImageProcessorHolder {

    private static e_2 instance;

    /**
     * Created lazily on first call; synchronization keeps concurrent first calls to one instance.
     */
    public synchronized static e_2 getInstance() {
        if (instance == null) {
            instance = new e_2();
        }

        return instance;
    }
}
