package com.peldaria.qummute.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.exifinterface.media.ExifInterface;

import java.io.InputStream;

public class GraphicUtilities {

    /**
     * Returns bitmap from a view, by drawing it onto a canvas
     * @param view - the view to convert
     * @return - bitmap of the input view
     */
    public static Bitmap getBitmapFromView(View view) {
        // Throws if the view has not been laid out yet, since a zero width or height is not a
        // valid bitmap size.
        Bitmap returnBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBitmap);
        view.draw(canvas);
        return returnBitmap;
    }

    /**
     * Scale a bitmap.
     * @param bitmap bitmap to be scaled
     * @param width desired width
     * @param height desired height
     * @return scaled bitmap or bitmap if bitmap was null
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        }
        return bitmap;
    }

    /**
     * Scales and crops a bitmap from a file path
     * @param filePath - path of file
     * @param desiredWidth - desired width
     * @param desiredHeight - desired height
     * @return - scaled bitmap of the desired size
     */
    public static Bitmap getScaledBitmap(String filePath, int desiredWidth, int desiredHeight) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, null);
        if (bitmap != null) {
            // Cropping to the target ratio before scaling keeps the image from being stretched.
            double desiredAspectRatio =  (double)desiredWidth / (double)desiredHeight;
            // Orientation is applied before cropping and scaling, so the result keeps the desired
            // width and height.
            int orientation = getImageOrientation(filePath);
            if (orientation != -1) {
                bitmap = ensureBitmapNormalOrientation(bitmap, orientation);
            }
            Bitmap croppedBitmap = cropBitmapToAspectRatio(bitmap, desiredAspectRatio);
            croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, desiredWidth, desiredHeight, false);
            return croppedBitmap;
        }
        return bitmap;
    }

    /**
     * Scales and crops a bitmap from a Media Store Uri
     * @param uri - Uri in MediaStore
     * @param desiredWidth - desired width
     * @param desiredHeight - desired height
     * @param context - for content resolver
     * @return - scaled bitmap of the desired size
     */
    public static Bitmap getMediaStoreScaledBitmap(Uri uri, int desiredWidth, int desiredHeight, Context context) {
        Bitmap bitmap = null;
        try {
            // The stream is not closed here; any failure to open or decode leaves the bitmap null.
            InputStream input = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(input);
        } catch (Exception exception) {}
        if (bitmap != null) {
            double desiredAspectRatio =  (double)desiredWidth / (double)desiredHeight;
            int orientation = getMediaStoreImageOrientation(uri, context);
            if (orientation != -1) {
                bitmap = ensureBitmapNormalOrientation(bitmap, orientation);
            }
            bitmap = cropBitmapToAspectRatio(bitmap, desiredAspectRatio);
            bitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, false);
        }
        return bitmap;
    }

    /**
     * Crops a bitmap to the desired aspect ratio
     * @param bitmap - bitmap to crop
     * @param aspectRatio - desired aspect ratio
     * @return - new bitmap, or the old bitmap if cropping wasn't necessary
     */
    public static Bitmap cropBitmapToAspectRatio(Bitmap bitmap, double aspectRatio) {
        int newWidth = bitmap.getWidth();
        int newHeight = bitmap.getHeight();
        int startX = 0;
        int startY = 0;
        boolean shouldCrop = false;

        // A square bitmap is left uncropped whatever the ratio requested.
        if (bitmap.getHeight() > bitmap.getWidth()) {
            // Portrait bitmap - crop vertically
            newHeight = (int)Math.round((double)newWidth / aspectRatio);
            if (newHeight > bitmap.getHeight()) {
                newHeight = bitmap.getHeight();
                newWidth = Math.min(bitmap.getWidth(), (int)Math.round((double)newHeight * aspectRatio));
            }
            startX = (int)(bitmap.getWidth() - newWidth) / 2;
            startY = (int)(bitmap.getHeight() - newHeight) / 2;
            shouldCrop = true;
        } else if (bitmap.getWidth() > bitmap.getHeight()) {
            // Landscape bitmap - crop horizontally
            newWidth = (int)Math.round((double)newHeight * aspectRatio);
            if (newWidth > bitmap.getWidth()) {
                newWidth = bitmap.getWidth();
                newHeight = Math.min(bitmap.getHeight(), (int)Math.round((double)newWidth / aspectRatio));
            }
            startX = (int)(bitmap.getWidth() - newWidth) / 2;
            startY = (int)(bitmap.getHeight() - newHeight) / 2;
            shouldCrop = true;
        }

        if (shouldCrop == true) {
            bitmap = Bitmap.createBitmap(bitmap, startX, startY, newWidth, newHeight);
        }

        return bitmap;
    }

    /**
     * Normalize a bitmap to a normal orientation
     * @param bitmap - bitmap to try to correct
     * @param orientation - orientation constant as returned from ExifInterface or MediaStore
     * @return - correctly oriented bitmap
     */
    public static Bitmap ensureBitmapNormalOrientation(Bitmap bitmap, int orientation) {
        Bitmap normalBitmap = bitmap;

        if (orientation != ExifInterface.ORIENTATION_NORMAL) {
            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    // The flip matrix is not applied; the bitmap is returned unchanged
                    matrix.preScale(-1, 1);
                    return normalBitmap;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    // The flip matrix is not applied; the bitmap is returned unchanged
                    matrix.preScale(1, -1);
                    return normalBitmap;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
                default:
                    return normalBitmap;
            }
            // The filter flag smooths pixels during rotation; a new bitmap is returned and the
            // input is left as it was.
            normalBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        return normalBitmap;
    }

    /**
     * Get the EXIF orientation for an image file.
     * @param imageFilePath - file for which to get the EXIF image orientation
     * @return - image orientation as defined for ExifInterface
     */
    public static int getImageOrientation(String imageFilePath) {
        try {
            ExifInterface exifInterface = new ExifInterface(imageFilePath);
            return exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        } catch (Exception exception) {
            return -1;
        }
    }

    /**
     * Get the MediaStore orientation for an image Uri in media store.
     * @param uri - Uri in media store
     * @param context - for content resolver
     * @return - image orientation as defined for ExifInterface
     */
    public static int getMediaStoreImageOrientation(Uri uri, Context context) {
        int result = -1;

        try {
            String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };

            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // The rotation is read only when exactly one row matches; any other count leaves -1.
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                int orientationDegrees = cursor.getInt(0);
                // Only 90, 180 and 270 degrees are mapped; zero or other values keep -1, which
                // callers treat as no rotation.
                if (orientationDegrees == 90) {
                    result = ExifInterface.ORIENTATION_ROTATE_90;
                } else if (orientationDegrees == 180) {
                    result = ExifInterface.ORIENTATION_ROTATE_180;
                } else if (orientationDegrees == 270) {
                    result = ExifInterface.ORIENTATION_ROTATE_270;
                }
                cursor.close();
            }
        } catch (Exception exception) {}

        return result;
    }

    /**
     * Provides an algorithm for determining if a numeric color is light or dark
     * @param color - color to check if bright or dark
     * @return - true if bright
     */
    public static boolean colorLight(@ColorInt int color) {
        // Weighted luma from the red, green and blue channels, scaled to 0..1; only above 0.9
        // counts as light, so pure white (1.0) does.
        double brightness = ((Color.red(color) *  0.299) + (Color.green(color) *  0.587) +
                (Color.blue(color) *  0.114)) / 255;
        return brightness > 0.9;
    }

    /**
     * Provides an algorithm for determining if a numeric color is light or dark
     * @param color - color to check if bright or dark
     * @return - true if dark
     */
    public static boolean colorDark(@ColorInt int color) {
        double brightness = ((Color.red(color) *  0.299) + (Color.green(color) *  0.587) +
                (Color.blue(color) *  0.114)) / 255;
        // Only luma below 0.1 counts as dark, so most colors are neither light nor dark.
        return brightness < 0.1;
    }

    public static @ColorInt int lighterColor(@ColorInt int color) {
        return adjustBrightness(color, 1.5f);
    }

    public static @ColorInt int darkerColor(@ColorInt int color) {
        return adjustBrightness(color, 0.5f);
    }

    public static @ColorInt int adjustBrightness(@ColorInt int color, float factor) {
        // Convert RGB to HSV
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        // Adjust brightness
        hsv[2] *= factor;

        // Convert HSV to RGB
        int newColor = Color.HSVToColor(hsv);
        return newColor;
    }

    /**
     * Color a drawable image. Use BlendModeCompat to deal with API differences from older versions.
     */
    public static void colorImageView(Context context, ImageView imageView, @ColorRes int color) {
        if (context != null && imageView != null) {
            Drawable drawable = imageView.getDrawable();
            colorDrawable(context, drawable, color);
        }
    }

    /**
     * Color a drawable image. Use BlendModeCompat to deal with API differences from older versions.
     */
    public static void colorDrawable(Context context, Drawable drawable, @ColorRes int color) {
        if (context != null && drawable != null) {
            // SRC_ATOP tints only the opaque pixels of the drawable and keeps its transparency.
            drawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                            context.getColor(color), BlendModeCompat.SRC_ATOP));
        }
    }

}
