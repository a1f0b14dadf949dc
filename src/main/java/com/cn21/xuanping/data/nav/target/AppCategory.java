package com.cn21.xuanping.data.nav.target;

import com.cn21.xuanping.prefs.chain.BaseRequest;

/**
 * Chain request whose level reflects how much is known: -1 without a category, 1 without a usable
 * device model, 0 otherwise.
 */
public abstract class AppCategory extends BaseRequest {

  private String category;

  private String deviceModel;

  public AppCategory(String category) {
    this.category = category;
  }

  @Override
  public int level() {
    if (category == null) {
      return -1;
    }

    // The literal "unknown" is treated like a missing device model.
    if (deviceModel == null || "unknown".equals(deviceModel)) {
      return 1;
    }

    return 0;
  }

  public void setDeviceModel(String deviceModel) {
    this.deviceModel = deviceModel;
  }

  public String getDeviceModel() {
    return deviceModel;
  }

  public String getCategory() {
    return category;
  }

}
