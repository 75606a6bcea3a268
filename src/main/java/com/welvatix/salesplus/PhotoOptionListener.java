/*
 * Handles the logo option dialog for AllSetting by matching the chosen label. It can take a photo
 * through dispatchCapture, pick an image from the gallery, dismiss the dialog, or reset the logo
 * view to the camera drawable.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;

class PhotoOptionListener implements DialogInterface.OnClickListener {
    final AllSetting setting;

    final CharSequence[] options;

    PhotoOptionListener(AllSetting setting, CharSequence[] options) {
        this.setting = setting;
        this.options = options;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (options[which].equals("Take Photo")) {
            setting.dispatchCapture();
        } else if (options[which].equals("Choose from Gallery")) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            // The gallery pick returns to AllSetting's onActivityResult with request code 2, which
            // tells it apart from other requests.
            setting.startActivityForResult(intent, 2);
        } else if (options[which].equals("Cancel")) {
            dialog.dismiss();
        } else if (options[which].equals("Remove Photo")) {
            final ImageView logo = (ImageView) setting.findViewById(R.id.cmplogo);
            // Wrap-content params size the view to the camera drawable rather than to any size set
            // earlier for a loaded image.
            logo.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            logo.setImageResource(R.drawable.camera);
        }
    }
}
