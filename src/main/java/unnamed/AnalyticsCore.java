package unnamed;

import android.content.Context;

import io.braderix.analytics.sdk.MessageBatcher;
import io.braderix.analytics.sdk.core.NzLogger;
import io.braderix.analytics.sdk.core.NzUtils;
import io.braderix.analytics.sdk.model.NzIdentity;
import io.braderix.analytics.sdk.model.NzMessage;
import io.braderix.analytics.sdk.model.NzProfile;
import io.braderix.analytics.sdk.model.NzSdkConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The real AnalyticsApi. Messages are built (and time-stamped) on the caller's thread and handed
 * to the batcher on its own scheduler thread, so the queue is touched by one thread only and
 * flushes never do network work on the caller's (main) thread.
 */
public class AnalyticsCore implements AnalyticsApi {

    public final NzSdkConfiguration config;
    public final MessageBatcher batcher;
    public final Context context;

    public AnalyticsCore(NzSdkConfiguration config, MessageBatcher batcher, Context context) {
        this.config = config;
        this.batcher = batcher;
        this.context = context;
        NzLogger.enabled = Boolean.TRUE.equals(config.isDebugMode());
    }

    @Override
    public void setIdentities(List<NzIdentity> identities) {
        if (identities == null) {
            return;
        }
        List<NzIdentity> copy = new ArrayList<>(identities);
        batcher.scheduler.execute(() -> batcher.onIdentities(copy));
    }

    @Override
    public void onEvent(AnalyticsEvent event) {
        if (event == null) {
            return;
        }
        enqueue(NzMessage.build(NzUtils.generateUuid(), "event", "track", event.toJson()));
    }

    @Override
    public void setProfile(NzProfile profile) {
        if (profile == null) {
            return;
        }
        enqueue(NzMessage.build(NzUtils.generateUuid(), "profile", "set", profile.toJson()));
    }

    @Override
    public void flush() {
        batcher.scheduler.execute(batcher::flush);
    }

    private void enqueue(JSONObject message) {
        batcher.scheduler.execute(() -> batcher.enqueue(message));
    }
}
