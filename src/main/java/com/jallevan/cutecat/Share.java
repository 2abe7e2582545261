/*
 * Sends one picture and its text out by kind: save inserts the bitmap into the media store and
 * toasts the outcome, while picture shares write a PNG to the cache, expose it through a
 * FileProvider uri and start the target. The VK share is started for a result under VK_REQUEST, so
 * that activityResultVK can pick that result out later.
 */
package com.jallevan.cutecat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hands the share picture and text on: "save" to the gallery, "sh" as text alone, "share" through
 * the chooser, "vk" and "in" to those apps.
 */
public class Share {

    static final int VK_REQUEST = 7301;

    private final Activity activity;

    public Share(Activity activity) {
        this.activity = activity;
    }

    public void shareButtons(Bitmap picture, String kind, String text) {
        if ("save".equals(kind)) {
            // insertImage returns null on failure, which selects the not-saved toast.
            String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), picture, activity.getString(R.string.app_name), text);
            Toast.makeText(activity, url != null ? R.string.saved : R.string.not_saved, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if ("sh".equals(kind)) {
            intent.setType("text/plain");
            activity.startActivity(Intent.createChooser(intent, null));
            return;
        }
        try {
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, pictureUri(picture));
            // Lets the receiving app read the content uri without a storage permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if ("vk".equals(kind)) {
                intent.setPackage("com.vkontakte.android");
                activity.startActivityForResult(intent, VK_REQUEST);
            } else if ("in".equals(kind)) {
                intent.setPackage("com.instagram.android");
                activity.startActivity(intent);
            } else {
                activity.startActivity(Intent.createChooser(intent, null));
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.app_not_installed, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(activity, R.string.not_saved, Toast.LENGTH_SHORT).show();
        }
    }

    public int activityResultVK(int requestCode, int resultCode, Intent data) {
        // The result of Share's own VK request ends here; any other goes on to the activity.
        return requestCode == VK_REQUEST ? 0 : 1;
    }

    private Uri pictureUri(Bitmap picture) throws IOException {
        File dir = new File(activity.getCacheDir(), "share");
        dir.mkdirs();
        // One fixed file name: each share overwrites it, so every picture share hands out the same
        // uri.
        File file = new File(dir, "cutecat.png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // cannot map the file and throws.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }
}
