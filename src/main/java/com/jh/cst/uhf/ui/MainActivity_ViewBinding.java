/*
 * Finds each view field of MainActivity by its layout id in a given root view and assigns it,
 * failing when a view is missing or has the wrong type. unbind sets the same fields back to null
 * and detaches the activity, so a later unbind fails.
 */
package com.jh.cst.uhf.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jh.cst.uhf.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Searches the window's decor view, so it must run after setContentView has set the layout.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws when the id is absent or the view is not of the
    // requested class, and the quoted field name is used in that error message.
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.rv_recyclerView, "field 'mRecyclerview'", RecyclerView.class);
    target.tvInventory = Utils.findRequiredViewAsType(source, R.id.tv_inventory, "field 'tvInventory'", TextView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.tvTotalAssets = Utils.findRequiredViewAsType(source, R.id.tv_totalAssets, "field 'tvTotalAssets'", TextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.tvConfirmNumber = Utils.findRequiredViewAsType(source, R.id.tv_confirmNumber, "field 'tvConfirmNumber'", TextView.class);
    target.rlMore = Utils.findRequiredViewAsType(source, R.id.rl_more, "field 'rlMore'", RelativeLayout.class);
    target.ivScanSetting = Utils.findRequiredViewAsType(source, R.id.iv_scanSetting, "field 'ivScanSetting'", ImageView.class);
    target.ivPower = Utils.findRequiredViewAsType(source, R.id.iv_power, "field 'ivPower'", TextView.class);
    target.tv_fileName_main = Utils.findRequiredViewAsType(source, R.id.tv_fileName_main, "field 'tv_fileName_main'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerview = null;
    target.tvInventory = null;
    target.tvSave = null;
    target.tvTotalAssets = null;
    target.etSearch = null;
    target.ivSearch = null;
    target.tvConfirmNumber = null;
    target.rlMore = null;
    target.ivScanSetting = null;
    target.ivPower = null;
    target.tv_fileName_main = null;
  }
}
