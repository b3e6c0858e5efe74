/*
 * Queues analytics messages as JSON objects in memory, mirrors the queue, the identity list and a
 * client id to AnalyticsStorage, and uploads messages in batches. The constructor loads persisted
 * state, then starts a single-thread scheduler that calls flush every upload interval; enqueueAll
 * also flushes once the queue reaches the maximum cache size. sendBatch posts up to that many
 * messages together with all identities and drops them only on status 200 or 599. onIdentities
 * merges new identities, persists them and enqueues identify messages.
 */
package io.braderix.analytics.sdk;

import android.content.Context;
import android.text.TextUtils;

import io.braderix.analytics.sdk.core.NzLogger;
import io.braderix.analytics.sdk.core.NzUtils;
import io.braderix.analytics.sdk.model.NzIdentity;
import io.braderix.analytics.sdk.model.NzMessage;
import io.braderix.analytics.sdk.model.NzNetworkPolicy;
import io.braderix.analytics.sdk.model.NzSdkConfiguration;
import io.braderix.analytics.sdk.net.NzHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsStorage;

//
// Message Processing
//
public class MessageBatcher {
  //
  // config info
  public NzSdkConfiguration config;

  //
  // storage;
  public AnalyticsStorage storage;

  //
  // queue and schedule
  public List<JSONObject> messages;
  /**
   * Created once per batcher by scheduleFlush and never replaced.
   */
  public ScheduledExecutorService scheduler;

  public Context context;
  public String clientId;
  public List<NzIdentity> identities;

  /**
   * State is loaded before scheduleFlush so the scheduled task finds the queue and identities
   * filled.
   */
  public MessageBatcher(NzSdkConfiguration config, AnalyticsStorage storage, Context context) {
    this.config = config;
    this.storage = storage;
    this.context = context;

    loadClientId();
    loadIdentities();
    if (identities == null) identities = new ArrayList<NzIdentity>();

    loadMessages();
    if (messages == null) messages = new ArrayList<JSONObject>();

    scheduleFlush();
  }

  public void onIdentities(List<NzIdentity> identities) {
    List<NzIdentity> newIdentities = new ArrayList<NzIdentity>();
    for (NzIdentity item : identities) {
      if (isValidIdentity(item) && !hasIdentity(item)) {
        this.identities.add(item);
        // Only an identity whose type equals the configured user id gets its own identify message.
        if (item.getType().equals(config.getUserId())) {
          newIdentities.add(item);
        }
      }
    }

    saveIdentities();

    if (newIdentities.size() == 0) {
      // When no such identity was added, one identify message with an empty NzIdentity is sent, so
      // each call enqueues at least one message.
      identify(new NzIdentity());
    } else {
      for (NzIdentity item : newIdentities) {
        identify(item);
      }
    }
  }

  public final boolean canUpload() {
    String policy = config.getNetworkPolicy().toString();
    if(NzNetworkPolicy.WIFI_ONLY.toString().equals(policy)) {
      // Under WIFI_ONLY, only a network type of 1 allows upload; every other policy allows it.
      return NzHttpUtils.getNetworkType(this.context) == 1;
    }

    return true;
  }

  public void enqueue(JSONObject message) {
    List<JSONObject> batch = new ArrayList<JSONObject>();
    batch.add(message);
    enqueueAll(batch);
  }

  public void enqueueAll(List<JSONObject> messages) {
    this.messages.addAll(messages);

    if (this.messages.size() >= config.getMaxQueueSize()) {
      // This drops the oldest entries, but because i rises while the size falls, it removes fewer
      // than max cache size when the queue is small: with 10 queued and a max cache size of 8, the
      // loop stops at i = 5 with 5 removed.
      for (int i = 0; i < this.messages.size() && i < config.getMaxCacheSize(); i++) {
        this.messages.remove(0);
      }
    }

    // flush
    if (this.messages.size() >= config.getMaxCacheSize()) {
      // This runs on the caller's thread, so enqueue can block on the network post.
      this.flush();
    }
  }

  public final void identify(NzIdentity identity) {
    JSONObject identifyMessage = NzMessage.build(NzUtils.generateUuid()
      , "identity"
      , "identify"
      , identity.toJsonObject());

    enqueue(identifyMessage);
  }

  /**
   * The client id is kept; only identities and queued messages are cleared, both in memory and in
   * storage.
   */
  public void reset() {
    identities = new ArrayList<NzIdentity>();
    messages = new ArrayList<JSONObject>();
    saveIdentities();
    saveMessages();
  }

  public synchronized void flush() {
    try {
      // Catching every exception keeps the scheduled task alive, since scheduleWithFixedDelay
      // stops repeating a task once a run throws.
      sendBatch();
    } catch(Exception e) {
      NzLogger.logDebugThrowable("flush message error", e);
    }
  }

  public final void sendBatch() 
  throws JSONException {
    if (messages.size() == 0) {
      return;
    }

    if (!NzHttpUtils.isNetworkConnected(this.context)) {
      // 无网络
      return;
    }

    if (!canUpload()) {
      // 不满足上传启动
      return;
    }

    String url = this.config.getApiHost() + "/api/sdk/v2/batch_messages";

    if (identities.size() == 0) {
      // The anonymous identity is created once, on the first upload with no identities, and
      // persisted so later batches reuse it.
      identities.add(new NzIdentity("anonymousId", NzUtils.generateUuid()));
      saveIdentities();
    }

    // 保存在内存中
    List<JSONObject> batchMessages = new ArrayList<JSONObject>();
    // The batch is the oldest run of messages from the head of the queue, capped at max cache
    // size.
    for (int i = 0; i < messages.size() && i < config.getMaxCacheSize(); i++) {
      batchMessages.add(messages.get(i));
    }

    JSONObject body = new JSONObject();
    body.put("request_id", NzUtils.generateUuid());
    body.put("write_key", this.config.getAppId());
    body.put("send_ts", System.currentTimeMillis());
    body.put("sdk_type", "Android SDK");
    body.put("sdk_version", "2.7.0");
    body.put("identities", NzIdentity.toJsonArray(identities));
    body.put("messages", new JSONArray(batchMessages));

    Map<String, String> headers = new HashMap<String, String>();
    headers.put("token", this.config.getAppId());
    headers.put("client_id", clientId);

    int statusCode = NzHttpUtils.post(url, headers, body).code;
    // 599 is treated like success, so the batch is dropped; any other code leaves the messages
    // queued for the next flush.
    if (statusCode == 200 || statusCode == 599) {
      messages.removeAll(batchMessages);
      saveMessages();
    }
  }

  public final boolean hasIdentity(NzIdentity identity) {
    for (NzIdentity item : this.identities) {
      // Two identities match only when both id and type are equal; onIdentities calls this only
      // after isValidIdentity has checked that neither is null.
      if (identity.getId().equals(item.getId()) && identity.getType().equals(item.getType())) {
        return true;
      }
    }
    return false;
  }

  public final boolean isValidIdentity(NzIdentity identity) {
    if (identity == null) {
      return false;
    }

    if (identity.getType() == null || identity.getId() == null) {
      return false;
    }

    return true;
  }

  // storage related methods
  private static String STORAGE_KEY_IDENTITY = "io.braderix.analytics.sdk.v2.identities";
  private static String STORAGE_KEY_CLIENT_ID = "io.braderix.analytics.sdk.v2.clientId";
  private static String STORAGE_KEY_MESSAGE = "io.braderix.analytics.sdk.v2.messages";

  public final void loadClientId() {
    this.clientId = this.storage.getString(STORAGE_KEY_CLIENT_ID);
    // A missing id is generated once and saved, so the client id stays the same across restarts.
    if (this.clientId == null) {
      this.clientId = NzUtils.generateUuid();
      saveClientId();
    }
  }

  public final void loadIdentities() {
    String json = this.storage.getString(STORAGE_KEY_IDENTITY);

    // Empty or unparseable stored data gives an empty list rather than an error.
    if (TextUtils.isEmpty(json)) {
      this.identities = new ArrayList<NzIdentity>();
      return;
    } 

    try {
      JSONArray array = new JSONArray(json);
      this.identities = NzIdentity.fromJsonArray(array);
      if (this.identities == null) {
        this.identities = new ArrayList<NzIdentity>();
      }
    } catch (Exception e) {
      this.identities = new ArrayList<NzIdentity>();
    }
  }

  public final void loadMessages() {
    String json = this.storage.getString(STORAGE_KEY_MESSAGE);

    this.messages = new ArrayList<JSONObject>();

    try {
      // If parsing fails partway, the messages already added stay in the queue.
      if (!TextUtils.isEmpty(json)) {
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
          messages.add(jsonArray.getJSONObject(i));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void flushTask() {
    this.flush();
  }

  public final void saveClientId() {
    if (this.clientId != null) {
      this.storage.putString(STORAGE_KEY_CLIENT_ID, this.clientId);
    }
  }

  public final void saveIdentities() {
    JSONArray jsonArray = NzIdentity.toJsonArray(this.identities);
    this.storage.putString(STORAGE_KEY_IDENTITY, jsonArray.toString());
  }

  public final void saveMessages() {
    try {
      JSONArray jsonArray = new JSONArray(this.messages);
      this.storage.putString(STORAGE_KEY_MESSAGE, jsonArray.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void scheduleFlush() {
    if (this.scheduler == null) {
      this.scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    // The first flush runs one interval after scheduling, not immediately, and each later delay
    // counts from the end of the previous run.
    this.scheduler.scheduleWithFixedDelay(() -> flushTask(), 
      this.config.getUploadInterval(), 
      this.config.getUploadInterval(), TimeUnit.SECONDS);
  }
}
