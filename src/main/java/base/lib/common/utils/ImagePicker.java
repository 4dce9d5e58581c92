/*
 * Runs a two-step flow held in one instance. The constructor checks permissions, and openPicker
 * offers the gallery plus the camera. The fragment's result handling then routes back into
 * cropPickedImage for gallery picks, or into startCrop with getCameraUri() for camera shots. The
 * two Uri fields are the shared state, and each new pick or crop replaces them with fresh
 * MediaStore rows. The instance must therefore live as long as the fragment waits for results.
 */
package base.lib.common.utils;

import android.Manifest;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks an image through the system picker (which also offers the camera) and crops it 1:1
 * through the system crop intent. Results come back to the fragment's onActivityResult under
 * REQUEST_CODE_PICK and REQUEST_CODE_CROP; the fragment hands them back to cropPickedImage or
 * startCrop, and reads the cropped image from getCropUri(). Camera and crop output go to new
 * MediaStore images.
 */
public class ImagePicker {

    /**
     * Request codes the fragment matches in onActivityResult and onRequestPermissionsResult. The
     * three values differ, so one switch can route them all.
     */
    public static final int REQUEST_CODE_PICK = 0x101;
    public static final int REQUEST_CODE_CROP = 0x102;
    public static final int REQUEST_CODE_PERMISSION = 0x103;

    /**
     * MediaStore row the camera writes into. It is null when the insert failed or after a gallery
     * pick deleted it.
     */
    private Uri cameraUri;
    /**
     * MediaStore row the crop writes into; each startCrop call with a source replaces it.
     */
    private Uri cropUri;

    /**
     * Opens the picker at once, or first asks for the missing permissions under
     * REQUEST_CODE_PERMISSION; the fragment then calls openPicker when they are granted.
     */
    public ImagePicker(Fragment fragment) {
        // Starts from every permission the flow may need and removes those already granted, so the
        // dialog asks only for the rest.
        List<String> missing = new ArrayList<>();
        missing.add(Manifest.permission.CAMERA);
        // The storage write permission is only added to the list below Android Q.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Walks backwards so remove(i) does not shift the indexes still to be visited. For
        // example, with two entries both granted, index 1 and then index 0 are removed cleanly.
        for (int i = missing.size() - 1; i >= 0; i--) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), missing.get(i)) == PackageManager.PERMISSION_GRANTED) {
                missing.remove(i);
            }
        }
        if (missing.isEmpty()) {
            openPicker(fragment);
        } else {
            fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE_PERMISSION);
        }
    }

    public void openPicker(Fragment fragment) {
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The chooser lists gallery apps. The camera intent is added as an extra initial choice
        // only when a MediaStore row could be made for it.
        Intent chooser = Intent.createChooser(pick, null);
        // The row is made before knowing whether the camera will be chosen; cropPickedImage
        // deletes it when the gallery is picked instead.
        cameraUri = newImage(fragment);
        if (cameraUri != null) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // Lets the camera app write into a row it does not own.
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        fragment.startActivityForResult(chooser, REQUEST_CODE_PICK);
    }

    /**
     * A gallery image was picked: the unused camera image is removed and the picked one cropped.
     */
    public void cropPickedImage(Intent data, Fragment fragment) {
        // The null guard means a second call, or a failed insert, deletes nothing.
        if (cameraUri != null) {
            fragment.requireContext().getContentResolver().delete(cameraUri, null, null);
            cameraUri = null;
        }
        // data.getData() may be null, which startCrop ignores.
        startCrop(data.getData(), fragment);
    }

    public void startCrop(Uri uri, Fragment fragment) {
        // Without a source there is nothing to crop, and cropUri keeps its previous value.
        if (uri == null) {
            return;
        }
        cropUri = newImage(fragment);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The extras ask for a square 1:1 crop written to EXTRA_OUTPUT, rather than returned as a
        // bitmap in the result.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        // Putting the output Uri in ClipData makes the grant flags above cover it too, so the crop
        // app can write there. With a null row the crop has no output target.
        if (cropUri != null) {
            intent.setClipData(ClipData.newRawUri(null, cropUri));
        }
        fragment.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    public Uri getCameraUri() {
        return cameraUri;
    }

    public Uri getCropUri() {
        return cropUri;
    }

    /**
     * Inserts an empty JPEG row into the shared images collection and returns its content Uri, or
     * null when the resolver refuses the insert.
     */
    private Uri newImage(Fragment fragment) {
        ContentResolver resolver = fragment.requireContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
