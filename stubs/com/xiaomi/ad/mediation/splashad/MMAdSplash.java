// Stand-in for the Xiaomi ad mediation SDK, which no registry serves: it fetches no ad. With a
// network it shows a placeholder ad of one solid colour, with a Skip button, for a few seconds.
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdSplash {
    public static final int ERROR_NO_NETWORK = 1;
    public static final int SHOW_MILLIS = 3000;

    private final Context context;
    private final String positionId;

    public MMAdSplash(Context context, String positionId) {
        this.context = context;
        this.positionId = positionId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final SplashAdInteractionListener listener) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            listener.onError(new MMAdError(ERROR_NO_NETWORK, "no network for splash ad " + positionId));
            return;
        }
        ViewGroup container = config.getSplashContainer();
        View ad = new View(context);
        ad.setBackgroundColor(Color.rgb(255, 152, 0));
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        final Button skip = new Button(context);
        skip.setText("Skip");
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                skip.setOnClickListener(null);
                listener.onAdDismissed();
            }
        };
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(dismiss);
                skip.setOnClickListener(null);
                listener.onAdSkip();
            }
        });
        container.addView(ad);
        container.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        handler.postDelayed(dismiss, SHOW_MILLIS);
        listener.onAdShow();
    }

    public interface SplashAdInteractionListener {
        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdSkip();
    }
}
