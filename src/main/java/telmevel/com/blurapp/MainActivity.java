/*
 * Runs the home screen, whose buttons all go to onClick, which opens the camera, FunctionActivity
 * in library, studio or settings mode, sharing, more apps, or store pages. A background task reads
 * a list of other apps, one JSON object per line, drops this package and installed ones, sorts the
 * rest by priority and hands them to the horizontal RecyclerView adapter. run() then shows two
 * random entries in the two promo slots and reposts itself on the handler every seven seconds
 * while a network is active and the list is non-empty. onStart restarts that loop, and onPause and
 * onDestroy remove it. A camera photo's file URI outlives the camera round trip and is passed on
 * to FunctionActivity for editing.
 */
package telmevel.com.blurapp;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.aesadsnetwork.startup.SdkInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.AdRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import telmevel.com.blurapp.activity.BaseActivity;
import telmevel.com.blurapp.activity.FunctionActivity;
import telmevel.com.blurapp.adapter.MainMenuAdapter;
import telmevel.com.blurapp.util.AppInfo;
import telmevel.com.blurapp.util.AppUtils;
import telmevel.com.blurapp.util.Config;
import telmevel.com.blurapp.util.ImageRepository;
import telmevel.com.blurapp.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements android.view.View.OnClickListener, Runnable{

    /**
     * Shared save folder, built once per process when the class first loads. When MyApplication
     * writes a stored path here, that write first loads this class, so the static block still runs
     * and creates the default folder before the value is replaced.
     */
    public static String picturesDir = "";
    static {
        // App folder inside the public Pictures directory
        picturesDir = Environment.getExternalStorageDirectory()
                + File.separator
                + Environment.DIRECTORY_PICTURES
                + File.separator + Config.FOLDER_NAME;
        File filePath = new File(picturesDir);
        Logger.log("filePath","=>>" + filePath.getAbsolutePath());
        // An existing folder also makes mkdirs return false; the result is not read either way.
        filePath.mkdirs();
    }
    /**
     * Pause between promo slot refreshes in run(): 7000 ms, so both slots change every seven
     * seconds while the loop runs.
     */
    private static final int REFRESH_DELAY_MS = 7000;
    private ImageView bannerImage;
    private RecyclerView mainList;
    private MainMenuAdapter appAdapter;
    /**
     * Empty until loadApps' task swaps in a new list; run() and the two promo buttons read entries
     * from it by index.
     */
    private ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
    /**
     * Created with the activity on the main thread, so run() executes there and may update views
     * directly.
     */
    final Handler handler = new Handler();

    private CircleImageView imageQc1;
    private CircleImageView imageQc2;
    private TextView textPc1;
    private TextView textPc2;
    /**
     * Indices into appList of the apps shown in slots one and two, kept so btn_pc1 and btn_pc2
     * open the store page of the app actually shown.
     */
    private int randomIndex1;
    private int randomIndex2;
    private String imagePath = null;
    /**
     * Matched in onActivityResult to tell the camera's result apart.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1888;
    /**
     * Set when the camera is launched and read back in onActivityResult, so it must outlive the
     * camera round trip: the saved instance state keeps it.
     */
    private Uri captureUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.tklinksys.imageblur.R.layout.activity_main);
        if (savedInstanceState != null) {
            captureUri = savedInstanceState.getParcelable("captureUri");
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Typeface type = Typeface.createFromAsset(getAssets(), "font/f12.ttf");
        TextView tvBanner = (TextView) findViewById(com.tklinksys.imageblur.R.id.tv_banner);
        tvBanner.setTypeface(type);
        // Views must be bound before setupRecyclerView and run(), which use these fields.
        bindViews();
        // The fetch result reaches onPostExecute on the main thread, which only happens after
        // onCreate returns, so the adapter below exists by then.
        loadApps();
        // appList is still empty here, so this first run() shows the fixed slots and does not
        // repost.
        handler.post(this);
        setupRecyclerView();
        setupAds();
        SdkInitializer.init(this);
    }

    /**
     * With no active network or an empty list it shows the two fixed built-in entries and returns
     * without reposting, so the loop stays stopped until onStart or finishLoading posts it again.
     * Otherwise it fills both slots from random entries and schedules itself again.
     */
    @Override
    public void run() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null || appList.isEmpty()) {
            imageQc1.setImageResource(com.tklinksys.imageblur.R.drawable.ic_screst_video);
            imageQc2.setImageResource(com.tklinksys.imageblur.R.drawable.ic_lockscreen);
            textPc1.setText(com.tklinksys.imageblur.R.string.Record);
            textPc2.setText(com.tklinksys.imageblur.R.string.Lock);
        } else {
            Random random = new Random();
            // Redraws the horizontal list on each tick as well.
            appAdapter.notifyDataSetChanged();
            Logger.log("xxxxxxxxx " + appList.size());
            randomIndex1 = random.nextInt(appList.size());
            textPc1.setText(appList.get(randomIndex1).getTitle());
            try {
                ImageLoader.getInstance().displayImage(appList.get(randomIndex1).getIconUrl(), imageQc1);
                randomIndex2 = random.nextInt(appList.size());
                // pick a second app different from the first one when possible
                do {
                    randomIndex2 = random.nextInt(appList.size());
                    ImageLoader.getInstance().displayImage(appList.get(randomIndex2).getIconUrl(), imageQc2);
                }while (randomIndex2 == randomIndex1 && appList.size() > 1);
                textPc2.setText(appList.get(randomIndex2).getTitle());

            } catch (Exception e) {
                e.printStackTrace();
            }

            handler.postDelayed(this, REFRESH_DELAY_MS);
        }
    }

    /**
     * Wraps whatever list appList holds now in a new adapter. It is called again after loading
     * because loadApps assigns a different list object, which the old adapter would not see.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mainList.setLayoutManager(layoutManager);
        appAdapter = new MainMenuAdapter(this, appList);
        mainList.setAdapter(appAdapter);
        appAdapter.notifyDataSetChanged();
    }

    private void bindViews() {
        bannerImage = (ImageView) findViewById(com.tklinksys.imageblur.R.id.img_banner_pc);
        mainList = (RecyclerView) findViewById(com.tklinksys.imageblur.R.id.rc_main);

        imageQc1 = (CircleImageView) findViewById(com.tklinksys.imageblur.R.id.img_qc1);
        textPc1 = (TextView) findViewById(com.tklinksys.imageblur.R.id.tv_pc1);

        imageQc2 = (CircleImageView) findViewById(com.tklinksys.imageblur.R.id.img_qc2);
        textPc2 = (TextView) findViewById(com.tklinksys.imageblur.R.id.tv_pc2);

        findViewById(com.tklinksys.imageblur.R.id.btn_share).setOnClickListener(this);
        findViewById(com.tklinksys.imageblur.R.id.btn_capture).setOnClickListener(this);
        findViewById(com.tklinksys.imageblur.R.id.btn_library).setOnClickListener(this);
        findViewById(com.tklinksys.imageblur.R.id.btn_my_studio).setOnClickListener(this);
        findViewById(com.tklinksys.imageblur.R.id.img_setting).setOnClickListener(this);
        findViewById(com.tklinksys.imageblur.R.id.img_more).setOnClickListener(this);
        findViewById(com.tklinksys.imageblur.R.id.btn_pc1).setOnClickListener(this);
        findViewById(com.tklinksys.imageblur.R.id.btn_pc2).setOnClickListener(this);
        bannerImage.setOnClickListener(this);
    }

    /**
     * Shows either the native ad or the fallback banner image: a loaded ad hides the banner, a
     * failed one hides the ad and brings the banner back.
     */
    private void setupAds() {
        final NativeExpressAdView adView = (NativeExpressAdView) findViewById(com.tklinksys.imageblur.R.id.native_adView);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                bannerImage.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
                bannerImage.setVisibility(View.VISIBLE);
            }
        });

        AdRequest adRequest = new AdRequest
                .Builder()
                .build();
        adView.loadAd(adRequest);
    }

    /**
     * Reads the feed at MyApplication.getUri() on the thread pool executor, so it does not wait
     * behind other tasks on the default serial executor. Each line must hold a whole JSON object
     * with prio, title, id and icon_url; a line that fails to parse or lacks a key is skipped on
     * its own.
     */
    private void loadApps() {
        try {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    {
                        try {
                            URL urlApp = new URL(MyApplication.getUri());
                            URLConnection urlConnection = urlApp.openConnection();

                            InputStream is2 = urlConnection.getInputStream();
                            BufferedReader reader = new BufferedReader(new InputStreamReader(is2));
                            // A new list is built rather than cleared, and takes appList's place
                            // only once it is full, so the adapter and run() keep the old one
                            // until then.
                            ArrayList<AppInfo> loaded = new ArrayList<AppInfo>();

                            String str = "";
                            while ((str = reader.readLine()) != null) {
                                try {
                                    JSONObject ob = new JSONObject(str);
                                    AppInfo ite = new AppInfo();
                                    ite.setPriority(ob.getInt("prio"));
                                    ite.setTitle(ob.getString("title"));
                                    ite.setId(ob.getString("id"));
                                    ite.setIconUrl(ob.getString("icon_url"));
                                    // Drops entries whose id matches this package, ignoring case,
                                    // or names a package already on the device.
                                    if (!ite.getId().equalsIgnoreCase(getPackageName()) && !isPackageInstalled(ite.getId(), getPackageManager()))
                                        loaded.add(ite);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // highest priority first
                            Collections.sort(loaded, new Comparator() {
                                @Override
                                public int compare(Object lhs, Object rhs) {
                                    return compareApps((AppInfo) lhs, (AppInfo) rhs);
                                }

                                public int compareApps(AppInfo app1, AppInfo app2) {
                                    // Subtraction sorts in descending order: app1 with prio 5 and
                                    // app2 with prio 2 gives 2 - 5 = -3, so app1 comes first.
                                    return app2.getPriority() - app1.getPriority();
                                }
                            });
                            appList = loaded;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    finishLoading(aVoid);
                }

                protected void finishLoading(Void aVoid) {
                    super.onPostExecute(aVoid);
                    setupRecyclerView();
                    // run() found no apps before the list arrived: start the slots' refresh again.
                    handler.removeCallbacks(MainActivity.this);
                    handler.post(MainActivity.this);
                }
            };
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Any name the package manager can resolve counts as installed; NameNotFoundException is the
     * only case reported as absent.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Only a successful result for REQUEST_IMAGE_CAPTURE is handled: the camera has written the
     * photo to captureUri's file, and that path goes to FunctionActivity in edit mode. Other
     * request codes and results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            try {
                 Logger.log("stringFilePath","111111111  "  + captureUri);
                 if (captureUri != null) {
                    Logger.log("stringFilePath","stringFilePath  "  + captureUri.getPath());
                    // captureUri comes from Uri.fromFile, so its path is the file path itself,
                    // such as <external storage>/temp.jpg.
                    imagePath = captureUri.getPath();
                    if (imagePath != null) {
                        Intent intent = new Intent(MainActivity.this, FunctionActivity.class);
                        intent.putExtra(FunctionActivity.EXTRA_FRAGMENT_FUNCTION, FunctionActivity.MODE_EDIT_IMAGE);
                        intent.putExtra(FunctionActivity.EXTRA_IMG_FILE_PATH, imagePath);
                        startActivity(intent);
                        Logger.log("imagePath","imagePath111111" + imagePath);

                    } else if (resultCode == RESULT_CANCELED) {
                        finish();
                    }
                }
            } catch (Exception e) {
                 e.printStackTrace();
            }
        }


    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one onCreate reads back.
        outState.putParcelable("captureUri", captureUri);
    }

    @Override
    protected void onDestroy() {
        // Removes a pending run() so it no longer reaches the views after the activity is gone.
        handler.removeCallbacks(this);
        super.onDestroy();
        Logger.log("ngu444","xxxx");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the refresh loop while the activity is not in the foreground. A return through
        // onResume alone, without onStop first, does not restart it; only onStart posts it again.
        handler.removeCallbacks(this);
        Logger.log("ngu444","xxxx11");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Replaces a run() already queued, such as onCreate's, so one refresh loop runs.
        handler.removeCallbacks(this);
        handler.post(this);
        Logger.log("ngu444","xxxx22");
    }

    /**
     * Each clickable view bound in bindViews is handled here by id; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case com.tklinksys.imageblur.R.id.btn_share:
                AppUtils.shareApp(this, getResources().getString(com.tklinksys.imageblur.R.string.app_name));
                break;

            case com.tklinksys.imageblur.R.id.btn_capture:
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Every capture uses the same temp.jpg at the root of external storage, so a new
                // photo replaces the last one. The URI is stored before launch because
                // onActivityResult reads it back.
                captureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,captureUri);
                Logger.log("stringFilePath  "," =>>" +  captureUri);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                break;

            case com.tklinksys.imageblur.R.id.btn_library:
                intent = new Intent(MainActivity.this, FunctionActivity.class);
                intent.putExtra(FunctionActivity.EXTRA_FRAGMENT_FUNCTION, FunctionActivity.MODE_EDIT_IMAGE);
                startActivity(intent);
                break;

            case com.tklinksys.imageblur.R.id.btn_my_studio:
                intent = new Intent(MainActivity.this, FunctionActivity.class);
                intent.putExtra(FunctionActivity.EXTRA_FRAGMENT_FUNCTION, FunctionActivity.MODE_STUDIO);
                startActivity(intent);

                break;

            case com.tklinksys.imageblur.R.id.img_setting:
                intent = new Intent(MainActivity.this, FunctionActivity.class);
                intent.putExtra(FunctionActivity.EXTRA_FRAGMENT_FUNCTION, FunctionActivity.MODE_SETTINGS);
                startActivity(intent);
                break;

            case com.tklinksys.imageblur.R.id.img_more:
                ImageRepository.showMore(this);
                break;

            case com.tklinksys.imageblur.R.id.btn_pc1:
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // The empty check keeps appList.get(randomIndex1) from being called on an empty
                // list; without a network a toast shows instead.
                if (activeNetwork != null && !appList.isEmpty()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://play.google.com/store/apps/details?id=" + appList.get(randomIndex1).getId())));
                } else {
                    Toast.makeText(this, com.tklinksys.imageblur.R.string.conn, Toast.LENGTH_SHORT).show();
                }
                break;

            case com.tklinksys.imageblur.R.id.btn_pc2:
                ConnectivityManager cm2 = (ConnectivityManager)  getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork2 = cm2.getActiveNetworkInfo();
                if (activeNetwork2 != null && !appList.isEmpty()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://play.google.com/store/apps/details?id=" + appList.get(randomIndex2).getId())));
                } else {
                    Toast.makeText(this, com.tklinksys.imageblur.R.string.conn, Toast.LENGTH_SHORT).show();
                }
                break;

            // Opens the store page for this app's own APPLICATION_ID.
            case com.tklinksys.imageblur.R.id.img_banner_pc:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID)));

                break;
            default:
                break;
        }
    }

    /**
     * showExitAd sets up the rating dialog first. If the dialog shows, the activity stays open and
     * any of its buttons finishes it through the listener; otherwise back behaves as usual.
     */
    @Override
    public void onBackPressed() {
        showExitAd();
        if (AppRate.showRateDialogIfMeetsConditions(this)) {
            Logger.log("onBackPressed","onBackPressed ");

        } else {
            Logger.log("onBackPressed","1111111111 ");
            super.onBackPressed();
        }

    }

    /**
     * Install days 0, launch times 1 and remind interval 99 are the dialog conditions. monitor()
     * is called on every back press, before the condition check.
     */
    private void showExitAd() {
        AppRate
                .with(this)
                .setInstallDays(0)
                .setLaunchTimes(1)
                .setRemindInterval(99)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() {

                    @Override
                    public void onClickButton(int which) {
                        // The button index is ignored, so every dialog button leads to the normal
                        // back action.
                        MainActivity.super.onBackPressed();
                    }
                })
                .monitor();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Same prepare and refresh pair that MyApplication runs at process start, repeated on each
        // return to the foreground.
        AppUtils.prepare(this);
        AppUtils.refresh(this);
    }
}
