/*
 * Copies each layout view id from the generated R.id class into a constant of the same name and
 * value, so screens can look views up through one class that holds no state and cannot be
 * instantiated. The names stand exactly as in R.id, spellings included. The tests look up the same
 * views through R.id directly, and since the values are equal, both refer to the same views.
 */
package com.veldatra.ids;

import com.veldatra.procompass.R;

/**
 * The ids of the views that the layouts hold, for the screens that look them up.
 */
public final class ViewIds {
    /**
     * These are the compass page's buttons. In the tests, a click on btnDirection toggles target
     * mode, btnLocation opens a maps app and btnCalibrate opens the calibration dialog.
     */
    public static final int btnCalibrate = R.id.btnCalibrate;
    public static final int btnDirection = R.id.btnDirection;
    public static final int btnLocation = R.id.btnLocation;
    public static final int gridView = R.id.gridView;
    public static final int ic_flash_effect = R.id.ic_flash_effect;
    public static final int imCopyAddress = R.id.imCopyAddress;
    public static final int imCopyLocation = R.id.imCopyLocation;
    public static final int imGridMode = R.id.imGridMode;
    public static final int imHand = R.id.imHand;
    public static final int imMapMode = R.id.imMapMode;
    public static final int imMyLocaton = R.id.imMyLocaton;
    public static final int imShareMap = R.id.imShareMap;
    public static final int imShowTitle = R.id.imShowTitle;
    public static final int imStart1 = R.id.imStart1;
    public static final int imStart2 = R.id.imStart2;
    public static final int imStart3 = R.id.imStart3;
    public static final int imStart4 = R.id.imStart4;
    public static final int imStart5 = R.id.imStart5;
    public static final int imUpdate = R.id.imUpdate;
    public static final int imZoomIn = R.id.imZoomIn;
    public static final int imZoomOut = R.id.imZoomOut;
    /**
     * im_body, im_light and im_switch are the flashlight page's images, whose drawables and
     * visibility follow the torch state in the tests.
     */
    public static final int im_body = R.id.im_body;
    public static final int im_light = R.id.im_light;
    public static final int im_switch = R.id.im_switch;
    /**
     * layoutContainer appears in both the calibration dialog and the rating dialog; a click on it
     * closes whichever one is shown.
     */
    public static final int layoutContainer = R.id.layoutContainer;
    public static final int loListStar = R.id.loListStar;
    public static final int loMain = R.id.loMain;
    public static final int loShowTitle = R.id.loShowTitle;
    /**
     * The round dial and the horizontal strip are found under these two ids.
     */
    public static final int mCustomCompass = R.id.mCustomCompass;
    public static final int mHorizontalCompass = R.id.mHorizontalCompass;
    /**
     * This is the seek bar that sets the target heading, shown only in direction mode.
     */
    public static final int sbDirection = R.id.sbDirection;
    public static final int tvAddress = R.id.tvAddress;
    public static final int tvCity = R.id.tvCity;
    public static final int tvDate = R.id.tvDate;
    public static final int tvDateLocal = R.id.tvDateLocal;
    public static final int tvDay = R.id.tvDay;
    public static final int tvDir = R.id.tvDir;
    public static final int tvDirect = R.id.tvDirect;
    public static final int tvDirectionMap = R.id.tvDirectionMap;
    public static final int tvDirectionRed = R.id.tvDirectionRed;
    public static final int tvDirectionValue = R.id.tvDirectionValue;
    public static final int tvGmtTime = R.id.tvGmtTime;
    public static final int tvHumidity = R.id.tvHumidity;
    public static final int tvLat = R.id.tvLat;
    public static final int tvLat1 = R.id.tvLat1;
    public static final int tvLat3 = R.id.tvLat3;
    public static final int tvLatDetail = R.id.tvLatDetail;
    public static final int tvLocalTime = R.id.tvLocalTime;
    public static final int tvLocation = R.id.tvLocation;
    public static final int tvLon = R.id.tvLon;
    public static final int tvLon1 = R.id.tvLon1;
    public static final int tvLon3 = R.id.tvLon3;
    public static final int tvLonDetail = R.id.tvLonDetail;
    public static final int tvMagneticValue = R.id.tvMagneticValue;
    public static final int tvNameLocation = R.id.tvNameLocation;
    public static final int tvPressure = R.id.tvPressure;
    public static final int tvSunrise = R.id.tvSunrise;
    public static final int tvSunset = R.id.tvSunset;
    public static final int tvTemp = R.id.tvTemp;
    public static final int tvVisibility = R.id.tvVisibility;
    public static final int tvWind = R.id.tvWind;
    /**
     * tv_on and tv_off are shown or hidden with the torch, and a click on tv_sos starts or stops
     * the SOS blinking.
     */
    public static final int tv_off = R.id.tv_off;
    public static final int tv_on = R.id.tv_on;
    public static final int tv_sos = R.id.tv_sos;

    private ViewIds() {
    }
}
