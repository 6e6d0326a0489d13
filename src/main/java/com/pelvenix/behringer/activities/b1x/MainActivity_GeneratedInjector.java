/*
 * Declares a single method that takes a MainActivity and returns nothing.
 */
package com.pelvenix.behringer.activities.b1x;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
