/*
 * Tells Hilt to build one FirebaseRepository for the whole app and inject it wherever one is
 * requested, passing it the application context rather than an activity's.
 */
package com.pelvenix.behringer.di

import android.content.Context
import com.pelvenix.behringer.firebase.FirebaseRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    @Provides
    @Singleton
    fun provideFirebaseRepository(@ApplicationContext context: Context): FirebaseRepository {
        return FirebaseRepository(context)
    }
}
