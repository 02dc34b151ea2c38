/*
 * Shows frames on a SurfaceView with zoom and pan. Each accepted Draw(Bitmap, long) call copies
 * the frame into a private bitmap, writes a pending PNG screenshot if one was requested, and
 * paints onto a locked surface canvas. The bitmap is scaled to cover the view by baseScale times
 * zoomFactor and shifted by offsets that are clamped or centered. An optional overlay shares that
 * translation but is scaled by zoomFactor alone. Touches go to a gesture detector; the zoom and
 * offset fields are package-private.
 */
package com.jaltato.thinkwarecloud.cn.common.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.FileOutputStream;

public class DrawSurfaceView extends SurfaceView implements SurfaceHolder.Callback, View.OnFocusChangeListener {
    private static final boolean enableDebug = true;
    private static final boolean enableLogging = false;
    private final static float maxZoom = 2.0f;
    private GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener simpleGestureListener = new DrawSurfaceGestureListener(this);
    private boolean zoomEnabled = true;
    private Bitmap bitmap = null;
    private Bitmap overlayBitmap = null;
    private Matrix bitmapMatrix = null;
    private Matrix overlayMatrix = null;
    private SurfaceHolder surfaceHolder;
    /**
     * Holds -1 until the first updateMatrix computes it from the current sizes; after that this
     * class never recomputes it, even if the bitmap or view size changes.
     */
    private float baseScale = -1.0f;
    /**
     * Multiplies baseScale and starts at 1.2, so the first frame is already zoomed past the cover
     * fit; setUseZoomFeature(false) sets it to 1.
     */
    float zoomFactor = 1.2f;
    float zoomLevel = 1.0f;
    float offsetX = 0;
    float offsetY = 0;
    /**
     * Set while a frame is painted, so a Draw call that arrives meanwhile is dropped instead of
     * waiting.
     */
    private boolean drawing = false;
    /**
     * Time of the last accepted frame; resetImageIndex sets it back to 0.
     */
    private long lastDrawTime = 0;
    private int maxWidth = 0;
    private int maxHeight = 0;
    private boolean surfaceReady = false;
    /**
     * Set by screenShot and cleared after the next saveBitmap attempt with a non-empty path.
     */
    private boolean screenShotRequested;
    private String screenShotPath;
    IGestureListener gestureListener = null;
    private ICapturedListener capturedListener;

    public DrawSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.surfaceHolder = this.getHolder();
        this.surfaceHolder.addCallback(this);
        this.bitmapMatrix = new Matrix();
        this.overlayMatrix = new Matrix();
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setOnFocusChangeListener(this);
        this.gestureDetector = new GestureDetector(context, this.simpleGestureListener);
    }

    private void updateMatrix() {
        if (this.bitmap != null) {
            float viewWidth = (float)this.getWidth();
            float viewHeight = (float)this.getHeight();
            float bitmapWidth = (float)this.bitmap.getWidth();
            float bitmapHeight = (float)this.bitmap.getHeight();
            // Cover fit: the larger ratio fills both dimensions and crops the other. Example: a
            // 1080x600 view and a 1920x1080 bitmap give max(0.5625, 0.556) = 0.5625.
            if (this.baseScale <= 0.0F) {
                this.baseScale = Math.max(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
            }

            // With the default zoomFactor of 1.2, the example scale becomes 0.675, so the bitmap
            // is drawn at 1296x729 and overflows the view both ways.
            float scale = this.baseScale * this.zoomFactor;
            this.bitmapMatrix.setScale(scale, scale, 0.0F, 0.0F);
            float scaledWidth = bitmapWidth * scale;
            float scaledHeight = bitmapHeight * scale;
            // pull the offsets back so the scaled bitmap leaves no gap at the view edges
            float left = this.offsetX;
            float right = left + scaledWidth;
            // Example: offsetX 100 with a scaled width of 1296 gives right 1396 in a 1080 view, so
            // the offset moves left by min(316, 100) = 100, to 0.
            if (left > 0.0F && right > viewWidth) {
                this.offsetX = left - Math.min(right - viewWidth, left);
            } else if (left < 0.0F && right < viewWidth) {
                this.offsetX += Math.min(Math.abs(left), viewWidth - right);
            }

            float top = this.offsetY;
            float bottom = top + scaledHeight;
            if (top > 0.0F && bottom > viewHeight) {
                this.offsetY = top - Math.min(bottom - viewHeight, top);
            } else if (top < 0.0F && bottom < viewHeight) {
                this.offsetY += Math.min(Math.abs(top), viewHeight - bottom);
            }

            // center the bitmap when it is smaller than the view
            if (scaledWidth < viewWidth) {
                this.offsetX = (viewWidth - scaledWidth) / 2.0F;
            }

            if (scaledHeight < viewHeight) {
                this.offsetY = (viewHeight - scaledHeight) / 2.0F;
            }

            this.bitmapMatrix.postTranslate(this.offsetX, this.offsetY);
            float[] values = new float[9];
            this.bitmapMatrix.getValues(values);
            // Indexes 0 and 4 hold the x and y scale of the 3x3 matrix. Replacing them keeps the
            // bitmap's translation but scales the overlay by zoomFactor only, without baseScale.
            values[0] = values[4] = this.zoomFactor;
            this.overlayMatrix.setValues(values);
        }
    }

    /**
     * Compression quality 100 has no effect on lossless PNG. The request is cleared in finally, so
     * a request gets one write attempt even when it fails. An empty path returns at once and
     * leaves the request pending.
     */
    private void saveBitmap(Bitmap source, String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                FileOutputStream stream = new FileOutputStream(path);
                source.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                stream.close();
                // Only a path containing "Pictures" triggers the media scanner broadcast and the
                // capture callback; other paths are written without either.
                if (path.contains("Pictures")) {
                    Uri uri = Uri.parse("file://" + path);
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(uri);
                    this.getContext().sendBroadcast(intent);
                    if (this.capturedListener != null) {
                        this.capturedListener.onCaptureCompleted(path);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.screenShotRequested = false;
                this.screenShotPath = null;
            }
        }

    }

    /**
     * Accepts a frame only when no draw is running and frameTime is not older than the last
     * accepted frame; equal times pass. Example: after a frame at 500, a frame at 400 is dropped
     * until resetImageIndex.
     */
    public void Draw(Bitmap frame, long frameTime) {
        if (!this.drawing) {
            if (this.lastDrawTime <= frameTime) {
                this.drawing = true;
                this.lastDrawTime = frameTime;
                Canvas canvas = null;

                try {
                    // If lockCanvas returns null, painting throws and the catch below skips the
                    // frame; the copied frame is still kept.
                    canvas = this.surfaceHolder.lockCanvas();
                    synchronized(this.surfaceHolder) {
                        this.changeSharingBackBitmap(frame);
                        if (this.screenShotRequested) {
                            // The screenshot comes from the incoming frame, not from the canvas,
                            // so it has the frame's own size and no overlay.
                            this.saveBitmap(frame, this.screenShotPath);
                        }

                        this.Draw(canvas);
                    }
                } catch (Exception e) {
                    // a failed frame is skipped
                } finally {
                    // The drawing flag is cleared in finally, so an exception never blocks later
                    // frames.
                    if (canvas != null) {
                        this.surfaceHolder.unlockCanvasAndPost(canvas);
                    }

                    this.drawing = false;
                }

            }
        }
    }

    protected void Draw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        this.updateMatrix();
        synchronized(this.bitmapMatrix) {
            canvas.drawBitmap(this.bitmap, this.bitmapMatrix, null);
            if (this.overlayBitmap != null) {
                canvas.drawBitmap(this.overlayBitmap, this.overlayMatrix, null);
            }
        }
    }

    /**
     * The view owns a copy and the caller keeps its own frame; the previous copy is recycled
     * first. A null source keeps the old bitmap. A null config falls back to ARGB_8888, and the
     * copy keeps the source's mutability.
     */
    public void changeSharingBackBitmap(Bitmap source) {
        if (source != null) {
            if (this.bitmap != null) {
                this.bitmap.recycle();
                this.bitmap = null;
            }

            this.bitmap = source.copy(source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, source.isMutable());
        }
    }

    public Rect getBitmapSize() {
        return this.bitmap != null ? new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight()) : null;
    }

    /**
     * Uses baseScale without zoom, so the sizes are negative until the first draw sets baseScale.
     */
    public RectF getFullBitmapSize() {
        return this.bitmap != null ? new RectF(0.0F, 0.0F, (float)this.bitmap.getWidth() * this.baseScale, (float)this.bitmap.getHeight() * this.baseScale) : null;
    }

    public boolean isSurfaceInit() {
        return this.surfaceReady;
    }

    @Override
    protected void onDraw(Canvas canvas) {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    /**
     * Caps each size at maxWidth or maxHeight when the cap is positive and smaller, keeping the
     * mode. Example: a width of 1080 with maxWidth 720 is measured as 720.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int limit = this.maxWidth;
        if (limit > 0 && limit < width) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(limit, widthMode);
        }

        limit = this.maxHeight;
        if (limit > 0 && limit < height) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit, heightMode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector turns the events into pans, double-tap zoom resets and confirmed single
        // taps.
        this.gestureDetector.onTouchEvent(event);

        // Returning true consumes every event, ACTION_DOWN included, so the detector sees whole
        // gestures.
        return true;
    }

    public void resetImageIndex() {
        this.lastDrawTime = 0L;
    }

    public void screenShot(String path) {
        this.screenShotRequested = true;
        this.screenShotPath = path;
    }

    public void setICapturedListener(ICapturedListener listener) {
        this.capturedListener = listener;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setOnGestureListener(IGestureListener listener) {
        this.gestureListener = listener;
    }

    public void setOverlayBitmap(Bitmap overlay) {
        this.overlayBitmap = overlay;
    }

    /**
     * Disabling zoom resets zoom factor and level to 1, leaving the plain cover fit; enabling
     * leaves both unchanged.
     */
    public void setUseZoomFeature(boolean useZoom) {
        this.zoomEnabled = useZoom;
        if (!useZoom) {
            this.zoomLevel = 1.0F;
            this.zoomFactor = 1.0F;
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * A blank bitmap of the view's size is created only when no frame has arrived yet.
     * surfaceReady is never cleared in this class.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (this.bitmap == null) {
            this.bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        }

        this.surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public interface ICapturedListener {
        void onCaptureCompleted(String path);
    }

    public interface IGestureListener {
        void onSingleTap();
    }
}
