package com.Syviza.Slimir;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
