/*
 * Declares a single method that takes a ScanActivity and returns nothing.
 */
package com.pelvenix.behringer.activities;

public interface ScanActivity_GeneratedInjector {
  void injectScanActivity(ScanActivity scanActivity);
}
