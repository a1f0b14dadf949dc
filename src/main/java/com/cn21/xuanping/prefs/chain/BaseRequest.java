/*
 * Abstract base that adds nothing to ChainRequest; subclasses supply level().
 */
package com.cn21.xuanping.prefs.chain;

public abstract class BaseRequest implements ChainRequest {

}
