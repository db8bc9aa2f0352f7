/*
 * Robolectric tests that drive MyActivity through its public methods and check the toasts, views,
 * per-day preference counts, Unity log lines and files that result. Each test starts from a fresh
 * activity that has been created and resumed. The decor view's child count at that moment is the
 * baseline, so any extra decor child counts as an interstitial shown over the game. Helpers tap
 * the newest interstitial and clear the activity's ad timestamp, so the next call is not held back
 * by the time throttle.
 */
package com.evsazo.efun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evsazo.efun.grant.PermissionHelper;
import com.evsazo.efun.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
    private ActivityController<MyActivity> controller;
    private MyActivity activity;
    private ViewGroup decor;
    /**
     * Decor children present right after setup; interstitials() counts only what is added beyond
     * this.
     */
    private int gameViews;

    @Before
    public void start() {
        // setup() runs create, start and resume, so views and the permission request from startup
        // exist before any test body.
        controller = Robolectric.buildActivity(MyActivity.class).setup();
        activity = controller.get();
        decor = (ViewGroup) activity.getWindow().getDecorView();
        gameViews = decor.getChildCount();
    }

    private int interstitials() {
        return decor.getChildCount() - gameViews;
    }

    private void tapInterstitial() {
        // The last decor child is taken to be the newest interstitial.
        decor.getChildAt(decor.getChildCount() - 1).performClick();
        // Zeroing the timestamp lets the next showAd pass the throttle at once instead of waiting
        // for time to go by.
        activity.callAdLastTime = 0;
    }

    private int count(int slot) {
        // Counts live under a key made of today's date, an underscore and the slot, and read as 0
        // when absent.
        return PreferenceManager.getDefaultSharedPreferences(activity).getInt(Utils.getCurrentDay() + "_" + slot, 0);
    }

    private static void await(File file, boolean exists) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about five seconds, for work that may finish later; it
        // never fails itself and leaves the judgement to the assertion that follows.
        for (int i = 0; i < 100 && file.exists() != exists; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void startsFromManifest() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertSame(decor, activity.frameLayout.getParent());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.frameLayout.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(Utils.dip2px(activity, 360), params.width);
        // The permissions requested at startup must equal PermissionHelper.main element by
        // element, in order.
        assertArrayEquals(PermissionHelper.main, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        File gallery = new File(activity.returnGalleryFolder());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM"), gallery);
        await(gallery, true);
        assertTrue(gallery.isDirectory());
    }

    @Test
    public void interstitialSlotsShowCountAndThrottle() {
        activity.showAd(5);
        assertEquals("点击广告才可以解锁装扮", ShadowToast.getTextOfLatestToast());
        assertEquals(1, interstitials());
        assertEquals(1, count(5));
        // Called again at once, the throttle blocks it: the toast count below stays 1.
        activity.showAd(5);
        assertEquals(1, ShadowToast.shownToastCount());
        tapInterstitial();
        // Slot 3 shows no interstitial and leaves no count.
        activity.showAd(3);
        assertEquals(0, interstitials());
        assertEquals(0, count(3));
        activity.callAdLastTime = 0;
        activity.showAd(9);
        assertEquals("点击广告才可以解锁男装", ShadowToast.getTextOfLatestToast());
        tapInterstitial();
        // Slot 10 shows an interstitial without a toast, so only two toasts exist in total.
        activity.showAd(10);
        assertEquals(1, interstitials());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void adNotReadyReloads() {
        activity.showAd(5);
        assertFalse(activity.show("k", 0, "5"));
        assertEquals("资源还未准备好，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.show("k", 0, "10"));
        assertFalse(activity.show("k", 0, "10"));
        // Two toasts in total means neither slot "10" call adds one, not even the one that returns
        // false.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void tappingRewardedAdReportsToUnity() {
        activity.showAd(9);
        tapInterstitial();
        assertEquals(0, interstitials());
        // Tapping the slot 9 ad sends one message to the game object AdsManager, seen as the first
        // log under tag Unity.
        assertEquals("AdsManager / UseVideoADSCallBack / 5", ShadowLog.getLogsForTag("Unity").get(0).msg);
        activity.showAd(10);
        assertEquals(1, interstitials());
        tapInterstitial();
        // Tapping the slot 10 ad sends nothing further: the Unity log still has one entry.
        assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
    }

    @Test
    public void bannerShowsClosesAndShowsAgain() {
        activity.showBanner();
        assertEquals(1, activity.frameLayout.getChildCount());
        activity.closeBanner();
        assertEquals(0, activity.frameLayout.getChildCount());
        activity.showBanner();
        assertEquals(1, activity.frameLayout.getChildCount());
    }

    @Test
    public void quitAsksFirst() {
        activity.quitGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before dialog and activity state
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The positive button only closes the dialog; the negative one finishes the activity.
        assertFalse(activity.isFinishing());
        activity.quitGame();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moveImgMovesTheFile() throws Exception {
        File old = new File(activity.getCacheDir(), "a.png");
        File moved = new File(activity.returnGalleryFolder(), "b.png");
        Files.write(old.toPath(), new byte[]{1, 2, 3});
        await(moved.getParentFile(), true);
        activity.moveImg(old.getPath(), moved.getPath());
        // The move may complete later, so the test waits for the source to vanish before reading
        // the target.
        await(old, false);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(moved.toPath()));
    }

    @Test
    public void destroyRecyclesBothAds() {
        activity.showAd(10);
        activity.showBanner();
        // Destroying the activity must remove both the interstitial from the decor view and the
        // banner from frameLayout.
        controller.pause().stop().destroy();
        assertEquals(0, interstitials());
        assertEquals(0, activity.frameLayout.getChildCount());
    }
}
