/*
 * Exposes one custom Android permission name as a compile-time string constant.
 */
package net.jalvarex;

public final class Manifest {
  public static final class permission {
    /**
     * 百度地图! ! !
     */
    public final static String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
  }
}
