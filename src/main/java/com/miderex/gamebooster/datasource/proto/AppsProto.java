package com.miderex.gamebooster.datasource.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.GeneratedMessageLite;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLiteOrBuilder;

@SuppressWarnings("ALL")
public final class AppsProto extends
        GeneratedMessageLite<AppsProto, AppsProto.Builder> implements MessageLiteOrBuilder {
  private AppsProto() {
  }

  public static final int APPS_FIELD_NUMBER = 1;

  private Internal.ProtobufList<AppProto> apps_ = emptyProtobufList();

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
    if (!apps_.isModifiable()) {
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
    apps_.set(index, builderForValue.build());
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
    apps_.add(builderForValue.build());
  }

  /**
   * <code>repeated .AppProto apps = 1;</code>
   */
  private void addApps(
          int index, AppProto.Builder builderForValue) {
    ensureAppsIsMutable();
    apps_.add(index, builderForValue.build());
  }

  /**
   * <code>repeated .AppProto apps = 1;</code>
   */
  public final void addAllApps(
          Iterable<? extends AppProto> values) {
    ensureAppsIsMutable();
    AbstractMessageLite.addAll(values, apps_);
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
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static AppsProto parseFrom(
          ByteBuffer data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static AppsProto parseFrom(ByteString data)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static AppsProto parseFrom(
          ByteString data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static AppsProto parseFrom(byte[] data)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static AppsProto parseFrom(
          byte[] data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static AppsProto parseFrom(InputStream input)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }

  public static AppsProto parseFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static AppsProto parseDelimitedFrom(InputStream input)
          throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }

  public static AppsProto parseDelimitedFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static AppsProto parseFrom(CodedInputStream input)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }

  public static AppsProto parseFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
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
          GeneratedMessageLite.Builder<
                  AppsProto, Builder> implements MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    /**
     * <code>repeated .AppProto apps = 1;</code>
     */

    public List<AppProto> getAppsList() {
      return Collections.unmodifiableList(
              ((AppsProto) instance).getAppsList());
    }

    /**
     * <code>repeated .AppProto apps = 1;</code>
     */
    public Builder setApps(
            int index, AppProto value) {
      copyOnWrite();
      ((AppsProto) instance).setApps(index, value);
      return this;
    }

    /**
     * <code>repeated .AppProto apps = 1;</code>
     */
    public Builder addAllApps(
            Iterable<? extends AppProto> values) {
      copyOnWrite();
      ((AppsProto) instance).addAllApps(values);
      return this;
    }

    /**
     * <code>repeated .AppProto apps = 1;</code>
     */
    public Builder clearApps() {
      copyOnWrite();
      ((AppsProto) instance).clearApps();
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
        Parser<AppsProto> parser = PARSER;
        if (parser == null) {
          synchronized (AppsProto.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                      new GeneratedMessageLite.DefaultInstanceBasedParser<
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

  private static volatile Parser<AppsProto> PARSER;

  public static Parser<AppsProto> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
