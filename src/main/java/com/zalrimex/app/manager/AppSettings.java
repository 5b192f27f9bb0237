/*
 * Reads app settings once from a properties asset into a lazily created singleton. Each getter
 * goes through get, where a system property named "app." plus the key takes precedence over the
 * file and a missing key gives "". Colors are parsed and booleans read on every call, not cached.
 * The URL getters build on getBaseUrl.
 */
package com.zalrimex.app.manager;

import android.graphics.Color;

import com.zalrimex.app.AppContext;
import com.wta.NewCloudApp.jiuwei208517.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings in assets/app_settings.properties; a system property "app.&lt;key&gt;" overrides one.
 */
public class AppSettings {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppSettings instance;
    private final Properties settings = new Properties();

    /**
     * A new instance is built on each getAppConfig call, so changing one does not affect later
     * calls.
     */
    public static class AppConfig {
        public String avatarPlaceHolder;
        public String appDetailFavoriteIcon;
        public String appDetailNotInFavoriteIcon;
    }

    private AppSettings() {
        // A missing or unreadable asset becomes an IllegalStateException, so the first getInstance
        // fails rather than running with empty settings.
        try (InputStream in = AppContext.get().getAssets().open("app_settings.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Synchronized so that concurrent first calls create and load only one instance.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    private String get(String key) {
        // Example: the system property "app.base_url" wins over the file's base_url, and a key
        // found in neither place gives "".
        return System.getProperty("app." + key, settings.getProperty(key, ""));
    }

    private boolean is(String key) {
        // Boolean.parseBoolean is true only for "true", ignoring case, so a missing key reads as
        // false.
        return Boolean.parseBoolean(get(key));
    }

    private int color(String key) {
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, including ""
        // from a missing key.
        return Color.parseColor(get(key));
    }

    public String getBaseUrl() {
        return get("base_url");
    }

    public AppConfig getAppConfig() {
        AppConfig config = new AppConfig();
        // The paths are appended with no separator: a base URL "B" and a value "a.png" give
        // "Ba.png".
        config.avatarPlaceHolder = getBaseUrl() + get("avatar_placeholder");
        config.appDetailFavoriteIcon = getBaseUrl() + get("favorite_icon");
        config.appDetailNotInFavoriteIcon = getBaseUrl() + get("not_in_favorite_icon");
        return config;
    }

    public int getThemeColor() {
        return color("theme_color");
    }

    public int getSelectedTextColor() {
        return color("selected_text_color");
    }

    public int getPrimaryColor() {
        return color("primary_color");
    }

    public int getAccentColor() {
        return color("accent_color");
    }

    public int getLevelPriceBackgroundColor() {
        return color("level_price_background_color");
    }

    public boolean isTileCategoryStyle() {
        return is("tile_category_style");
    }

    public boolean isGridMode() {
        return is("grid_mode");
    }

    public boolean isShowFeatures() {
        return is("show_features");
    }

    public boolean isShareCashBackEnabled() {
        return is("share_cash_back");
    }

    public boolean isCommentEnabled() {
        return is("comment");
    }

    public boolean isReferencePriceEnabled() {
        return is("reference_price");
    }

    public boolean isDiscountPercentEnabled() {
        return is("discount_percent");
    }

    /**
     * "1" to "5"; SearchResultViewModel falls back for any other value.
     */
    public String getSearchLayoutType() {
        return get("search_layout_type");
    }

    public String getMultiPointText() {
        return get("multi_point_text");
    }

    /**
     * Both drawables are fixed resources, not read from the settings file.
     */
    public int getEmptyImage() {
        return R.drawable.ic_empty;
    }

    public int getPlaceholderRes() {
        return R.drawable.ic_placeholder;
    }
}
