/*
 * Carries the request settings for one ad show: placement, orientation, preload and cache-play
 * switches, extra text and the Context. Instances come only from Builder, whose fields start with
 * defaults and are copied one by one in build.
 */
package com.caltetro.adlib.config;

import android.content.Context;

public class HtAdSlot {

    /**
     * These fields are public and non-final, so any holder of a slot can change them after build.
     */
    public boolean isCachePlay;
    public int orientation;//视频方向
    public String placementId;//广告位ID
    public boolean isPreload;//是否预加载 true：需要预加载；false：不需要预加载
    public String extra;//额外的参数
    public Context context;

    private HtAdSlot(Builder builder) {
        this.placementId = builder.placementId;
        this.orientation = builder.orientation;
        this.isPreload = builder.isPreload;
        this.isCachePlay = builder.isCachePlay;
        this.context = builder.context;
        this.extra = builder.extra;
    }

    public static class Builder {
        /**
         * Defaults: cache play off, vertical orientation, empty placement ID, preload on and extra
         * null; a slot built with no setter calls keeps all of these.
         */
        public boolean isCachePlay = false;
        public int orientation = HtAdConfig.VERTICAL;
        public String placementId = "";
        public Context context;
        public boolean isPreload = true;
        public String extra;

        public Builder(Context context) {
            this.context = context;
        }

        public HtAdSlot build() {
            return new HtAdSlot(this);
        }

        public Builder setCachePlay(boolean cachePlay) {
            isCachePlay = cachePlay;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot sit inside a setter chain.
         */
        public void setContext(Context context) {
            this.context = context;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setPreload(boolean preload) {
            isPreload = preload;
            return this;
        }
    }
}
