/*
 * Exposes KeyModule's class-name string as a Dagger Factory; create() returns one shared instance
 * built on first use by the nested holder class, and get() delegates to provide().
 */
package com.pelvenix.behringer.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ScanningViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ScanningViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module method returns null; KeyModule.provide returns
    // a fixed literal, so the check passes.
    return Preconditions.checkNotNullFromProvides(ScanningViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ScanningViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ScanningViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
