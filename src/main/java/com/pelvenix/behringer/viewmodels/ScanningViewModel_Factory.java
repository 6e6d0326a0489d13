/*
 * Supplies ScanningViewModel instances for Dagger: get() takes a FirebaseRepository from the
 * stored provider and passes it to newInstance, which calls the view model constructor.
 */
package com.pelvenix.behringer.viewmodels;

import com.pelvenix.behringer.firebase.FirebaseRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ScanningViewModel_Factory implements Factory<ScanningViewModel> {
  private final Provider<FirebaseRepository> repositoryProvider;

  public ScanningViewModel_Factory(Provider<FirebaseRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ScanningViewModel get() {
    // The repository is requested from the provider on every get() call and nothing is cached
    // here, so each call builds a new view model.
    return newInstance(repositoryProvider.get());
  }

  public static ScanningViewModel_Factory create(Provider<FirebaseRepository> repositoryProvider) {
    return new ScanningViewModel_Factory(repositoryProvider);
  }

  public static ScanningViewModel newInstance(FirebaseRepository repository) {
    return new ScanningViewModel(repository);
  }
}
