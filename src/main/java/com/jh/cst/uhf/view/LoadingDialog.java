package com.jh.cst.uhf.view;

import android.app.Dialog;
import android.content.Context;

import com.jh.cst.uhf.R;

/** The "loading" dialog shown while the reader opens or a request runs. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }
}
