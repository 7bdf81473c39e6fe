/*
 * Adapts a Kotlin Function0 to java.util.function.Function. apply ignores its argument and returns
 * whatever the wrapped function produces on each call.
 */
package app.net.pool;

import java.util.function.Function;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ValueFunction implements Function {
    public final Function0 value;
    public ValueFunction(Function0 value){
        this.value = value;
    }
    @Override
    public final Object apply(Object result) {
        Function0 value = this.value;
        // The Kotlin null-check throws if value is null, before invoke runs.
        Intrinsics.checkNotNullParameter(value, "$value");
        return value.invoke();
    }
}
