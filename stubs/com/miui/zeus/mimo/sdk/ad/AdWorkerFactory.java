// Stand-in for the ad SDK's worker factory: no ad service is reached; a loaded worker shows a
// placeholder ad (a solid colour with the word 广告) in its container, and tapping it clicks and
// closes the ad.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    public static IAdWorker getAdWorker(final Context context, final ViewGroup container,
                                        final MimoAdListener listener, final AdType type) {
        return new IAdWorker() {
            private boolean ready;
            private View adView;

            @Override
            public boolean isReady() {
                return ready;
            }

            @Override
            public void load(String adId) {
                ready = true;
                listener.onAdLoaded(1);
            }

            @Override
            public void show() {
                if (!ready) {
                    return;
                }
                ready = false;
                TextView view = new TextView(context);
                view.setText("广告");
                view.setTextColor(Color.WHITE);
                view.setGravity(Gravity.CENTER);
                boolean banner = type == AdType.AD_BANNER;
                view.setBackgroundColor(banner ? Color.BLUE : Color.DKGRAY);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                        recycle();
                        listener.onAdDismissed();
                    }
                });
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        banner ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
                adView = view;
                listener.onAdPresent();
            }

            @Override
            public void loadAndShow(String adId) {
                load(adId);
                show();
            }

            @Override
            public void recycle() {
                container.removeView(adView);
                adView = null;
            }
        };
    }
}
