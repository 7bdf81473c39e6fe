/*
 * Holds six nullable values (cityId, vpsId, auto, proxyAll, sessionId, connectCount) that can be
 * sent through an Android Parcel and compared by value. writeToParcel and
 * ParcelCreator.createFromParcel must read and write the fields in the same order, because a
 * Parcel stores values by position, not by name. The equals, hashCode and toString methods cover
 * only those six constructor fields, so the extra state field never affects equality or hashing.
 */
package com.miderex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class RealTimeTrafficLog implements Parcelable {

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final ParcelCreator CREATOR = new ParcelCreator();
    public Integer auto;
    public Integer cityId;
    public Integer connectCount;
    public Integer proxyAll;
    public String sessionId;
    public Integer vpsId;
    /** 1 while a server list is present, 0 when it is empty (set by the analysis logger; not parcelled). */
    public Integer state;

    public static final class ParcelCreator implements Parcelable.Creator<RealTimeTrafficLog> {
        @Override
        public final RealTimeTrafficLog createFromParcel(Parcel parcel) {
            // A null parcel fails here with an exception instead of failing at the first read.
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // A primitive class has a null class loader, so readValue gets no loader; boxed
            // Integers do not need one.
            Class<Integer> intClass = int.class;
            Object cityIdValue = parcel.readValue(intClass.getClassLoader());
            // Each instanceof check turns a stored null, or any non-Integer value, into null
            // rather than throwing a ClassCastException.
            Integer cityId = cityIdValue instanceof Integer ? (Integer) cityIdValue : null;
            Object vpsIdValue = parcel.readValue(intClass.getClassLoader());
            Integer vpsId = vpsIdValue instanceof Integer ? (Integer) vpsIdValue : null;
            Object autoValue = parcel.readValue(intClass.getClassLoader());
            Integer auto = autoValue instanceof Integer ? (Integer) autoValue : null;
            Object proxyAllValue = parcel.readValue(intClass.getClassLoader());
            Integer proxyAll = proxyAllValue instanceof Integer ? (Integer) proxyAllValue : null;
            // sessionId is the fifth value in the stream, matching its position in writeToParcel.
            String sessionId = parcel.readString();
            Object connectCountValue = parcel.readValue(intClass.getClassLoader());
            Integer connectCount = connectCountValue instanceof Integer ? (Integer) connectCountValue : null;
            return new RealTimeTrafficLog(cityId, vpsId, auto, proxyAll, sessionId, connectCount);
        }

        @Override
        public RealTimeTrafficLog[] newArray(int size) {
            return new RealTimeTrafficLog[size];
        }
    }

    /**
     * The state field is not a parameter, so it starts as null on every new instance, including
     * every instance rebuilt from a Parcel.
     */
    public RealTimeTrafficLog(Integer cityId, Integer vpsId, Integer auto, Integer proxyAll, String sessionId, Integer connectCount) {
        this.cityId = cityId;
        this.vpsId = vpsId;
        this.auto = auto;
        this.proxyAll = proxyAll;
        this.sessionId = sessionId;
        this.connectCount = connectCount;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // writeValue writes a type tag before each value, so a null Integer survives the round
        // trip as null.
        parcel.writeValue(this.cityId);
        parcel.writeValue(this.vpsId);
        parcel.writeValue(this.auto);
        parcel.writeValue(this.proxyAll);
        parcel.writeString(this.sessionId);
        parcel.writeValue(this.connectCount);
    }

    /**
     * Intrinsics.areEqual is null-safe, so two nulls in the same field count as equal.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RealTimeTrafficLog)) {
            return false;
        }
        RealTimeTrafficLog realTimeTrafficLog = (RealTimeTrafficLog) obj;
        if (!Intrinsics.areEqual(this.cityId, realTimeTrafficLog.cityId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vpsId, realTimeTrafficLog.vpsId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.auto, realTimeTrafficLog.auto)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.proxyAll, realTimeTrafficLog.proxyAll)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sessionId, realTimeTrafficLog.sessionId)) {
            return false;
        }
        return Intrinsics.areEqual(this.connectCount, realTimeTrafficLog.connectCount);
    }

    /**
     * Uses the usual multiply-by-31 chain, and a null field contributes 0. For example, with
     * cityId=1 and all other fields null, the running value is 31, then 961, 29791, 923521 and
     * finally 28629151. The int arithmetic wraps silently if it overflows.
     */
    public int hashCode() {
        Integer cityId = this.cityId;
        int connectCountHash = 0;
        int withCityId = (cityId != null ? cityId.hashCode() : 0) * 31;
        Integer vpsId = this.vpsId;
        int withVpsId = (withCityId + (vpsId != null ? vpsId.hashCode() : 0)) * 31;
        Integer auto = this.auto;
        int withAuto = (withVpsId + (auto != null ? auto.hashCode() : 0)) * 31;
        Integer proxyAll = this.proxyAll;
        int withProxyAll = (withAuto + (proxyAll != null ? proxyAll.hashCode() : 0)) * 31;
        String sessionId = this.sessionId;
        int withSessionId = (withProxyAll + (sessionId != null ? sessionId.hashCode() : 0)) * 31;
        Integer connectCount = this.connectCount;
        if (connectCount != null) {
            connectCountHash = connectCount.hashCode();
        }
        return withSessionId + connectCountHash;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("RealTimeTrafficLog(cityId=");
        builder.append(this.cityId);
        builder.append(", vpsId=");
        builder.append(this.vpsId);
        builder.append(", auto=");
        builder.append(this.auto);
        builder.append(", proxyAll=");
        builder.append(this.proxyAll);
        builder.append(", sessionId=");
        builder.append(this.sessionId);
        builder.append(", connectCount=");
        builder.append(this.connectCount);
        builder.append(')');
        return builder.toString();
    }
}
