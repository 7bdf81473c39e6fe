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

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Objects;

public final class RegionItemsProto extends GeneratedMessageLite<RegionItemsProto, RegionItemsProto.Builder>
        implements MessageLiteOrBuilder {
    private static final RegionItemsProto DEFAULT_INSTANCE;
    private static volatile Parser<RegionItemsProto> PARSER = null;
    public static final int REGIONITEMS_FIELD_NUMBER = 1;
    private Internal.ProtobufList<RegionItemProto> regionItems_ = GeneratedMessageLite.emptyProtobufList();

    static {
        RegionItemsProto regionItemsProto = new RegionItemsProto();
        DEFAULT_INSTANCE = regionItemsProto;
        GeneratedMessageLite.registerDefaultInstance(RegionItemsProto.class, regionItemsProto);
    }

    private RegionItemsProto() {
    }

    public final void addAllRegionItems(Iterable<? extends RegionItemProto> iterable) {
        ensureRegionItemsIsMutable();
        AbstractMessageLite.addAll(iterable, this.regionItems_);
    }

    private void addRegionItems(RegionItemProto regionItemProto) {
        Objects.requireNonNull(regionItemProto);
        ensureRegionItemsIsMutable();
        this.regionItems_.add(regionItemProto);
    }

    public final void clearRegionItems() {
        this.regionItems_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void ensureRegionItemsIsMutable() {
        if (!this.regionItems_.isModifiable()) {
            this.regionItems_ = GeneratedMessageLite.mutableCopy(this.regionItems_);
        }
    }

    public static RegionItemsProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RegionItemsProto.Builder newBuilder() {
        return (RegionItemsProto.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static RegionItemsProto parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RegionItemsProto parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<RegionItemsProto> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void removeRegionItems(int i) {
        ensureRegionItemsIsMutable();
        this.regionItems_.remove(i);
    }

    private void setRegionItems(int i, RegionItemProto regionItemProto) {
        Objects.requireNonNull(regionItemProto);
        ensureRegionItemsIsMutable();
        this.regionItems_.set(i, regionItemProto);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = new Object[2];
                objects[0] = "regionItems_";
                objects[1] = RegionItemProto.class;
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b", objects);
            case 3:
                return new RegionItemsProto();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<RegionItemsProto> parser = PARSER;
                if (parser == null) {
                    synchronized (RegionItemsProto.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public RegionItemProto getRegionItems(int i) {
        return this.regionItems_.get(i);
    }

    public int getRegionItemsCount() {
        return this.regionItems_.size();
    }

    public List<RegionItemProto> getRegionItemsList() {
        return this.regionItems_;
    }

    public RegionItemProtoOrBuilder getRegionItemsOrBuilder(int i) {
        return this.regionItems_.get(i);
    }

    public List<? extends RegionItemProtoOrBuilder> getRegionItemsOrBuilderList() {
        return this.regionItems_;
    }

    public static RegionItemsProto.Builder newBuilder(RegionItemsProto regionItemsProto) {
        return (RegionItemsProto.Builder) DEFAULT_INSTANCE.createBuilder(regionItemsProto);
    }

    public static RegionItemsProto parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static RegionItemsProto parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static RegionItemsProto parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    private void addRegionItems(int i, RegionItemProto regionItemProto) {
        Objects.requireNonNull(regionItemProto);
        ensureRegionItemsIsMutable();
        this.regionItems_.add(i, regionItemProto);
    }

    public static RegionItemsProto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    private void setRegionItems(int i, RegionItemProto.Builder builder) {
        ensureRegionItemsIsMutable();
        this.regionItems_.set(i, builder.build());
    }

    public static RegionItemsProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RegionItemsProto parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    private void addRegionItems(RegionItemProto.Builder builder) {
        ensureRegionItemsIsMutable();
        this.regionItems_.add(builder.build());
    }

    public static RegionItemsProto parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RegionItemsProto parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    private void addRegionItems(int i, RegionItemProto.Builder builder) {
        ensureRegionItemsIsMutable();
        this.regionItems_.add(i, builder.build());
    }

    public static RegionItemsProto parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static RegionItemsProto parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<RegionItemsProto, Builder>
            implements MessageLiteOrBuilder {
        public Builder() {
            super(RegionItemsProto.DEFAULT_INSTANCE);
        }

        /**
         * <code>repeated .RegionItemProto regionItems = 1;</code>
         */
        public Builder addAllRegionItems(
                Iterable<? extends RegionItemProto> values) {
            copyOnWrite();
            instance.addAllRegionItems(values);
            return this;
        }

        /**
         * <code>repeated .RegionItemProto regionItems = 1;</code>
         */
        public Builder clearRegionItems() {
            copyOnWrite();
            instance.clearRegionItems();
            return this;
        }
    }
}
