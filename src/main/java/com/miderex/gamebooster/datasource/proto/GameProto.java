package com.miderex.gamebooster.datasource.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.GeneratedMessageLite;

import java.io.InputStream;
import java.nio.ByteBuffer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

@SuppressWarnings("ALL")
public final class GameProto extends
        GeneratedMessageLite<GameProto, GameProto.Builder> implements GameProtoOrBuilder {
  private GameProto() {
    name_ = "";
    packageName_ = "";
    icon_ = "";
    cover_ = "";
    desc_ = "";
  }

  public static final int NAME_FIELD_NUMBER = 1;
  private String name_;
  /**
   * <code>string name = 1;</code>
   */

  public String getName() {
    return name_;
  }

  /**
   * <code>string name = 1;</code>
   */

  public ByteString
  getNameBytes() {
    return ByteString.copyFromUtf8(name_);
  }

  /**
   * <code>string name = 1;</code>
   */
  public final void setName(
          String value) {
    if (value == null) {
      throw new NullPointerException();
    }

    name_ = value;
  }

  /**
   * <code>string name = 1;</code>
   */

  private void clearName() {

    name_ = getDefaultInstance().getName();
  }

  /**
   * <code>string name = 1;</code>
   */

  private void setNameBytes(
          ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    AbstractMessageLite.checkByteStringIsUtf8(value);
    name_ = value.toStringUtf8();

  }

  public static final int PACKAGENAME_FIELD_NUMBER = 2;
  private String packageName_;
  /**
   * <code>string packageName = 2;</code>
   */

  public String getPackageName() {
    return packageName_;
  }

  /**
   * <code>string packageName = 2;</code>
   */

  public ByteString
  getPackageNameBytes() {
    return ByteString.copyFromUtf8(packageName_);
  }

  /**
   * <code>string packageName = 2;</code>
   */
  public final void setPackageName(
          String value) {
    if (value == null) {
      throw new NullPointerException();
    }

    packageName_ = value;
  }

  /**
   * <code>string packageName = 2;</code>
   */

  private void clearPackageName() {

    packageName_ = getDefaultInstance().getPackageName();
  }

  /**
   * <code>string packageName = 2;</code>
   */

  private void setPackageNameBytes(
          ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    AbstractMessageLite.checkByteStringIsUtf8(value);
    packageName_ = value.toStringUtf8();

  }

  public static final int ICON_FIELD_NUMBER = 3;
  private String icon_;
  /**
   * <code>string icon = 3;</code>
   */

  public String getIcon() {
    return icon_;
  }

  /**
   * <code>string icon = 3;</code>
   */

  public ByteString
  getIconBytes() {
    return ByteString.copyFromUtf8(icon_);
  }

  /**
   * <code>string icon = 3;</code>
   */
  private void setIcon(
          String value) {
    if (value == null) {
      throw new NullPointerException();
    }

    icon_ = value;
  }

  /**
   * <code>string icon = 3;</code>
   */

  private void clearIcon() {

    icon_ = getDefaultInstance().getIcon();
  }

  /**
   * <code>string icon = 3;</code>
   */

  private void setIconBytes(
          ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    AbstractMessageLite.checkByteStringIsUtf8(value);
    icon_ = value.toStringUtf8();

  }

  public static final int COVER_FIELD_NUMBER = 4;
  private String cover_;
  /**
   * <code>string cover = 4;</code>
   */

  public String getCover() {
    return cover_;
  }

  /**
   * <code>string cover = 4;</code>
   */

  public ByteString
  getCoverBytes() {
    return ByteString.copyFromUtf8(cover_);
  }

  /**
   * <code>string cover = 4;</code>
   */
  private void setCover(
          String value) {
    if (value == null) {
      throw new NullPointerException();
    }

    cover_ = value;
  }

  /**
   * <code>string cover = 4;</code>
   */

  private void clearCover() {

    cover_ = getDefaultInstance().getCover();
  }

  /**
   * <code>string cover = 4;</code>
   */

  private void setCoverBytes(
          ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    AbstractMessageLite.checkByteStringIsUtf8(value);
    cover_ = value.toStringUtf8();

  }

  public static final int DESC_FIELD_NUMBER = 5;
  private String desc_;
  /**
   * <code>string desc = 5;</code>
   */

  public String getDesc() {
    return desc_;
  }

  /**
   * <code>string desc = 5;</code>
   */

  public ByteString
  getDescBytes() {
    return ByteString.copyFromUtf8(desc_);
  }

  /**
   * <code>string desc = 5;</code>
   */
  public final void setDesc(
          String value) {
    if (value == null) {
      throw new NullPointerException();
    }

    desc_ = value;
  }

  /**
   * <code>string desc = 5;</code>
   */

  private void clearDesc() {

    desc_ = getDefaultInstance().getDesc();
  }

  /**
   * <code>string desc = 5;</code>
   */

  private void setDescBytes(
          ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    AbstractMessageLite.checkByteStringIsUtf8(value);
    desc_ = value.toStringUtf8();

  }

  public static final int RATING_FIELD_NUMBER = 6;
  private float rating_;
  /**
   * <code>float rating = 6;</code>
   */

  public float getRating() {
    return rating_;
  }

  /**
   * <code>float rating = 6;</code>
   */
  public final void setRating(float value) {
    rating_ = value;
  }

  /**
   * <code>float rating = 6;</code>
   */

  private void clearRating() {

    rating_ = 0F;
  }

  public static GameProto parseFrom(
          ByteBuffer data)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static GameProto parseFrom(
          ByteBuffer data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static GameProto parseFrom(ByteString data)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static GameProto parseFrom(
          ByteString data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static GameProto parseFrom(byte[] data)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static GameProto parseFrom(
          byte[] data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static GameProto parseFrom(InputStream input)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }

  public static GameProto parseFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static GameProto parseDelimitedFrom(InputStream input)
          throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }

  public static GameProto parseDelimitedFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static GameProto parseFrom(CodedInputStream input)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }

  public static GameProto parseFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static Builder newBuilder(GameProto prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
          GeneratedMessageLite.Builder<
                  GameProto, Builder> implements GameProtoOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    /**
     * <code>string name = 1;</code>
     * @return The name.
     */
    @Override
    public String getName() {
      return ((GameProto) instance).getName();
    }
    /**
     * <code>string name = 1;</code>
     * @return The bytes for name.
     */
    @Override
    public ByteString
        getNameBytes() {
      return ((GameProto) instance).getNameBytes();
    }
    /**
     * <code>string name = 1;</code>
     * @param value The name to set.
     * @return This builder for chaining.
     */
    public Builder setName(
        String value) {
      copyOnWrite();
      ((GameProto) instance).setName(value);
      return this;
    }

    /**
     * <code>string packageName = 2;</code>
     * @return The packageName.
     */
    @Override
    public String getPackageName() {
      return ((GameProto) instance).getPackageName();
    }
    /**
     * <code>string packageName = 2;</code>
     * @return The bytes for packageName.
     */
    @Override
    public ByteString
        getPackageNameBytes() {
      return ((GameProto) instance).getPackageNameBytes();
    }
    /**
     * <code>string packageName = 2;</code>
     * @param value The packageName to set.
     * @return This builder for chaining.
     */
    public Builder setPackageName(
        String value) {
      copyOnWrite();
      ((GameProto) instance).setPackageName(value);
      return this;
    }

    /**
     * <code>string icon = 3;</code>
     * @return The icon.
     */
    @Override
    public String getIcon() {
      return ((GameProto) instance).getIcon();
    }
    /**
     * <code>string icon = 3;</code>
     * @return The bytes for icon.
     */
    @Override
    public ByteString
        getIconBytes() {
      return ((GameProto) instance).getIconBytes();
    }
    /**
     * <code>string icon = 3;</code>
     * @param value The icon to set.
     * @return This builder for chaining.
     */
    public Builder setIcon(
        String value) {
      copyOnWrite();
      ((GameProto) instance).setIcon(value);
      return this;
    }

    /**
     * <code>string cover = 4;</code>
     * @return The cover.
     */
    @Override
    public String getCover() {
      return ((GameProto) instance).getCover();
    }
    /**
     * <code>string cover = 4;</code>
     * @return The bytes for cover.
     */
    @Override
    public ByteString
        getCoverBytes() {
      return ((GameProto) instance).getCoverBytes();
    }
    /**
     * <code>string cover = 4;</code>
     * @param value The cover to set.
     * @return This builder for chaining.
     */
    public Builder setCover(
        String value) {
      copyOnWrite();
      ((GameProto) instance).setCover(value);
      return this;
    }

    /**
     * <code>string desc = 5;</code>
     * @return The desc.
     */
    @Override
    public String getDesc() {
      return ((GameProto) instance).getDesc();
    }
    /**
     * <code>string desc = 5;</code>
     * @return The bytes for desc.
     */
    @Override
    public ByteString
        getDescBytes() {
      return ((GameProto) instance).getDescBytes();
    }
    /**
     * <code>string desc = 5;</code>
     * @param value The desc to set.
     * @return This builder for chaining.
     */
    public Builder setDesc(
        String value) {
      copyOnWrite();
      ((GameProto) instance).setDesc(value);
      return this;
    }

    /**
     * <code>float rating = 6;</code>
     * @return The rating.
     */
    @Override
    public float getRating() {
      return ((GameProto) instance).getRating();
    }
    /**
     * <code>float rating = 6;</code>
     * @param value The rating to set.
     * @return This builder for chaining.
     */
    public Builder setRating(float value) {
      copyOnWrite();
      ((GameProto) instance).setRating(value);
      return this;
    }
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
          GeneratedMessageLite.MethodToInvoke method,
          Object arg0, Object arg1) {
    // The library's method enum is dispatched by its ordinal.
    switch (method.ordinal()) {
      case 0: {
        return (byte) 1;
      }
      case 1: {
        return null;
      }
      case 2: {
        Object[] objects = {"name_", "packageName_", "icon_", "cover_", "desc_", "rating_"};
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                "\0\u0006\0\0\u0001\u0006\u0006\0\0\0\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0001",
                objects);
      }
      case 3: {
        return new GameProto();
      }
      case 4: {
        return new Builder();
      }
      case 5: {
        return DEFAULT_INSTANCE;
      }
      case 6: {
        Parser<GameProto> parser = PARSER;
        if (parser == null) {
          synchronized (GameProto.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                      new GeneratedMessageLite.DefaultInstanceBasedParser<
                              GameProto>(
                              DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
    }
    throw new UnsupportedOperationException();
  }

  private static final GameProto DEFAULT_INSTANCE;

  static {
    GameProto defaultInstance = new GameProto();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
            GameProto.class, defaultInstance);
  }

  public static GameProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<GameProto> PARSER;

  public static Parser<GameProto> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
