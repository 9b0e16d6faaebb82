package com.zalralix.latest.callernameannouncer.incomingsmsspeaker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public final static boolean DEBUG = false;
}
