package br.brasanix.cnptia.baldecheioreproducao;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.brasanix.cnptia.baldecheioreproducao";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 3065;
  public static final String VERSION_NAME = "2.5 Rev. 5";
}
