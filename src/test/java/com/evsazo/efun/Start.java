/*
 * A harness that prints rather than asserts: it boots the app under Robolectric, and for each word
 * either taps the newest ad view or invokes a MyActivity method by reflection. After every word it
 * idles the main looper, so posted work runs, then prints the visible toast, dialog, ads and
 * finishing state. Ad views are found anywhere in the decor tree by their label text.
 */
package com.evsazo.efun;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its manifest under Robolectric and plays the game's part: each word of the
 * system property "calls" calls MyActivity's public method of that name ("showAd:5",
 * "moveImg:/a.png,/b.png"), as Unity does by name; "tap" taps the ad on screen.
 * Run with: mvn -q test -Dtest=Start -Drobolectric.logging=stdout -Dcalls="showAd:5 tap"
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * ShadowToast keeps only the latest toast, so comparing by identity with this field prints
     * each toast once instead of after every word.
     */
    private Toast shownToast;

    @Test
    public void start() throws Exception {
        System.out.println("application " + RuntimeEnvironment.getApplication().getClass().getName());
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        System.out.println("activity " + activity.getClass().getName() + " resumed");
        show(activity);
        // With no property, the empty string splits into a single empty word, which the check
        // below skips.
        for (String word : System.getProperty("calls", "").trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            System.out.println("> " + word);
            if (word.equals("tap")) {
                List<View> ads = ads(activity.getWindow().getDecorView(), new ArrayList<View>());
                if (ads.isEmpty()) {
                    System.out.println("no ad on screen to tap");
                } else {
                    // The last view found in the depth-first walk is tapped.
                    ads.get(ads.size() - 1).performClick();
                }
            } else {
                call(activity, word);
            }
            shadowOf(Looper.getMainLooper()).idle();
            show(activity);
        }
    }

    private static void call(MyActivity activity, String word) throws Exception {
        // Splits at the first colon only, and the arguments on commas: "moveImg:/a.png,/b.png"
        // gives the name moveImg and the two paths, so an argument cannot contain a comma.
        String[] parts = word.split(":", 2);
        String[] args = parts.length > 1 ? parts[1].split(",") : new String[0];
        for (Method method : MyActivity.class.getMethods()) {
            // getMethods also lists inherited public methods, and the first one matching both the
            // name and the argument count is invoked.
            if (method.getName().equals(parts[0]) && method.getParameterTypes().length == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    // Only int parameters are converted, so "showAd:5" passes Integer 5; every
                    // other parameter gets the raw String, and a non-numeric int argument makes
                    // parseInt throw.
                    values[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
                }
                Object result = method.invoke(activity, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("returned " + result);
                }
                return;
            }
        }
        System.out.println("MyActivity has no method " + parts[0] + " with " + args.length + " arguments");
    }

    private void show(MyActivity activity) {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast) {
            shownToast = toast;
            System.out.println("[screen] toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[screen] dialog: " + shadowOf(dialog).getTitle());
        }
        for (View ad : ads(activity.getWindow().getDecorView(), new ArrayList<View>())) {
            // A view whose parent is frameLayout is the banner; any other is reported as an
            // interstitial.
            System.out.println("[screen] " + (ad.getParent() == activity.frameLayout ? "banner" : "interstitial") + " ad");
        }
        if (activity.isFinishing()) {
            System.out.println("[screen] the game has closed");
        }
    }

    private static List<View> ads(View view, List<View> found) {
        // contentEquals compares the text as a CharSequence, which need not be a String.
        if (view instanceof TextView && "广告".contentEquals(((TextView) view).getText())) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ads(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
