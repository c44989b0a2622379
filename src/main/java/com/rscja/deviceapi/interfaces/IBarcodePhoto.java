package com.rscja.deviceapi.interfaces;

import android.view.Surface;

/** The camera of a 2D scan engine that can show a preview, take a picture and stream video. */
public interface IBarcodePhoto {
    void setPreviewDisplay(Surface surface);

    void startPreview();

    void stopPreview();

    void takePicture(IBarcodePictureCallback pictureCallback);

    void startVideo(IBarcodeVideoCallback callback);
}
