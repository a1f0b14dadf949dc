package com.cn21.xuanping.prefs.resolve;

import android.content.Context;

import com.cn21.xuanping.prefs.chain.ChainHandler;

/**
 * Gives each resolver the Context it needs for package lookups, plus its chain level limit.
 */
public abstract class BaseResolver extends ChainHandler {

  protected Context context;

  /**
   * Constructor a base resolver.
   * 
   * @param maxLevel The max level that this resolver could process.
   */
  public BaseResolver(Context context, int maxLevel) {
    super(maxLevel);
    this.context = context;
  }

}
