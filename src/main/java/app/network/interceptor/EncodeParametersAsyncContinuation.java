/*
 * Runs as a coroutine body for PublicParamInterceptor and returns its userAgent string. When the
 * interceptor's paramsChanged flag is set, it first rebuilds that string from commonParams: it
 * writes them as a JSON-style object, XORs every UTF-8 byte with one fixed byte, then
 * Base64-encodes the result in URL-safe form without padding. Without a pending change it returns
 * the cached value unchanged.
 */
package app.network.interceptor;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;

@DebugMetadata(c = "com.miderex.network.interceptor.PublicParamInterceptor$encodeParametersAsync$1", f = "PublicParamInterceptor.kt", l = {}, m = "invokeSuspend")
public final class EncodeParametersAsyncContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    @Override
    public final Object invoke(Object value, Object completion) {
        Continuation continuation = (Continuation) completion;
        // Ignores the value argument and runs the body at once with a fresh instance bound to the
        // same interceptor.
        return new EncodeParametersAsyncContinuation($this$_encodeParametersAsync_, continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new EncodeParametersAsyncContinuation($this$_encodeParametersAsync_, completion);
    }

    public final PublicParamInterceptor $this$_encodeParametersAsync_;

    public EncodeParametersAsyncContinuation(PublicParamInterceptor $receiver, Continuation continuation) {
        super(2, continuation);
        this.$this$_encodeParametersAsync_ = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        ResultKt.throwOnFailure($result);

        // The atomic swap lets only one caller re-encode per change, while concurrent callers
        // return the current cached string.
        if (this.$this$_encodeParametersAsync_.paramsChanged.compareAndSet(true, false)) {
            final StringBuilder json = new StringBuilder("{");
            int i = 0;
            // Entries appear in the map's iteration order. For example, a=1 and b=x give
            // {"a":1,"b":"x"}, and an empty map gives {}.
            for (Map.Entry<String, Object> param : this.$this$_encodeParametersAsync_.commonParams.entrySet()) {
                json.append("\"")
                        .append(param.getKey())
                        .append("\"")
                        .append(":");

                // Numbers are written bare. Every other value is written as its toString inside
                // quotes, with no escaping of the text.
                if (param.getValue() instanceof Number) {
                    json.append(param.getValue());
                } else {
                    json.append("\"")
                            .append(param.getValue())
                            .append("\"");
                }

                i += 1;
                // Commas go between entries only, since i counts entries already written against
                // the map size.
                if (i < this.$this$_encodeParametersAsync_.commonParams.size()) {
                    json.append(",");
                }
            }
            json.append("}");
            byte[] bytesToEncode = json.toString().getBytes(Charsets.UTF_8);
            ArrayList<Byte> encodedBytes = new ArrayList<>(bytesToEncode.length);
            for (byte byteValue : bytesToEncode) {
                // XOR with the same byte is its own inverse, so applying it again restores the
                // original JSON bytes.
                encodedBytes.add((byte) ((byte) byteValue ^ 0x4C));
            }
            //Base64加密 不需要填充"="号 使用url安全的映射方式 避免%,/加号+ 的问题
            this.$this$_encodeParametersAsync_.userAgent = (new String(Base64.encode(CollectionsKt.toByteArray(encodedBytes), Base64.NO_WRAP
                            | Base64.URL_SAFE),
                    Charset.forName("utf-8")).replace("=", ""));
        }
        // Reached on both paths, so callers always get the latest stored string, possibly one
        // encoded by an earlier call.
        return this.$this$_encodeParametersAsync_.userAgent;
    }
}
