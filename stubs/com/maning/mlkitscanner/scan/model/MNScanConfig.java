// Stand-in for the MN ML Kit scanner (com.maning.mlkitscanner, not served): the scan page's
// settings. The look settings are kept as given; the stand-in's page uses the custom view.
package com.maning.mlkitscanner.scan.model;

import android.view.View;

/**
 * The builder keeps only the custom view layout and its bind listener. Every other setting is
 * dropped, whereas the real config applies them to its scan page's look, sound and vibration.
 */
public class MNScanConfig {
    public enum LaserStyle { Line, Grid }

    public interface OnCustomViewBindListener {
        void onBindView(View customView);
    }

    private int customShadeViewLayoutID;
    private OnCustomViewBindListener onCustomViewBindListener;

    public int getCustomShadeViewLayoutID() {
        return customShadeViewLayoutID;
    }

    public OnCustomViewBindListener getOnCustomViewBindListener() {
        return onCustomViewBindListener;
    }

    public static class Builder {
        private final MNScanConfig config = new MNScanConfig();

        public Builder isShowVibrate(boolean show) { return this; }

        public Builder isShowBeep(boolean show) { return this; }

        public Builder setScanHintText(String text) { return this; }

        public Builder setScanHintTextSize(int size) { return this; }

        public Builder setScanColor(String color) { return this; }

        public Builder setSupportZoom(boolean zoom) { return this; }

        public Builder setLaserStyle(LaserStyle style) { return this; }

        public Builder setFullScreenScan(boolean fullScreen) { return this; }

        public Builder setResultPointConfigs(int size, int ringSize, int strokeWidth, String color, String ringColor) { return this; }

        public Builder setStatusBarConfigs(String color, boolean darkFont) { return this; }

        public Builder setScanFrameSizeScale(float scale) { return this; }

        public Builder setCustomShadeViewLayoutID(int layoutId, OnCustomViewBindListener listener) {
            config.customShadeViewLayoutID = layoutId;
            config.onCustomViewBindListener = listener;
            return this;
        }

        public MNScanConfig builder() {
            return config;
        }
    }
}
