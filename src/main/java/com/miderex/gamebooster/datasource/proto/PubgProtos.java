package com.miderex.gamebooster.datasource.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.nio.ByteBuffer;

public final class PubgProtos extends
        GeneratedMessageLite<PubgProtos, PubgProtos.Builder> implements
        MessageLiteOrBuilder {
    private PubgProtos() {
        apps_ = emptyProtobufList();
    }

  public static final int APPS_FIELD_NUMBER = 1;
    private Internal.ProtobufList<PubgProto> apps_;

    /**
     * <code>repeated PubgProto apps = 1;</code>
     */
    public java.util.List<PubgProto> getAppsList() {
        return apps_;
    }

    /**
     * <code>repeated PubgProto apps = 1;</code>
     */
    public java.util.List<? extends PubgProtoOrBuilder>
    getAppsOrBuilderList() {
        return apps_;
    }

    /**
     * <code>repeated PubgProto apps = 1;</code>
     */
    public int getAppsCount() {
        return apps_.size();
    }
    /**
     * <code>repeated PubgProto apps = 1;</code>
     */
    public PubgProto getApps(int index) {
        return apps_.get(index);
    }
    /**
     * <code>repeated PubgProto apps = 1;</code>
     */
    public PubgProtoOrBuilder getAppsOrBuilder(
            int index) {
        return apps_.get(index);
    }
    private void ensureAppsIsMutable() {
        Internal.ProtobufList<PubgProto> tmp = apps_;
        if (!tmp.isModifiable()) {
            apps_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <code>repeated PubgProto apps = 1;</code>
     */
    private void setApps(
            int index, PubgProto value) {
        value.getClass();
        ensureAppsIsMutable();
        apps_.set(index, value);
    }
    /**
     * <code>repeated PubgProto apps = 1;</code>
     */
    private void addApps(PubgProto value) {
        value.getClass();
        ensureAppsIsMutable();
        apps_.add(value);
    }
    /**
     * <code>repeated PubgProto apps = 1;</code>
     */
    private void addApps(
            int index, PubgProto value) {
        value.getClass();
        ensureAppsIsMutable();
        apps_.add(index, value);
    }
    /**
     * <code>repeated PubgProto apps = 1;</code>
     */
    private void setApps(
            int index, PubgProto.Builder builderForValue) {
        ensureAppsIsMutable();
        apps_.set(index, builderForValue.build());
    }
    /**
     * <code>repeated PubgProto apps = 1;</code>
     */
    private void addApps(PubgProto.Builder builderForValue) {
        ensureAppsIsMutable();
        apps_.add(builderForValue.build());
    }
    /**
     * <code>repeated PubgProto apps = 1;</code>
     */
    private void addApps(
            int index, PubgProto.Builder builderForValue) {
        ensureAppsIsMutable();
        apps_.add(index, builderForValue.build());
    }
    /**
     * <code>repeated PubgProto apps = 1;</code>
     */
    private void addAllApps(
            Iterable<? extends PubgProto> values) {
        ensureAppsIsMutable();
        AbstractMessageLite.addAll(values, apps_);
    }
    /**
     * <code>repeated PubgProto apps = 1;</code>
     */
    private void clearApps() {
        apps_ = emptyProtobufList();
    }
    /**
     * <code>repeated PubgProto apps = 1;</code>
     */
    private void removeApps(int index) {
        ensureAppsIsMutable();
        apps_.remove(index);
    }

    public static PubgProtos parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static PubgProtos parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PubgProtos parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static PubgProtos parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PubgProtos parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static PubgProtos parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PubgProtos parseFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static PubgProtos parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PubgProtos parseDelimitedFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static PubgProtos parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static PubgProtos parseFrom(CodedInputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static PubgProtos parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(PubgProtos prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    PubgProtos, Builder> implements
            MessageLiteOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <code>repeated PubgProto apps = 1;</code>
         */
        public Builder setApps(
                int index, PubgProto value) {
            copyOnWrite();
            instance.setApps(index, value);
            return this;
        }
        /**
         * <code>repeated PubgProto apps = 1;</code>
         */
        public Builder addApps(PubgProto value) {
            copyOnWrite();
            instance.addApps(value);
            return this;
        }
    }
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    @java.lang.Override
    public final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = {"apps_", PubgProto.class};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                        "\0\u0001\0\0\u0001\u0001\u0001\0\u0001\0\u0001\u001b", objects);
            }
            case NEW_MUTABLE_INSTANCE: {
                return new PubgProtos();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<PubgProtos> parser = PARSER;
                if (parser == null) {
                    synchronized (PubgProtos.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<PubgProtos>(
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


    private static final PubgProtos DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new PubgProtos();
        GeneratedMessageLite.registerDefaultInstance(
                PubgProtos.class, DEFAULT_INSTANCE);
    }

    public static PubgProtos getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<PubgProtos> PARSER;

    public static Parser<PubgProtos> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
