/*
 * Registers MainViewModel with Dagger in two ways: BindsModule puts it into a ViewModel map under
 * its fully qualified class-name key, and KeyModule adds that same string to a string set.
 */
package com.pelvenix.behringer.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MainViewModel_HiltModules {
  private MainViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.pelvenix.behringer.viewmodels.MainViewModel")
    public abstract ViewModel binds(MainViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This literal is identical to the @StringKey on binds above; the set entry and the map key
      // must stay equal.
      return "com.pelvenix.behringer.viewmodels.MainViewModel";
    }
  }
}
