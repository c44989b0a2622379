package com.rscja.deviceapi.interfaces;

/** Gets each video frame of a 2D engine. */
public interface IBarcodeVideoCallback {
    void onVideoFrame(int format, int width, int height, byte[] image);
}
