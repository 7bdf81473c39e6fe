package com.miderex.gamebooster.datasource.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.nio.ByteBuffer;

public final class RegionItemProto
        extends GeneratedMessageLite<RegionItemProto, RegionItemProto.Builder> implements RegionItemProtoOrBuilder {
    private RegionItemProto() {
    }

    public static final int TYPE_FIELD_NUMBER = 1;
    private int type_;

    public int getType() {
        return type_;
    }

    private void setType(int value) {
        type_ = value;
    }

    private void clearType() {
        type_ = 0;
    }

    public static final int ABBREVIATION_FIELD_NUMBER = 2;
    private String abbreviation_ = "";

    public String getAbbreviation() {
        return abbreviation_;
    }

    public ByteString
    getAbbreviationBytes() {
        return ByteString.copyFromUtf8(abbreviation_);
    }

    private void setAbbreviation(
            String value) {
        value.getClass();
        abbreviation_ = value;
    }

    private void setAbbreviationBytes(
            ByteString value) {
        value.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(value);
        abbreviation_ = value.toStringUtf8();
    }

    private void clearAbbreviation() {
        abbreviation_ = getDefaultInstance().getAbbreviation();
    }

    public static final int NATION_FIELD_NUMBER = 3;
    private String nation_ = "";

    public String getNation() {
        return nation_;
    }

    public ByteString
    getNationBytes() {
        return ByteString.copyFromUtf8(nation_);
    }

    public final void setNation(String value) {
        value.getClass();
        nation_ = value;
    }

    private void setNationBytes(
            ByteString value) {
        value.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(value);
        nation_ = value.toStringUtf8();
    }

    private void clearNation() {
        nation_ = getDefaultInstance().getNation();
    }

    public static final int CITY_FIELD_NUMBER = 4;
    private String city_ = "";

    public String getCity() {
        return city_;
    }

    public ByteString
    getCityBytes() {
        return ByteString.copyFromUtf8(city_);
    }

    public final void setCity(
            String value) {
        value.getClass();
        city_ = value;
    }

    private void setCityBytes(
            ByteString value) {
        value.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(value);
        city_ = value.toStringUtf8();
    }

    private void clearCity() {
        city_ = getDefaultInstance().getCity();
    }

    public static final int RATING_FIELD_NUMBER = 5;
    private int rating_;

    public int getRating() {
        return rating_;
    }

    private void setRating(int value) {
        rating_ = value;
    }

    private void clearRating() {
        rating_ = 0;
    }

    public static final int CONFIG_FIELD_NUMBER = 6;
    private String config_ = "";

    public String getConfig() {
        return config_;
    }

    public ByteString
    getConfigBytes() {
        return ByteString.copyFromUtf8(config_);
    }

    public final void setConfig(String value) {
        value.getClass();
        config_ = value;
    }

    private void setConfigBytes(
            ByteString value) {
        value.getClass();
        AbstractMessageLite.checkByteStringIsUtf8(value);
        config_ = value.toStringUtf8();
    }

    private void clearConfig() {
        config_ = getDefaultInstance().getConfig();
    }

    public static final int PREMIUM_FIELD_NUMBER = 7;
    private boolean premium_;

    public boolean getPremium() {
        return premium_;
    }

    public final void setPremium(boolean value) {
        premium_ = value;
    }

    private void clearPremium() {
        premium_ = false;
    }

    public static final int VID_FIELD_NUMBER = 8;
    private int vid_;

    public int getVid() {
        return vid_;
    }

    private void setVid(int value) {
        vid_ = value;
    }

    private void clearVid() {
        vid_ = 0;
    }

    public static final int CID_FIELD_NUMBER = 9;
    private int cid_;

    public int getCid() {
        return cid_;
    }

    private void setCid(int value) {
        cid_ = value;
    }

    private void clearCid() {
        cid_ = 0;
    }

    public static final int RECOMMENDED_FIELD_NUMBER = 10;
    private boolean recommended_;

    public boolean getRecommended() {
        return recommended_;
    }

    private void setRecommended(boolean value) {
        recommended_ = value;
    }

    private void clearRecommended() {
        recommended_ = false;
    }

    public static final int PING_FIELD_NUMBER = 11;
    private int ping_;

    public int getPing() {
        return ping_;
    }

    public final void setPing(int value) {
        ping_ = value;
    }

    private void clearPing() {
        ping_ = 0;
    }

    public static final int GROUPID_FIELD_NUMBER = 12;
    private int groupId_;

    public int getGroupId() {
        return groupId_;
    }

    public final void setGroupId(int value) {
        groupId_ = value;
    }

    private void clearGroupId() {
        groupId_ = 0;
    }

    public static RegionItemProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static RegionItemProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RegionItemProto parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static RegionItemProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RegionItemProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static RegionItemProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RegionItemProto parseFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static RegionItemProto parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RegionItemProto parseDelimitedFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static RegionItemProto parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RegionItemProto parseFrom(CodedInputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static RegionItemProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(RegionItemProto prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    RegionItemProto, Builder> implements
            RegionItemProtoOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setType(int Type) {
            copyOnWrite();
            ((RegionItemProto) this.instance).setType(Type);
            return this;
        }

        public Builder setAbbreviation(String value) {
            copyOnWrite();
            ((RegionItemProto) this.instance).setAbbreviation(value);
            return this;
        }

        public Builder setNation(String Nation) {
            copyOnWrite();
            ((RegionItemProto) this.instance).setNation(Nation);
            return this;
        }

        public Builder setRating(int Rating) {
            copyOnWrite();
            ((RegionItemProto) this.instance).setRating(Rating);
            return this;
        }

        public Builder setVid(int vid) {
            copyOnWrite();
            ((RegionItemProto) this.instance).setVid(vid);
            return this;
        }

        public Builder setCid(int cid) {
            copyOnWrite();
            ((RegionItemProto) this.instance).setCid(cid);
            return this;
        }

        public Builder setPing(int Ping) {
            copyOnWrite();
            ((RegionItemProto) this.instance).setPing(Ping);
            return this;
        }

        public Builder setRecommended(boolean Recommended) {
            copyOnWrite();
            ((RegionItemProto) this.instance).setRecommended(Recommended);
            return this;
        }

        /**
         * <code>int32 type = 1;</code>
         * @return The type.
         */
        @Override
        public int getType() {
            return ((RegionItemProto) this.instance).getType();
        }

        /**
         * <code>string abbreviation = 2;</code>
         * @return The abbreviation.
         */
        @Override
        public String getAbbreviation() {
            return ((RegionItemProto) this.instance).getAbbreviation();
        }
        /**
         * <code>string abbreviation = 2;</code>
         * @return The bytes for abbreviation.
         */
        @Override
        public ByteString
                getAbbreviationBytes() {
            return ((RegionItemProto) this.instance).getAbbreviationBytes();
        }

        /**
         * <code>string nation = 3;</code>
         * @return The nation.
         */
        @Override
        public String getNation() {
            return ((RegionItemProto) this.instance).getNation();
        }
        /**
         * <code>string nation = 3;</code>
         * @return The bytes for nation.
         */
        @Override
        public ByteString
                getNationBytes() {
            return ((RegionItemProto) this.instance).getNationBytes();
        }

        /**
         * <code>string city = 4;</code>
         * @return The city.
         */
        @Override
        public String getCity() {
            return ((RegionItemProto) this.instance).getCity();
        }
        /**
         * <code>string city = 4;</code>
         * @return The bytes for city.
         */
        @Override
        public ByteString
                getCityBytes() {
            return ((RegionItemProto) this.instance).getCityBytes();
        }
        /**
         * <code>string city = 4;</code>
         * @param value The city to set.
         * @return This builder for chaining.
         */
        public Builder setCity(
                String value) {
            copyOnWrite();
            ((RegionItemProto) this.instance).setCity(value);
            return this;
        }

        /**
         * <code>int32 rating = 5;</code>
         * @return The rating.
         */
        @Override
        public int getRating() {
            return ((RegionItemProto) this.instance).getRating();
        }

        /**
         * <code>string config = 6;</code>
         * @return The config.
         */
        @Override
        public String getConfig() {
            return ((RegionItemProto) this.instance).getConfig();
        }
        /**
         * <code>string config = 6;</code>
         * @return The bytes for config.
         */
        @Override
        public ByteString
                getConfigBytes() {
            return ((RegionItemProto) this.instance).getConfigBytes();
        }
        /**
         * <code>string config = 6;</code>
         * @param value The config to set.
         * @return This builder for chaining.
         */
        public Builder setConfig(
                String value) {
            copyOnWrite();
            ((RegionItemProto) this.instance).setConfig(value);
            return this;
        }

        /**
         * <code>bool premium = 7;</code>
         * @return The premium.
         */
        @Override
        public boolean getPremium() {
            return ((RegionItemProto) this.instance).getPremium();
        }
        /**
         * <code>bool premium = 7;</code>
         * @param value The premium to set.
         * @return This builder for chaining.
         */
        public Builder setPremium(boolean value) {
            copyOnWrite();
            ((RegionItemProto) this.instance).setPremium(value);
            return this;
        }

        /**
         * <code>int32 vid = 8;</code>
         * @return The vid.
         */
        @Override
        public int getVid() {
            return ((RegionItemProto) this.instance).getVid();
        }

        /**
         * <code>int32 cid = 9;</code>
         * @return The cid.
         */
        @Override
        public int getCid() {
            return ((RegionItemProto) this.instance).getCid();
        }

        /**
         * <code>bool recommended = 10;</code>
         * @return The recommended.
         */
        @Override
        public boolean getRecommended() {
            return ((RegionItemProto) this.instance).getRecommended();
        }

        /**
         * <code>int32 ping = 11;</code>
         * @return The ping.
         */
        @Override
        public int getPing() {
            return ((RegionItemProto) this.instance).getPing();
        }

        /**
         * <code>int32 groupId = 12;</code>
         * @return The groupId.
         */
        @Override
        public int getGroupId() {
            return ((RegionItemProto) this.instance).getGroupId();
        }
        /**
         * <code>int32 groupId = 12;</code>
         * @param value The groupId to set.
         * @return This builder for chaining.
         */
        public Builder setGroupId(int value) {
            copyOnWrite();
            ((RegionItemProto) this.instance).setGroupId(value);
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
                Object[] objects = {"type_", "abbreviation_", "nation_", "city_", "rating_", "config_", "premium_",
                        "vid_", "cid_", "recommended_", "ping_", "groupId_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                        "\0\f\0\0\u0001\f\f\0\0\0\u0001\u0004\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0004\u0006\u0208\u0007\u0007\b\u0004\t\u0004\n\u0007\u000b\u0004\f\u0004",
                        objects);
            }
            case NEW_MUTABLE_INSTANCE: {
                return new RegionItemProto();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<RegionItemProto> parser = PARSER;
                if (parser == null) {
                    synchronized (RegionItemProto.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<RegionItemProto>(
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


    private static final RegionItemProto DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new RegionItemProto();
        GeneratedMessageLite.registerDefaultInstance(
                RegionItemProto.class, DEFAULT_INSTANCE);
    }

    public static RegionItemProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<RegionItemProto> PARSER;

    public static Parser<RegionItemProto> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
