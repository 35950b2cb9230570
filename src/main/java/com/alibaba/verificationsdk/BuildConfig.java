package com.alibaba.verificationsdk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.alibaba.verificationsdk";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.3.2.2152703-2ND-SMS-NC";
  public static final String DEP = "6.3.35";
  public static final String REV = "2.3.2.2152703-2ND-SMS-NC";
}
