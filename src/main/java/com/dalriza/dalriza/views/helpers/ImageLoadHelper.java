/*
 * Loads remote URLs and local files into ImageView widgets through Glide, each method fixing a
 * target size, a crop mode, a caching policy and a placeholder for one kind of screen slot. Every
 * request asks for RGB_565 decoding, which holds a 600×400 pixel bitmap in 480,000 bytes instead
 * of the 960,000 bytes ARGB_8888 needs, at the cost of transparency. Most methods return early
 * when the context or the view is null, but setUserAvatar and setUserAvatarFromFile have no such
 * guard, so their callers must pass both. The avatar and category loaders replace the decoded
 * bitmap with a circular RoundedBitmapDrawable before the view shows it.
 */
package com.dalriza.dalriza.views.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.utils.DimensHelper;

import java.io.File;

public class ImageLoadHelper {

    /**
     * This is an instance method, unlike the static rest, so callers need an ImageLoadHelper
     * object to use it. Because it skips the memory cache and uses DiskCacheStrategy.NONE, every
     * call fetches and decodes the URL again. centerCrop scales the image to cover the box that
     * DimensHelper.dpToPx builds from 250 by 150, then trims whatever overflows.
     */
    public void setSmallVideoScreen(final Context context, final String url,
                                    final ImageView imageView) {

        if (imageView == null || context == null) {
            return;
        }

        // Setting CENTER_CROP on the view matches the centerCrop transform, so a bitmap that still
        // differs from the view's bounds is cropped rather than letterboxed.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(url).asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .override(DimensHelper.dpToPx(context, 250),
                        DimensHelper.dpToPx(context, 150))
                .format(DecodeFormat.PREFER_RGB_565)
                .into(imageView);
    }

    /**
     * Builds the same 600 by 400 cropped request as setMediumVideoFromUrl. skipMemoryCache(true)
     * combined with DiskCacheStrategy.ALL keeps nothing in RAM but writes both the source and the
     * resized result to disk, so a repeat load decodes from disk instead of going back to the
     * network.
     */
    public static void setMediumVideoScreen(final Context context, final String url,
                                            final ImageView imageView) {

        if (imageView == null || context == null) {
            return;
        }

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(url).asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop().override(DimensHelper.dpToPx(context, 600),
                DimensHelper.dpToPx(context, 400))
                .format(DecodeFormat.PREFER_RGB_565)
                .into(imageView);
    }

    /**
     * Loads a 120 by 120 category image and shows it as a circle; empty_avatar_white appears while
     * the load runs and stays in place if it fails.
     */
    public static void setCategiryImage(final Context context, final String url,
                                        final ImageView imageView) {

        if (imageView == null || context == null) {
            return;
        }

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(url)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .override(DimensHelper.dpToPx(context, 120),
                        DimensHelper.dpToPx(context, 120))
                .placeholder(R.drawable.empty_avatar_white)
                .format(DecodeFormat.PREFER_RGB_565)
                .error(R.drawable.empty_avatar_white)
                .into(new BitmapImageViewTarget(imageView) {
                    // This override does not call super, so the square bitmap is never set on the
                    // view; the view only ever receives the circular drawable built from it.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * Loads a local file at the 600 by 400 size with no centerCrop and no scale-type change, so
     * the view keeps whatever scale type it already had.
     */
    public static void setMediumVideoFromFile(final Context context, final File file, final ImageView imageView) {

        if (imageView == null || context == null) {
            return;
        }

        Glide.with(context).load(file).asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(DimensHelper.dpToPx(context, 600),
                        DimensHelper.dpToPx(context, 400))
                .format(DecodeFormat.PREFER_RGB_565)
                .into(imageView);
    }

    /**
     * lastUpdate becomes part of the cache key through StringSignature. Disk caching is off but
     * the memory cache is still used, so passing a new lastUpdate forces a fresh decode of the
     * same file instead of returning the bitmap already held in memory.
     */
    public static void setThumbnailFromFile(final Context context, final File file,
                                            final ImageView imageView, final String lastUpdate) {

        if (imageView == null || context == null) {
            return;
        }

        Glide.with(context).load(file).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(DimensHelper.dpToPx(context, 600),
                        DimensHelper.dpToPx(context, 400))
                .format(DecodeFormat.PREFER_RGB_565)
                .signature(new StringSignature(lastUpdate))
                .into(imageView);
    }

    /**
     * Works like setThumbnailFromFile but reads a URL and crops to fill the view. Passing the same
     * lastUpdate again can return the bitmap held in memory, while a changed value makes Glide
     * fetch the URL again.
     */
    public static void setThumbnailFromUrl(final Context context, final String url, final ImageView imageView, final String lastUpdate) {

        if (imageView == null || context == null) {
            return;
        }

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(url).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .override(DimensHelper.dpToPx(context, 600),
                        DimensHelper.dpToPx(context, 400))
                .format(DecodeFormat.PREFER_RGB_565)
                .signature(new StringSignature(lastUpdate))
                .into(imageView);
    }

    /**
     * Sends exactly the same request as setMediumVideoScreen: a 600 by 400 centre crop, cached on
     * disk only.
     */
    public static void setMediumVideoFromUrl(final Context context, final String url, final ImageView imageView) {

        if (imageView == null || context == null) {
            return;
        }

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(url).asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop().override(DimensHelper.dpToPx(context, 600),
                DimensHelper.dpToPx(context, 400))
                .format(DecodeFormat.PREFER_RGB_565)
                .into(imageView);
    }

    /**
     * The bitmap goes to a bare SimpleTarget rather than the view, so Glide does not bind the
     * request to the view, and the view is written and made VISIBLE only once a bitmap arrives. No
     * placeholder or error drawable is set, so after a failure the view keeps its earlier content
     * and visibility. The 700 by 700 size is in raw pixels and does not go through dpToPx.
     */
    public static void setLargeVideoFromUrl(final Context context, final String url, final ImageView imageView) {

        if (context == null || imageView == null) {
            return;
        }

        SimpleTarget target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
            }
        };

        Glide.with(context)
                .load(url)
                .asBitmap()
                .override(700, 700)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(target);
    }

    /**
     * With no override, Glide sizes the bitmap from the view's laid-out dimensions.
     * default_channel_header is shown while the load runs and stays in place if it fails.
     */
    public static void setHeader(final Context context, final String url, final ImageView imageView) {

        if (imageView == null || context == null) {
            return;
        }

        Glide.with(context).load(url).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .placeholder(R.drawable.default_channel_header)
                .error(R.drawable.default_channel_header)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(imageView);
    }

    /**
     * Loads a 120 by 120 circular avatar with empty_avatar_white as both the placeholder and the
     * error image.
     */
    public static void setUserAvatarWhite(final Context context, final String url, final ImageView imageView) {

        if (imageView == null || context == null) {
            return;
        }

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(url)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(DimensHelper.dpToPx(context, 120),
                        DimensHelper.dpToPx(context, 120))
                .placeholder(R.drawable.empty_avatar_white)
                .error(R.drawable.empty_avatar_white)
                .format(DecodeFormat.PREFER_RGB_565)
                .centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // super.setResource first puts the square bitmap into the view, and the
                        // next lines immediately replace it with the circular drawable.
                        super.setResource(resource);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * With no null check, a null imageView throws at setScaleType. Apart from that it matches
     * setUserAvatarWhite, but uses empty_avatar for the placeholder and error images.
     */
    public static void setUserAvatar(final Context context, final String url, final ImageView imageView) {

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(url)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(DimensHelper.dpToPx(context, 120),
                        DimensHelper.dpToPx(context, 120))
                .placeholder(R.drawable.empty_avatar)
                .error(R.drawable.empty_avatar)
                .format(DecodeFormat.PREFER_RGB_565)
                .centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * Sets no cache flags, so Glide's default memory and disk caching apply to the file. Like
     * setUserAvatar, it expects a non-null context and view.
     */
    public static void setUserAvatarFromFile(final Context context, final File file, final ImageView imageView) {

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(file)
                .asBitmap()
                .override(DimensHelper.dpToPx(context, 120),
                        DimensHelper.dpToPx(context, 120))
                .placeholder(R.drawable.empty_avatar)
                .error(R.drawable.empty_avatar)
                .format(DecodeFormat.PREFER_RGB_565)
                .centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }
}
