/*
 * Loads a transit provider logo from a URL with Glide, shows it in the image views registered
 * while that load is pending, and hides the registered progress bars when it ends. A call with the
 * URL that is already loading only adds its views to the shared lists, and the first listed image
 * view is Glide's target. Success and failure both clear the lists, reset the in-progress URL and
 * report to the listener. On success the listener also gets a copy of the bitmap scaled to the
 * icon size.
 */
package com.peldaria.qummute.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.peldaria.qummute.model.Device;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class TransitProviderLogoIconLoader
{
    /**
     * Used by Glide.with and for the resources of the scaled drawable; with a null context,
     * downloadLogo never starts a load.
     */
    private final Context mContext;
    private final TransitProviderLogoIconListener mLogoIconListener;
    /**
     * The size the scaled copy is built to, fixed at construction through Device.scaledDimension.
     */
    private final int mIconWidth;
    private final int mIconHeight;

    /**
     * URL of the load in flight: null before the first load and "" after one ends, so any
     * non-empty URL can then start a new load.
     */
    private String mLogoBeingDownloaded;

    /**
     * Views waiting on the current load, shared by downloadLogo and both callbacks and emptied
     * when a load ends; index 0 is the view Glide loads into.
     */
    private final List<ImageView> mLogoImageViewsToUpdate;
    private final List<ProgressBar> mProgressBarsToUpdate;


    public TransitProviderLogoIconLoader(Context context, TransitProviderLogoIconListener listener)
    {
        mContext = context;
        mLogoIconListener = listener;

        this.mIconWidth = (int) Device.scaledDimension(50.0f);
        this.mIconHeight = (int) Device.scaledDimension(30.0f);

        mLogoImageViewsToUpdate = new ArrayList<>();
        mProgressBarsToUpdate = new ArrayList<>();
    }


    /**
     * Either view may be null. A call with no image view, made while none is queued, registers
     * only its progress bar and starts nothing. Two calls with the same URL and one view each
     * start one load, and both views get the logo.
     */
    public void downloadLogo(String logoUrlToLoad, ImageView imageViewToUpdate, ProgressBar progressBarToUpdate)
    {
        // An empty URL registers no views and loads nothing.
        if (logoUrlToLoad.isEmpty()) return;

        if (imageViewToUpdate != null)
        {
            mLogoImageViewsToUpdate.add(imageViewToUpdate);
        }

        if (progressBarToUpdate != null)
        {
            mProgressBarsToUpdate.add(progressBarToUpdate);
        }

        // download the logo if it isn't already in progress
        if ((!logoUrlToLoad.equals(mLogoBeingDownloaded)) && (mContext != null) && (!mLogoImageViewsToUpdate.isEmpty()))
        {
            // The URL is recorded before the request starts, so a later call with the same URL
            // joins this load instead of starting another.
            mLogoBeingDownloaded = logoUrlToLoad;

            Log.d("TransitProviderLogoIconLoader", "downloading logo: " + mLogoBeingDownloaded);

            Glide.with(mContext)
                    .load(mLogoBeingDownloaded)
                    .listener(new RequestListener<Drawable>()
                    {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                        {
                            // On failure every waiting view is blanked and every waiting progress
                            // bar is hidden.
                            for (ImageView imageViewJIT : mLogoImageViewsToUpdate)
                            {
                                imageViewJIT.setImageDrawable(null);
                            }

                            for (ProgressBar progressBarJIT : mProgressBarsToUpdate)
                            {
                                progressBarJIT.setVisibility(View.INVISIBLE);
                            }

                            // Clearing the lists and the URL lets the next call start a fresh
                            // load.
                            mLogoImageViewsToUpdate.clear();
                            mProgressBarsToUpdate.clear();
                            mLogoBeingDownloaded = "";

                            // On failure the listener receives null for both drawables.
                            mLogoIconListener.onDownloadComplete(mContext, null, null);

                            // Returning false lets Glide go on to its usual failure handling for
                            // the target.
                            return false;
                        }


                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                        {
                            // The source bitmap is read from the resource argument, because the
                            // target view is not set until this listener returns.
                            final BitmapDrawable originalDrawable = (BitmapDrawable) resource;

                            // Without a bitmap nothing is updated, the lists are kept and the
                            // listener is not called.
                            if ((originalDrawable != null) && (originalDrawable.getBitmap() != null))
                            {
                                final Bitmap originalBitmap = originalDrawable.getBitmap();

                                // Worked example: the bitmap is scaled to mIconWidth by
                                // mIconHeight, from the scaled 50 and 30 set in the constructor.
                                final Bitmap scaledBitmap = GraphicUtilities.getScaledBitmap(
                                        originalBitmap,
                                        mIconWidth,
                                        mIconHeight);

                                final BitmapDrawable scaledDrawable = new BitmapDrawable(mContext.getResources(), scaledBitmap);

                                for (ImageView imageView : mLogoImageViewsToUpdate)
                                {
                                    // The views get the full-size drawable, and the scaled
                                    // drawable goes only to the listener.
                                    imageView.setImageDrawable(originalDrawable);
                                }

                                for (ProgressBar progressBarJIT : mProgressBarsToUpdate)
                                {
                                    progressBarJIT.setVisibility(View.INVISIBLE);
                                }

                                mLogoImageViewsToUpdate.clear();
                                mProgressBarsToUpdate.clear();
                                mLogoBeingDownloaded = "";

                                mLogoIconListener.onDownloadComplete(mContext, originalDrawable, scaledDrawable);
                            }

                            // Returning false lets Glide also set the resource on its target view.
                            return false;
                        }
                    })
                    .into(mLogoImageViewsToUpdate.get(0));
        }
    }


    //------------------------------------------------------------
    // A listener for managing the results of downloading an image
    // and updating its views.
    public interface TransitProviderLogoIconListener
    {
        void onDownloadComplete(Context context, Drawable originalDrawable, Drawable scaledDrawable);
    }
}
