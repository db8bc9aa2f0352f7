/*
 * Hosts the Unity player and bridges it to an ad SDK, analytics, crash reporting and file helpers.
 * onCreate sets up analytics and crash reporting, builds a banner container over the window, then
 * creates the interstitial and banner ad workers. Callers reach the public methods (showAd,
 * showBanner, closeBanner, quitGame, moveImg), which hand their work to the UI thread. The
 * interstitial listener reloads the ad after each dismissal. It also reports clicks on slots 5 and
 * 9 back to Unity through sendGameResult, using currentParam, which showMyAd sets before each
 * show.
 */
package com.evsazo.efun;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayer;
import com.evsazo.efun.grant.PermissionHelper;
import com.evsazo.efun.util.Utils;
import com.xiaomi.ad.common.pojo.AdType;

import java.io.File;

public class MyActivity extends UnityPlayerActivity {
    private static final String TAG = MyActivity.class.getSimpleName();
    /**
     * Interstitial worker, attached to the decor view in initAd; null until then, or if initAd
     * threw.
     */
    private IAdWorker mAdWorker;
    /**
     * Banner worker that renders into frameLayout; created by initBanner.
     */
    private IAdWorker mBannerAd;
    /**
     * Container the banner renders into, laid over the window's decor view.
     */
    public FrameLayout frameLayout;
    /**
     * Set by the interstitial listener: true after a load, false after dismissal or failure.
     */
    private boolean isReady;
    private SharedPreferences sharedPreferences;
    /**
     * Slot id of the most recent showMyAd call, read by the interstitial click callback.
     */
    private int currentParam;
    private Context context;
    /**
     * Time in milliseconds of the last showAd call that was let through; starts at 0, so the first
     * call always passes.
     */
    long callAdLastTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       context = this;
        // Requests the permissions in PermissionHelper.main with request code 0.
        requestPermissions(PermissionHelper.main, 0);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String appid = getResources().getString(R.string.talkingdate_appid);
        String channel = getResources().getString(R.string.talkingdate_channel);
        if (TextUtils.isEmpty(channel)) {
            // A missing channel falls back to a fixed default name so analytics always gets a
            // channel.
            channel = "白包";
        }
        // Analytics is initialised only when an app id is configured, but the account id is set
        // either way.
        if (!TextUtils.isEmpty(appid)) {
            TalkingDataGA.init(this, appid, channel);
        }
        TDGAAccount.setAccount(TalkingDataGA.getDeviceId());

        CrashReport.initCrashReport(getApplicationContext());
        // initBannerView must run before initBanner, because initBanner clears frameLayout and
        // hands it to the banner worker.
        initBannerView();
        initAd();
        initBanner();
        // Creates the DCIM folder on a background thread so disk I/O stays off the UI thread
        // during startup.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File f=new File(returnGalleryFolder());
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public String returnGalleryFolder() {
        return Environment.getExternalStorageDirectory() + "/DCIM";
    }

    /**
     * Hops to the UI thread and from there starts a worker thread, so Utils.moveImage never blocks
     * the caller or the UI.
     */
    public void moveImg(final String oldPath, final String newPath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.moveImage(oldPath, newPath);
                    }
                }).start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both ad workers; any exception during recycling is ignored.
        try {
            if (mAdWorker != null) {
                mAdWorker.recycle();
            }
            if (mBannerAd != null) {
                mBannerAd.recycle();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("","");
    }

    public void startSet() {
    }

    public void showAd(final int param) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                // Calls within 2000 ms of the last accepted one are dropped. For example, calls at
                // T, T+1500 and T+2500 show an ad at T and at T+2500 only; a gap of exactly 2000
                // is also dropped.
                if (currentTime - callAdLastTime>2000){
                    callAdLastTime = currentTime;
                    showMyAd(param);
                }

            }
        });
    }

    public void closeBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Throws, and is caught, if the banner was never created.
                    mBannerAd.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMyBanner();
            }
        });
    }

    public void quitGame() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle("退出游戏")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyActivity.this.finish();
                            }
                        })
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create()
                        .show();
            }
        });
    }

    public void showMyAd(int param) {
        // currentParam is stored for every value, but only slots 10, 9 and 5 lead to a show
        // attempt.
        currentParam = param;
        switch (param) {
            case 10:
                showA(param);
                break;
            case 9:
                showA(param);
                break;
            case 5:
                showA(param);
                break;
        }
    }

    public void loadAd() {
        try {
            // Loads only when no ad is ready, so repeated calls don't restart a pending load; a
            // null worker ends up in the catch.
            if (!mAdWorker.isReady()) {
                mAdWorker.load(getResources().getString(R.string.miui_interstitial));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void showA(int param) {
        // 按天和广告位统计展示次数
        String key = Utils.getCurrentDay() + "_" + param;
        int adCount = sharedPreferences.getInt(key,0);
        // The boolean from show is discarded here.
        show(key,adCount,param+"");
    }
    /**
     * Returns true only when the interstitial was ready and show() ran. Otherwise it starts a load
     * and returns false; any exception, including a worker still null after initAd, also gives
     * false.
     */
    public boolean show(String key,int adCount, final String param) {
        boolean result = true;
        if (mAdWorker == null) {
            initAd();
        }
        try {
            if (mAdWorker.isReady()) {
                if ("5".equals(param)) {
                    Toast.makeText(this, "点击广告才可以解锁装扮", Toast.LENGTH_LONG).show();
                } else if ("9".equals(param)) {
                    Toast.makeText(this, "点击广告才可以解锁男装", Toast.LENGTH_LONG).show();
                }
                // The count under key is bumped only when an ad is actually shown, never on a
                // failed attempt.
                sharedPreferences.edit().putInt(key,adCount+1).apply();
                mAdWorker.show();
            } else {
                loadAd();
                if ("5".equals(param) || "9".equals(param)) {
                    Toast.makeText(this, "资源还未准备好，请稍后再试", Toast.LENGTH_LONG).show();
                }
                result = false;
            }
        } catch (Exception e) {
            result= false;
            e.printStackTrace();
        }
        return result;
    }

    public void showMyBanner() {
        if (mBannerAd == null) {
            initBanner();
        }
        try {
            // Loads and displays in one call on each showBanner; exceptions are printed and
            // swallowed.
            mBannerAd.loadAndShow(getResources().getString(R.string.miui_banner));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBannerView() {
        frameLayout = new FrameLayout(this);
        // The container is 360 dp wide and wraps its content in height; dip2px converts dp for the
        // device density.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(Utils.dip2px(this, 360), FrameLayout.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.TOP | Gravity.CENTER;
        frameLayout.setLayoutParams(fl);
        ViewGroup root = (ViewGroup) getWindow().getDecorView();
        // Adding the container to the decor view places it above the activity's content, so the
        // banner overlays the game.
        root.addView(frameLayout);
    }

    private void initBanner() {
        try {
            // Clearing the container drops any view left by a previous banner worker before a new
            // one is attached.
            frameLayout.removeAllViews();
            mBannerAd = AdWorkerFactory.getAdWorker(this, frameLayout, new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    Log.e(TAG, "onAdPresent");
                }

                @Override
                public void onAdClick() {
                    Log.e(TAG, "onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.e(TAG, "onAdDismissed");
                }

                @Override
                public void onAdFailed(String s) {
                    Log.e(TAG, "onAdFailed");
                }

                @Override
                public void onAdLoaded(int i) {
                    Log.e(TAG, "onAdLoaded");
                }

                @Override
                public void onStimulateSuccess() {
                }
            }, AdType.AD_BANNER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initAd(){


        try {
            // 插屏广告挂在 Activity 的 decorView 上
            ViewGroup container = (ViewGroup) getWindow().getDecorView();
            // Interstitial callbacks update isReady. Dismissal triggers a reload so the next show
            // can succeed, and a click on slot 5 or 9 notifies Unity.
            mAdWorker = AdWorkerFactory.getAdWorker(this, container, new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    Log.e(TAG, "onAdPresent");

                }

                @Override
                public void onAdClick() {
                    Log.e(TAG, "onAdClick");
                    // Both slots 5 and 9 send the same message "5" to Unity.
                    if (currentParam==5||currentParam==9) {
                        sendGameResult("5");
                    }
                }

                @Override
                public void onAdDismissed() {
                    isReady = false;
                    Log.e(TAG, "onAdDismissed");
                    loadAd();
                }

                @Override
                public void onAdFailed(String s) {
                    isReady = false;
                    Log.e(TAG, "onAdFailed");
                }

                @Override
                public void onAdLoaded(int i) {
                    isReady = true;
                    Log.e(TAG, "ad loaded");
                }
                @Override
                public void onStimulateSuccess() {
                    Log.e(TAG, "ad loaded");
                }
            }, AdType.AD_INTERSTITIAL);
            // Starts the first load right after the worker is created.
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 发送消息
     *
     * @param msg String
     */
    public void sendGameResult(String msg) {
        // Calls the method UseVideoADSCallBack on the Unity GameObject named AdsManager, passing
        // msg as its argument.
        UnityPlayer.UnitySendMessage("AdsManager", "UseVideoADSCallBack", msg);
    }

}
