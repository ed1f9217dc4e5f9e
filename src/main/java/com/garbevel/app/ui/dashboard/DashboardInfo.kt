/*
 * Keeps the dashboard's settings in one shared singleton: fixed defaults, preset and custom beauty
 * values, and LiveData current values that screens can observe. initData fills the current values
 * from stored preferences, giving each read its matching default as the fallback. It reloads the
 * marquee values only when isActive is already true, so isActive must be set before the call.
 * Because it assigns LiveData values directly, initData has to run on the main thread.
 */
package com.garbevel.app.ui.dashboard

import android.content.Context
import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import com.garbevel.app.R
import com.garbevel.app.dao.AppDatabase
import com.garbevel.app.utils.SharedPreferencesUtils

object DashboardInfo {
  /////////////////////////////////////////////////////////////
  //////////////////默认值///////////////////////////////////
  /////////////////////////////////////////////////////////////
  val marqueeAlphaDefault = 0F
  /**
   * These marquee defaults serve twice: as the starting LiveData values and as the fallbacks in
   * initData.
   */
  val marqueeContentDefault = "欢迎使用播客工厂绿幕虚拟直播间"
  val marqueeDisplayDefault = true
  val marqueeTextColorDefault = Color.parseColor("#FFFFFFFF")
  val marqueeBackgroundColorDefault = Color.parseColor("#FF7E61FE")

  /**
   * The fixed values used by the Default beauty mode; the Custom values start out equal to them.
   */
  val beautyFaceBilateralDefault = 0.3F
  val beautyFaceBrightnessDefault = 0.2F
  val beautyFaceSkinDefault = 0.2F

  /**
   * Nothing in initData reads the Normal values from storage, so the Normal mode always uses these
   * values as held in memory.
   */
  var beautyFaceBilateralNormal = 0.6F
  var beautyFaceBrightnessNormal = 0.5F
  var beautyFaceSkinNormal = 0.5F

  /**
   * initData overwrites these from storage, falling back to the Default values rather than to
   * these starting numbers.
   */
  var beautyFaceBilateralCustom = 0.3F
  var beautyFaceBrightnessCustom = 0.2F
  var beautyFaceSkinCustom = 0.2F

  var greenScreenDefault = 0.5F

  var greenScreenSmoothDefault = 0.75F

  /////////////////////////////////////////////////////////////
  //////////////////当前值///////////////////////////////////
  /////////////////////////////////////////////////////////////
  var isActive = MutableLiveData(false)

  /**
   * Each current value starts at its default, so observers see defaults until initData replaces
   * them.
   */
  var marqueeContent = MutableLiveData(marqueeContentDefault)
  var marqueeDisplay = MutableLiveData(marqueeDisplayDefault)
  var marqueeAlpha = MutableLiveData(marqueeAlphaDefault)
  var marqueeTextColor = MutableLiveData(marqueeTextColorDefault)
  var marqueeBackgroundColor = MutableLiveData(marqueeBackgroundColorDefault)

  /**
   * A plain field, not LiveData, so a change of mode is not announced to observers; only the three
   * beauty values below are.
   */
  var beautyFaceModeValue = BeautyFaceFragment.BeautyFaceMode.Default
  var beautyFaceBilateralValue = MutableLiveData(beautyFaceBilateralDefault)
  var beautyFaceBrightnessValue = MutableLiveData(beautyFaceBrightnessDefault)
  var beautyFaceSkinValue = MutableLiveData(beautyFaceSkinDefault)

  var greenScreenValue = MutableLiveData(greenScreenDefault)
  var greenScreenSmoothValue = MutableLiveData(greenScreenSmoothDefault)

  var otherMirrorImage = MutableLiveData(false)
  var otherForegroundIntervalEnable = MutableLiveData(true)
  var otherForegroundIntervalValue = MutableLiveData(5)
  var otherVideoVolume = MutableLiveData(90)
  var otherVoiceVolume = MutableLiveData(90)

  ///////////////////////////////////////////////////
  //////////////////初始化////////////////////////////
  ///////////////////////////////////////////////////
  fun initData(context: Context) {
    // Called for its effect on the database; the result is not used.
    AppDatabase.getInstance(context).appDao().isDBExists()

    // When isActive is false, the marquee values keep what they hold, either their defaults or
    // values set earlier.
    if (isActive.value == true) {
      marqueeContent.value =
        SharedPreferencesUtils.init(context)
          .getString(R.string.marquee_content, marqueeContentDefault)
      marqueeDisplay.value =
        SharedPreferencesUtils.init(context)
          .getBoolean(R.string.marquee_display, marqueeDisplayDefault)
      marqueeAlpha.value =
        SharedPreferencesUtils.init(context).getFloat(R.string.marquee_alpha, marqueeAlphaDefault)
      marqueeTextColor.value =
        SharedPreferencesUtils.init(context)
          .getInt(R.string.marquee_text_color, marqueeTextColorDefault)
      marqueeBackgroundColor.value =
        SharedPreferencesUtils.init(context)
          .getInt(R.string.marquee_background_color, marqueeBackgroundColorDefault)
    }

    // The custom values must load before the mode switch below, because the Custom branch copies
    // them into the live values.
    beautyFaceBilateralCustom =
      SharedPreferencesUtils.init(context)
        .getFloat(R.string.beauty_face_bilateral_custom, beautyFaceBilateralDefault)
    beautyFaceBrightnessCustom =
      SharedPreferencesUtils.init(context)
        .getFloat(R.string.beauty_face_brightness_custom, beautyFaceBrightnessDefault)
    beautyFaceSkinCustom =
      SharedPreferencesUtils.init(context)
        .getFloat(R.string.beauty_face_skin_custom, beautyFaceSkinDefault)

    // The stored number goes through fromInt; if no mode is stored, the Default mode's own value
    // is used.
    beautyFaceModeValue =
      BeautyFaceFragment.BeautyFaceMode.fromInt(
        SharedPreferencesUtils.init(context)
          .getInt(R.string.beauty_face_mode, BeautyFaceFragment.BeautyFaceMode.Default.value)
      )
    // Picks which preset feeds the three live beauty values. For example, a stored Custom mode
    // with a stored bilateral of 0.4 sets beautyFaceBilateralValue to 0.4, while a missing key
    // gives 0.3. Any other mode leaves the live values unchanged.
    when (beautyFaceModeValue) {
      BeautyFaceFragment.BeautyFaceMode.Default -> {
        beautyFaceBilateralValue.value = beautyFaceBilateralDefault
        beautyFaceBrightnessValue.value = beautyFaceBrightnessDefault
        beautyFaceSkinValue.value = beautyFaceSkinDefault
      }

      BeautyFaceFragment.BeautyFaceMode.Normal -> {
        beautyFaceBilateralValue.value = beautyFaceBilateralNormal
        beautyFaceBrightnessValue.value = beautyFaceBrightnessNormal
        beautyFaceSkinValue.value = beautyFaceSkinNormal
      }

      BeautyFaceFragment.BeautyFaceMode.Custom -> {
        beautyFaceBilateralValue.value = beautyFaceBilateralCustom
        beautyFaceBrightnessValue.value = beautyFaceBrightnessCustom
        beautyFaceSkinValue.value = beautyFaceSkinCustom
      }

      else -> {}
    }

    // The green screen values load whatever the beauty mode or isActive.
    greenScreenValue.value =
      SharedPreferencesUtils.init(context)
        .getFloat(R.string.green_screen_value, greenScreenDefault)
    greenScreenSmoothValue.value =
      SharedPreferencesUtils.init(context)
        .getFloat(R.string.green_screen_smooth_value, greenScreenSmoothDefault)

    // The defaults in these calls are literals that repeat the starting LiveData values, so a new
    // default has to be changed in both places.
    otherMirrorImage.value =
      SharedPreferencesUtils.init(context)
        .getBoolean(R.string.other_mirror_image, false)
    otherForegroundIntervalEnable.value =
      SharedPreferencesUtils.init(context)
        .getBoolean(R.string.other_foreground_interval_enable, true)
    otherForegroundIntervalValue.value =
      SharedPreferencesUtils.init(context)
        .getInt(R.string.other_foreground_interval_value, 5)
    // Both volumes start at 90, and the same number is the fallback when nothing is stored.
    otherVideoVolume.value =
      SharedPreferencesUtils.init(context)
        .getInt(R.string.other_video_volume, 90)
    otherVoiceVolume.value =
      SharedPreferencesUtils.init(context)
        .getInt(R.string.other_voice_volume, 90)
  }
}
