// Stand-in for the Aliyun SDK's ThreadManager: the shared background thread pool it hands out.
package com.aliyun.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    public static final ExecutorService threadPool = Executors.newCachedThreadPool();
}
