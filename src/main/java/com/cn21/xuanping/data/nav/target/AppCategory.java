package com.cn21.xuanping.data.nav.target;

import com.cn21.xuanping.prefs.chain.BaseRequest;

/**
 * Chain request whose level reflects how much is known: -1 without a category, 1 without a usable
 * package, 0 otherwise.
 */
public abstract class AppCategory extends BaseRequest {

  private String category;

  private String packageName;

  public AppCategory(String category) {
    this.category = category;
  }

  @Override
  public int level() {
    if (category == null) {
      return -1;
    }

    // The literal "unknown" is treated like a missing package name.
    if (packageName == null || "unknown".equals(packageName)) {
      return 1;
    }

    return 0;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getCategory() {
    return category;
  }

}
