/*
 * Holds permission names as string constants, so code can refer to each one by field name instead
 * of repeating the literal string.
 */
package com.priterix.bookstore;

public final class Manifest
{
  public static final class permission
  {
    public static final String C2D_MESSAGE = "com.tencent.qcloud.timchat.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.priterix.bookstore.permission.JPUSH_MESSAGE";
    public static final String MESSAGE = "com.tencent.qcloud.timchat.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.tencent.qcloud.timchat.permission.MIPUSH_RECEIVE";
  }
}
