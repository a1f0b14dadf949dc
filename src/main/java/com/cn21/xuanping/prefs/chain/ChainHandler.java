/*
 * Chain-of-responsibility node. handle calls resolve only when the request's level is at most
 * maxLevel. A BAD_RESULT, or a skipped request, is passed to next, or becomes BAD_RESULT when
 * there is no next node. Example: with maxLevel 0, a level-1 request is forwarded without calling
 * resolve.
 */
package com.cn21.xuanping.prefs.chain;

public abstract class ChainHandler implements ChainNode {

  private final int maxLevel;

  private ChainNode next;

  public ChainHandler(int maxLevel) {
    this.maxLevel = Math.max(-1, maxLevel);
  }

  protected abstract Object resolve(ChainRequest request);

  @Override
  public final void setNext(ChainNode node) {
    if (this != node) {
      this.next = node;
    }
  }

  @Override
  public final Object handle(ChainRequest request) {
    boolean isProcessed = request.level() <= maxLevel;
    Object result;
    if (isProcessed) {
      result = resolve(request);
      if (Result.BAD_RESULT == result) {
        if (next == null) {
          result = Result.BAD_RESULT;
        } else {
          result = next.handle(request);
        }
      }
    } else {
      if (next == null) {
        result = Result.BAD_RESULT;
      } else {
        result = next.handle(request);
      }
    }
    return result;
  }

}
