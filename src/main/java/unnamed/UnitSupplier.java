/*
 * Supplies the shared no-op callbacks: both instances take no arguments and return Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Both instances return Unit.INSTANCE from invoke(); any other value makes invoke() throw.
 */
public final class UnitSupplier extends Lambda implements Function0 {
    public static final UnitSupplier ZERO_INSTANCE = new UnitSupplier(0);
    public static final UnitSupplier ONE_INSTANCE = new UnitSupplier(1);
    public final int value;

    public UnitSupplier(int i) {
        // Passing 0 to Lambda sets its arity to zero, matching Function0.
        super(0);
        this.value = i;
    }

    @Override
    public final Object invoke() {
        switch (this.value) {
            case 0:
            case 1:
                return Unit.INSTANCE;
            default:
                throw null;
        }
    }
}
