/*
 * Routes the parent media player's video through a 360-degree rendering library that draws onto a
 * GLSurfaceView or GLTextureView instead of a plain Surface. Each viewing setting is cached in a
 * field. It is pushed to the library at once when a library exists, and replayed whenever a new
 * view makes setupVrLibrary build one. The library hands its GL-backed Surface to the parent
 * through a callback, and prepared and size events reach the library before the parent. Playback
 * calls pass checkPlayer first, which refuses work after release and reapplies decoder options
 * after a reset.
 */
package com.tv189.sdk.player.ity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.tv189.sdk.player.ity.vr.render.GLTextureView;
import com.tv189.sdk.player.ity.vr.vrlib.MD360Director;
import com.tv189.sdk.player.ity.vr.vrlib.MD360DirectorFactory;
import com.tv189.sdk.player.ity.vr.vrlib.MDVRLibrary;
import com.tv189.sdk.player.ity.vr.vrlib.model.BarrelDistortionConfig;
import com.tv189.sdk.player.ity.vr.vrlib.model.MDHotspotBuilder;
import com.tv189.sdk.player.ity.vr.vrlib.model.MDPinchConfig;
import com.tv189.sdk.player.ity.vr.vrlib.model.position.MDMutablePosition;
import com.tv189.sdk.player.ity.vr.vrlib.plugins.hotspot.MDSimpleHotspot;
import com.tv189.sdk.player.ity.vr.vrlib.strategy.display.GridHelper;
import com.tv189.sdk.player.ity.vr.vrlib.strategy.projection.AbsProjectionStrategy;
import com.tv189.sdk.player.ity.vr.vrlib.strategy.projection.IMDProjectionFactory;
import com.tv189.sdk.player.ity.vr.vrlib.texture.MD360BitmapTexture;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class ItyVrPlayer extends ItyMediaPlayer {
    private static final String TAG = "ItyVrPlayer";
    public static final int DISPLAY_MODE_NORMAL = 101;//正常模式
    public static final int DISPLAY_MODE_GLASS = 102;//眼镜模式
    public static final int DISPLAY_MODE_GRID = 103;
    public static final int PROJECTION_MODE_SPHERE = 201;//球面投影
    public static final int PROJECTION_MODE_STEREO_SPHERE_HORIZONTAL_180 = 215;//立体左右排列180半球面投影
    public static final int PROJECTION_MODE_PLANE_FIT = 207;//平面fit投影
    public static final int PROJECTION_MODE_PLANE_CROP = 208;//平面crop投影
    public static final int PROJECTION_MODE_PLANE_FULL = 209;//平面full投影

    /**
     * Bounds for pinch zoom. setPinchMaxScale clamps into this range, and the pinch config uses
     * the minimum as both floor and starting value.
     */
    private static final float PINCH_MIN_SCALE = 1.0f;
    private static final float PINCH_MAX_SCALE = 6.0f;

    /**
     * Null until a view is attached, and again after release, destroy or a view change. Every
     * setter checks it, so settings can be made before a view exists.
     */
    private MDVRLibrary mVRLibrary = null;
    private Context mContext = null;
    private View mPlayerView = null;
    private MDSimpleHotspot mBackgroundPlugin = null;
    private String mBackgroundImageUri = null;
    private int mDisplayMode = DISPLAY_MODE_NORMAL;
    private int mProjectionMode = PROJECTION_MODE_SPHERE;
    private boolean mAntiDistortEnable = false;
    private boolean mTouchEnable = true;
    private boolean mPinchEnable = true;
    /**
     * Starts false, so the first playback call reruns setupPlayer even though the constructor
     * already ran it.
     */
    private boolean mPlayerInitialized = false;
    /**
     * Once true it is never cleared, and checkPlayer then throws for every playback call.
     */
    private boolean mPlayerReleased = false;
    /**
     * The default of 4 already sits inside the 1..6 pinch range, so it needs no clamping.
     */
    private float mPinchMaxScale = 4;
    private int mMultiViewPointCols = 1;
    private int mMultiViewPointRows = 1;
    /**
     * Count of usable view points, kept at most cols times rows by setMultiViewPointLayout.
     */
    private int mMultiViewPointAvaiable = 1;
    /**
     * Grid cells keyed by grid index, held here so they can be re-sent to a library built later
     * for a new view.
     */
    private SparseArray<GridHelper.GridFloatRect> mGridCells = new SparseArray<>();

    private ItyVrPlayer(){}

    public ItyVrPlayer(Context context) {
        super();
        mContext = context;
        appInit(mContext);
        setupPlayer();
    }

    public ItyVrPlayer(Context context, ItyLibLoader libLoader) {
        super(libLoader);
        mContext = context;
        appInit(mContext);
        setupPlayer();
    }

    private ItyVrPlayer(ItyLibLoader libLoader) {}

    /**
     * Passing the same view again does nothing. Otherwise the old library is destroyed first so
     * only one renders, and a null view also detaches the parent's display.
     */
    public void setSurface(GLSurfaceView view) {
        if (mPlayerView != view) {
            releaseVrLibrary();
            mPlayerView = view;
            if (mPlayerView != null) {
                setupVrLibrary();
            } else {
                super.setDisplay(null);
            }
        }
    }

    public void setSurface(GLTextureView view) {
        if (mPlayerView != view) {
            releaseVrLibrary();
            mPlayerView = view;
            if (mPlayerView != null) {
                setupVrLibrary();
            } else {
                super.setDisplay(null);
            }
        }
    }

    /**
     * Only null is accepted, as a no-op; any real holder throws because rendering must go through
     * a GL view.
     */
    @Deprecated
    public void setDisplay(SurfaceHolder surfaceHolder) {
        if (surfaceHolder != null) {
            throw new UnsupportedOperationException("no support for SurfaceHolder, use GLSurfaceView/GLTextureView");
        }
    }

    public void setDisplay(GLSurfaceView view) {
        setSurface(view);
    }

    public void setDisplay(GLTextureView view) {
        setSurface(view);
    }

    /**
     * Same rule as the SurfaceHolder overload. The library's own surface reaches the parent
     * through ItyVrPlayer.super.setSurface, so it bypasses this throwing override.
     */
    @Deprecated
    public void setSurface(Surface surface) {
        if (surface != null) {
            throw new UnsupportedOperationException("no support for SurfaceHolder, use GLSurfaceView/GLTextureView");
        }
    }

    public void onActivityResume() {
        if (mVRLibrary != null) {
            mVRLibrary.onResume(mContext);
        }
    }

    public void onActivityPause() {
        if (mVRLibrary != null) {
            mVRLibrary.onPause(mContext);
        }
    }

    /**
     * Same teardown as releaseVrLibrary; a later setSurface with a different view builds a fresh
     * library.
     */
    public void onActivityDestroy() {
        if (mVRLibrary != null) {
            mVRLibrary.onDestroy();
            mVRLibrary = null;
        }
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }

    /**
     * Any value other than grid or glass falls back to normal, so 0 or 999 stores
     * DISPLAY_MODE_NORMAL.
     */
    public void setDisplayMode(int displayMode) {
        if (displayMode == DISPLAY_MODE_GRID) {
            mDisplayMode = DISPLAY_MODE_GRID;
        } else if (displayMode == DISPLAY_MODE_GLASS) {
            mDisplayMode = DISPLAY_MODE_GLASS;
        } else {
            mDisplayMode = DISPLAY_MODE_NORMAL;
        }
        if (mVRLibrary != null) {
            mVRLibrary.switchDisplayMode(mContext, mDisplayMode);
        }
    }

    /**
     * Toggles only between normal and glass; starting from grid mode, the result is normal.
     */
    public void switchDisplayMode() {
        if (mDisplayMode == DISPLAY_MODE_NORMAL) {
            mDisplayMode = DISPLAY_MODE_GLASS;
        } else {
            mDisplayMode = DISPLAY_MODE_NORMAL;
        }
        if (mVRLibrary != null) {
            mVRLibrary.switchDisplayMode(mContext, mDisplayMode);
        }
    }

    /**
     * The rect is stored even without a library, so setupVrLibrary can replay it. Calling again
     * with the same gridIndex replaces the earlier cell.
     */
    public void setGridCell(int gridIndex, int displayIndex, float widthFactor, float heightFactor, float dx, float dy) {
        GridHelper.GridFloatRect rect = new GridHelper.GridFloatRect(displayIndex, widthFactor, heightFactor, dx, dy);
        mGridCells.put(gridIndex, rect);
        if (mVRLibrary != null) {
            mVRLibrary.setGridCell(gridIndex, rect);
        }
    }

    public void delGridCell(int gridIndex) {
        mGridCells.delete(gridIndex);
        if (mVRLibrary != null) {
            mVRLibrary.delGridCell(gridIndex);
        }
    }

    public void delAllGridCell() {
        mGridCells.clear();
        if (mVRLibrary != null) {
            mVRLibrary.delAllGridCell();
        }
    }

    public int getProjectionMode() {
        return mProjectionMode;
    }

    /**
     * The value is stored unchecked. For the three plane modes, the cached multi-view layout is
     * re-sent right after the switch, so the new projection uses the current cols, rows and
     * available count.
     */
    public void setProjectionMode(int projectionMode) {
        mProjectionMode = projectionMode;
        if (mVRLibrary != null) {
            mVRLibrary.switchProjectionMode(mContext, mProjectionMode);
            if (projectionMode == PROJECTION_MODE_PLANE_FIT
                    || projectionMode == PROJECTION_MODE_PLANE_CROP
                    || projectionMode == PROJECTION_MODE_PLANE_FULL) {
                mVRLibrary.setMultiViewPointLayout(mMultiViewPointCols, mMultiViewPointRows, mMultiViewPointAvaiable);
            }
        }
    }

    public void setProjectionModeToSphere() {
        setProjectionMode(PROJECTION_MODE_SPHERE);
    }

    public void setProjectionModeToStereoShpereHori180() {
        setProjectionMode(PROJECTION_MODE_STEREO_SPHERE_HORIZONTAL_180);
    }

    public void setProjectionModeToPlaneFit() {
        setProjectionMode(PROJECTION_MODE_PLANE_FIT);
    }

    public void setProjectionModeToPlaneFull() {
        setProjectionMode(PROJECTION_MODE_PLANE_FULL);
    }

    public void setTouchEnable(boolean enabled) {
        mTouchEnable = enabled;
        if (mVRLibrary != null) {
            mVRLibrary.setTouchEnabled(mTouchEnable);
        }
    }

    public boolean getTouchEnable() {
        return mTouchEnable;
    }

    public void switchTouchEnable() {
        mTouchEnable = !mTouchEnable;
        if (mVRLibrary != null) {
            mVRLibrary.setTouchEnabled(mTouchEnable);
        }
    }

    public void resetTouch() {
        if (mVRLibrary != null) {
            mVRLibrary.resetTouch();
        }
    }

    public void resetMotion() {
        if (mVRLibrary != null) {
            mVRLibrary.resetMotion();
        }
    }

    public void setPinchEnable(boolean enabled) {
        mPinchEnable = enabled;
        if (mVRLibrary != null) {
            mVRLibrary.setPinchEnabled(mPinchEnable);
        }
    }

    public boolean getPinchEnable() {
        return mPinchEnable;
    }

    public void switchPinchEnable() {
        mPinchEnable = !mPinchEnable;
        if (mVRLibrary != null) {
            mVRLibrary.setPinchEnabled(mPinchEnable);
        }
    }

    public float getPinchMaxScale() {
        return mPinchMaxScale;
    }

    /**
     * Clamps into 1..6: 8 becomes 6, 0.5 becomes 1 and 3 stays 3.
     */
    public void setPinchMaxScale(float pinchScale) {
        mPinchMaxScale = Math.min(Math.max(pinchScale, PINCH_MIN_SCALE), PINCH_MAX_SCALE);
        if (mVRLibrary != null) {
            mVRLibrary.setPinchMaxScale(mPinchMaxScale);
        }
    }

    public void resetPinch() {
        if (mVRLibrary != null) {
            mVRLibrary.resetPinch();
        }
    }

    public void setAntiDistortEnable(boolean enabled) {
        mAntiDistortEnable = enabled;
        if (mVRLibrary != null) {
            mVRLibrary.setAntiDistortionEnabled(mAntiDistortEnable);
        }
    }

    public boolean getAntiDistortEnable() {
        return mAntiDistortEnable;
    }

    public void switchAntiDistortEnable() {
        mAntiDistortEnable = !mAntiDistortEnable;
        if (mVRLibrary != null) {
            mVRLibrary.setAntiDistortionEnabled(mAntiDistortEnable);
        }
    }

    /**
     * Without a library this returns a new point at (0, 0) rather than null.
     */
    public PointF getViewPortPosition() {
        return mVRLibrary != null?mVRLibrary.getViewPortPos():new PointF(0, 0);
    }

    public void setViewPortPosition(PointF pos) {
        if (mVRLibrary != null) {
            mVRLibrary.setViewPortPos(pos);
        }
    }

    /**
     * Reads the current position, shifts it and writes it back, so (0.2, 0.3) moved by (0.1, -0.1)
     * gives (0.3, 0.2). Without a library the move is dropped, not queued.
     */
    public void moveViewPort(float dx, float dy) {
        if (mVRLibrary != null) {
            PointF pos = mVRLibrary.getViewPortPos();
            pos.offset(dx, dy);
            mVRLibrary.setViewPortPos(pos);
        }
    }

    /**
     * The index wraps by the available count: with 4 available, index 5 selects 1. A negative
     * index keeps its sign, since Java's % follows the dividend.
     */
    public void setViewPointIndex(int index) {
        if (mVRLibrary != null) {
            mVRLibrary.setMultiViewPointIndex(index % mMultiViewPointAvaiable);
        }
    }

    /**
     * Available is capped at cols times rows, so 3 cols, 2 rows and 10 available give 6. The
     * director factory reads the available count only when a library is built.
     */
    public void setMultiViewPointLayout(int cols, int rows, int avaliable) {
        mMultiViewPointCols = cols;
        mMultiViewPointRows = rows;
        mMultiViewPointAvaiable = avaliable;
        if (mMultiViewPointAvaiable > mMultiViewPointCols * mMultiViewPointRows) {
            mMultiViewPointAvaiable = mMultiViewPointCols * mMultiViewPointRows;
        }
        if (mVRLibrary != null) {
            mVRLibrary.setMultiViewPointLayout(mMultiViewPointCols, mMultiViewPointRows, mMultiViewPointAvaiable);
        }
    }

    public void setMultiViewSize(int cols, int rows, int avaliable) {
        setMultiViewPointLayout(cols, rows, avaliable);
    }

    /**
     * Once a library exists, a null uri removes any current background plugin. Without a library,
     * the uri is only kept for setupVrLibrary.
     */
    public void setBackgroundImage(String imageUri) {
        mBackgroundImageUri = imageUri;
        if (mVRLibrary != null) {
            setupBackgroundPlugin();
        }
    }

    /**
     * The released flag is set before the parent releases, so any later playback call fails in
     * checkPlayer. The VR library is destroyed last.
     */
    @Override
    public void release() {
        mPlayerReleased = true;
        super.release();
        releaseVrLibrary();
    }

    @Override
    public void reset() {
        // Clearing the flag makes the next data source, prepare or start call rerun setupPlayer.
        super.reset();
        mPlayerInitialized = false;
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        checkPlayer();
        super.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        checkPlayer();
        super.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException {
        checkPlayer();
        super.setDataSource(fd);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        checkPlayer();
        super.setDataSource(path);
    }

    @Override
    public void prepareAsync() {
        checkPlayer();
        super.prepareAsync();
    }

    @Override
    public void start() {
        checkPlayer();
        super.start();
    }

    /**
     * The library learns of the prepared player before the parent notifies its listeners.
     */
    @Override
    protected void notifyOnPrepared() {
        if (mVRLibrary != null) {
            mVRLibrary.notifyPlayerChanged();
        }
        super.notifyOnPrepared();
    }

    /**
     * The render texture is resized to the decoded video size before listeners hear of the change.
     */
    @Override
    protected void notifyOnVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        if (mVRLibrary != null) {
            mVRLibrary.onTextureResize(width, height);
        }
        super.notifyOnVideoSizeChanged(width, height, sarNum, sarDen);
    }

    /**
     * Loads hotspot images by opening the given uri through the content resolver.
     */
    private class AndroidImageProvider implements MDVRLibrary.IImageLoadProvider {
        Context context;
        public AndroidImageProvider(Context c) {
            context = c;
        }
        @Override
        public void onProvideBitmap(Uri uri, MD360BitmapTexture.Callback callback) {
            // try-with-resources closes the stream. On IOException, including a uri that cannot be
            // opened, the trace is printed and the callback is never called. decodeStream returns
            // null for data it cannot decode, and that null is passed on.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                callback.texture(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs before every data source, prepare and start call. It throws IllegalStateException after
     * release, and on the first call since construction or reset it applies the player options.
     */
    private void checkPlayer() {
        if (mPlayerReleased) {
            throw new IllegalStateException("Player has been released");
        }
        if (!mPlayerInitialized) {
            mPlayerInitialized = true;
            setupPlayer();
        }
    }

    /**
     * Each option goes to the parent's setOption as category, name and value. The stream type is
     * set to music so playback follows the media volume.
     */
    private void setupPlayer() {
        setOption(4, "overlay-format", 842225234L);
        setOption(4, "max-buffer-size", 40 * 1024 * 1024);
        setOption(4, "mediacodec-all-videos", 1);
        setOption(4, "mediacodec-auto-rotate", 1);
        setOption(4, "framedrop", 10);
        setOption(4, "max-fps", 0);
        setOption(2, "skip_loop_filter", 48);
        setOption(1, "http-detect-range-support", 0);
        setOption(1, "recv_buffer_size", 1024 * 1024);
        setOption(1, "analyzeduration", 1000000);

        setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Does nothing when no library exists. Otherwise it destroys the library and clears the field
     * so setters stop forwarding to it.
     */
    private void releaseVrLibrary() {
        if (mVRLibrary != null) {
            mVRLibrary.onDestroy();
            mVRLibrary = null;
        }
    }

    /**
     * Builds a library bound to mPlayerView from the cached settings, so mPlayerView must be set
     * first. Pinch starts at the minimum scale with the cached maximum, and barrel distortion
     * starts from the cached flag with scale 0.95.
     */
    private void setupVrLibrary() {
        mVRLibrary = MDVRLibrary.with(mContext)
                .displayMode(mDisplayMode)
                .interactiveMode(3)
                .projectionMode(mProjectionMode)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        // The library supplies its Surface once GL is ready. It goes straight to
                        // the parent, because this class's setSurface(Surface) throws on non-null.
                        ItyVrPlayer.super.setSurface(surface);
                    }
                })
                .pinchConfig(new MDPinchConfig().setMin(PINCH_MIN_SCALE).setMax(mPinchMaxScale).setDefaultValue(PINCH_MIN_SCALE))
                .pinchEnabled(mPinchEnable)
                .touchEnabled(mTouchEnable)
                .directorFactory(new MD360DirectorFactory() {
                    @Override
                    public MD360Director createDirector(int index) {
                        // Each director starts at pitch 90 and carries the available view-point
                        // count as read at this moment.
                        return MD360Director.builder()
                                .setPitch(90)
                                .setMultiViewPointAvailable(mMultiViewPointAvaiable)
                                .build();
                    }
                })
                .projectionFactory(new IMDProjectionFactory() {
                    @Override
                    public AbsProjectionStrategy createStrategy(int type) {
                        return null;
                    }
                })
                .barrelDistortionConfig(new BarrelDistortionConfig().setDefaultEnabled(mAntiDistortEnable).setScale(0.95f))
                .build(mPlayerView);
        // The builder takes neither the layout nor the grid cells, so both are replayed here from
        // the cache. Iterating with keyAt sends each cell under its own grid index.
        mVRLibrary.setMultiViewPointLayout(mMultiViewPointCols, mMultiViewPointRows, mMultiViewPointAvaiable);
        for (int i = 0; i < mGridCells.size(); ++i) {
            int gridIndex = mGridCells.keyAt(i);
            mVRLibrary.setGridCell(gridIndex, mGridCells.get(gridIndex));
        }
        // Re-adds the background image, if one was set, to the new library.
        setupBackgroundPlugin();
    }

    /**
     * Uses mVRLibrary unchecked, so callers must ensure it is non-null, and both callers do. Any
     * previous hotspot is removed first, so repeated calls leave at most one background on the
     * library.
     */
    private void setupBackgroundPlugin() {
        if (mBackgroundPlugin != null) {
            mVRLibrary.removePlugin(mBackgroundPlugin);
            mBackgroundPlugin = null;
        }
        if (mBackgroundImageUri != null) {
            // A 600 by 400 hotspot titled background, placed at z -200, which loads its image
            // through AndroidImageProvider.
            final MDHotspotBuilder builder = MDHotspotBuilder.create(new AndroidImageProvider(mContext))
                    .size(600, 400)
                    .provider(mBackgroundImageUri)
                    .title("background")
                    .position(MDMutablePosition.newInstance().setZ(-200));
            mBackgroundPlugin = new MDSimpleHotspot(builder);
            mVRLibrary.addPlugin(mBackgroundPlugin);
        }
    }
}
