package com.cn21.xuanping.prefs.chain;

/**
 * A request carrying a level; handlers compare it with their own maximum.
 */
public interface ChainRequest {

  /**
   * The level of this request; a handler processes it only if its max level is not lower.
   * 
   * @return The level.
   */
  int level();

}
