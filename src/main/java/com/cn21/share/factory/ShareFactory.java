/*
 * Each Platform constant holds its implementing class, and createShareApi calls that class's
 * no-argument constructor reflectively. Every implementation therefore needs an accessible no-arg
 * constructor.
 */
package com.cn21.share.factory;

/**
 * Hands out a new IShare for a platform, made from the platform's implementing class.
 */
public class ShareFactory
{
  public static enum Platform
  {
    QQ(ShareToQQ.class),
    SINA(ShareToSina.class),
    WEIXIN(ShareToWeiXin.class),
    TIANYI(ShareToTianYi.class);

    final Class<? extends IShare> shareClass;

    private Platform(Class<? extends IShare> shareClass)
    {
      this.shareClass = shareClass;
    }
  }

  public static IShare createShareApi(Platform platform)
    throws InstantiationException, IllegalAccessException
  {
    // Each call builds a new instance, and none is cached.
    return platform.shareClass.newInstance();
  }
}
