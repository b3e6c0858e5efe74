package io.braderix.analytics.sdk;

import io.braderix.analytics.sdk.model.NzIdentity;
import io.braderix.analytics.sdk.model.NzProfile;

import java.util.List;

import unnamed.AnalyticsApi;
import unnamed.AnalyticsEvent;

//
// When the sdk has not been inited, it can safely provide a temp holder 
//
public class NzAnalyticsFakeAPI implements AnalyticsApi {

  /**
   * Every method is a no-op, so calls made before setup are dropped, not queued.
   */
  @Override
  public void setIdentities(List<NzIdentity> identitise) {

  }

  @Override
  public void onEvent(AnalyticsEvent event) {

  }

  @Override
  public void setProfile(NzProfile profile) {

  }

  @Override
  public void flush() {

  }
}
