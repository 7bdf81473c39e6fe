package com.miderex.gamebooster.datasource.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class PubgProto extends GeneratedMessageLite<PubgProto, PubgProto.Builder> implements PubgProtoOrBuilder {
    public static final int ANTIALISINGPOSITION_FIELD_NUMBER = 12;
    public static final int ANTIALISING_FIELD_NUMBER = 11;
    public static final int EFFECTSQUALITYPOSITION_FIELD_NUMBER = 20;
    public static final int EFFECTSQUALITY_FIELD_NUMBER = 19;
    public static final int NUMBEROFFRAMESPOSTITION_FIELD_NUMBER = 6;
    public static final int NUMBEROFFRAMES_FIELD_NUMBER = 5;
    private static volatile Parser<PubgProto> PARSER;
    public static final int PICTUREQUALITYPOSTITION_FIELD_NUMBER = 4;
    public static final int PICTUREQUALITY_FIELD_NUMBER = 3;
    public static final int QUICKSETTINGPOSITION_FIELD_NUMBER = 10;
    public static final int QUICKSETTING_FIELD_NUMBER = 9;
    public static final int RENDERINGQUALITYPOSITION_FIELD_NUMBER = 16;
    public static final int RENDERINGQUALITY_FIELD_NUMBER = 15;
    public static final int RESOLVINGPOWERPOSTITION_FIELD_NUMBER = 2;
    public static final int RESOLVINGPOWER_FIELD_NUMBER = 1;
    public static final int STYLESPOSITION_FIELD_NUMBER = 14;
    public static final int STYLES_FIELD_NUMBER = 13;
    public static final int TEXTUREQUALITYPOSITION_FIELD_NUMBER = 18;
    public static final int TEXTUREQUALITY_FIELD_NUMBER = 17;
    public static final int VERSIONNAMEPOSTITION_FIELD_NUMBER = 8;
    public static final int VERSIONNAME_FIELD_NUMBER = 7;
    private static final PubgProto DEFAULT_INSTANCE;

    public int getAntiAlisingPosition() {
        return this.antiAlisingPosition_;
    }

    public int getEffectsQualityPosition() {
        return this.effectsQualityPosition_;
    }

    public int getNumberOfFramesPostition() {
        return this.numberOfFramesPostition_;
    }

    public int getPictureQualityPostition() {
        return this.pictureQualityPostition_;
    }

    public int getQuickSettingPosition() {
        return this.quickSettingPosition_;
    }

    public int getRenderingQualityPosition() {
        return this.renderingQualityPosition_;
    }

    public int getResolvingPowerPostition() {
        return this.resolvingPowerPostition_;
    }

    public int getStylesPosition() {
        return this.stylesPosition_;
    }

    public int getTextureQualityPosition() {
        return this.textureQualityPosition_;
    }

    public int getVersionNamePostition() {
        return this.versionNamePostition_;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PubgProto, Builder> implements PubgProtoOrBuilder {
        public Builder() {
            super(PubgProto.DEFAULT_INSTANCE);
        }

        /**
         * <code>string resolvingPower = 1;</code>
         * @return The resolvingPower.
         */
        @Override
        public String getResolvingPower() {
            return instance.getResolvingPower();
        }
        /**
         * <code>string resolvingPower = 1;</code>
         * @return The bytes for resolvingPower.
         */
        @Override
        public ByteString
                getResolvingPowerBytes() {
            return instance.getResolvingPowerBytes();
        }
        /**
         * <code>string resolvingPower = 1;</code>
         * @param value The resolvingPower to set.
         * @return This builder for chaining.
         */
        public Builder setResolvingPower(
                String value) {
            copyOnWrite();
            instance.setResolvingPower(value);
            return this;
        }

        /**
         * <code>int32 resolvingPowerPostition = 2;</code>
         * @return The resolvingPowerPostition.
         */
        @Override
        public int getResolvingPowerPostition() {
            return instance.getResolvingPowerPostition();
        }
        /**
         * <code>int32 resolvingPowerPostition = 2;</code>
         * @param value The resolvingPowerPostition to set.
         * @return This builder for chaining.
         */
        public Builder setResolvingPowerPostition(int value) {
            copyOnWrite();
            instance.setResolvingPowerPostition(value);
            return this;
        }

        /**
         * <code>string pictureQuality = 3;</code>
         * @return The pictureQuality.
         */
        @Override
        public String getPictureQuality() {
            return instance.getPictureQuality();
        }
        /**
         * <code>string pictureQuality = 3;</code>
         * @return The bytes for pictureQuality.
         */
        @Override
        public ByteString
                getPictureQualityBytes() {
            return instance.getPictureQualityBytes();
        }
        /**
         * <code>string pictureQuality = 3;</code>
         * @param value The pictureQuality to set.
         * @return This builder for chaining.
         */
        public Builder setPictureQuality(
                String value) {
            copyOnWrite();
            instance.setPictureQuality(value);
            return this;
        }

        /**
         * <code>int32 pictureQualityPostition = 4;</code>
         * @return The pictureQualityPostition.
         */
        @Override
        public int getPictureQualityPostition() {
            return instance.getPictureQualityPostition();
        }
        /**
         * <code>int32 pictureQualityPostition = 4;</code>
         * @param value The pictureQualityPostition to set.
         * @return This builder for chaining.
         */
        public Builder setPictureQualityPostition(int value) {
            copyOnWrite();
            instance.setPictureQualityPostition(value);
            return this;
        }

        /**
         * <code>string numberOfFrames = 5;</code>
         * @return The numberOfFrames.
         */
        @Override
        public String getNumberOfFrames() {
            return instance.getNumberOfFrames();
        }
        /**
         * <code>string numberOfFrames = 5;</code>
         * @return The bytes for numberOfFrames.
         */
        @Override
        public ByteString
                getNumberOfFramesBytes() {
            return instance.getNumberOfFramesBytes();
        }
        /**
         * <code>string numberOfFrames = 5;</code>
         * @param value The numberOfFrames to set.
         * @return This builder for chaining.
         */
        public Builder setNumberOfFrames(
                String value) {
            copyOnWrite();
            instance.setNumberOfFrames(value);
            return this;
        }

        /**
         * <code>int32 numberOfFramesPostition = 6;</code>
         * @return The numberOfFramesPostition.
         */
        @Override
        public int getNumberOfFramesPostition() {
            return instance.getNumberOfFramesPostition();
        }
        /**
         * <code>int32 numberOfFramesPostition = 6;</code>
         * @param value The numberOfFramesPostition to set.
         * @return This builder for chaining.
         */
        public Builder setNumberOfFramesPostition(int value) {
            copyOnWrite();
            instance.setNumberOfFramesPostition(value);
            return this;
        }

        /**
         * <code>string versionName = 7;</code>
         * @return The versionName.
         */
        @Override
        public String getVersionName() {
            return instance.getVersionName();
        }
        /**
         * <code>string versionName = 7;</code>
         * @return The bytes for versionName.
         */
        @Override
        public ByteString
                getVersionNameBytes() {
            return instance.getVersionNameBytes();
        }
        /**
         * <code>string versionName = 7;</code>
         * @param value The versionName to set.
         * @return This builder for chaining.
         */
        public Builder setVersionName(
                String value) {
            copyOnWrite();
            instance.setVersionName(value);
            return this;
        }

        /**
         * <code>int32 versionNamePostition = 8;</code>
         * @return The versionNamePostition.
         */
        @Override
        public int getVersionNamePostition() {
            return instance.getVersionNamePostition();
        }
        /**
         * <code>int32 versionNamePostition = 8;</code>
         * @param value The versionNamePostition to set.
         * @return This builder for chaining.
         */
        public Builder setVersionNamePostition(int value) {
            copyOnWrite();
            instance.setVersionNamePostition(value);
            return this;
        }

        /**
         * <code>string quickSetting = 9;</code>
         * @return The quickSetting.
         */
        @Override
        public String getQuickSetting() {
            return instance.getQuickSetting();
        }
        /**
         * <code>string quickSetting = 9;</code>
         * @return The bytes for quickSetting.
         */
        @Override
        public ByteString
                getQuickSettingBytes() {
            return instance.getQuickSettingBytes();
        }
        /**
         * <code>string quickSetting = 9;</code>
         * @param value The quickSetting to set.
         * @return This builder for chaining.
         */
        public Builder setQuickSetting(
                String value) {
            copyOnWrite();
            instance.setQuickSetting(value);
            return this;
        }

        /**
         * <code>int32 quickSettingPosition = 10;</code>
         * @return The quickSettingPosition.
         */
        @Override
        public int getQuickSettingPosition() {
            return instance.getQuickSettingPosition();
        }
        /**
         * <code>int32 quickSettingPosition = 10;</code>
         * @param value The quickSettingPosition to set.
         * @return This builder for chaining.
         */
        public Builder setQuickSettingPosition(int value) {
            copyOnWrite();
            instance.setQuickSettingPosition(value);
            return this;
        }

        /**
         * <code>string antiAlising = 11;</code>
         * @return The antiAlising.
         */
        @Override
        public String getAntiAlising() {
            return instance.getAntiAlising();
        }
        /**
         * <code>string antiAlising = 11;</code>
         * @return The bytes for antiAlising.
         */
        @Override
        public ByteString
                getAntiAlisingBytes() {
            return instance.getAntiAlisingBytes();
        }
        /**
         * <code>string antiAlising = 11;</code>
         * @param value The antiAlising to set.
         * @return This builder for chaining.
         */
        public Builder setAntiAlising(
                String value) {
            copyOnWrite();
            instance.setAntiAlising(value);
            return this;
        }

        /**
         * <code>int32 antiAlisingPosition = 12;</code>
         * @return The antiAlisingPosition.
         */
        @Override
        public int getAntiAlisingPosition() {
            return instance.getAntiAlisingPosition();
        }
        /**
         * <code>int32 antiAlisingPosition = 12;</code>
         * @param value The antiAlisingPosition to set.
         * @return This builder for chaining.
         */
        public Builder setAntiAlisingPosition(int value) {
            copyOnWrite();
            instance.setAntiAlisingPosition(value);
            return this;
        }

        /**
         * <code>string styles = 13;</code>
         * @return The styles.
         */
        @Override
        public String getStyles() {
            return instance.getStyles();
        }
        /**
         * <code>string styles = 13;</code>
         * @return The bytes for styles.
         */
        @Override
        public ByteString
                getStylesBytes() {
            return instance.getStylesBytes();
        }
        /**
         * <code>string styles = 13;</code>
         * @param value The styles to set.
         * @return This builder for chaining.
         */
        public Builder setStyles(
                String value) {
            copyOnWrite();
            instance.setStyles(value);
            return this;
        }

        /**
         * <code>int32 stylesPosition = 14;</code>
         * @return The stylesPosition.
         */
        @Override
        public int getStylesPosition() {
            return instance.getStylesPosition();
        }
        /**
         * <code>int32 stylesPosition = 14;</code>
         * @param value The stylesPosition to set.
         * @return This builder for chaining.
         */
        public Builder setStylesPosition(int value) {
            copyOnWrite();
            instance.setStylesPosition(value);
            return this;
        }

        /**
         * <code>string renderingQuality = 15;</code>
         * @return The renderingQuality.
         */
        @Override
        public String getRenderingQuality() {
            return instance.getRenderingQuality();
        }
        /**
         * <code>string renderingQuality = 15;</code>
         * @return The bytes for renderingQuality.
         */
        @Override
        public ByteString
                getRenderingQualityBytes() {
            return instance.getRenderingQualityBytes();
        }
        /**
         * <code>string renderingQuality = 15;</code>
         * @param value The renderingQuality to set.
         * @return This builder for chaining.
         */
        public Builder setRenderingQuality(
                String value) {
            copyOnWrite();
            instance.setRenderingQuality(value);
            return this;
        }

        /**
         * <code>int32 renderingQualityPosition = 16;</code>
         * @return The renderingQualityPosition.
         */
        @Override
        public int getRenderingQualityPosition() {
            return instance.getRenderingQualityPosition();
        }
        /**
         * <code>int32 renderingQualityPosition = 16;</code>
         * @param value The renderingQualityPosition to set.
         * @return This builder for chaining.
         */
        public Builder setRenderingQualityPosition(int value) {
            copyOnWrite();
            instance.setRenderingQualityPosition(value);
            return this;
        }

        /**
         * <code>string textureQuality = 17;</code>
         * @return The textureQuality.
         */
        @Override
        public String getTextureQuality() {
            return instance.getTextureQuality();
        }
        /**
         * <code>string textureQuality = 17;</code>
         * @return The bytes for textureQuality.
         */
        @Override
        public ByteString
                getTextureQualityBytes() {
            return instance.getTextureQualityBytes();
        }
        /**
         * <code>string textureQuality = 17;</code>
         * @param value The textureQuality to set.
         * @return This builder for chaining.
         */
        public Builder setTextureQuality(
                String value) {
            copyOnWrite();
            instance.setTextureQuality(value);
            return this;
        }

        /**
         * <code>int32 textureQualityPosition = 18;</code>
         * @return The textureQualityPosition.
         */
        @Override
        public int getTextureQualityPosition() {
            return instance.getTextureQualityPosition();
        }
        /**
         * <code>int32 textureQualityPosition = 18;</code>
         * @param value The textureQualityPosition to set.
         * @return This builder for chaining.
         */
        public Builder setTextureQualityPosition(int value) {
            copyOnWrite();
            instance.setTextureQualityPosition(value);
            return this;
        }

        /**
         * <code>string effectsQuality = 19;</code>
         * @return The effectsQuality.
         */
        @Override
        public String getEffectsQuality() {
            return instance.getEffectsQuality();
        }
        /**
         * <code>string effectsQuality = 19;</code>
         * @return The bytes for effectsQuality.
         */
        @Override
        public ByteString
                getEffectsQualityBytes() {
            return instance.getEffectsQualityBytes();
        }
        /**
         * <code>string effectsQuality = 19;</code>
         * @param value The effectsQuality to set.
         * @return This builder for chaining.
         */
        public Builder setEffectsQuality(
                String value) {
            copyOnWrite();
            instance.setEffectsQuality(value);
            return this;
        }

        /**
         * <code>int32 effectsQualityPosition = 20;</code>
         * @return The effectsQualityPosition.
         */
        @Override
        public int getEffectsQualityPosition() {
            return instance.getEffectsQualityPosition();
        }
        /**
         * <code>int32 effectsQualityPosition = 20;</code>
         * @param value The effectsQualityPosition to set.
         * @return This builder for chaining.
         */
        public Builder setEffectsQualityPosition(int value) {
            copyOnWrite();
            instance.setEffectsQualityPosition(value);
            return this;
        }
    }

    // Protobuf lite dispatch: message info, new instances, builder, default instance and parser.
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke dynamicMethod, Object arg0, Object arg1) {
        switch (dynamicMethod.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, new StringBuilder().append("\u0000\u0014\u0000\u0000\u0001\u0014\u0014\u0000\u0000\u0000\u0001Ȉ\u0002\u0004\u0003Ȉ\u0004\u0004\u0005Ȉ\u0006\u0004\u0007Ȉ\b\u0004\t").append("Ȉ\n").append("\u0004\u000bȈ").append("\f").append("\u0004\rȈ\u000e").append("\u0004\u000fȈ\u0010").append("\u0004\u0011Ȉ\u0012").append("\u0004\u0013Ȉ").append("\u0014\u0004").toString(), new Object[]{"resolvingPower_", "resolvingPowerPostition_", "pictureQuality_", "pictureQualityPostition_", "numberOfFrames_", "numberOfFramesPostition_", "versionName_", "versionNamePostition_", "quickSetting_", "quickSettingPosition_", "antiAlising_", "antiAlisingPosition_", "styles_", "stylesPosition_", "renderingQuality_", "renderingQualityPosition_", "textureQuality_", "textureQualityPosition_", "effectsQuality_", "effectsQualityPosition_"});
            case 3:
                return new PubgProto();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<PubgProto> parser = PARSER;
                if (parser == null) {
                    synchronized (PubgProto.class) {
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

    static {
        PubgProto pubgProto = new PubgProto();
        DEFAULT_INSTANCE = pubgProto;
        GeneratedMessageLite.registerDefaultInstance(PubgProto.class, pubgProto);
    }

    private PubgProto() {
    }

    public static PubgProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(PubgProto proto) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(proto);
    }

    private String resolvingPower_ = "";

    public String getResolvingPower() {
        return this.resolvingPower_;
    }

    public ByteString getResolvingPowerBytes() {
        return ByteString.copyFromUtf8(this.resolvingPower_);
    }

    public final void setResolvingPower(String str) {
        Objects.requireNonNull(str);
        this.resolvingPower_ = str;
    }

    private void setResolvingPowerBytes(ByteString bytes) {
        Objects.requireNonNull(bytes);
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.resolvingPower_ = bytes.toStringUtf8();
    }

    private void clearResolvingPower() {
        this.resolvingPower_ = getDefaultInstance().getResolvingPower();
    }

    private int resolvingPowerPostition_;

    public final void setResolvingPowerPostition(int i) {
        this.resolvingPowerPostition_ = i;
    }

    private void clearResolvingPowerPostition() {
        this.resolvingPowerPostition_ = 0;
    }

    private String pictureQuality_ = "";

    public String getPictureQuality() {
        return this.pictureQuality_;
    }

    public ByteString getPictureQualityBytes() {
        return ByteString.copyFromUtf8(this.pictureQuality_);
    }

    public final void setPictureQuality(String str) {
        Objects.requireNonNull(str);
        this.pictureQuality_ = str;
    }

    private void setPictureQualityBytes(ByteString bytes) {
        Objects.requireNonNull(bytes);
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.pictureQuality_ = bytes.toStringUtf8();
    }

    private void clearPictureQuality() {
        this.pictureQuality_ = getDefaultInstance().getPictureQuality();
    }

    private int pictureQualityPostition_;

    public final void setPictureQualityPostition(int i) {
        this.pictureQualityPostition_ = i;
    }

    private void clearPictureQualityPostition() {
        this.pictureQualityPostition_ = 0;
    }

    private String numberOfFrames_ = "";

    public String getNumberOfFrames() {
        return this.numberOfFrames_;
    }

    public ByteString getNumberOfFramesBytes() {
        return ByteString.copyFromUtf8(this.numberOfFrames_);
    }

    public final void setNumberOfFrames(String str) {
        Objects.requireNonNull(str);
        this.numberOfFrames_ = str;
    }

    private void setNumberOfFramesBytes(ByteString bytes) {
        Objects.requireNonNull(bytes);
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.numberOfFrames_ = bytes.toStringUtf8();
    }

    private void clearNumberOfFrames() {
        this.numberOfFrames_ = getDefaultInstance().getNumberOfFrames();
    }

    private int numberOfFramesPostition_;

    public final void setNumberOfFramesPostition(int i) {
        this.numberOfFramesPostition_ = i;
    }

    private void clearNumberOfFramesPostition() {
        this.numberOfFramesPostition_ = 0;
    }

    private String versionName_ = "";

    public String getVersionName() {
        return this.versionName_;
    }

    public ByteString getVersionNameBytes() {
        return ByteString.copyFromUtf8(this.versionName_);
    }

    public final void setVersionName(String str) {
        Objects.requireNonNull(str);
        this.versionName_ = str;
    }

    private void setVersionNameBytes(ByteString bytes) {
        Objects.requireNonNull(bytes);
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.versionName_ = bytes.toStringUtf8();
    }

    private void clearVersionName() {
        this.versionName_ = getDefaultInstance().getVersionName();
    }

    private int versionNamePostition_;

    public final void setVersionNamePostition(int i) {
        this.versionNamePostition_ = i;
    }

    private void clearVersionNamePostition() {
        this.versionNamePostition_ = 0;
    }

    private String quickSetting_ = "";

    public String getQuickSetting() {
        return this.quickSetting_;
    }

    public ByteString getQuickSettingBytes() {
        return ByteString.copyFromUtf8(this.quickSetting_);
    }

    public final void setQuickSetting(String str) {
        Objects.requireNonNull(str);
        this.quickSetting_ = str;
    }

    private void setQuickSettingBytes(ByteString bytes) {
        Objects.requireNonNull(bytes);
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.quickSetting_ = bytes.toStringUtf8();
    }

    private void clearQuickSetting() {
        this.quickSetting_ = getDefaultInstance().getQuickSetting();
    }

    private int quickSettingPosition_;

    public final void setQuickSettingPosition(int i) {
        this.quickSettingPosition_ = i;
    }

    private void clearQuickSettingPosition() {
        this.quickSettingPosition_ = 0;
    }

    private String antiAlising_ = "";

    public String getAntiAlising() {
        return this.antiAlising_;
    }

    public ByteString getAntiAlisingBytes() {
        return ByteString.copyFromUtf8(this.antiAlising_);
    }

    public final void setAntiAlising(String str) {
        Objects.requireNonNull(str);
        this.antiAlising_ = str;
    }

    private void setAntiAlisingBytes(ByteString bytes) {
        Objects.requireNonNull(bytes);
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.antiAlising_ = bytes.toStringUtf8();
    }

    private void clearAntiAlising() {
        this.antiAlising_ = getDefaultInstance().getAntiAlising();
    }

    private int antiAlisingPosition_;

    public final void setAntiAlisingPosition(int i) {
        this.antiAlisingPosition_ = i;
    }

    private void clearAntiAlisingPosition() {
        this.antiAlisingPosition_ = 0;
    }

    private String styles_ = "";

    public String getStyles() {
        return this.styles_;
    }

    public ByteString getStylesBytes() {
        return ByteString.copyFromUtf8(this.styles_);
    }

    public final void setStyles(String str) {
        Objects.requireNonNull(str);
        this.styles_ = str;
    }

    private void setStylesBytes(ByteString bytes) {
        Objects.requireNonNull(bytes);
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.styles_ = bytes.toStringUtf8();
    }

    private void clearStyles() {
        this.styles_ = getDefaultInstance().getStyles();
    }

    private int stylesPosition_;

    public final void setStylesPosition(int i) {
        this.stylesPosition_ = i;
    }

    private void clearStylesPosition() {
        this.stylesPosition_ = 0;
    }

    private String renderingQuality_ = "";

    public String getRenderingQuality() {
        return this.renderingQuality_;
    }

    public ByteString getRenderingQualityBytes() {
        return ByteString.copyFromUtf8(this.renderingQuality_);
    }

    public final void setRenderingQuality(String str) {
        Objects.requireNonNull(str);
        this.renderingQuality_ = str;
    }

    private void setRenderingQualityBytes(ByteString bytes) {
        Objects.requireNonNull(bytes);
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.renderingQuality_ = bytes.toStringUtf8();
    }

    private void clearRenderingQuality() {
        this.renderingQuality_ = getDefaultInstance().getRenderingQuality();
    }

    private int renderingQualityPosition_;

    public final void setRenderingQualityPosition(int i) {
        this.renderingQualityPosition_ = i;
    }

    private void clearRenderingQualityPosition() {
        this.renderingQualityPosition_ = 0;
    }

    private String textureQuality_ = "";

    public String getTextureQuality() {
        return this.textureQuality_;
    }

    public ByteString getTextureQualityBytes() {
        return ByteString.copyFromUtf8(this.textureQuality_);
    }

    public final void setTextureQuality(String str) {
        Objects.requireNonNull(str);
        this.textureQuality_ = str;
    }

    private void setTextureQualityBytes(ByteString bytes) {
        Objects.requireNonNull(bytes);
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.textureQuality_ = bytes.toStringUtf8();
    }

    private void clearTextureQuality() {
        this.textureQuality_ = getDefaultInstance().getTextureQuality();
    }

    private int textureQualityPosition_;

    public final void setTextureQualityPosition(int i) {
        this.textureQualityPosition_ = i;
    }

    private void clearTextureQualityPosition() {
        this.textureQualityPosition_ = 0;
    }

    private String effectsQuality_ = "";

    public String getEffectsQuality() {
        return this.effectsQuality_;
    }

    public ByteString getEffectsQualityBytes() {
        return ByteString.copyFromUtf8(this.effectsQuality_);
    }

    public final void setEffectsQuality(String str) {
        Objects.requireNonNull(str);
        this.effectsQuality_ = str;
    }

    private void setEffectsQualityBytes(ByteString bytes) {
        Objects.requireNonNull(bytes);
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.effectsQuality_ = bytes.toStringUtf8();
    }

    private void clearEffectsQuality() {
        this.effectsQuality_ = getDefaultInstance().getEffectsQuality();
    }

    private int effectsQualityPosition_;

    public final void setEffectsQualityPosition(int i) {
        this.effectsQualityPosition_ = i;
    }

    private void clearEffectsQualityPosition() {
        this.effectsQualityPosition_ = 0;
    }

    public static PubgProto parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static PubgProto parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static PubgProto parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static PubgProto parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static PubgProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PubgProto parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PubgProto parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PubgProto parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PubgProto parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PubgProto parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PubgProto parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PubgProto parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Parser<PubgProto> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
