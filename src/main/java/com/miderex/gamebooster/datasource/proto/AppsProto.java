package com.miderex.gamebooster.datasource.proto;

import com.google.protobuf.GeneratedMessageLite;

import app.booster.core.datasource.proto.AppProtoOrBuilder;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

import l.e.f.c0_2;
import l.e.f.d0_2;
import l.e.f.e1;
import l.e.f.j;
import l.e.f.k;
import l.e.f.s;
import l.e.f.u0;

@SuppressWarnings("ALL")
public final class AppsProto extends
        GeneratedMessageLite<AppsProto, AppsProto.Builder> implements u0 {
  private AppsProto() {
  }

  public static final int APPS_FIELD_NUMBER = 1;

  private c0_2.i<AppProto> apps_ = emptyProtobufList();

  public List<AppProto> getAppsList() {
    return apps_;
  }

  public int getAppsCount() {
    return apps_.size();
  }

  public AppProto getApps(int index) {
    return apps_.get(index);
  }


  public AppProtoOrBuilder getAppsOrBuilder(int index) {
    return apps_.get(index);
  }

  public List<? extends AppProtoOrBuilder> getAppsOrBuilderList() {
    return apps_;
  }


  private void ensureAppsIsMutable() {
    if (!apps_.j()) {
      apps_ = GeneratedMessageLite.mutableCopy(apps_);
    }
  }

  /**
   * <code>repeated .AppProto apps = 1;</code>
   */
  private void setApps(
          int index, AppProto value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureAppsIsMutable();
    apps_.set(index, value);
  }

  /**
   * <code>repeated .AppProto apps = 1;</code>
   */
  private void setApps(
          int index, AppProto.Builder builderForValue) {
    ensureAppsIsMutable();
    apps_.set(index, builderForValue.b());
  }

  /**
   * <code>repeated .AppProto apps = 1;</code>
   */
  private void addApps(AppProto value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureAppsIsMutable();
    apps_.add(value);
  }

  /**
   * <code>repeated .AppProto apps = 1;</code>
   */
  private void addApps(
          int index, AppProto value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureAppsIsMutable();
    apps_.add(index, value);
  }

  /**
   * <code>repeated .AppProto apps = 1;</code>
   */
  private void addApps(
          AppProto.Builder builderForValue) {
    ensureAppsIsMutable();
    apps_.add(builderForValue.b());
  }

  /**
   * <code>repeated .AppProto apps = 1;</code>
   */
  private void addApps(
          int index, AppProto.Builder builderForValue) {
    ensureAppsIsMutable();
    apps_.add(index, builderForValue.b());
  }

  /**
   * <code>repeated .AppProto apps = 1;</code>
   */
  public final void addAllApps(
          Iterable<? extends AppProto> values) {
    ensureAppsIsMutable();
    l.e.f.a.addAll(values, apps_);
  }

  /**
   * <code>repeated .AppProto apps = 1;</code>
   */
  public final void clearApps() {
    apps_ = emptyProtobufList();
  }

  /**
   * <code>repeated .AppProto apps = 1;</code>
   */
  private void removeApps(int index) {
    ensureAppsIsMutable();
    apps_.remove(index);
  }

  public static AppsProto parseFrom(
          ByteBuffer data)
          throws d0_2 {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static AppsProto parseFrom(
          ByteBuffer data,
          s extensionRegistry)
          throws d0_2 {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static AppsProto parseFrom(j data)
          throws d0_2 {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static AppsProto parseFrom(
          j data,
          s extensionRegistry)
          throws d0_2 {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static AppsProto parseFrom(byte[] data)
          throws d0_2 {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static AppsProto parseFrom(
          byte[] data,
          s extensionRegistry)
          throws d0_2 {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static AppsProto parseFrom(InputStream input)
          throws d0_2 {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }

  public static AppsProto parseFrom(
          InputStream input,
          s extensionRegistry)
          throws d0_2 {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static AppsProto parseDelimitedFrom(InputStream input)
          throws d0_2 {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }

  public static AppsProto parseDelimitedFrom(
          InputStream input,
          s extensionRegistry)
          throws d0_2 {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static AppsProto parseFrom(k input)
          throws d0_2 {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }

  public static AppsProto parseFrom(
          k input,
          s extensionRegistry)
          throws d0_2 {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static Builder newBuilder(AppsProto prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
          GeneratedMessageLite.b<
                  AppsProto, Builder> implements u0 {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    /**
     * <code>repeated .AppProto apps = 1;</code>
     */

    public List<AppProto> getAppsList() {
      return Collections.unmodifiableList(
              ((AppsProto) b).getAppsList());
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
        Object[] objects = {"apps_", AppProto.class};
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                "\0\u0001\0\0\u0001\u0001\u0001\0\u0001\0\u0001\u001b", objects);
      }
      case 3: {
        return new AppsProto();
      }
      case 4: {
        return new Builder();
      }
      case 5: {
        return DEFAULT_INSTANCE;
      }
      case 6: {
        e1<AppsProto> parser = PARSER;
        if (parser == null) {
          synchronized (AppsProto.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                      new GeneratedMessageLite.c<
                              AppsProto>(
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

  private static final AppsProto DEFAULT_INSTANCE;

  static {
    AppsProto defaultInstance = new AppsProto();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(AppsProto.class, defaultInstance);
  }

  public static AppsProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile e1<AppsProto> PARSER;

  public static e1<AppsProto> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
