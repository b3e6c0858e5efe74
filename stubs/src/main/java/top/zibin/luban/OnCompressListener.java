// Stand-in for Luban's OnCompressListener (top.zibin.luban): called on the main thread, once per
// image for onStart and onSuccess, and on the first failure.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
