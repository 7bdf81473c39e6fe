package app.net.pool;

import java.util.function.Function;

import y.t.c.k;

public final class ValueFunction implements Function {
    public final y.t.b.a value;
    public ValueFunction(y.t.b.a value){
        this.value = value;
    }
    /**
     * The argument is ignored; every call's result comes only from the wrapped value.
     */
    @Override
    public final Object apply(Object result) {
        y.t.b.a value = this.value;
        k.e(value, "$value");
        return value.d();
    }
}
