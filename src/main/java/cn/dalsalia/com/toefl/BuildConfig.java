package cn.dalsalia.com.toefl;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
