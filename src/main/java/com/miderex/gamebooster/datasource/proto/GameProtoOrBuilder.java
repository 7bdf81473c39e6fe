package com.miderex.gamebooster.datasource.proto;

/**
 * The getters shared by {@code GameProto} and its builder, as protoc's lite output declares them.
 */
public interface GameProtoOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string name = 1;</code>
   * @return The name.
   */
  java.lang.String getName();
  /**
   * <code>string name = 1;</code>
   * @return The bytes for name.
   */
  com.google.protobuf.ByteString
      getNameBytes();

  /**
   * <code>string packageName = 2;</code>
   * @return The packageName.
   */
  java.lang.String getPackageName();
  /**
   * <code>string packageName = 2;</code>
   * @return The bytes for packageName.
   */
  com.google.protobuf.ByteString
      getPackageNameBytes();

  /**
   * <code>string icon = 3;</code>
   * @return The icon.
   */
  java.lang.String getIcon();
  /**
   * <code>string icon = 3;</code>
   * @return The bytes for icon.
   */
  com.google.protobuf.ByteString
      getIconBytes();

  /**
   * <code>string cover = 4;</code>
   * @return The cover.
   */
  java.lang.String getCover();
  /**
   * <code>string cover = 4;</code>
   * @return The bytes for cover.
   */
  com.google.protobuf.ByteString
      getCoverBytes();

  /**
   * <code>string desc = 5;</code>
   * @return The desc.
   */
  java.lang.String getDesc();
  /**
   * <code>string desc = 5;</code>
   * @return The bytes for desc.
   */
  com.google.protobuf.ByteString
      getDescBytes();

  /**
   * <code>float rating = 6;</code>
   * @return The rating.
   */
  float getRating();
}
