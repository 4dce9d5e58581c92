/*
 * Helpers for taking a photo straight into a file the caller chose: the pictures folder to put it
 * in, and the camera intent that writes it.
 */
package base.lib.common.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

public class PhotoUtils {

    /**
     * The shared pictures folder, created when missing.
     */
    public static File getImageDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result is ignored. mkdirs returns false when the folder already exists, and the same
        // File is returned either way.
        dir.mkdirs();
        return dir;
    }

    /**
     * Opens the camera, which writes the photo to file through the FileProvider of the given
     * authority. The result comes back to the fragment under requestCode.
     */
    public static void takePhoto(Fragment fragment, File file, int requestCode, String authority) {
        // The authority must match a FileProvider declared by the app whose paths cover the file;
        // otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(fragment.requireContext(), authority, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, requestCode);
    }
}
