package com.rscja.deviceapi.interfaces;

/** Gets the picture that a 2D engine took. */
public interface IBarcodePictureCallback {
    void onPictureTaken(int format, int width, int height, byte[] image);
}
