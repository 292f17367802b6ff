package app.calls;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import org.bukkit.Effect;

public class CallDispatcher {

    /**
     * Bootstrap method for the "call" sites. The key picks the static valueOf that the target runs:
     * 0 turns a name into its Effect, 1 boxes an int, 2 boxes a float. The trailing int is 1 at
     * every site, as each target is static.
     */
    public static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, long key, int isStatic) throws ReflectiveOperationException {
        // the handle is looked up with the call site's own type, so the target matches it exactly
        Class<?> owner = new Class<?>[]{Effect.class, Integer.class, Float.class}[(int) key];
        // The type picks the overload, since Integer and Float also have valueOf(String). A key
        // other than 0, 1 or 2 throws ArrayIndexOutOfBoundsException.
        return new ConstantCallSite(lookup.findStatic(owner, "valueOf", type));
    }
}
