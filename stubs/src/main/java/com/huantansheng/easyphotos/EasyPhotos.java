// Stand-in for EasyPhotos (com.huantansheng.easyphotos), a photo-album picker UI. There is no album
// screen here: the builder hands the pick to the system (a gallery pick, or a camera shot) and
// passes the chosen images to the caller's SelectCallback as local files.
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public final class EasyPhotos {

    private EasyPhotos() {
    }

    /**
     * A gallery pick. The camera entry and the width flag of the album screen have no meaning
     * without that screen, and the image engine is only kept.
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth,
                                           ImageEngine imageEngine) {
        return new AlbumBuilder(activity, false);
    }

    /**
     * A camera shot, falling back to a gallery pick when no camera app answers.
     */
    public static AlbumBuilder createCamera(Activity activity, boolean useWidth) {
        return new AlbumBuilder(activity, true);
    }
}
