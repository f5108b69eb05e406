/*
 * Runs an image blur editor built from two stacked zoomable image views. The bottom view shows
 * either the blurred copy or the original, and the top view shows an overlay bitmap that starts as
 * a copy of the original. Brush strokes erase overlay pixels so the bottom layer shows through.
 * Switching modes first flattens both layers into a new overlay, so earlier edits are kept.
 * Sticker and text items live on a collage view above the image and are edited through footer menu
 * fragments that call back into this class. Saving draws the flattened layers and the items into
 * one bitmap and writes it as a PNG on a background task. The order is fixed: initViews runs
 * first, then the background blur, and then initBlurLayer, which creates the path and canvas that
 * drawing touches use.
 */
package telmevel.com.blurapp.editor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.tklinksys.imageblur.R;

import telmevel.com.blurapp.MainActivity;
import telmevel.com.blurapp.activity.SaveImageActivity;
import telmevel.com.blurapp.adapter.sticker.StickerMenu;
import telmevel.com.blurapp.sticker.StickerOptionsHost;
import telmevel.com.blurapp.adapter.text.TextOptionsHost;
import telmevel.com.blurapp.custom.mobile.ImageViewTouchAndDraw;
import telmevel.com.blurapp.custom.mobile.ProgressDialogHelper;
import telmevel.com.blurapp.fragment.menu.MenuBlurFragment;
import telmevel.com.blurapp.fragment.menu.TextMenuFragment;
import telmevel.com.blurapp.fragment.menu.icon.EffectFragment;
import telmevel.com.blurapp.fragment.menu.library.LibraryListFragment;
import telmevel.com.blurapp.fragment.menu.icon.StickerToolsFragment;
import telmevel.com.blurapp.fragment.menu.text.DefaultTextFragment;
import telmevel.com.blurapp.helper.BitmapBlur;
import telmevel.com.blurapp.helper.BitmapLoader;
import telmevel.com.blurapp.helper.BitmapRecycler;
import telmevel.com.blurapp.helper.FileUtils;
import telmevel.com.blurapp.listener.MenuActionListener;
import telmevel.com.blurapp.model.CollageItem;
import telmevel.com.blurapp.model.CollageView;
import telmevel.com.blurapp.model.StickerItem;
import telmevel.com.blurapp.model.TextItem;
import telmevel.com.blurapp.util.ImageRepository;
import telmevel.com.blurapp.util.ImageSaver;
import telmevel.com.blurapp.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * One callback target for the footer menus, the sticker and text option panels, the intensity
 * control and every collage item, so all of them change the shared layer and item state kept here.
 */
public class BlurFragment extends AlertDialogFragment implements View.OnClickListener, View.OnTouchListener,
        StickerMenu.Listener, StickerOptionsHost.StickerOptionsListener,
        TextOptionsHost.TextOptionsListener, MenuBlurFragment.IntensityListener, EffectFragment.OnStickerSelectedListener, DefaultTextFragment.OnTextChangeListener,
        MenuActionListener, CollageItem.ItemListener {

    public static final String TAG = BlurFragment.class.getSimpleName();

    /**
     * Static, so brushWidth, blurRadius and mOpacity are shared by every instance and keep their
     * last values when the fragment is recreated in the same process; brushWidth is applied to the
     * stroke paint at each new stroke.
     */
    public static int brushWidth = 30;
    /**
     * Radius used for the first blur; onIntensityChanged overwrites it.
     */
    public static int blurRadius = 70;
    private int mode;

    private String label;

    private GestureDetector mGestureDetector;


    private ImageViewTouchAndDraw mTouchedView;
    private DisplayMetrics mDisplayMetrics;

    private AdView mAdView;

    /**
     * Captured from the bottom view during zoom touches; when it is non-null, applyBlurMode passes
     * it to setBitmapWithMatrix so swapping bitmaps keeps the current zoom and pan.
     */
    private Matrix mDisplayMatrix;

    private ViewGroup mContainerLayout;
    private CollageView mCollageView;
    private ViewGroup mLibraryLayout;
    /**
     * Previous touch point of the current stroke, in view coordinates; continueStroke uses it as
     * the control point of each curve piece.
     */
    private float mLastX;
    private float mLastY;
    /**
     * When true, touches on the overlay pan and zoom both views instead of drawing; menu close,
     * undo, reset and the sticker and text requests clear it.
     */
    private boolean zoomMode;
    public  boolean pendingSelection = false;

    /**
     * Shared with the sticker opacity controls: set from a sticker when it is added or clicked,
     * and from the opacity callback.
     */
    public  static int mOpacity =255;


    public BlurFragment() {
    }

    /**
     * onViewCreated reads the image path from these arguments, so they must carry it under the key
     * used there.
     */
    public static BlurFragment newInstance(Bundle arg) {
        BlurFragment fragment = new BlurFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Bottom layer: holds mBlurredBitmap in mode 1 and mImageBmp in mode 2, while the overlay view
     * above it holds mDrawableBitmapOverlay.
     */
    public ImageViewTouchAndDraw mBlurImageView = null;
    public ImageViewTouchAndDraw mBlurImageViewOverlay = null;

    float downX = 0;
    float downY = 0;

    /**
     * Gets one Path per finished stroke from startNewPath; the stroke pixels themselves go
     * straight into the overlay bitmap, and clearPaths empties this list.
     */
    private ArrayList<Path> strokePaths = new ArrayList<Path>();
    /**
     * Returns a new 9-element array in the row-major order of Matrix.getValues, so callers can
     * index it with the Matrix.M* constants.
     */
    private static float[] getMatrixValues(Matrix matrix){
        float[] values = new float[9];
        matrix.getValues(values);

        return values;
    }

    private String mImagePath = "";
    private Bitmap mImageBmp = null;
    /**
     * Result of the last layer flattening; held here and recycled before each new merge and on
     * view destruction.
     */
    private Bitmap mMergedBitmap = null;
    private Bitmap mBlurredBitmap = null;

    /**
     * Mutable bitmap shown in the top view and drawn on through mOverlayCanvas; strokes erase its
     * pixels so the bottom view shows through.
     */
    private Bitmap mDrawableBitmapOverlay = null;
    private Path mCurrentPath = null;

    /**
     * Latest flattened layers from composeLayers; recycled on the next call and on view
     * destruction.
     */
    private Bitmap mComposed = null;


    public boolean txtAdd = false;
    public boolean itemAdded =false;

    /**
     * Records which bottom layer is active: true after showBlurOverlay (original underneath),
     * false after onMenuClosed (blurred underneath); toggleLayout reads it when it reapplies the
     * mode.
     */
    private boolean blurCheck = false;
    /**
     * Set for 150 ms after an item is unselected; while it is set, clicks on items open no text or
     * sticker menu.
     */
    private boolean lockItem = false;

    private String mFinalImagePath = null;

    private Rect mDesRect = new Rect();
    /**
     * Last render prepared for saving; SaveImageTask recycles it after writing, and onDestroyView
     * releases it too.
     */
    private Bitmap mCollageBitmap = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflation happens here; the rest of the setup waits for onViewCreated because it
        // finds views through getView(), which is null until this method returns.
        return inflater.inflate(R.layout.fragment_library, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initAds();
        try {
            // A missing key gives null; together with the IllegalArgumentException catch, any
            // failed load leaves mImageBmp null, which the check below handles.
            mImagePath = getArguments().getString("com.tklinksys.keys.PICK_IMAGE_PATH", null);
            Logger.log("imagePath   " + mImagePath);
            mDisplayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

            // Loaded with the screen width as target width; the size of this bitmap becomes the
            // size of every layer bitmap made later.
            mImageBmp = new BitmapLoader(getActivity().getApplicationContext()).load(mImagePath, mDisplayMetrics.widthPixels);
        } catch (IllegalArgumentException ex) {

        }
        // With no bitmap the activity finishes before initViews runs, so the view fields stay
        // null; onPause copes with that through its catch.
        if (mImageBmp == null) {
            Logger.log("mImageBmp");
            Toast.makeText(getActivity(), getResources().getString(R.string.img_not_suppot), Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        initViews();

        // Blurring runs on the thread pool; initBlurLayer needs mBlurredBitmap, so it is called
        // from onPostExecute on the main thread, where the views may be touched.
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog progressDialog = ProgressDialogHelper.createProgressDialog(getActivity(),getResources().getString(R.string.Please));

            @Override
            protected Void doInBackground(Void... params) {
                mBlurredBitmap = BitmapBlur.blur(mImageBmp, 1.0F, blurRadius);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                initBlurLayer();
                progressDialog.dismiss();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        // Committed right away, so the footer menu shows while the blur is still running.
        showFooterMenu();
    }

    /**
     * Replaces the footer with the main menu without a back-stack entry; item unselect and
     * deselect call it to return to this menu.
     */
    public void showFooterMenu() {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_footer, MenuFragment.newInstance(this, this).setListener(this))
                .commit();
    }

    private void initAds() {
        mAdView = (AdView) getView().findViewById(R.id.adView);

        AdRequest mAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(mAdRequest);
    }

    private FrameLayout mFooterLayout;

    private void initViews() {
        mContainerLayout = (ViewGroup) getView().findViewById(R.id.container_layout);
        mCollageView = (CollageView) getView().findViewById(R.id.collageview);
        mLibraryLayout = (ViewGroup) getView().findViewById(R.id.llayout_lirary);
        mFooterLayout = (FrameLayout) getView().findViewById(R.id.menu_footer);

        getView().findViewById(R.id.btn_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_save).setOnClickListener(this);

        // The bitmap's own size is kept, so the overlay, merge and composite bitmaps all match it
        // pixel for pixel and are drawn at (0, 0) without scaling.
        mImageViewWidth = mImageBmp.getWidth();
        mImageViewHeight = mImageBmp.getHeight();

        Logger.log("imageViewWidth", "imageViewWidth " + mImageViewWidth);
        Logger.log("imageViewWidth", "imageViewWidth " + mImageViewHeight);

        mBlurImageView = (ImageViewTouchAndDraw) getView().findViewById(R.id.blur_image);
        mGestureDetector = new GestureDetector(getActivity(), new TapListener());
        mBlurImageViewOverlay = (ImageViewTouchAndDraw) getView().findViewById(R.id.blur_image_overlay);
        // Only the top view gets touches; in zoom mode onTouch passes each event to the bottom
        // view as well, keeping both aligned.
        mBlurImageViewOverlay.setOnTouchListener(this);
    }

    /**
     * Consumes single tap-ups by returning true and leaves every other gesture to the default
     * handling.
     */
    private class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean res = false;
        // The cast requires this listener to be attached only to ImageViewTouchAndDraw views.
        mTouchedView = (ImageViewTouchAndDraw) v;
        mTouchedView.setScaleType(ImageView.ScaleType.MATRIX);
        mBlurImageView.setScaleType(ImageView.ScaleType.MATRIX);
        // The event goes to the bottom view first, its display matrix is saved for later bitmap
        // swaps, and then the touched view handles it, so both views pan and zoom together.
        if (zoomMode) {
            try {
                Logger.log("zoom", "nguuuuuu");
                mBlurImageView.setDrawMode(ImageViewTouchAndDraw.DrawMode.IMAGE);
                mBlurImageViewOverlay.setDrawMode(ImageViewTouchAndDraw.DrawMode.IMAGE);



                Logger.log("matrittt " + mDisplayMatrix);

                mBlurImageView.onTouchEvent(event);
                Logger.log("zoom", "nguuuu11111111");

                Logger.log("vvvv   " + mTouchedView.getImageViewMatrix());

                mDisplayMatrix = mBlurImageView.getDisplayMatrix();

                res = mTouchedView.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
            }
        } else {
            // map touches from view coordinates onto the overlay bitmap
            final Matrix m = new Matrix();
            // The canvas matrix undoes the view's translation and then applies the inverse scale,
            // so touch points in view space land on overlay bitmap pixels. Example: view scale 2
            // and translation (100, 50); a touch at (300, 250) becomes (200, 200), then (100, 100)
            // on the bitmap. Only the scale and translation entries are used.
            Matrix imgMatrix = new Matrix(mTouchedView.getImageViewMatrix());

            m.reset();
            float[] values = getMatrixValues(imgMatrix);

            // invert() works in place; the values read before it are the forward ones, whose
            // translation the first post step needs.
            imgMatrix.invert(imgMatrix);

            float[] invertedValues = getMatrixValues(imgMatrix);

            m.postTranslate(-values[Matrix.MTRANS_X], -values[Matrix.MTRANS_Y]);
            m.postScale(invertedValues[Matrix.MSCALE_X], invertedValues[Matrix.MSCALE_Y]);
            // Set on every event because zooming may have changed the view matrix since the last
            // stroke; this needs the canvas that initBlurLayer creates.
            mOverlayCanvas.setMatrix(m);
            Logger.log("matrixxxxxxxxx   " + m);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();

                    // A down event starts a stroke even while drawing is disabled; only MOVE
                    // checks mIsDrawEnabled, so nothing reaches the bitmap in that case.
                    startStroke(event.getX(), event.getY());
                    Logger.log("getX", "=>>" + event.getX());

                    Logger.log("getY", "=>>" + event.getY());
                    break;

                case MotionEvent.ACTION_UP:
                    // Releasing the finger gives the next stroke a fresh Path, which is also
                    // recorded in strokePaths.
                    startNewPath();
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mIsDrawEnabled) {
                        continueStroke(event.getX(), event.getY());
                    }
                    break;

                default:
                    break;
            }
            // Touches in draw mode are always consumed, so the view keeps receiving the rest of
            // the gesture.
            res = true;

        }
        return res;
    }

    /**
     * Needs mCurrentPath from initBlurLayer or startNewPath. Reapplying the width here lets a
     * changed static brushWidth take effect at the next stroke.
     */
    private void startStroke(float x, float y) {
        mLastX = x;
        mLastY = y;
        mCurrentPath.reset();
        mCurrentPath.moveTo(x, y);
        mStrokePaint.setStrokeWidth(brushWidth);
    }

    private void startNewPath() {
        mCurrentPath = new Path();
        strokePaths.add(mCurrentPath);
        mCurrentPath.reset();
    }

    /**
     * Draws the stroke as short quadratic pieces: each uses the previous point as control point
     * and ends halfway to the new point, is painted straight into the overlay, and the path
     * restarts there. Moves under one pixel on both axes are ignored. Example: last point (10,
     * 10), new point (20, 14) draws a curve ending at (15, 12), and (20, 14) becomes the last
     * point.
     */
    private void continueStroke(float x, float y) {
        float dx = Math.abs(x - mLastX);
        float dy = Math.abs(y - mLastY);
        if (dx >= 1.0F || dy >= 1.0F) {
            mCurrentPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);

            // The coordinates are still in view space; the canvas matrix set in onTouch maps them
            // onto the bitmap.
            mOverlayCanvas.drawPath(mCurrentPath, mStrokePaint);
            mCurrentPath.reset();

            mCurrentPath.moveTo((x + mLastX) / 2, (y + mLastY) / 2);
            mLastX = x;
            mLastY = y;
        }
    }

    /**
     * Rebuilds the drawing state from the original: a new overlay holding a copy of mImageBmp
     * above the blurred bottom view. Runs once the first blur is done and again on reset.
     */
    public void initBlurLayer() {
        mode = 1;

        mStrokePaint = new Paint();
        // A transparent source with DST_IN multiplies the destination by a source alpha of zero,
        // so each stroke clears overlay pixels instead of painting and the bottom layer shows
        // through; the blur mask filter feathers the edge so the cut fades out.
        mStrokePaint.setAlpha(0);
        mStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(brushWidth);
        mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        mStrokePaint.setFilterBitmap(false);
        zoomMode = false;

        mCurrentPath = new Path();
        strokePaths.add(mCurrentPath);

        // Sized to the original, so drawing mImageBmp at (0, 0) covers it fully.
        mDrawableBitmapOverlay = Bitmap.createBitmap(mImageViewWidth, mImageViewHeight, Bitmap.Config.ARGB_8888);
        mOverlayCanvas = new Canvas();
        mOverlayCanvas.setBitmap(mDrawableBitmapOverlay);
        mOverlayCanvas.drawBitmap(mImageBmp, 0, 0, null);

        // Makes applyBlurMode take its first branch, which assigns the bitmaps without merging the
        // overlay that was just rebuilt.
        mIsRenderOriginReset = true;
        mComposed = null;

        applyBlurMode(0, mode);

        // Runs after the bitmaps are assigned, so on reset its else branch merges the fresh
        // layers.
        toggleLayout();
    }

    private boolean mLayoutChanged = true;
    private boolean mIsDrawEnabled = true;

    /**
     * Alternates on mLayoutChanged. When true (the first time), it fits the container between the
     * ad and the footer and gives the collage view the image size, centered, using the heights
     * those views have at that moment. When false, as onResetRequested sets it, it reapplies the
     * current mode with a merge, mode 2 if blurCheck is set. Either way the flag flips.
     */
    private void toggleLayout() {
        if (mLayoutChanged) {
            Logger.log("mAdView  " + mAdView.getHeight());
            int containerMarginTop = (int) (mAdView.getHeight() + getResources().getDimension(R.dimen.huge) + getResources().getDimension(R.dimen.xx_small));
            int containerMarginBottom = (int) (mFooterLayout.getHeight() + getResources().getDimension(R.dimen.small));
            RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            containerLayoutParams.setMargins(0, containerMarginTop, 0, containerMarginBottom);
            mContainerLayout.setLayoutParams(containerLayoutParams);

            FrameLayout.LayoutParams collageLayoutParams = new FrameLayout.LayoutParams(mImageViewWidth, mImageViewHeight);
            collageLayoutParams.gravity = Gravity.CENTER;
            mCollageView.setLayoutParams(collageLayoutParams);

            mLayoutChanged = false;
        } else {
            Logger.log("checHight", "checHight__" + mLayoutChanged);

            if (!blurCheck) {
                Logger.log("isCheckBlur", "isCheckBlur" + mIsDrawEnabled);
                applyBlurMode(1, 1);
            } else {
                Logger.log("isCheckBlur", "blurCheck11111111111" + mIsDrawEnabled);
                applyBlurMode(1, 2);
            }
            mLayoutChanged = true;
        }
    }

    /**
     * Mode 1 puts the blurred bitmap under the overlay and mode 2 the original; other values leave
     * the views as they are. A non-zero transitionMode first flattens both views into the overlay,
     * so revealed areas keep their look. Example: strokes in mode 1 show blur; after a switch to
     * mode 2 those blurred pixels are baked into the overlay, and new strokes reveal the original
     * beneath.
     */
    public void applyBlurMode(int transitionMode, int mode) {

        // Uses up the one-shot flag set by initBlurLayer, so the first call after a reset assigns
        // bitmaps directly, with no merge and no saved matrix.
        if (mIsRenderOriginReset) {
            mIsRenderOriginReset = false;
            switch (mode) {
                case 1:
                    Logger.log("vvvv 1");
                    mBlurImageView.setImageBitmap(mBlurredBitmap);
                    mBlurImageViewOverlay.setImageBitmap(mDrawableBitmapOverlay);
                    break;
                case 2:
                    Logger.log("vvvv 2");
                    mBlurImageView.setImageBitmap(mImageBmp);
                    mBlurImageViewOverlay.setImageBitmap(mDrawableBitmapOverlay);
                    break;
            }
        } else {
            if(transitionMode != 0){
                // The casts need both views to hold FastBitmapDrawable instances; any other
                // drawable type throws ClassCastException.
                Drawable first = mBlurImageView.getDrawable();
                Drawable second = mBlurImageViewOverlay.getDrawable();
                mergeBlurLayers(((it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable) first).getBitmap(),
                        ((it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable) second).getBitmap());
            }


            switch (mode) {
                case 1:

                    if(mDisplayMatrix !=null){
                        mBlurImageView.setBitmapWithMatrix(mBlurredBitmap,mDisplayMatrix,1,1);
                        mBlurImageViewOverlay.setBitmapWithMatrix(mDrawableBitmapOverlay,mDisplayMatrix,1,1);
                    }else {
                        mBlurImageView.setImageBitmap(mBlurredBitmap);
                        mBlurImageViewOverlay.setImageBitmap(mDrawableBitmapOverlay);
                    }

                    mBlurImageViewOverlay.setOnTouchListener(this);
                    break;
                case 2:
                    if(mDisplayMatrix !=null){
                        mBlurImageView.setBitmapWithMatrix(mImageBmp,mDisplayMatrix,1,1);
                        mBlurImageViewOverlay.setBitmapWithMatrix(mDrawableBitmapOverlay,mDisplayMatrix,1,1);
                    }else {
                        mBlurImageView.setImageBitmap(mImageBmp);
                        mBlurImageViewOverlay.setImageBitmap(mDrawableBitmapOverlay);
                    }

                    mBlurImageViewOverlay.setOnTouchListener(this);

                    break;
            }
        }
    }

    /**
     * Flattens bottom then top into mMergedBitmap, which becomes the new overlay's content. The
     * previous merge result is recycled first, so only one is held at a time.
     */
    protected void mergeBlurLayers(Bitmap firstBitmap, Bitmap secondBitmap) {
        if (mMergedBitmap != null) {
            mMergedBitmap.recycle();
            mMergedBitmap = null;
        }

        // create a bitmap for the merging result
        mMergedBitmap = Bitmap.createBitmap(mImageViewWidth, mImageViewHeight, Bitmap.Config.ARGB_8888);

        // create a canvas for drawing merging layers
        mMergedCanvas = new Canvas();
        mMergedCanvas.setBitmap(mMergedBitmap);
        // Bottom first, then the overlay, so erased overlay pixels keep the bottom's content in
        // the result.
        mMergedCanvas.drawBitmap(firstBitmap, 0, 0, null);

        mMergedCanvas.drawBitmap(secondBitmap, 0, 0, null);
        // The old overlay is recycled only after its pixels were drawn into mMergedBitmap, so its
        // content survives in the replacement.
        if (mDrawableBitmapOverlay != null) {
            mDrawableBitmapOverlay.recycle();
            mDrawableBitmapOverlay = null;
            mDrawableBitmapOverlay = Bitmap.createBitmap(mImageViewWidth, mImageViewHeight, Bitmap.Config.ARGB_8888);
        }
        // A new canvas is needed because the old one targeted the recycled bitmap.
        mOverlayCanvas = new Canvas();
        mOverlayCanvas.setBitmap(mDrawableBitmapOverlay);
        mOverlayCanvas.drawBitmap(mMergedBitmap, 0, 0, null);
    }

    /**
     * Releases each bitmap this fragment holds once its views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BitmapRecycler.recycle(mComposed);
        BitmapRecycler.recycle(mCollageBitmap);
        BitmapRecycler.recycle(mImageBmp);
        BitmapRecycler.recycle(mBlurredBitmap);
        BitmapRecycler.recycle(mMergedBitmap);
        BitmapRecycler.recycle(mDrawableBitmapOverlay);
    }

    private int mImageViewWidth = 0;
    private int mImageViewHeight = 0;


    private Canvas mOverlayCanvas = null;
    private Canvas mMergedCanvas = null;

    private boolean mIsRenderOriginReset = false;

    private Paint mStrokePaint = null;


    /**
     * Zero is raised to 1, so a control at 0 still blurs with radius 1. The blur runs on the
     * calling thread, and the result is copied into a mutable ARGB_8888 bitmap. applyBlurMode(1,
     * 1) first merges the current layers, so areas revealed under the old strength keep it, then
     * puts the new blur underneath.
     */
    @Override
    public void onIntensityChanged(int intensity) {
        if (intensity == 0) {
            intensity = 1;
        }

        blurRadius = intensity;

        mBlurredBitmap = BitmapBlur.blur(mImageBmp, 1.0F, intensity).copy(Bitmap.Config.ARGB_8888, true);
        try {
            applyBlurMode(1, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the bitmap off the main thread; the dialog is built when the task is constructed,
     * which needs an attached activity.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = ProgressDialogHelper.createProgressDialog(getActivity(),getResources().getString(R.string.Please));

        Bitmap mBitmap = null;
        boolean success = false;

        public SaveImageTask(Bitmap bmp) {
            mBitmap = bmp;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A null bitmap skips saving, and success stays false, so the failure toast is shown.
            if (mBitmap != null) {
                success = saveBitmapToFile(mBitmap);
                if (success) {
                    ImageRepository.addToGallery(
                            getActivity().getContentResolver(),
                            getActivity(),
                            mFinalImagePath
                    );
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            if (mBitmap != null) {
                // The task owns the bitmap once it finishes and recycles it whether or not saving
                // succeeded.
                BitmapRecycler.recycle(mBitmap);
            }

            if (success) {
                Intent intent = new Intent(getActivity(), SaveImageActivity.class);
                // The saved path goes to the result screen under this extra key.
                intent.putExtra("save_img_file_path", mFinalImagePath);
                BlurFragment.this.startActivity(intent);
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.save_image_failed), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Output size follows mCollageView on screen, which toggleLayout sizes to mImageBmp. Each
     * item's matrix is passed through scaleMatrix with the given scale.
     */
    private Bitmap renderCollage(float scale) {
        CollageView collage = new CollageView(getActivity());
        collage.setLayoutParams(new ViewGroup.LayoutParams(mCollageView.getWidth(), mCollageView.getHeight()));
        // The background is the flattened layers from composeLayers, and the item list is shared,
        // so the copy draws the same stickers and text.
        collage.setBitmap(composeLayers());
        collage.setListItem(mCollageView.getListItem());
        for (CollageItem item : mCollageView.getListItem()) {
            Matrix matrix = item.getMatrix();
            Logger.log("matrixSticker", "matrixSticker" + scale);
            // scaleMatrix changes the matrix object it is given; with a scale of 1, as the save
            // button passes, that matrix is left unchanged.
            scaleMatrix(matrix, scale);
        }

        // Sized to the collage view as it is laid out on screen, which toggleLayout set to the
        // image size.
        Bitmap resultBit = Bitmap.createBitmap(mCollageView.getWidth(), mCollageView.getHeight(), Bitmap.Config.ARGB_8888);
        mDesRect.set(0, 0, mCollageView.getWidth(), mCollageView.getHeight());
        Logger.log("mImageBmp", "mImageBmp" + mDesRect);
        Canvas canvas = new Canvas(resultBit);
        collage.setDesRect(new Rect(mDesRect));
        collage.draw(canvas);
        return resultBit;
    }

    /**
     * mFinalImagePath is set before writing, so the gallery insert and the result screen use the
     * same path; the media scan runs only after a successful write. The timestamp in the name has
     * one-second resolution.
     */
    private boolean saveBitmapToFile(Bitmap bitmap) {
        File file = new File(MainActivity.picturesDir, "blur_" + DateFormat.format("yyyy-MM-dd_HH-mm-ss", new Date()) + ".png");
        mFinalImagePath = file.getAbsolutePath();
        boolean result = ImageSaver.save(bitmap, file.getAbsolutePath());
        if (result) {
            FileUtils.scanFile(getActivity(), mFinalImagePath);
        }
        return result;
    }

    /**
     * scale is the requested width divided by the image width; the save button passes
     * mImageBmp.getWidth(), which gives 1. Example: asking for 1080 on a 540-wide image would give
     * 2.
     */
    private void savePhoto(int withImageSave) {
        Logger.log("savePhoto", "savePhoto1111111" + withImageSave + " " + mImageBmp.getWidth());

        float scale = 1F * withImageSave / mImageBmp.getWidth();

        mCollageBitmap = renderCollage(scale);

        new SaveImageTask(mCollageBitmap).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Draws whatever bitmap the bottom view holds now, then the overlay, into a new bitmap of the
     * image's size. The fragment keeps ownership: the next call recycles it and onDestroyView
     * releases it, so callers must not hold it across calls.
     */
    public Bitmap composeLayers() {
        if (mComposed != null && !mComposed.isRecycled()) {
            mComposed.recycle();
            mComposed = null;
            System.gc();
        }

        mComposed = Bitmap.createBitmap(mImageBmp.getWidth(), mImageBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Drawable first = mBlurImageView.getDrawable();
        Bitmap bmp = ((it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable) first).getBitmap();
        Canvas canvas = new Canvas();
        canvas.setBitmap(mComposed);
        canvas.drawBitmap(bmp, 0, 0, null);
        canvas.drawBitmap(mDrawableBitmapOverlay, 0, 0, null);
        return mComposed;
    }

    /**
     * preScale scales the item's linear part but keeps its translation t, so the extra translate
     * moves it to t * scale; together this equals scaling the whole mapping about the origin.
     * Example: scale 2 and translation (40, 10) get a further (40, 10), ending at (80, 20).
     */
    private void scaleMatrix(Matrix matrix, float scale) {
        float[] m = new float[9];
        matrix.getValues(m);
        float transform_X = m[Matrix.MTRANS_X];
        float transform_Y = m[Matrix.MTRANS_Y];
        float newTransform_X = transform_X * scale;
        float newTransform_Y = transform_Y * scale;
        matrix.preScale(scale, scale);
        Matrix matrix1 = new Matrix();
        Logger.log("newTransform_X", "newTransform_X  " + newTransform_X + "  " + transform_X);

        matrix1.setTranslate(newTransform_X - transform_X, newTransform_Y - transform_Y);
        matrix.postConcat(matrix1);
    }

    public void deselectItems() {
        mCollageView.deselectAll();
    }

    /**
     * If the asset cannot be read, loadAssetBitmap gives null and that is passed on as is. The
     * shared mOpacity takes the new sticker's value, so the opacity controls start from it.
     */
    private void addSticker(String path) {
        Log.d(TAG, "addSticker " + "name = " + path);
        StickerItem sticker = new StickerItem(mCollageView);
        sticker.setListener(BlurFragment.this);
        sticker.setBitmap(loadAssetBitmap(getContext(), path));
        mCollageView.addItem(sticker);

        mOpacity = sticker.getOpacity();
        Logger.log("OPACITY", "OPACITY   " + mOpacity);
        mCollageView.invalidate();

    }

    /**
     * Returns null when the asset cannot be opened or read, and otherwise what decodeStream
     * returns, which is null for undecodable data.
     */
    public Bitmap loadAssetBitmap(Context context, String name) {
        AssetManager am = context.getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = am.open(name);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            // nothing to do
        }
        return bitmap;
    }

    /**
     * Only the stroke list is cleared; pixels already drawn into the overlay stay until
     * initBlurLayer rebuilds it, as onResetRequested does next.
     */
    public void clearPaths() {
        if (strokePaths.size() > 0) {
            strokePaths.clear();
            getView().invalidate();
            Logger.log("paths"+strokePaths.size());
        }
    }

    /**
     * Switches to mode 2 with a merge: the current look is baked into the overlay and the original
     * goes underneath, so later strokes bring back unblurred pixels. blurCheck makes later
     * reapplications keep mode 2.
     */
    public void showBlurOverlay(){
        itemAdded = false;
        pendingSelection = false;
        mIsDrawEnabled = true;
        blurCheck = true;
        applyBlurMode(1, 2);
    }

    /**
     * Back to mode 1 with a merge: the blurred bitmap goes underneath again and drawing is
     * enabled, with all items deselected.
     */
    @Override
    public void onMenuClosed() {
        deselectItems();
        mIsDrawEnabled = true;
        itemAdded = false;
        blurCheck = false;
        zoomMode = false;
        applyBlurMode(1, 1);
    }

    /**
     * Only sets state: drawing stops and zoom ends. The toast for images under 100 pixels tall is
     * a warning only; the flags are set either way.
     */
    @Override
    public void onStickerRequested() {
        zoomMode = false;
        itemAdded = true;
        mIsDrawEnabled = false;
        if (mImageViewHeight < 100) {
           Toast.makeText(getActivity(),getResources().getString(R.string.NO_Add_STICKER), Toast.LENGTH_SHORT ).show();
        }
        Logger.log("imageViewHeight", "imageViewHeight  " + mImageViewHeight);
    }

    /**
     * Unlike stickers, a text item is added at once, before the size warning.
     */
    @Override
    public void onTextRequested() {
        zoomMode = false;
        txtAdd = true;
        itemAdded = true;
        mIsDrawEnabled = false;
        addTextItem();
        if (mImageViewHeight < 100) {
            Toast.makeText(getActivity(),getResources().getString(R.string.NO_ADD_TXT), Toast.LENGTH_SHORT ).show();
        }
    }

    private boolean reloadText = false;

    /**
     * Deselects existing items, adds a text item in the resource color and opens the text menu
     * expanded, passing the new item's size and padding. The back-stack name menuType_33 is what
     * onItemMoving pops, and reloadText makes the next onResume hide the keyboard.
     */
    private void addTextItem() {

        reloadText = true;
        deselectItems();
        Logger.log("mCollageView " + mCollageView.getWidth());
        TextItem text = new TextItem(mCollageView);
        text.setListener(this);
        text.setTextColor(getResources().getColor(R.color.txtColor));
        mCollageView.addItem(text);

        mCollageView.refresh();
        mCollageView.invalidate();
        mCollageView.sortItems();
        Fragment nextFragment = new TextMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXPAND_KEY", true);
        bundle.putFloat("TEXT_SIZE", text.getTextSize());
        bundle.putFloat("PADDING_TEXT", text.getPadding());
        nextFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_footer,nextFragment)
                .addToBackStack("menuType_33")
                .commit();
    }


    /**
     * Setting mLayoutChanged to false makes the toggleLayout call inside initBlurLayer skip
     * resizing and reapply the current mode (2 if blurCheck) with a merge of the fresh layers; it
     * then sets the flag back to true.
     */
    @Override
    public void onResetRequested() {
        zoomMode = false;
        deselectItems();
        clearPaths();
        mLayoutChanged = false;
        initBlurLayer();
    }

    /**
     * Undo does not replay paths; it switches to mode 2 through showBlurOverlay, so painting then
     * restores original pixels.
     */
    @Override
    public void onUndoRequested() {
        deselectItems();
        com.lorrono.toasts.ToastHelper.showColored(getActivity(),getResources().getString(R.string.undo),getResources().getColor(R.color.colortxtbg)).show();

        showBlurOverlay();

        zoomMode =false;
    }

    /**
     * Touches on the overlay now pan and zoom both views until a menu close, undo, reset or item
     * request clears zoomMode.
     */
    @Override
    public void onZoomModeEnabled() {
        mIsDrawEnabled = false;
        zoomMode = true;
    }

    /**
     * Dragging text hides the keyboard. With the text menu in the footer, a collapsed pager
     * (height 0) is left as is; otherwise the back stack is popped to the state before the
     * menuType_33 entry.
     */
    @Override
    public void onItemMoving(CollageItem item) {

        if(item instanceof TextItem){
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.menu_footer);
            Logger.log("dismissKeyboard", "dismissKeyboard");
            mCollageView.hideKeyboard();
            if (fragment != null && fragment instanceof TextMenuFragment) {
                Log.d(TAG, "onMovingBubbleTextView");
                mCollageView.hideKeyboard();
                if (((TextMenuFragment) fragment).getPagerHeight() == 0) {
                    Log.d(TAG, "setHeigtPager to zero");
                    ((TextMenuFragment) fragment).setPagerHeight(0);
                }else {
                    Log.d(TAG, "just pop back stack");
                    getFragmentManager().popBackStack("menuType_33", android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        }
    }

    /**
     * Any click sets itemAdded and txtAdd. For text, an open collapsed text menu only refreshes
     * the collage; otherwise, unless lockItem is set, the text menu opens, expanded except on a
     * first click. For stickers, the method returns if the current item is not a sticker; with no
     * current item the NullPointerException is caught and the menu may still open.
     */
    @Override
    public void onItemClicked(CollageItem item, boolean firstClick) {
        itemAdded = true;
        txtAdd = true;
        Log.d(TAG, "onItem click -- firstclick = " + firstClick);
        Fragment curFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.menu_footer);
        if (item instanceof TextItem) {
            Logger.log("curFragment " + curFragment);
            if (curFragment instanceof TextMenuFragment) {
                Log.d("curFragment", "1111111111111");
                if (((TextMenuFragment) curFragment).getPagerHeight() == 0) {
                    Log.d("curFragment", "22222222222");
                    mCollageView.refresh();
                }
            } else if(!lockItem){
                Log.d("curFragment", "33333333333333");
                TextItem textItem = (TextItem) item;
                Fragment nextFragment = new TextMenuFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("EXPAND_KEY", !firstClick);
                bundle.putFloat("TEXT_SIZE", textItem.getTextSize());
                bundle.putFloat("PADDING_TEXT", textItem.getPadding());
                nextFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.menu_footer,nextFragment)
                        .addToBackStack("menuType_33")
                        .commit();
            }

        } else if (item instanceof StickerItem) {
            try{
                if(mCollageView.getCurrentItem().getType() != CollageItem.ItemType.STICKER){
                    return;
                }
                mOpacity = ((StickerItem) mCollageView.getCurrentItem()).getOpacity();
            }catch (NullPointerException e){

            }
            if(!lockItem){
                showStickerMenu();
            }
        }
    }

    /**
     * Replaces the footer without a back-stack entry, so Back does not return to the previous
     * menu.
     */
    public void showStickerMenu() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_footer, StickerToolsFragment.newInstance(BlurFragment.this))
                .commit();
    }

    public void showOptionsMenu() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_footer, IconStickerFragment.newInstance(BlurFragment.this))
                .commit();
    }

    @Override
    public void onItemDown(CollageItem item) {

    }

    /**
     * Hides the keyboard, returns the footer to the main menu and locks item clicks for 150 ms;
     * the Handler posts the unlock to this thread's looper.
     */
    @Override
    public void onItemUnselected(CollageItem item) {

        lockItem = true;

        if(lockItem ==true){
            mCollageView.hideKeyboard();
            showFooterMenu();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lockItem = false;
                }
            },150);
        }

        Logger.log("onItemUnselected", "onItemUnselected");

    }

    /**
     * The footer is restored only if a text flow set txtAdd; the flag is cleared either way.
     */
    @Override
    public void onItemDeselected(CollageItem item) {

        Logger.log("BaseItem", "onItemUnselected");
        Log.d("curFragment", "7777777777");
        if (txtAdd) {

            mCollageView.hideKeyboard();
            showFooterMenu();
        }
        txtAdd = false;

    }

    /**
     * Changes only apply when the selected item is text.
     */
    @Override
    public void onFontChanged(Typeface face) {
        Logger.log("font", "=>>>" + face);
        if (mCollageView.getCurrentItem().getType() == CollageItem.ItemType.TEXT) {
            ((TextItem) mCollageView.getCurrentItem()).setTypeface(face);
            mCollageView.invalidate();
        }
    }

    @Override
    public void onTextColorChanged(@ColorInt int color) {
        Logger.log("setTextSize: ", "=>>>" + color);
        try {
            if (mCollageView.getCurrentItem().getType() == CollageItem.ItemType.TEXT) {
                ((TextItem) mCollageView.getCurrentItem()).setTextColor(color);
                mCollageView.invalidate();
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * A NullPointerException from having no selected item is caught and ignored.
     */
    @Override
    public void onTextSizeChanged(int value) {
        Logger.log("setTextSize: ", "=>>>" + value);
        try {
            if (mCollageView.getCurrentItem().getType() == CollageItem.ItemType.TEXT) {
                ((TextItem) mCollageView.getCurrentItem()).setTextSize(value);
                mCollageView.invalidate();
            }
        } catch (NullPointerException e) {

        }
    }

    /**
     * Casts without a type check, so it assumes the selected item is a TextItem; only a missing
     * selection is caught.
     */
    @Override
    public void onTextAlphaChanged(int value) {
        try {
            ((TextItem) mCollageView.getCurrentItem()).setTextAlpha(value);
            mCollageView.invalidate();
        } catch (NullPointerException e) {
        }

    }


    @Override
    public void showEffectMenu() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_footer, EffectFragment.newInstance(BlurFragment.this)).commit();
    }

    /**
     * Each sticker control casts the current item to StickerItem and redraws: rotation steps of 2
     * either way, moves of 5 with negative y upward, and zoom steps of 1.05 and 0.95.
     */
    @Override
    public void onRotateRight() {
        ((StickerItem) mCollageView.getCurrentItem()).rotate(2f);
        mCollageView.invalidate();
    }

    @Override
    public void onRotateLeft() {
        ((StickerItem) mCollageView.getCurrentItem()).rotate(-2f);
        mCollageView.invalidate();
    }

    @Override
    public void onMoveUp() {
        ((StickerItem) mCollageView.getCurrentItem()).move(1, 0, -5);
        mCollageView.invalidate();
    }

    @Override
    public void onMoveDown() {
        ((StickerItem) mCollageView.getCurrentItem()).move(2, 0, 5);
        mCollageView.invalidate();
    }

    @Override
    public void onMoveLeft() {
        ((StickerItem) mCollageView.getCurrentItem()).move(3, -5, 0);
        mCollageView.invalidate();
    }

    @Override
    public void onMoveRight() {
        ((StickerItem) mCollageView.getCurrentItem()).move(4, 5, 0);
        mCollageView.invalidate();
    }

    @Override
    public void onZoomIn() {
        ((StickerItem) mCollageView.getCurrentItem()).scale(1.05f);
        mCollageView.invalidate();
    }

    /**
     * 0.95 is not the inverse of 1.05: one step in and one step out leave 1.05 × 0.95 = 0.9975 of
     * the size.
     */
    @Override
    public void onZoomOut() {
        ((StickerItem) mCollageView.getCurrentItem()).scale(.95f);
        mCollageView.invalidate();
    }

    /**
     * Adds 25 to the control value, so 0 gives 25 and 230 gives 255; the result goes into the
     * shared mOpacity and onto the current sticker.
     */
    @Override
    public void onOpacityChanged(int opacity) {
        StickerItem current = (StickerItem) mCollageView.getCurrentItem();
        mOpacity = opacity + 25;
        Logger.log("OPACITY", "OPACITY1  " + mOpacity);
        current.setOpacity(mOpacity);
        mCollageView.invalidate();
    }

    /**
     * Exit asks for confirmation and finishes the activity only on yes; save renders the current
     * state and writes it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                showAlertDialog(getString(R.string.confirm), getString(R.string.back_page), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BlurFragment.this.getActivity().finish();
                    }
                }, getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.no));

                break;
            case R.id.btn_save:
                deselectItems();
                // Passing the image width makes the scale in savePhoto exactly 1, so items keep
                // their on-screen matrices.
                savePhoto(mImageBmp.getWidth());
                break;
        }
    }

    /**
     * If the library list is showing in its container, one back-stack entry is popped to close it
     * before the sticker is added.
     */
    @Override
    public void onStickerAdded(String path) {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.llayout_lirary);
        Logger.log("mIconFragment " + fragment);
        if (fragment != null && fragment instanceof LibraryListFragment) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        addSticker(path);
    }


    /**
     * The catch covers an image that failed to load: onViewCreated then returned before initViews,
     * and mCollageView is still null.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            mCollageView.hideKeyboard();
        }catch (NullPointerException e){
        }
    }

    /**
     * reloadText is set by addTextItem, so the keyboard is hidden once when the fragment resumes
     * after a text item was added.
     */
    @Override
    public void onResume() {
        super.onResume();


        if (reloadText) {
            mCollageView.hideKeyboard();
            Logger.log("onResume","onResume   ");
            reloadText = false;
        }
    }
}
