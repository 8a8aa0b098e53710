package com.selravel.jwhelper;

import java.util.Date;

public abstract class BuildConfig {
  public static final Date BUILD_TIME = new Date(1795339555746L);
}
