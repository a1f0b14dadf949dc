package com.cn21.xuanping.prefs.chain;

/**
 * A link in a chain of handlers that each answer or pass a request on.
 */
public interface ChainNode {

  /**
   * To establish the chain relationships.
   * 
   * @param node Next chain node.
   */
  void setNext(ChainNode node);

  /**
   * Process a request via the chain node.
   * 
   * @param request Processed object.
   * @return Result
   */
  Object handle(ChainRequest request);

}
