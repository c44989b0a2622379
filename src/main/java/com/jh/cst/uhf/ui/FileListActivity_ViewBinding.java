/*
 * Fills FileListActivity's back icon and file list fields by id from a view tree, checking each
 * view's type, and clears both again on unbind. The one-argument constructor uses the window's
 * decor view as the root.
 */
package com.jh.cst.uhf.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jh.cst.uhf.R;

public class FileListActivity_ViewBinding implements Unbinder {
  private FileListActivity target;

  @UiThread
  public FileListActivity_ViewBinding(FileListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileListActivity_ViewBinding(FileListActivity target, View source) {
    this.target = target;

    target.ivBackLayout = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBackLayout'", ImageView.class);
    target.rvFileList = Utils.findRequiredViewAsType(source, R.id.rv_fileList, "field 'rvFileList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileListActivity target = this.target;
    // The first unbind sets target to null, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackLayout = null;
    target.rvFileList = null;
  }
}
