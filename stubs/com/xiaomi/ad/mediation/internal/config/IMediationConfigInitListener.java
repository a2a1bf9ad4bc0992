// Stand-in for the Xiaomi ad mediation SDK, which no registry serves.
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int errorCode);
}
