package com.miderex.gamebooster.datasource.proto;

/**
 * The getters shared by {@code PubgProto} and its builder, as protoc's lite output declares them.
 */
public interface PubgProtoOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string resolvingPower = 1;</code>
   * @return The resolvingPower.
   */
  java.lang.String getResolvingPower();
  /**
   * <code>string resolvingPower = 1;</code>
   * @return The bytes for resolvingPower.
   */
  com.google.protobuf.ByteString
      getResolvingPowerBytes();

  /**
   * <code>int32 resolvingPowerPostition = 2;</code>
   * @return The resolvingPowerPostition.
   */
  int getResolvingPowerPostition();

  /**
   * <code>string pictureQuality = 3;</code>
   * @return The pictureQuality.
   */
  java.lang.String getPictureQuality();
  /**
   * <code>string pictureQuality = 3;</code>
   * @return The bytes for pictureQuality.
   */
  com.google.protobuf.ByteString
      getPictureQualityBytes();

  /**
   * <code>int32 pictureQualityPostition = 4;</code>
   * @return The pictureQualityPostition.
   */
  int getPictureQualityPostition();

  /**
   * <code>string numberOfFrames = 5;</code>
   * @return The numberOfFrames.
   */
  java.lang.String getNumberOfFrames();
  /**
   * <code>string numberOfFrames = 5;</code>
   * @return The bytes for numberOfFrames.
   */
  com.google.protobuf.ByteString
      getNumberOfFramesBytes();

  /**
   * <code>int32 numberOfFramesPostition = 6;</code>
   * @return The numberOfFramesPostition.
   */
  int getNumberOfFramesPostition();

  /**
   * <code>string versionName = 7;</code>
   * @return The versionName.
   */
  java.lang.String getVersionName();
  /**
   * <code>string versionName = 7;</code>
   * @return The bytes for versionName.
   */
  com.google.protobuf.ByteString
      getVersionNameBytes();

  /**
   * <code>int32 versionNamePostition = 8;</code>
   * @return The versionNamePostition.
   */
  int getVersionNamePostition();

  /**
   * <code>string quickSetting = 9;</code>
   * @return The quickSetting.
   */
  java.lang.String getQuickSetting();
  /**
   * <code>string quickSetting = 9;</code>
   * @return The bytes for quickSetting.
   */
  com.google.protobuf.ByteString
      getQuickSettingBytes();

  /**
   * <code>int32 quickSettingPosition = 10;</code>
   * @return The quickSettingPosition.
   */
  int getQuickSettingPosition();

  /**
   * <code>string antiAlising = 11;</code>
   * @return The antiAlising.
   */
  java.lang.String getAntiAlising();
  /**
   * <code>string antiAlising = 11;</code>
   * @return The bytes for antiAlising.
   */
  com.google.protobuf.ByteString
      getAntiAlisingBytes();

  /**
   * <code>int32 antiAlisingPosition = 12;</code>
   * @return The antiAlisingPosition.
   */
  int getAntiAlisingPosition();

  /**
   * <code>string styles = 13;</code>
   * @return The styles.
   */
  java.lang.String getStyles();
  /**
   * <code>string styles = 13;</code>
   * @return The bytes for styles.
   */
  com.google.protobuf.ByteString
      getStylesBytes();

  /**
   * <code>int32 stylesPosition = 14;</code>
   * @return The stylesPosition.
   */
  int getStylesPosition();

  /**
   * <code>string renderingQuality = 15;</code>
   * @return The renderingQuality.
   */
  java.lang.String getRenderingQuality();
  /**
   * <code>string renderingQuality = 15;</code>
   * @return The bytes for renderingQuality.
   */
  com.google.protobuf.ByteString
      getRenderingQualityBytes();

  /**
   * <code>int32 renderingQualityPosition = 16;</code>
   * @return The renderingQualityPosition.
   */
  int getRenderingQualityPosition();

  /**
   * <code>string textureQuality = 17;</code>
   * @return The textureQuality.
   */
  java.lang.String getTextureQuality();
  /**
   * <code>string textureQuality = 17;</code>
   * @return The bytes for textureQuality.
   */
  com.google.protobuf.ByteString
      getTextureQualityBytes();

  /**
   * <code>int32 textureQualityPosition = 18;</code>
   * @return The textureQualityPosition.
   */
  int getTextureQualityPosition();

  /**
   * <code>string effectsQuality = 19;</code>
   * @return The effectsQuality.
   */
  java.lang.String getEffectsQuality();
  /**
   * <code>string effectsQuality = 19;</code>
   * @return The bytes for effectsQuality.
   */
  com.google.protobuf.ByteString
      getEffectsQualityBytes();

  /**
   * <code>int32 effectsQualityPosition = 20;</code>
   * @return The effectsQualityPosition.
   */
  int getEffectsQualityPosition();
}
