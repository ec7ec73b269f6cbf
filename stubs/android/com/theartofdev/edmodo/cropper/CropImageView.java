// Stand-in for the image cropper library's CropImageView: shows an image with a movable crop window and crops it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Shows the whole image (fit centre) with a crop window over its middle 80 %, which the user moves
 * by dragging. The window is kept in pixels of the full-size image.
 */
public class CropImageView extends ImageView {

    private Bitmap mBitmap;
    private final RectF mCrop = new RectF();
    private final Paint mPaint = new Paint();
    private final float[] mLast = new float[2];

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * Decodes the image at full size and centres the crop window on it; an image that cannot be read
     * leaves the view empty.
     */
    public void setImageUriAsync(Uri uri) {
        // Runs on the calling thread at full size, while the library loads and downsamples in the
        // background.
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            mBitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mBitmap != null) {
            mCrop.set(0, 0, mBitmap.getWidth() * 0.8f, mBitmap.getHeight() * 0.8f);
            mCrop.offset(mBitmap.getWidth() * 0.1f, mBitmap.getHeight() * 0.1f);
        }
        setImageBitmap(mBitmap);
    }

    public Bitmap getCroppedImage() {
        return Bitmap.createBitmap(mBitmap, (int) mCrop.left, (int) mCrop.top, (int) mCrop.width(), (int) mCrop.height());
    }

    /**
     * Corners of the crop window in image pixels, clockwise from the top left (x, y pairs).
     */
    public float[] getCropPoints() {
        return new float[]{mCrop.left, mCrop.top, mCrop.right, mCrop.top, mCrop.right, mCrop.bottom, mCrop.left, mCrop.bottom};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            RectF frame = new RectF();
            getImageMatrix().mapRect(frame, mCrop);
            frame.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(frame, mPaint);
        }
    }

    /**
     * Drags the window by the finger's movement, converted to image pixels and kept inside the image.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) return false;
        float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        Matrix toImage = new Matrix();
        getImageMatrix().invert(toImage);
        toImage.mapPoints(point);
        // Only moves the window, while the library also resizes it by its edges.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mCrop.offset(Math.max(-mCrop.left, Math.min(point[0] - mLast[0], mBitmap.getWidth() - mCrop.right)),
                    Math.max(-mCrop.top, Math.min(point[1] - mLast[1], mBitmap.getHeight() - mCrop.bottom)));
            invalidate();
        }
        mLast[0] = point[0];
        mLast[1] = point[1];
        return true;
    }
}
