package com.miderex.gamebooster.datasource.proto;

/**
 * The getters shared by {@code AppProto} and its builder, as protoc's lite output declares them.
 */
public interface AppProtoOrBuilder extends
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
   * <code>int32 iconResourceId = 3;</code>
   * @return The iconResourceId.
   */
  int getIconResourceId();

  /**
   * <code>int32 userClick = 4;</code>
   * @return The userClick.
   */
  int getUserClick();

  /**
   * <code>bool lastPlayOne = 5;</code>
   * @return The lastPlayOne.
   */
  boolean getLastPlayOne();

  /**
   * <code>bool inPlayList = 6;</code>
   * @return The inPlayList.
   */
  boolean getInPlayList();

  /**
   * <code>bool inWhitelist = 7;</code>
   * @return The inWhitelist.
   */
  boolean getInWhitelist();

  /**
   * <code>string iconUrl = 8;</code>
   * @return The iconUrl.
   */
  java.lang.String getIconUrl();
  /**
   * <code>string iconUrl = 8;</code>
   * @return The bytes for iconUrl.
   */
  com.google.protobuf.ByteString
      getIconUrlBytes();

  /**
   * <code>string coverUrl = 9;</code>
   * @return The coverUrl.
   */
  java.lang.String getCoverUrl();
  /**
   * <code>string coverUrl = 9;</code>
   * @return The bytes for coverUrl.
   */
  com.google.protobuf.ByteString
      getCoverUrlBytes();

  /**
   * <code>bool isSelected = 10;</code>
   * @return The isSelected.
   */
  boolean getIsSelected();

  /**
   * <code>int32 index = 11;</code>
   * @return The index.
   */
  int getIndex();

  /**
   * <code>bool playable = 12;</code>
   * @return The playable.
   */
  boolean getPlayable();
}
