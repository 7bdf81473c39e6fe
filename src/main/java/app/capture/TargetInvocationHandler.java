/*
 * Forwards every call on a dynamic proxy to target by reflection. The one exception is
 * reportSizeConfigurations: any failure from it is swallowed and that call returns null. Failures
 * from other methods propagate as an InvocationTargetException wrapping the target's own
 * exception.
 */
package app.capture;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TargetInvocationHandler implements InvocationHandler {
    public final Object target;

    public TargetInvocationHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        if ("reportSizeConfigurations".equals(method.getName())) {
            // 吞掉 reportSizeConfigurations 调用抛出的异常
            try {
                return method.invoke(target, args);
            } catch (Exception ex) {
                ex.getMessage();
            }
            return null;
        }
        return method.invoke(target, args);
    }
}
