/*
 * Turns server-relative paths into full URLs on the root URL from PreferenceRepository. Null or
 * empty paths give an empty string.
 */
package cn.ixtatia.miya.util;

import android.text.TextUtils;

import cn.ixtatia.miya.data.PreferenceRepository;

public class ImageUriUtils {

    public static String buildUrl(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Removes the first "/" wherever it is, not only a leading one, so "/img/a.png"
            // becomes "img/a.png".
            path = path.replaceFirst("/", "");
            return PreferenceRepository.INSTANCE.getRootUrl() + path;
        } else {
            return "";
        }
    }


    public static String buildSmallImageUrl(String path) {
        if (!TextUtils.isEmpty(path)) {
            path = path.replaceFirst("/", "");
            if (path.contains("big")) {
                // Only the first "big" changes, so "img/big/a.png" becomes "img/small/a.png".
                path = path.replaceFirst("big", "small");
            }
            return PreferenceRepository.INSTANCE.getRootUrl() + path;
        } else {
            return "";
        }
    }

}
