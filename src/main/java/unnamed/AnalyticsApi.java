package unnamed;

import io.braderix.analytics.sdk.model.NzIdentity;
import io.braderix.analytics.sdk.model.NzProfile;

import java.util.List;

/**
 * What NzAnalyticsSDK.getInstance() hands out: AnalyticsCore after setup, NzAnalyticsFakeAPI before.
 */
public interface AnalyticsApi {

    void setIdentities(List<NzIdentity> identities);

    void onEvent(AnalyticsEvent event);

    void setProfile(NzProfile profile);

    void flush();
}
