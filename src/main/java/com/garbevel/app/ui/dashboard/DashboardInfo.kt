package com.garbevel.app.ui.dashboard

import android.content.Context
import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import com.garbevel.app.R
import com.garbevel.app.dao.AppDatabase
import com.garbevel.app.utils.SharedPreferencesUtils

/**
 * Holds the built-in defaults and the current, observable settings. initData fills the current
 * values from SharedPreferences.
 */
object DashboardInfo {
  /////////////////////////////////////////////////////////////
  //////////////////默认值///////////////////////////////////
  /////////////////////////////////////////////////////////////
  val MarqueeAlphaDefault = 0F
  val MarqueeContentDefault = "欢迎使用播客工厂绿幕虚拟直播间"
  val MarqueeDisplayDefault = true
  val MarqueeTextColorDefault = Color.parseColor("#FFFFFFFF")
  val MarqueeBackgroundColorDefault = Color.parseColor("#FF7E61FE")

  val BeautyFaceBilateralDefault = 0.3F
  val BeautyFaceBrightnessDefault = 0.2F
  val BeautyFaceSkinDefault = 0.2F

  var BeautyFaceBilateralNormal = 0.6F
  var BeautyFaceBrightnessNormal = 0.5F
  var BeautyFaceSkinNormal = 0.5F

  /**
   * These start equal to the Default values and are replaced from preferences in initData. Only
   * the Custom mode reads them.
   */
  var BeautyFaceBilateralCustom = 0.3F
  var BeautyFaceBrightnessCustom = 0.2F
  var BeautyFaceSkinCustom = 0.2F

  var GreenScreenDefault = 0.5F

  var GreenScreenSmoothDefault = 0.75F

  /////////////////////////////////////////////////////////////
  //////////////////当前值///////////////////////////////////
  /////////////////////////////////////////////////////////////
  var isActive = MutableLiveData(false)

  var MarqueeContent = MutableLiveData(MarqueeContentDefault)
  var MarqueeDisplay = MutableLiveData(MarqueeDisplayDefault)
  var MarqueeAlpha = MutableLiveData(MarqueeAlphaDefault)
  var MarqueeTextColor = MutableLiveData(MarqueeTextColorDefault)
  var MarqueeBackgroundColor = MutableLiveData(MarqueeBackgroundColorDefault)

  /**
   * This is a plain field, not LiveData, so observers are not told when the mode changes.
   */
  var BeautyFaceModeValue = BeautyFaceFragment.BeautyFaceMode.Default
  var BeautyFaceBilateralValue = MutableLiveData(BeautyFaceBilateralDefault)
  var BeautyFaceBrightnessValue = MutableLiveData(BeautyFaceBrightnessDefault)
  var BeautyFaceSkinValue = MutableLiveData(BeautyFaceSkinDefault)

  var GreenScreenValue = MutableLiveData(GreenScreenDefault)
  var GreenScreenSmoothValue = MutableLiveData(GreenScreenSmoothDefault)

  var OtherMirrorImage = MutableLiveData(false)
  var OtherForegroundIntervalEnable = MutableLiveData(true)
  /**
   * Keep these literals equal to the fallbacks passed in initData, or a fresh install and a loaded
   * install will start with different values.
   */
  var OtherForegroundIntervalValue = MutableLiveData(5)
  var OtherVideoVolume = MutableLiveData(90)
  var OtherVoiceVolume = MutableLiveData(90)

  ///////////////////////////////////////////////////
  //////////////////初始化////////////////////////////
  ///////////////////////////////////////////////////
  fun initData(context: Context) {
    AppDatabase.getInstance(context).appDao().isDBExists()

    // isActive starts false. Unless it is set to true before this call, the marquee keeps its
    // in-memory values and stored marquee settings are ignored.
    if (isActive.value == true) {
      MarqueeContent.value =
        SharedPreferencesUtils.init(context)
          .getString(R.string.marquee_content, MarqueeContentDefault)
      MarqueeDisplay.value =
        SharedPreferencesUtils.init(context)
          .getBoolean(R.string.marquee_display, MarqueeDisplayDefault)
      MarqueeAlpha.value =
        SharedPreferencesUtils.init(context).getFloat(R.string.marquee_alpha, MarqueeAlphaDefault)
      MarqueeTextColor.value =
        SharedPreferencesUtils.init(context)
          .getInt(R.string.marquee_text_color, MarqueeTextColorDefault)
      MarqueeBackgroundColor.value =
        SharedPreferencesUtils.init(context)
          .getInt(R.string.marquee_background_color, MarqueeBackgroundColorDefault)
    }

    // The Custom values are loaded before the mode switch below, so the Custom branch publishes
    // the stored values and not the built-in ones.
    BeautyFaceBilateralCustom =
      SharedPreferencesUtils.init(context)
        .getFloat(R.string.beauty_face_bilateral_custom, BeautyFaceBilateralDefault)
    BeautyFaceBrightnessCustom =
      SharedPreferencesUtils.init(context)
        .getFloat(R.string.beauty_face_brightness_custom, BeautyFaceBrightnessDefault)
    BeautyFaceSkinCustom =
      SharedPreferencesUtils.init(context)
        .getFloat(R.string.beauty_face_skin_custom, BeautyFaceSkinDefault)

    BeautyFaceModeValue =
      BeautyFaceFragment.BeautyFaceMode.fromInt(
        SharedPreferencesUtils.init(context)
          .getInt(R.string.beauty_face_mode, BeautyFaceFragment.BeautyFaceMode.Default.value)
      )
    when (BeautyFaceModeValue) {
      BeautyFaceFragment.BeautyFaceMode.Default -> {
        BeautyFaceBilateralValue.value = BeautyFaceBilateralDefault
        BeautyFaceBrightnessValue.value = BeautyFaceBrightnessDefault
        BeautyFaceSkinValue.value = BeautyFaceSkinDefault
      }

      // The Normal values are never read from preferences, so they stay 0.6, 0.5 and 0.5 unless
      // changed in memory.
      BeautyFaceFragment.BeautyFaceMode.Normal -> {
        BeautyFaceBilateralValue.value = BeautyFaceBilateralNormal
        BeautyFaceBrightnessValue.value = BeautyFaceBrightnessNormal
        BeautyFaceSkinValue.value = BeautyFaceSkinNormal
      }

      BeautyFaceFragment.BeautyFaceMode.Custom -> {
        BeautyFaceBilateralValue.value = BeautyFaceBilateralCustom
        BeautyFaceBrightnessValue.value = BeautyFaceBrightnessCustom
        BeautyFaceSkinValue.value = BeautyFaceSkinCustom
      }

      else -> {}
    }

    GreenScreenValue.value =
      SharedPreferencesUtils.init(context)
        .getFloat(R.string.green_screen_value, GreenScreenDefault)
    GreenScreenSmoothValue.value =
      SharedPreferencesUtils.init(context)
        .getFloat(R.string.green_screen_smooth_value, GreenScreenSmoothDefault)

    OtherMirrorImage.value =
      SharedPreferencesUtils.init(context)
        .getBoolean(R.string.other_mirror_image, false)
    OtherForegroundIntervalEnable.value =
      SharedPreferencesUtils.init(context)
        .getBoolean(R.string.other_foreground_interval_enable, true)
    OtherForegroundIntervalValue.value =
      SharedPreferencesUtils.init(context)
        .getInt(R.string.other_foreground_interval_value, 5)
    OtherVideoVolume.value =
      SharedPreferencesUtils.init(context)
        .getInt(R.string.other_video_volume, 90)
    OtherVoiceVolume.value =
      SharedPreferencesUtils.init(context)
        .getInt(R.string.other_voice_volume, 90)
  }
}
