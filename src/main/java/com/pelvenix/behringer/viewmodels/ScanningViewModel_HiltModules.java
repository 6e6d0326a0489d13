/*
 * Registers ScanningViewModel with Dagger in two ways: BindsModule binds it into a ViewModel map
 * under its fully qualified class-name key, and KeyModule contributes the same string to a string
 * set.
 */
package com.pelvenix.behringer.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ScanningViewModel_HiltModules {
  private ScanningViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.pelvenix.behringer.viewmodels.ScanningViewModel")
    public abstract ViewModel binds(ScanningViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must stay identical to the @StringKey on binds above, since both name the same entry.
      return "com.pelvenix.behringer.viewmodels.ScanningViewModel";
    }
  }
}
