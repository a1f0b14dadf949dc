package com.cn21.share.factory;

/**
 * Hands out a new IShare for a platform. The implementations are looked up by class name, so a
 * platform whose class is not packaged fails with InstantiationException.
 */
public class ShareFactory
{
  public static enum Platform
  {
    QQ("com.cn21.share.factory.ShareToQQ"),
    SINA("com.cn21.share.factory.ShareToSina"),
    WEIXIN("com.cn21.share.factory.ShareToWeiXin"),
    TIANYI("com.cn21.share.factory.ShareToTianYi");

    final String className;

    private Platform(String className)
    {
      this.className = className;
    }
  }

  public static IShare createShareApi(Platform platform)
    throws InstantiationException, IllegalAccessException
  {
    Class<?> shareClass;
    try {
      shareClass = Class.forName(platform.className);
    } catch (ClassNotFoundException e) {
      throw new InstantiationException(platform.className);
    }
    return (IShare)shareClass.newInstance();
  }
}
