/*
 * Checks that each key given to CallDispatcher.bootstrap links the matching static valueOf: key 0
 * turns "SMOKE" into Effect.SMOKE, key 1 boxes 20 and key 2 boxes 1.5f.
 */
package app.calls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import org.bukkit.Effect;
import org.junit.jupiter.api.Test;

class CallDispatcherTest {

    @Test
    void eachKeyLinksItsValueOf() throws Throwable {
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        // The method type passed here picks the overload that findStatic must match exactly,
        // Effect.valueOf(String) returning Effect.
        Object effect = CallDispatcher.bootstrap(lookup, "call", MethodType.methodType(Effect.class, String.class), 0L, 1).getTarget().invoke("SMOKE");
        Object boxedInt = CallDispatcher.bootstrap(lookup, "call", MethodType.methodType(Integer.class, int.class), 1L, 1).getTarget().invoke(20);
        Object boxedFloat = CallDispatcher.bootstrap(lookup, "call", MethodType.methodType(Float.class, float.class), 2L, 1).getTarget().invoke(1.5f);
        assertEquals(Effect.SMOKE, effect);
        assertEquals(Integer.valueOf(20), boxedInt);
        assertEquals(Float.valueOf(1.5f), boxedFloat);
    }
}
