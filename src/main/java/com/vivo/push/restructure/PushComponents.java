/*
 * Holds one shared set of push components that init creates from the first non-null Context: a
 * SqliteStorage, an HttpTransport built on that same storage, a ServiceRegistry, a DefaultRouter,
 * a PushStore and a PushSession wired to the PushStore and the storage. Until init runs, every
 * getter returns null. Only getContext, getStorage and init are synchronized.
 */
package com.vivo.push.restructure;

import android.content.Context;

import com.vivo.push.PushClient;
import com.vivo.push.PushSession;
import com.vivo.push.store.PushStore;
import com.vivo.push.restructure.component.DefaultRouter;
import com.vivo.push.restructure.component.Router;
import com.vivo.push.restructure.component.SqliteStorage;
import com.vivo.push.restructure.component.StorageSettings;
import com.vivo.push.restructure.transport.HttpTransport;
import com.vivo.push.restructure.transport.Transport;
import com.vivo.push.restructure.monitor.ServiceRegistry;
import com.vivo.push.util.DeviceInfo;

/**
 * 对象、单例管理器
 */
public final class PushComponents {

    private Context context;
    /**
     * Despite its name, this holds the HttpTransport; the PushStore instance is kept in
     * deviceStore.
     */
    private Transport pushStore;
    private ServiceRegistry registry;
    private StorageSettings storage;
    private Router router;
    private PushStore deviceStore;
    private PushClient pushClient;

    public static final class SingletonHolder {
        /**
         * The holder class is initialized on first use of getInstance, so the single instance is
         * created lazily.
         */
        public static PushComponents instance = new PushComponents();
    }

    public static PushComponents getInstance() {
        return SingletonHolder.instance;
    }

    public final synchronized Context getContext() {
        return context;
    }

    public final Transport getPushStore() {
        return pushStore;
    }

    public final ServiceRegistry getRegistry() {
        return registry;
    }


    public final synchronized StorageSettings getStorage() {
        return storage;
    }

    public final Router getRouter() {
        return router;
    }

    public final PushStore getDeviceStore() {
        return deviceStore;
    }

    public final PushClient getPushClient() {
        return pushClient;
    }

    private PushComponents() {
    }

    public final synchronized void init(Context context) {
        if (context == null) {
            return;
        }

        // Only the first call with a non-null context builds components; later calls, even with
        // another context, keep the existing set.
        if (this.context == null) {
            this.context = context;
            SqliteStorage sqliteStorage = new SqliteStorage(new DeviceInfo(context));
            this.storage = sqliteStorage;
            pushStore = new HttpTransport(sqliteStorage);
            registry = new ServiceRegistry();
            router = new DefaultRouter();
            deviceStore = new PushStore(context);
            // getStorage re-enters this object's monitor, which init already holds, and returns
            // the SqliteStorage assigned above.
            pushClient = new PushSession(deviceStore, getStorage());
        }
    }
}
