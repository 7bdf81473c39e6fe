package com.miderex.gamebooster.datasource.proto;

import com.google.protobuf.GeneratedMessageLite;

import app.booster.core.datasource.proto.GameProtoOrBuilder;

import java.io.InputStream;
import java.nio.ByteBuffer;

import l.e.f.d0_2;
import l.e.f.e1;
import l.e.f.j;
import l.e.f.k;
import l.e.f.s;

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

  public j
  getNameBytes() {
    return j.o(name_);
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
          j value) {
    if (value == null) {
      throw new NullPointerException();
    }
    l.e.f.a.checkByteStringIsUtf8(value);
    name_ = value.z();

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

  public j
  getPackageNameBytes() {
    return j.o(packageName_);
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
          j value) {
    if (value == null) {
      throw new NullPointerException();
    }
    l.e.f.a.checkByteStringIsUtf8(value);
    packageName_ = value.z();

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

  public j
  getIconBytes() {
    return j.o(icon_);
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
          j value) {
    if (value == null) {
      throw new NullPointerException();
    }
    l.e.f.a.checkByteStringIsUtf8(value);
    icon_ = value.z();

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

  public j
  getCoverBytes() {
    return j.o(cover_);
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
          j value) {
    if (value == null) {
      throw new NullPointerException();
    }
    l.e.f.a.checkByteStringIsUtf8(value);
    cover_ = value.z();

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

  public j
  getDescBytes() {
    return j.o(desc_);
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
          j value) {
    if (value == null) {
      throw new NullPointerException();
    }
    l.e.f.a.checkByteStringIsUtf8(value);
    desc_ = value.z();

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
          throws d0_2 {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static GameProto parseFrom(
          ByteBuffer data,
          s extensionRegistry)
          throws d0_2 {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static GameProto parseFrom(j data)
          throws d0_2 {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static GameProto parseFrom(
          j data,
          s extensionRegistry)
          throws d0_2 {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static GameProto parseFrom(byte[] data)
          throws d0_2 {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static GameProto parseFrom(
          byte[] data,
          s extensionRegistry)
          throws d0_2 {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static GameProto parseFrom(InputStream input)
          throws d0_2 {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }

  public static GameProto parseFrom(
          InputStream input,
          s extensionRegistry)
          throws d0_2 {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static GameProto parseDelimitedFrom(InputStream input)
          throws d0_2 {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }

  public static GameProto parseDelimitedFrom(
          InputStream input,
          s extensionRegistry)
          throws d0_2 {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static GameProto parseFrom(k input)
          throws d0_2 {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }

  public static GameProto parseFrom(
          k input,
          s extensionRegistry)
          throws d0_2 {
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
          GeneratedMessageLite.b<
                  GameProto, Builder> implements GameProtoOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    /**
     * <code>string icon = 3;</code>
     */
    public Builder setIcon(
            String value) {
      d();
      ((GameProto) b).setIcon(value);
      return this;
    }

    /**
     * <code>string cover = 4;</code>
     */
    public Builder setCover(
            String value) {
      d();
      ((GameProto) b).setCover(value);
      return this;
    }

  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
          GeneratedMessageLite.f method,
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
        e1<GameProto> parser = PARSER;
        if (parser == null) {
          synchronized (GameProto.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                      new GeneratedMessageLite.c<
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

  private static volatile e1<GameProto> PARSER;

  public static e1<GameProto> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
