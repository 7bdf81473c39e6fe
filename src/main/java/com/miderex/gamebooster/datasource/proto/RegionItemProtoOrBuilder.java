package com.miderex.gamebooster.datasource.proto;

/**
 * The getters shared by {@code RegionItemProto} and its builder, as protoc's lite output declares them.
 */
public interface RegionItemProtoOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>int32 type = 1;</code>
   * @return The type.
   */
  int getType();

  /**
   * <code>string abbreviation = 2;</code>
   * @return The abbreviation.
   */
  java.lang.String getAbbreviation();
  /**
   * <code>string abbreviation = 2;</code>
   * @return The bytes for abbreviation.
   */
  com.google.protobuf.ByteString
      getAbbreviationBytes();

  /**
   * <code>string nation = 3;</code>
   * @return The nation.
   */
  java.lang.String getNation();
  /**
   * <code>string nation = 3;</code>
   * @return The bytes for nation.
   */
  com.google.protobuf.ByteString
      getNationBytes();

  /**
   * <code>string city = 4;</code>
   * @return The city.
   */
  java.lang.String getCity();
  /**
   * <code>string city = 4;</code>
   * @return The bytes for city.
   */
  com.google.protobuf.ByteString
      getCityBytes();

  /**
   * <code>int32 rating = 5;</code>
   * @return The rating.
   */
  int getRating();

  /**
   * <code>string config = 6;</code>
   * @return The config.
   */
  java.lang.String getConfig();
  /**
   * <code>string config = 6;</code>
   * @return The bytes for config.
   */
  com.google.protobuf.ByteString
      getConfigBytes();

  /**
   * <code>bool premium = 7;</code>
   * @return The premium.
   */
  boolean getPremium();

  /**
   * <code>int32 vid = 8;</code>
   * @return The vid.
   */
  int getVid();

  /**
   * <code>int32 cid = 9;</code>
   * @return The cid.
   */
  int getCid();

  /**
   * <code>bool recommended = 10;</code>
   * @return The recommended.
   */
  boolean getRecommended();

  /**
   * <code>int32 ping = 11;</code>
   * @return The ping.
   */
  int getPing();

  /**
   * <code>int32 groupId = 12;</code>
   * @return The groupId.
   */
  int getGroupId();
}
