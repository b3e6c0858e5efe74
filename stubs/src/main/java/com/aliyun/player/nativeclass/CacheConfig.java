// Stand-in for the Aliyun player SDK (CacheConfig): the local video cache settings (the stand-in
// player keeps them and caches nothing).
package com.aliyun.player.nativeclass;

public class CacheConfig {
    public boolean mEnable;
    public String mDir;
    public long mMaxDurationS;
    public int mMaxSizeMB;
}
