// Stand-in for the com.obrinex SDK's SAdManagerListener: the ad events a listener of SadManager receives.
package com.obrinex.sadmanager;

import android.view.View;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

public interface SAdManagerListener {
    void standardBannerIsReadyToShow(@Nullable View view, @Nullable Map<String, Object> params);

    void standardBannerCloseButtonClicked();

    void rewardedVideoIsReadyToShow();

    void rewardedVideoWillAppear();

    void rewardedVideoDidDisappear(boolean rewarded);

    void rewardedVideoIsFailedToShow(@Nullable RuntimeException error);

    void fullScreenContentWillAppear(@Nullable String type, @Nullable String id);

    void fullScreenContentDidDisappear(@Nullable String type);

    void contentViewIsFailedToShow(@Nullable String place, @Nullable RuntimeException error);

    void nativeContentNeedClose(@Nullable String place);

    void nativeContentDidDisappear(@Nullable String place);

    void nativeCloseButtonClicked(@Nullable String place);

    void nativeContentIsReadyToShow(@Nullable List<String> places);

    void contentIsReady(@Nullable List<Map<String, Map<String, Object>>> contents);

    void nativeContentWillAppear(@Nullable String place);
}
