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

public final class GamesProto extends GeneratedMessageLite<GamesProto, GamesProto.GamesBuilder>
        implements MessageLiteOrBuilder {

    public static final int BASEURL_FIELD_NUMBER = 2;
    public static final int GAMES_FIELD_NUMBER = 1;
    private static final GamesProto DEFAULT_INSTANCE;
    private static volatile Parser<GamesProto> PARSER;
    private Internal.ProtobufList<GameProto> games_ = GeneratedMessageLite.emptyProtobufList();
    private String baseUrl_ = "";

    static {
        GamesProto deafultInstance = DEFAULT_INSTANCE = new GamesProto();
        GeneratedMessageLite.registerDefaultInstance(GamesProto.class, deafultInstance);
    }

    private GamesProto() {
    }

    public static GamesBuilder newBuilder() {
        return (GamesBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static GamesProto parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static GamesProto parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser<GamesProto> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public final void addAllGames(Iterable<? extends GameProto> values) {
        this.ensureGamesIsMutable();
        AbstractMessageLite.addAll(values, this.games_);
    }

    private void addGames(int index, GameProto gameProto) {
        Objects.requireNonNull(gameProto);
        this.ensureGamesIsMutable();
        this.games_.add(index, gameProto);
    }

    private void addGames(int index, GameProto.Builder builder) {
        this.ensureGamesIsMutable();
        this.games_.add(index, builder.build());
    }

    private void addGames(GameProto gameProto) {
        Objects.requireNonNull(gameProto);
        this.ensureGamesIsMutable();
        this.games_.add(gameProto);
    }

    private void addGames(GameProto.Builder builder) {
        this.ensureGamesIsMutable();
        this.games_.add(builder.build());
    }

    private void clearBaseUrl() {
        this.baseUrl_ = GamesProto.getDefaultInstance().getBaseUrl();
    }

    private void clearGames() {
        this.games_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void ensureGamesIsMutable() {
        if (!this.games_.isModifiable()) {
            this.games_ = GeneratedMessageLite.mutableCopy(this.games_);
        }
    }

    public static GamesProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static GamesBuilder newBuilder(GamesProto gamesProto) {
        return (GamesBuilder) DEFAULT_INSTANCE.createBuilder(gamesProto);
    }

    public static GamesProto parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static GamesProto parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static GamesProto parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static GamesProto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static GamesProto parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static GamesProto parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static GamesProto parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static GamesProto parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static GamesProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static GamesProto parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    private void removeGames(int index) {
        this.ensureGamesIsMutable();
        this.games_.remove(index);
    }

    public final void setBaseUrl(String value) {
        Objects.requireNonNull(value);
        this.baseUrl_ = value;
    }

    private void setBaseUrlBytes(ByteString value) {
        Objects.requireNonNull(value);
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.baseUrl_ = value.toStringUtf8();
    }

    private void setGames(int index, GameProto gameProto) {
        Objects.requireNonNull(gameProto);
        this.ensureGamesIsMutable();
        this.games_.set(index, gameProto);
    }

    private void setGames(int index, GameProto.Builder builder) {
        this.ensureGamesIsMutable();
        this.games_.set(index, builder.build());
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            default: {
                throw new UnsupportedOperationException();
            }
            case 0: {
                return (byte) 1;
            }
            case 1: {
                return null;
            }
            case 2: {
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u001b\u0002\u0208", new Object[]{"games_", GameProto.class, "baseUrl_"});
            }
            case 3: {
                return new GamesProto();
            }
            case 4: {
                return new GamesBuilder();
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6:
        }
        Parser<GamesProto> parser = PARSER;
        if (parser == null) {
            synchronized (GamesProto.class) {
                parser = PARSER;
                if (parser == null) {
                    PARSER = parser = new GeneratedMessageLite.DefaultInstanceBasedParser<GamesProto>(DEFAULT_INSTANCE);
                }
            }
        }
        return parser;
    }

    public String getBaseUrl() {
        return this.baseUrl_;
    }

    public ByteString getBaseUrlBytes() {
        return ByteString.copyFromUtf8(this.baseUrl_);
    }

    public GameProto getGames(int index) {
        return this.games_.get(index);
    }

    public int getGamesCount() {
        return this.games_.size();
    }

    public List<GameProto> getGamesList() {
        return this.games_;
    }

    public GameProtoOrBuilder getGamesOrBuilder(int index) {
        return this.games_.get(index);
    }

    public List<? extends GameProtoOrBuilder> getGamesOrBuilderList() {
        return this.games_;
    }

    public static final class GamesBuilder
            extends GeneratedMessageLite.Builder<GamesProto, GamesBuilder>
            implements MessageLiteOrBuilder {
        public GamesBuilder() {
            super(GamesProto.DEFAULT_INSTANCE);
        }

        /**
         * <code>repeated .GameProto games = 1;</code>
         */
        public GamesBuilder addAllGames(
                Iterable<? extends GameProto> values) {
            copyOnWrite();
            instance.addAllGames(values);
            return this;
        }

        /**
         * <code>string baseUrl = 2;</code>
         * @param value The baseUrl to set.
         * @return This builder for chaining.
         */
        public GamesBuilder setBaseUrl(
                String value) {
            copyOnWrite();
            instance.setBaseUrl(value);
            return this;
        }
    }

}
