package com.miderex.gamebooster.datasource.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class InstallReferrerProto extends GeneratedMessageLite<InstallReferrerProto, InstallReferrerProto.InstallReferrerBuilder>
        implements MessageLiteOrBuilder {

    public static final int CAMPAIGN_FIELD_NUMBER = 3;
    public static final int CONTENT_FIELD_NUMBER = 4;
    private static final InstallReferrerProto DEFAULT_INSTANCE;
    public static final int MEDIUM_FIELD_NUMBER = 2;
    private static volatile Parser<InstallReferrerProto> PARSER;
    public static final int SOURCE_FIELD_NUMBER = 1;
    public static final int TERM_FIELD_NUMBER = 5;
    static {
        InstallReferrerProto deafultInstance = DEFAULT_INSTANCE = new InstallReferrerProto();
        GeneratedMessageLite.registerDefaultInstance(InstallReferrerProto.class, deafultInstance);
    }
    private String campaign_;
    private String content_;
    private String medium_;
    private String source_;
    private String term_;

    private InstallReferrerProto() {
        this.source_ = "";
        this.medium_ = "";
        this.campaign_ = "";
        this.content_ = "";
        this.term_ = "";
    }

    private void clearCampaign() {
        this.campaign_ = InstallReferrerProto.getDefaultInstance().getCampaign();
    }

    private void clearContent() {
        this.content_ = InstallReferrerProto.getDefaultInstance().getContent();
    }

    private void clearMedium() {
        this.medium_ = InstallReferrerProto.getDefaultInstance().getMedium();
    }

    private void clearSource() {
        this.source_ = InstallReferrerProto.getDefaultInstance().getSource();
    }

    private void clearTerm() {
        this.term_ = InstallReferrerProto.getDefaultInstance().getTerm();
    }

    public static InstallReferrerBuilder newBuilder() {
        return (InstallReferrerBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static InstallReferrerProto parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static InstallReferrerProto parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser<InstallReferrerProto> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static InstallReferrerProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static InstallReferrerBuilder newBuilder(InstallReferrerProto installReferrerProto) {
        return (InstallReferrerBuilder) DEFAULT_INSTANCE.createBuilder(installReferrerProto);
    }

    public static InstallReferrerProto parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InstallReferrerProto parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InstallReferrerProto parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InstallReferrerProto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InstallReferrerProto parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static InstallReferrerProto parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InstallReferrerProto parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static InstallReferrerProto parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InstallReferrerProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InstallReferrerProto parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public final void setCampaign(String value) {
        Objects.requireNonNull(value);
        this.campaign_ = value;
    }

    private void setCampaignBytes(ByteString value) {
        Objects.requireNonNull(value);
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.campaign_ = value.toStringUtf8();
    }

    public final void setContent(String value) {
        Objects.requireNonNull(value);
        this.content_ = value;
    }

    private void setContentBytes(ByteString value) {
        Objects.requireNonNull(value);
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.content_ = value.toStringUtf8();
    }

    public final void setMedium(String value) {
        Objects.requireNonNull(value);
        this.medium_ = value;
    }

    private void setMediumBytes(ByteString value) {
        Objects.requireNonNull(value);
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.medium_ = value.toStringUtf8();
    }

    public final void setSource(String value) {
        Objects.requireNonNull(value);
        this.source_ = value;
    }

    private void setSourceBytes(ByteString value) {
        Objects.requireNonNull(value);
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.source_ = value.toStringUtf8();
    }

    public final void setTerm(String value) {
        Objects.requireNonNull(value);
        this.term_ = value;
    }

    private void setTermBytes(ByteString value) {
        Objects.requireNonNull(value);
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.term_ = value.toStringUtf8();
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
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208", new Object[]{"source_", "medium_", "campaign_", "content_", "term_"});
            }
            case 3: {
                return new InstallReferrerProto();
            }
            case 4: {
                return new InstallReferrerBuilder();
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6:
        }
        Parser<InstallReferrerProto> parser = PARSER;
        if (parser == null) {
            synchronized (InstallReferrerProto.class) {
                parser = PARSER;
                if (parser == null) {
                    PARSER = parser = new GeneratedMessageLite.DefaultInstanceBasedParser<InstallReferrerProto>(DEFAULT_INSTANCE);
                }
            }
        }
        return parser;
    }

    public String getCampaign() {
        return this.campaign_;
    }

    public ByteString getCampaignBytes() {
        return ByteString.copyFromUtf8(this.campaign_);
    }

    public String getContent() {
        return this.content_;
    }

    public ByteString getContentBytes() {
        return ByteString.copyFromUtf8(this.content_);
    }

    public String getMedium() {
        return this.medium_;
    }

    public ByteString getMediumBytes() {
        return ByteString.copyFromUtf8(this.medium_);
    }

    public String getSource() {
        return this.source_;
    }

    public ByteString getSourceBytes() {
        return ByteString.copyFromUtf8(this.source_);
    }

    public String getTerm() {
        return this.term_;
    }

    public ByteString getTermBytes() {
        return ByteString.copyFromUtf8(this.term_);
    }


    public static final class InstallReferrerBuilder
            extends GeneratedMessageLite.Builder<InstallReferrerProto, InstallReferrerBuilder>
            implements MessageLiteOrBuilder {
        public InstallReferrerBuilder() {
            super(InstallReferrerProto.DEFAULT_INSTANCE);
        }

        /**
         * <code>string source = 1;</code>
         * @param value The source to set.
         * @return This builder for chaining.
         */
        public InstallReferrerBuilder setSource(
                String value) {
            copyOnWrite();
            instance.setSource(value);
            return this;
        }

        /**
         * <code>string medium = 2;</code>
         * @param value The medium to set.
         * @return This builder for chaining.
         */
        public InstallReferrerBuilder setMedium(
                String value) {
            copyOnWrite();
            instance.setMedium(value);
            return this;
        }

        /**
         * <code>string campaign = 3;</code>
         * @param value The campaign to set.
         * @return This builder for chaining.
         */
        public InstallReferrerBuilder setCampaign(
                String value) {
            copyOnWrite();
            instance.setCampaign(value);
            return this;
        }

        /**
         * <code>string content = 4;</code>
         * @param value The content to set.
         * @return This builder for chaining.
         */
        public InstallReferrerBuilder setContent(
                String value) {
            copyOnWrite();
            instance.setContent(value);
            return this;
        }

        /**
         * <code>string term = 5;</code>
         * @param value The term to set.
         * @return This builder for chaining.
         */
        public InstallReferrerBuilder setTerm(
                String value) {
            copyOnWrite();
            instance.setTerm(value);
            return this;
        }
    }

}
