/*
 * Returns two fixed size figures as decimal strings through static getters.
 */
package com.dalmeria.size;

public class ApkSizeInfo {

  /**
   * APK 大小
   */
  public static final String getIApkSize() {
    return "32581122";
  }

  /**
   * 全部包大小
   */
  public static final String getITotalSize() {
    return "106438185";
  }
}
