// Stand-in for the Aliyun player SDK (AliPlayer): the URL-source player that AliPlayerFactory makes.
package com.aliyun.player;

import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;

public interface AliPlayer extends IPlayer {

    void setDataSource(UrlSource source);

    void setCacheConfig(CacheConfig config);
}
