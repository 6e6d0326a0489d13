/*
 * Builds SpeakerScanner instances for Dagger from two Providers, one for the ISpeakerFoundListener
 * and one for the FirebaseRepository. get() asks both Providers at call time, so each call builds
 * a new scanner from whatever they return. create wraps the Providers in a factory, and
 * newInstance lets callers pass the two dependencies directly.
 */
package com.pelvenix.behringer.controllers;

import com.pelvenix.behringer.firebase.FirebaseRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SpeakerScanner_Factory implements Factory<SpeakerScanner> {
  private final Provider<SpeakerScanner.ISpeakerFoundListener> mSpeakerFoundListenerProvider;

  private final Provider<FirebaseRepository> firebaseRepositoryProvider;

  public SpeakerScanner_Factory(
      Provider<SpeakerScanner.ISpeakerFoundListener> mSpeakerFoundListenerProvider,
      Provider<FirebaseRepository> firebaseRepositoryProvider) {
    this.mSpeakerFoundListenerProvider = mSpeakerFoundListenerProvider;
    this.firebaseRepositoryProvider = firebaseRepositoryProvider;
  }

  @Override
  public SpeakerScanner get() {
    // Nothing is cached here; any reuse depends on what the Providers return.
    return newInstance(mSpeakerFoundListenerProvider.get(), firebaseRepositoryProvider.get());
  }

  public static SpeakerScanner_Factory create(
      Provider<SpeakerScanner.ISpeakerFoundListener> mSpeakerFoundListenerProvider,
      Provider<FirebaseRepository> firebaseRepositoryProvider) {
    return new SpeakerScanner_Factory(mSpeakerFoundListenerProvider, firebaseRepositoryProvider);
  }

  public static SpeakerScanner newInstance(SpeakerScanner.ISpeakerFoundListener mSpeakerFoundListener,
      FirebaseRepository firebaseRepository) {
    return new SpeakerScanner(mSpeakerFoundListener, firebaseRepository);
  }
}
