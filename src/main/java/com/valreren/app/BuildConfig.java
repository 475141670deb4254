package com.valreren.app;

/**
 * Автоматически сгенерированный класс. Не изменяйте его.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tridonic.events";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "container";
  public static final int VERSION_CODE = 137;
  public static final String VERSION_NAME = "1.0.137";
}
