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

/**
 * Protobuf type {@code AppProto}
 */
public final class AppProto extends
        GeneratedMessageLite<AppProto, AppProto.Builder> implements
        AppProtoOrBuilder {
    private AppProto() {
        name_ = "";
        packageName_ = "";
        iconUrl_ = "";
        coverUrl_ = "";
    }

    public static final int NAME_FIELD_NUMBER = 1;
    private String name_;
    /**
     * <code>string name = 1;</code>
     * @return The name.
     */
    public String getName() {
        return name_;
    }
    /**
     * <code>string name = 1;</code>
     * @return The bytes for name.
     */
    public ByteString getNameBytes() {
        return ByteString.copyFromUtf8(name_);
    }
    /**
     * <code>string name = 1;</code>
     * @param value The name to set.
     */
    private void setName(
            String value) {
        java.util.Objects.requireNonNull(value);

        name_ = value;
    }
    /**
     * <code>string name = 1;</code>
     *
     */
    private void clearName() {

        name_ = getDefaultInstance().getName();
    }
    /**
     * <code>string name = 1;</code>
     * @param value The bytes for name to set.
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
     * @return The packageName.
     */
    public String getPackageName() {
        return packageName_;
    }
    /**
     * <code>string packageName = 2;</code>
     * @return The bytes for packageName.
     */
    public ByteString getPackageNameBytes() {
        return ByteString.copyFromUtf8(packageName_);
    }
    /**
     * <code>string packageName = 2;</code>
     * @param value The packageName to set.
     */
    private void setPackageName(
            String value) {
        java.util.Objects.requireNonNull(value);

        packageName_ = value;
    }
    /**
     * <code>string packageName = 2;</code>
     *
     */
    private void clearPackageName() {

        packageName_ = getDefaultInstance().getPackageName();
    }
    /**
     * <code>string packageName = 2;</code>
     * @param value The bytes for packageName to set.
     */
    private void setPackageNameBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        AbstractMessageLite.checkByteStringIsUtf8(value);
        packageName_ = value.toStringUtf8();
    }

    public static final int ICONRESOURCEID_FIELD_NUMBER = 3;
    private int iconResourceId_;
    /**
     * <code>int32 iconResourceId = 3;</code>
     * @return The iconResourceId.
     */
    public int getIconResourceId() {
        return iconResourceId_;
    }
    /**
     * <code>int32 iconResourceId = 3;</code>
     * @param value The iconResourceId to set.
     */
    private void setIconResourceId(int value) {

        iconResourceId_ = value;
    }
    /**
     * <code>int32 iconResourceId = 3;</code>
     *
     */
    private void clearIconResourceId() {

        iconResourceId_ = 0;
    }

    public static final int USERCLICK_FIELD_NUMBER = 4;
    private int userClick_;
    /**
     * <code>int32 userClick = 4;</code>
     * @return The userClick.
     */
    public int getUserClick() {
        return userClick_;
    }
    /**
     * <code>int32 userClick = 4;</code>
     * @param value The userClick to set.
     */
    public final void setUserClick(int value) {

        userClick_ = value;
    }
    /**
     * <code>int32 userClick = 4;</code>
     *
     */
    private void clearUserClick() {

        userClick_ = 0;
    }

    public static final int LASTPLAYONE_FIELD_NUMBER = 5;
    private boolean lastPlayOne_;
    /**
     * <code>bool lastPlayOne = 5;</code>
     * @return The lastPlayOne.
     */
    public boolean getLastPlayOne() {
        return lastPlayOne_;
    }
    /**
     * <code>bool lastPlayOne = 5;</code>
     * @param value The lastPlayOne to set.
     */
    public final void setLastPlayOne(boolean value) {

        lastPlayOne_ = value;
    }
    /**
     * <code>bool lastPlayOne = 5;</code>
     *
     */
    private void clearLastPlayOne() {

        lastPlayOne_ = false;
    }

    public static final int INPLAYLIST_FIELD_NUMBER = 6;
    private boolean inPlayList_;
    /**
     * <code>bool inPlayList = 6;</code>
     * @return The inPlayList.
     */
    public boolean getInPlayList() {
        return inPlayList_;
    }
    /**
     * <code>bool inPlayList = 6;</code>
     * @param value The inPlayList to set.
     */
    public final void setInPlayList(boolean value) {

        inPlayList_ = value;
    }
    /**
     * <code>bool inPlayList = 6;</code>
     *
     */
    private void clearInPlayList() {

        inPlayList_ = false;
    }

    public static final int INWHITELIST_FIELD_NUMBER = 7;
    private boolean inWhitelist_;
    /**
     * <code>bool inWhitelist = 7;</code>
     * @return The inWhitelist.
     */
    public boolean getInWhitelist() {
        return inWhitelist_;
    }
    /**
     * <code>bool inWhitelist = 7;</code>
     * @param value The inWhitelist to set.
     */
    public final void setInWhitelist(boolean value) {

        inWhitelist_ = value;
    }
    /**
     * <code>bool inWhitelist = 7;</code>
     *
     */
    private void clearInWhitelist() {

        inWhitelist_ = false;
    }

    public static final int ICONURL_FIELD_NUMBER = 8;
    private String iconUrl_;
    /**
     * <code>string iconUrl = 8;</code>
     * @return The iconUrl.
     */
    public String getIconUrl() {
        return iconUrl_;
    }
    /**
     * <code>string iconUrl = 8;</code>
     * @return The bytes for iconUrl.
     */
    public ByteString getIconUrlBytes() {
        return ByteString.copyFromUtf8(iconUrl_);
    }
    /**
     * <code>string iconUrl = 8;</code>
     * @param value The iconUrl to set.
     */
    public final void setIconUrl(
            String value) {
        java.util.Objects.requireNonNull(value);

        iconUrl_ = value;
    }
    /**
     * <code>string iconUrl = 8;</code>
     *
     */
    private void clearIconUrl() {

        iconUrl_ = getDefaultInstance().getIconUrl();
    }
    /**
     * <code>string iconUrl = 8;</code>
     * @param value The bytes for iconUrl to set.
     */
    private void setIconUrlBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        AbstractMessageLite.checkByteStringIsUtf8(value);
        iconUrl_ = value.toStringUtf8();
    }

    public static final int COVERURL_FIELD_NUMBER = 9;
    private String coverUrl_;
    /**
     * <code>string coverUrl = 9;</code>
     * @return The coverUrl.
     */
    public String getCoverUrl() {
        return coverUrl_;
    }
    /**
     * <code>string coverUrl = 9;</code>
     * @return The bytes for coverUrl.
     */
    public ByteString getCoverUrlBytes() {
        return ByteString.copyFromUtf8(coverUrl_);
    }
    /**
     * <code>string coverUrl = 9;</code>
     * @param value The coverUrl to set.
     */
    public final void setCoverUrl(
            String value) {
        java.util.Objects.requireNonNull(value);

        coverUrl_ = value;
    }
    /**
     * <code>string coverUrl = 9;</code>
     *
     */
    private void clearCoverUrl() {

        coverUrl_ = getDefaultInstance().getCoverUrl();
    }
    /**
     * <code>string coverUrl = 9;</code>
     * @param value The bytes for coverUrl to set.
     */
    private void setCoverUrlBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        AbstractMessageLite.checkByteStringIsUtf8(value);
        coverUrl_ = value.toStringUtf8();
    }

    public static final int ISSELECTED_FIELD_NUMBER = 10;
    private boolean isSelected_;
    /**
     * <code>bool isSelected = 10;</code>
     * @return The isSelected.
     */
    public boolean getIsSelected() {
        return isSelected_;
    }
    /**
     * <code>bool isSelected = 10;</code>
     * @param value The isSelected to set.
     */
    public final void setIsSelected(boolean value) {

        isSelected_ = value;
    }
    /**
     * <code>bool isSelected = 10;</code>
     *
     */
    private void clearIsSelected() {

        isSelected_ = false;
    }

    public static final int INDEX_FIELD_NUMBER = 11;
    private int index_;
    /**
     * <code>int32 index = 11;</code>
     * @return The index.
     */
    public int getIndex() {
        return index_;
    }
    /**
     * <code>int32 index = 11;</code>
     * @param value The index to set.
     */
    public final void setIndex(int value) {

        index_ = value;
    }
    /**
     * <code>int32 index = 11;</code>
     *
     */
    private void clearIndex() {

        index_ = 0;
    }

    public static final int PLAYABLE_FIELD_NUMBER = 12;
    private boolean playable_;
    /**
     * <code>bool playable = 12;</code>
     * @return The playable.
     */
    public boolean getPlayable() {
        return playable_;
    }
    /**
     * <code>bool playable = 12;</code>
     * @param value The playable to set.
     */
    public final void setPlayable(boolean value) {

        playable_ = value;
    }
    /**
     * <code>bool playable = 12;</code>
     *
     */
    private void clearPlayable() {

        playable_ = false;
    }

    public static AppProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static AppProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppProto parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static AppProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static AppProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AppProto parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static AppProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AppProto parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static AppProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AppProto parseFrom(CodedInputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static AppProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(AppProto prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code AppProto}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    AppProto, Builder> implements
            AppProtoOrBuilder {
        // Construct using com.miderex.gamebooster.datasource.proto.AppProto.newBuilder()
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <code>string name = 1;</code>
         * @return The name.
         */
        @Override
        public String getName() {
            return ((AppProto) instance).getName();
        }
        /**
         * <code>string name = 1;</code>
         * @return The bytes for name.
         */
        @Override
        public ByteString
                getNameBytes() {
            return ((AppProto) instance).getNameBytes();
        }
        /**
         * <code>string name = 1;</code>
         * @param value The name to set.
         * @return This builder for chaining.
         */
        public Builder setName(
                String value) {
            copyOnWrite();
            ((AppProto) instance).setName(value);
            return this;
        }

        /**
         * <code>string packageName = 2;</code>
         * @return The packageName.
         */
        @Override
        public String getPackageName() {
            return ((AppProto) instance).getPackageName();
        }
        /**
         * <code>string packageName = 2;</code>
         * @return The bytes for packageName.
         */
        @Override
        public ByteString
                getPackageNameBytes() {
            return ((AppProto) instance).getPackageNameBytes();
        }
        /**
         * <code>string packageName = 2;</code>
         * @param value The packageName to set.
         * @return This builder for chaining.
         */
        public Builder setPackageName(
                String value) {
            copyOnWrite();
            ((AppProto) instance).setPackageName(value);
            return this;
        }

        /**
         * <code>int32 iconResourceId = 3;</code>
         * @return The iconResourceId.
         */
        @Override
        public int getIconResourceId() {
            return ((AppProto) instance).getIconResourceId();
        }
        /**
         * <code>int32 iconResourceId = 3;</code>
         * @param value The iconResourceId to set.
         * @return This builder for chaining.
         */
        public Builder setIconResourceId(int value) {
            copyOnWrite();
            ((AppProto) instance).setIconResourceId(value);
            return this;
        }

        /**
         * <code>int32 userClick = 4;</code>
         * @return The userClick.
         */
        @Override
        public int getUserClick() {
            return ((AppProto) instance).getUserClick();
        }
        /**
         * <code>int32 userClick = 4;</code>
         * @param value The userClick to set.
         * @return This builder for chaining.
         */
        public Builder setUserClick(int value) {
            copyOnWrite();
            ((AppProto) instance).setUserClick(value);
            return this;
        }

        /**
         * <code>bool lastPlayOne = 5;</code>
         * @return The lastPlayOne.
         */
        @Override
        public boolean getLastPlayOne() {
            return ((AppProto) instance).getLastPlayOne();
        }
        /**
         * <code>bool lastPlayOne = 5;</code>
         * @param value The lastPlayOne to set.
         * @return This builder for chaining.
         */
        public Builder setLastPlayOne(boolean value) {
            copyOnWrite();
            ((AppProto) instance).setLastPlayOne(value);
            return this;
        }

        /**
         * <code>bool inPlayList = 6;</code>
         * @return The inPlayList.
         */
        @Override
        public boolean getInPlayList() {
            return ((AppProto) instance).getInPlayList();
        }
        /**
         * <code>bool inPlayList = 6;</code>
         * @param value The inPlayList to set.
         * @return This builder for chaining.
         */
        public Builder setInPlayList(boolean value) {
            copyOnWrite();
            ((AppProto) instance).setInPlayList(value);
            return this;
        }

        /**
         * <code>bool inWhitelist = 7;</code>
         * @return The inWhitelist.
         */
        @Override
        public boolean getInWhitelist() {
            return ((AppProto) instance).getInWhitelist();
        }
        /**
         * <code>bool inWhitelist = 7;</code>
         * @param value The inWhitelist to set.
         * @return This builder for chaining.
         */
        public Builder setInWhitelist(boolean value) {
            copyOnWrite();
            ((AppProto) instance).setInWhitelist(value);
            return this;
        }

        /**
         * <code>string iconUrl = 8;</code>
         * @return The iconUrl.
         */
        @Override
        public String getIconUrl() {
            return ((AppProto) instance).getIconUrl();
        }
        /**
         * <code>string iconUrl = 8;</code>
         * @return The bytes for iconUrl.
         */
        @Override
        public ByteString
                getIconUrlBytes() {
            return ((AppProto) instance).getIconUrlBytes();
        }
        /**
         * <code>string iconUrl = 8;</code>
         * @param value The iconUrl to set.
         * @return This builder for chaining.
         */
        public Builder setIconUrl(
                String value) {
            copyOnWrite();
            ((AppProto) instance).setIconUrl(value);
            return this;
        }

        /**
         * <code>string coverUrl = 9;</code>
         * @return The coverUrl.
         */
        @Override
        public String getCoverUrl() {
            return ((AppProto) instance).getCoverUrl();
        }
        /**
         * <code>string coverUrl = 9;</code>
         * @return The bytes for coverUrl.
         */
        @Override
        public ByteString
                getCoverUrlBytes() {
            return ((AppProto) instance).getCoverUrlBytes();
        }
        /**
         * <code>string coverUrl = 9;</code>
         * @param value The coverUrl to set.
         * @return This builder for chaining.
         */
        public Builder setCoverUrl(
                String value) {
            copyOnWrite();
            ((AppProto) instance).setCoverUrl(value);
            return this;
        }

        /**
         * <code>bool isSelected = 10;</code>
         * @return The isSelected.
         */
        @Override
        public boolean getIsSelected() {
            return ((AppProto) instance).getIsSelected();
        }
        /**
         * <code>bool isSelected = 10;</code>
         * @param value The isSelected to set.
         * @return This builder for chaining.
         */
        public Builder setIsSelected(boolean value) {
            copyOnWrite();
            ((AppProto) instance).setIsSelected(value);
            return this;
        }

        /**
         * <code>int32 index = 11;</code>
         * @return The index.
         */
        @Override
        public int getIndex() {
            return ((AppProto) instance).getIndex();
        }
        /**
         * <code>int32 index = 11;</code>
         * @param value The index to set.
         * @return This builder for chaining.
         */
        public Builder setIndex(int value) {
            copyOnWrite();
            ((AppProto) instance).setIndex(value);
            return this;
        }

        /**
         * <code>bool playable = 12;</code>
         * @return The playable.
         */
        @Override
        public boolean getPlayable() {
            return ((AppProto) instance).getPlayable();
        }
        /**
         * <code>bool playable = 12;</code>
         * @param value The playable to set.
         * @return This builder for chaining.
         */
        public Builder setPlayable(boolean value) {
            copyOnWrite();
            ((AppProto) instance).setPlayable(value);
            return this;
        }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method.ordinal()) {
            // new mutable instance
            case 3: {
                return new AppProto();
            }
            // new builder
            case 4: {
                return new Builder();
            }
            // message info
            case 2: {
                Object[] objects = new Object[] {
                        "name_",
                        "packageName_",
                        "iconResourceId_",
                        "userClick_",
                        "lastPlayOne_",
                        "inPlayList_",
                        "inWhitelist_",
                        "iconUrl_",
                        "coverUrl_",
                        "isSelected_",
                        "index_",
                        "playable_",
                };
                String info =
                        "\u0000\f\u0000\u0000\u0001\f\f\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003" +
                                "\u0004\u0004\u0004\u0005\u0007\u0006\u0007\u0007\u0007\b\u0208\t\u0208\n\u0007" +
                                "\u000b\u0004\f\u0007";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }

            // default instance
            case 5: {
                return DEFAULT_INSTANCE;
            }
            // parser
            case 6: {
                Parser<AppProto> parser = PARSER;
                if (parser == null) {
                    synchronized (AppProto.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER = parser =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return parser;
            }
            // memoized "is initialized" value
            case 0: {
                return (byte) 1;
            }
            // setting the memoized "is initialized" value
            case 1: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final AppProto DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new AppProto();
        GeneratedMessageLite.registerDefaultInstance(
                AppProto.class, DEFAULT_INSTANCE);
    }

    public static AppProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<AppProto> PARSER;

    public static Parser<AppProto> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
