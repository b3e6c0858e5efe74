/*
 * Keeps one process-wide AnalyticsApi. getInstance returns the real instance once setup has run,
 * and otherwise a lazily created NzAnalyticsFakeAPI whose methods do nothing. setup checks the
 * context and config, builds the storage, a MessageBatcher and an AnalyticsCore, registers a
 * LifecycleTracker on the Application, then stores the core. A repeated setup call logs an error
 * and returns the existing instance.
 */
package io.braderix.analytics.sdk;

import android.app.Application;
import android.content.Context;

import io.braderix.analytics.sdk.core.NzLogger;
import io.braderix.analytics.sdk.model.NzSdkConfiguration;

import unnamed.AnalyticsApi;
import unnamed.AnalyticsCore;
import unnamed.AnalyticsStorage;
import unnamed.LifecycleTracker;

//
// Entry class
//
public class NzAnalyticsSDK {

  public static AnalyticsApi fakeInstance;
  public static AnalyticsApi instance;
  
  public static AnalyticsApi getInstance() {
    if (instance != null) {
      return instance;
    }

    if (fakeInstance == null) {
      fakeInstance = new NzAnalyticsFakeAPI();
    }
    return fakeInstance;
  }

  public static synchronized AnalyticsApi setup(Context context, NzSdkConfiguration config) {
    if (instance != null) {
      NzLogger.logError("NzAnalyticsAPI has already been setup!!!");
      return instance;
    }

    if (context == null) {
      throw new IllegalArgumentException("valid context is required in NzAnalytics init, but was provided 'null'");
    }

    // The checks run before any component is built, so a rejected call leaves instance null.
    if (config.getAppId() == null || config.getApiHost() == null) {
      throw new IllegalArgumentException("writeKey or endpoint is required in NzAnalytics init.");
    }

    // create components
    AnalyticsStorage storage = new AnalyticsStorage(context);
    // Building the batcher already starts its periodic flush schedule.
    MessageBatcher batcher = new MessageBatcher(config, storage, context);

    // true entry
    AnalyticsCore analytics = new AnalyticsCore(config, batcher, context);

    // Lifecycle tracking is registered on the Application that owns the given context.
    Application application = (Application) context.getApplicationContext();
    application.registerActivityLifecycleCallbacks(new LifecycleTracker(analytics, config, storage));
    // instance is assigned only after the tracker is registered, so getInstance keeps returning
    // the fake until setup completes.
    instance = analytics;

    return instance;
  }
}
