/*
 * Orders candidate entries, each a Proxy, a CityWithOneServerVo and a ServersList.Server, by
 * reading only the middle city value and ignoring the other two. compare walks a fixed chain of
 * keys and returns at the first one that differs, so each later key only breaks ties left by the
 * earlier ones. A null entry or null city does not throw; it takes default values that rank it
 * low.
 */
package app.connection2;

import com.miderex.core.model.Proxy;
import com.miderex.sdk.connection.model.CityWithOneServerVo;
import com.miderex.sdk.connection.model.ServersList;

import java.util.Comparator;

import kotlin.Triple;

public final class ServerRankComparator implements Comparator<Triple<Proxy, CityWithOneServerVo, ServersList.Server>> {
    /**
     * Holds no state, so this one shared instance can serve every sort.
     */
    public static final ServerRankComparator INSTANCE = new ServerRankComparator();

    // Higher rating first, then lower error, drop and TCP failure rates, then status 1 first.
    @Override
    public final int compare(Triple<Proxy, CityWithOneServerVo, ServersList.Server> n1, Triple<Proxy, CityWithOneServerVo, ServersList.Server> n2) {
        // A null entry or city counts as rating 0. For example, rating 5 against 3 returns -1, so
        // the 5 sorts first, and null against a rating of 2 returns 1, so the null sorts last.
        int temp1 = n1 != null && n1.getSecond() != null ? ((CityWithOneServerVo) n1.getSecond()).getTempRating() : 0;
        int temp2 = n2 != null && n2.getSecond() != null ? ((CityWithOneServerVo) n2.getSecond()).getTempRating() : 0;
        if (temp1 > temp2) {
            return -1;
        } else if (temp1 < temp2) {
            return 1;
        }
        // A missing rate defaults to 1.0. A missing city therefore loses to any city whose rate is
        // below 1.0, but ties with one at exactly 1.0 and moves on to the next key.
        float errorRate1 = n1 != null && n1.getSecond() != null ? ((CityWithOneServerVo) n1.getSecond()).getErrorRate() : 1.0f;
        float errorRate2 = n2 != null && n2.getSecond() != null ? ((CityWithOneServerVo) n2.getSecond()).getErrorRate() : 1.0f;
        if (errorRate1 > errorRate2) {
            return 1;
        } else if (errorRate1 < errorRate2) {
            return -1;
        }
        float dropRate1 = n1 != null && n1.getSecond() != null ? ((CityWithOneServerVo) n1.getSecond()).getDropRate() : 1.0f;
        float dropRate2 = n2 != null && n2.getSecond() != null ? ((CityWithOneServerVo) n2.getSecond()).getDropRate() : 1.0f;
        if (dropRate1 > dropRate2) {
            return 1;
        } else if (dropRate1 < dropRate2) {
            return -1;
        }
        float tcpFailRate1 = n1 != null && n1.getSecond() != null ? ((CityWithOneServerVo) n1.getSecond()).getTcpFailRate() : 1.0f;
        float tcpFailRate2 = n2 != null && n2.getSecond() != null ? ((CityWithOneServerVo) n2.getSecond()).getTcpFailRate() : 1.0f;
        if (tcpFailRate1 > tcpFailRate2) {
            return 1;
        } else if (tcpFailRate1 < tcpFailRate2) {
            return -1;
        }
        // Status is only tested for equality with 1. A missing city's default of 2 and every other
        // non-1 value tie, so statuses 2 and 3 with equal earlier keys compare as 0.
        int status1 = n1 != null && n1.getSecond() != null ? ((CityWithOneServerVo) n1.getSecond()).getStatus() : 2;
        int status2 = n2 != null && n2.getSecond() != null ? ((CityWithOneServerVo) n2.getSecond()).getStatus() : 2;
        if (status1 == 1 && status2 != 1) {
            return -1;
        } else if (status1 != 1 && status2 == 1) {
            return 1;
        }
        return 0;
    }
}
