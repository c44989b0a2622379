/*
 * Connects SearchLabelActivity's view fields to the views of its layout by id, and clears them
 * again. The constructor looks up each id under the source view, checks its type and stores it
 * into the activity's field. unbind sets those fields to null and can be used only once per
 * binding.
 */
package com.jh.cst.uhf.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jh.cst.uhf.R;

public class SearchLabelActivity_ViewBinding implements Unbinder {
  private SearchLabelActivity target;

  /**
   * With no source view given, lookups start at the activity window's decor view, which holds the
   * content set by setContentView, so binding has to happen after that call.
   */
  public SearchLabelActivity_ViewBinding(SearchLabelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchLabelActivity_ViewBinding(SearchLabelActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent or has a different
    // view type, so the layout and the field types must stay in step. Note that iv_power is bound
    // as a TextView.
    target.ivBackLayout = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBackLayout'", ImageView.class);
    target.tvAssetNumber = Utils.findRequiredViewAsType(source, R.id.tv_assetNumber, "field 'tvAssetNumber'", TextView.class);
    target.tvAssetEPC = Utils.findRequiredViewAsType(source, R.id.tv_assetEPC, "field 'tvAssetEPC'", TextView.class);
    target.tvAssetClassification = Utils.findRequiredViewAsType(source, R.id.tv_assetClassification, "field 'tvAssetClassification'", TextView.class);
    target.tvAssetName = Utils.findRequiredViewAsType(source, R.id.tv_assetName, "field 'tvAssetName'", TextView.class);
    target.tvAssetUser = Utils.findRequiredViewAsType(source, R.id.tv_assetUser, "field 'tvAssetUser'", TextView.class);
    target.tvAssetCompany = Utils.findRequiredViewAsType(source, R.id.tv_assetCompany, "field 'tvAssetCompany'", TextView.class);
    target.tvAssetUserDepartment = Utils.findRequiredViewAsType(source, R.id.tv_assetUserDepartment, "field 'tvAssetUserDepartment'", TextView.class);
    target.tvAssetStorageLocation = Utils.findRequiredViewAsType(source, R.id.tv_assetStorageLocation, "field 'tvAssetStorageLocation'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.btnStartSearch = Utils.findRequiredViewAsType(source, R.id.btn_startSearch, "field 'btnStartSearch'", Button.class);
    target.ivSignal = Utils.findRequiredViewAsType(source, R.id.iv_signal, "field 'ivSignal'", ImageView.class);
    target.ivScanSetting = Utils.findRequiredViewAsType(source, R.id.iv_scanSetting, "field 'ivScanSetting'", ImageView.class);
    target.ivPower = Utils.findRequiredViewAsType(source, R.id.iv_power, "field 'ivPower'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchLabelActivity target = this.target;
    // Clearing target first makes a second unbind call fail here rather than null the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackLayout = null;
    target.tvAssetNumber = null;
    target.tvAssetEPC = null;
    target.tvAssetClassification = null;
    target.tvAssetName = null;
    target.tvAssetUser = null;
    target.tvAssetCompany = null;
    target.tvAssetUserDepartment = null;
    target.tvAssetStorageLocation = null;
    target.tvState = null;
    target.btnStartSearch = null;
    target.ivSignal = null;
    target.ivScanSetting = null;
    target.ivPower = null;
  }
}
