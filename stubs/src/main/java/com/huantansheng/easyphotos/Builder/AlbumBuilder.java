// Stand-in for EasyPhotos' AlbumBuilder (com.huantansheng.easyphotos): the members its callers use.
// start() asks the system for the picture through a headless fragment; see EasyPhotos.
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AlbumBuilder {
    private static final String TAG = "EasyPhotosPicker";

    private final Activity activity;
    private final boolean camera;
    private int count = 1;
    private String fileProviderAuthority;
    private final ArrayList<Photo> selectedPhotos = new ArrayList<>();

    public AlbumBuilder(Activity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    /**
     * Kept for the caller; the camera shot here comes back as the intent's own bitmap, so no
     * provider URI is handed out.
     */
    public AlbumBuilder setFileProviderAuthority(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
        return this;
    }

    /**
     * There is no puzzle screen.
     */
    public AlbumBuilder setPuzzleMenu(boolean shouldShow) {
        return this;
    }

    /**
     * More than one asks the gallery for a multiple pick; the result is cut to this count.
     */
    public AlbumBuilder setCount(int selectorMaxCount) {
        this.count = Math.max(1, selectorMaxCount);
        return this;
    }

    /**
     * Photos chosen earlier are handed back in front of the new ones.
     */
    public AlbumBuilder setSelectedPhotos(ArrayList<Photo> selectedPhotos) {
        this.selectedPhotos.clear();
        if (selectedPhotos != null) this.selectedPhotos.addAll(selectedPhotos);
        return this;
    }

    public void start(SelectCallback callback) {
        PickerFragment fragment = new PickerFragment();
        fragment.camera = camera;
        fragment.count = count;
        fragment.selected = new ArrayList<>(selectedPhotos);
        fragment.callback = callback;
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /**
     * Starts the system pick when it is added and removes itself once the answer is in.
     */
    public static class PickerFragment extends Fragment {
        private static final int REQUEST_PICK = 0x5e1;
        boolean camera;
        int count = 1;
        ArrayList<Photo> selected = new ArrayList<>();
        SelectCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system: there is nobody left to answer.
                finish();
                return;
            }
            if (!(camera && launch(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)))) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                        .addCategory(Intent.CATEGORY_OPENABLE)
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
                if (!launch(pick)) {
                    finish();
                    callback.onCancel();
                }
            }
        }

        private boolean launch(Intent intent) {
            try {
                startActivityForResult(intent, REQUEST_PICK);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_PICK) return;
            SelectCallback cb = callback;
            Context context = getActivity();
            finish();
            ArrayList<Photo> photos = new ArrayList<>(selected);
            if (resultCode == Activity.RESULT_OK && data != null && context != null) {
                try {
                    // Without EXTRA_OUTPUT the camera app hands back only a small thumbnail bitmap
                    // in the extras, so a camera shot here is much smaller than the full photo the
                    // library's camera flow stores through its file provider.
                    Bitmap shot = data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap
                            ? (Bitmap) data.getExtras().get("data") : null;
                    if (shot != null) {
                        photos.add(saveBitmap(context, shot));
                    } else {
                        ClipData clip = data.getClipData();
                        if (clip != null) {
                            for (int i = 0; i < clip.getItemCount() && photos.size() < selected.size() + count; i++) {
                                photos.add(copy(context, clip.getItemAt(i).getUri()));
                            }
                        } else if (data.getData() != null) {
                            photos.add(copy(context, data.getData()));
                        }
                    }
                } catch (Exception e) {
                    photos.clear();
                }
            }
            if (photos.size() > selected.size()) {
                // isOriginal is always false here, as there is no original-size choice to report,
                // whereas the library's album passes the user's choice.
                cb.onResult(photos, false);
            } else {
                cb.onCancel();
            }
        }

        private void finish() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        private static File newFile(Context context) {
            File dir = new File(context.getCacheDir(), "easyphotos");
            dir.mkdirs();
            return new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 10000) + ".jpg");
        }

        private static Photo saveBitmap(Context context, Bitmap bitmap) throws Exception {
            File file = newFile(context);
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            return new Photo(file.getName(), Uri.fromFile(file), file.getAbsolutePath(), "image/jpeg");
        }

        /**
         * Callers read local paths, so a content URI is copied into the cache first.
         */
        private static Photo copy(Context context, Uri uri) throws Exception {
            File file = newFile(context);
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while (in != null && (n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
            String type = context.getContentResolver().getType(uri);
            return new Photo(file.getName(), uri, file.getAbsolutePath(), type != null ? type : "image/*");
        }
    }
}
