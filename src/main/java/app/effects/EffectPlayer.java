/*
 * Plays a Bukkit effect at a location by finding a ten-parameter method on World.Spigot through
 * reflection and invoking it on the location's world. The method name, the effect constant and
 * each argument are not passed directly. Each one goes through a private helper that links a call
 * site once, using a bootstrap from CallDispatcher or Dispatcher, and then invokes that site's
 * target. Linked sites, bootstrap handles and any linkage failures are stored in a shared 31-slot
 * atomic array inside CallSiteCache, indexed by a fixed cell number per helper. The three
 * reflective exceptions are printed, and anything thrown by the helpers propagates to the caller.
 */
package app.effects;

import app.calls.CallDispatcher;
import app.strings.Dispatcher;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.World;

public class EffectPlayer {
	/**
	 * The effect comes from effectName and toEffect, and the non-coordinate arguments are the
	 * fixed values 0, 1, 1.0f, 0 and 20. The Spigot handle comes from location.getWorld(), not
	 * from the world parameter. Java evaluates arguments left to right, so the name helper links
	 * first, then the effect and argument helpers in parameter order.
	 */
	public static void playEffectAt(World world, Location location, float x, float y, float z) {
		try {
			// getMethod matches parameter types exactly, so the first parameter must be declared
			// as the runtime class of location itself. Each wrapped value is boxed, and
			// Method.invoke unboxes it into the int or float parameter.
			World.Spigot.class.getMethod(spigotMethodNameAt(), location.getClass(), Effect.class, int.class, int.class, float.class, float.class, float.class, float.class, int.class, int.class).invoke(location.getWorld().spigot(), location, toEffect(effectName()), atFirstInt(0), atSecondInt(1), atX(x), atY(y), atZ(z), atFourthFloat(1.0f), atThirdInt(0), atFourthInt(20));
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			// Only these three reflective failures are caught, and they are printed, after which
			// the method returns normally. Linkage errors rethrown by the helpers are not caught
			// here.
			e.printStackTrace();
		}
	}

	/**
	 * Routes every caller-supplied argument through its own full* helper, each with its own cache
	 * cell (13 to 21), before the reflective call.
	 */
	public static void playEffect(Location location, Effect effect, int firstInt, int secondInt, float x, float y, float z, float fourthFloat, int thirdInt, int fourthInt) {
		try {
			World.Spigot.class.getMethod(spigotMethodNameFull(), location.getClass(), Effect.class, int.class, int.class, float.class, float.class, float.class, float.class, int.class, int.class).invoke(location.getWorld().spigot(), location, effect, fullFirstInt(firstInt), fullSecondInt(secondInt), fullX(x), fullY(y), fullZ(z), fullFourthFloat(fourthFloat), fullThirdInt(thirdInt), fullFourthInt(fourthInt));
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every argument except the effect and the last int is passed as zero, each through a separate
	 * once* helper in cells 22 to 30.
	 */
	public static void playEffectOnce(Location location, Effect effect, int lastInt) {
		try {
			World.Spigot.class.getMethod(spigotMethodNameOnce(), location.getClass(), Effect.class, int.class, int.class, float.class, float.class, float.class, float.class, int.class, int.class).invoke(location.getWorld().spigot(), location, effect, onceFirstInt(0), onceSecondInt(0), onceX(0.0f), onceY(0.0f), onceZ(0.0f), onceFourthFloat(0.0f), onceThirdInt(0), onceLastInt(lastInt));
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cell 0 holds a call site linked through callBootstrap with name "call", type (String)Effect
	 * and the constants 0L and 1. A failed link is cached, so every later call rethrows the same
	 * error instead of relinking.
	 */
	private static Effect toEffect(String effect) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
		if (callSiteCache == null) {
			try {
				// site wraps non-Error failures in BootstrapMethodError, which is a LinkageError,
				// so this catch also stores bootstrap exceptions and type mismatches.
				callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", effectType(), 0L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(0, null, e);
			}
		}
		try {
			// invokeExact requires the call's static type to equal the site type exactly. The
			// String argument and the (Effect) cast produce (String)Effect, matching effectType.
			// Dropping the cast would throw WrongMethodTypeException.
			return (Effect) ((CallSite) callSiteCache.get()).getTarget().invokeExact(effect);
		} catch (Throwable th) {
			// pass rethrows the original throwable unchanged; the throw keyword only tells the
			// compiler that control ends here.
			throw CallSiteCache.pass(th);
		}
	}

	/**
	 * Caches in cell 1 the handle to CallDispatcher.bootstrap, which is shared by every "call"
	 * helper. findStatic failures are turned into the matching LinkageError by failure, so get()
	 * rethrows them on each use.
	 */
	private static MethodHandle callBootstrap() {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CallDispatcher.class, "bootstrap", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
			} catch (LinkageError e2) {
				callSiteCache = CallSiteCache.keep(1, null, e2);
			}
		}
		return (MethodHandle) callSiteCache.get();
	}

	private static MethodType bootstrapType() {
		// The parameter list must match the arguments passed to site by the "call" helpers:
		// lookup, name, type, a long and an int. A mismatch makes invokeWithArguments fail at link
		// time.
		return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class);
	}

	private static MethodType effectType() {
		return MethodType.methodType(Effect.class, String.class);
	}

	/**
	 * Cell 2 links a "get" site of type ()String through stringBootstrap, using one long constant.
	 * This constant differs from the one shared by the three spigotMethodName helpers.
	 */
	private static String effectName() {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 4294967306L), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(2, null, e);
			}
		}
		try {
			return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact();
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	/**
	 * Caches Dispatcher.bootstrap in cell 3 for every "get" helper, using the same failure
	 * conversion as callBootstrap.
	 */
	private static MethodHandle stringBootstrap() {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", stringBootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				callSiteCache = CallSiteCache.keep(3, null, CallSiteCache.failure(e));
			} catch (LinkageError e2) {
				callSiteCache = CallSiteCache.keep(3, null, e2);
			}
		}
		return (MethodHandle) callSiteCache.get();
	}

	private static MethodType stringBootstrapType() {
		// This signature has one trailing long and no int, matching the four arguments that the
		// "get" helpers pass to site.
		return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class);
	}

	private static MethodType stringType() {
		return MethodType.methodType(String.class);
	}

	/**
	 * Cell 4 gets its own call site, even though its link arguments (intType, 1L, 1) are the same
	 * as those of the other int helpers. The boxed Integer result is what Method.invoke receives.
	 */
	private static Integer atFirstInt(int i) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", intType(), 1L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(4, null, e);
			}
		}
		try {
			return (Integer) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	private static MethodType intType() {
		// Declaring the return type as boxed Integer lets the helper's result go straight into
		// invoke's Object varargs. It also means the cast at the call must be (Integer), not int.
		return MethodType.methodType(Integer.class, int.class);
	}

	private static Integer atSecondInt(int i) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", intType(), 1L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(5, null, e);
			}
		}
		try {
			return (Integer) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	/**
	 * Float helpers link with floatType and the constant 2L, whereas int helpers use intType and
	 * 1L. In this helper, cell 6 carries the x coordinate.
	 */
	private static Float atX(float f) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", floatType(), 2L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(6, null, e);
			}
		}
		try {
			return (Float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(f);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	private static MethodType floatType() {
		return MethodType.methodType(Float.class, float.class);
	}

	/**
	 * Cell 7, linked the same way as atX.
	 */
	private static Float atY(float f) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", floatType(), 2L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(7, null, e);
			}
		}
		try {
			return (Float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(f);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	/**
	 * Cell 8, linked the same way as atX.
	 */
	private static Float atZ(float f) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", floatType(), 2L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(8, null, e);
			}
		}
		try {
			return (Float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(f);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	/**
	 * Cell 9, which receives the fixed 1.0f passed by playEffectAt.
	 */
	private static Float atFourthFloat(float f) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", floatType(), 2L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(9, null, e);
			}
		}
		try {
			return (Float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(f);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	/**
	 * Cell 10, an int helper linked like atFirstInt.
	 */
	private static Integer atThirdInt(int i) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", intType(), 1L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(10, null, e);
			}
		}
		try {
			return (Integer) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	/**
	 * Cell 11, which receives the fixed 20 passed by playEffectAt.
	 */
	private static Integer atFourthInt(int i) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", intType(), 1L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(11, null, e);
			}
		}
		try {
			return (Integer) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	/**
	 * Cell 12 links with the same long constant as spigotMethodNameFull and spigotMethodNameOnce.
	 * Each of the three still links and caches its own site.
	 */
	private static String spigotMethodNameAt() {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 4294967305L), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(12, null, e);
			}
		}
		try {
			return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact();
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	/**
	 * Cell 13, the first of the full* helpers, which carry the caller's values unchanged in type.
	 */
	private static Integer fullFirstInt(int i) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(13, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", intType(), 1L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(13, null, e);
			}
		}
		try {
			return (Integer) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	private static Integer fullSecondInt(int i) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(14, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", intType(), 1L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(14, null, e);
			}
		}
		try {
			return (Integer) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	/**
	 * Cell 15, a float helper; 16 and 17 follow for y and z.
	 */
	private static Float fullX(float f) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(15);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(15, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", floatType(), 2L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(15, null, e);
			}
		}
		try {
			return (Float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(f);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	private static Float fullY(float f) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(16);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(16, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", floatType(), 2L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(16, null, e);
			}
		}
		try {
			return (Float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(f);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	private static Float fullZ(float f) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(17);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(17, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", floatType(), 2L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(17, null, e);
			}
		}
		try {
			return (Float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(f);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	/**
	 * Cell 18 carries the caller's fourth float.
	 */
	private static Float fullFourthFloat(float f) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(18);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(18, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", floatType(), 2L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(18, null, e);
			}
		}
		try {
			return (Float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(f);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	private static Integer fullThirdInt(int i) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(19);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(19, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", intType(), 1L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(19, null, e);
			}
		}
		try {
			return (Integer) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	/**
	 * Cell 20, the last argument helper used by playEffect.
	 */
	private static Integer fullFourthInt(int i) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(20);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(20, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", intType(), 1L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(20, null, e);
			}
		}
		try {
			return (Integer) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	/**
	 * Cell 21 supplies the method name looked up by playEffect.
	 */
	private static String spigotMethodNameFull() {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(21);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(21, CallSiteCache.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 4294967305L), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(21, null, e);
			}
		}
		try {
			return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact();
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	/**
	 * Cell 22 begins the once* helpers, which playEffectOnce calls with zeros.
	 */
	private static Integer onceFirstInt(int i) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(22);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(22, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", intType(), 1L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(22, null, e);
			}
		}
		try {
			return (Integer) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	private static Integer onceSecondInt(int i) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(23);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(23, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", intType(), 1L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(23, null, e);
			}
		}
		try {
			return (Integer) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	private static Float onceX(float f) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(24);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(24, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", floatType(), 2L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(24, null, e);
			}
		}
		try {
			return (Float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(f);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	private static Float onceY(float f) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(25);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(25, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", floatType(), 2L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(25, null, e);
			}
		}
		try {
			return (Float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(f);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	private static Float onceZ(float f) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(26);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(26, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", floatType(), 2L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(26, null, e);
			}
		}
		try {
			return (Float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(f);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	private static Float onceFourthFloat(float f) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(27);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(27, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", floatType(), 2L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(27, null, e);
			}
		}
		try {
			return (Float) ((CallSite) callSiteCache.get()).getTarget().invokeExact(f);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	private static Integer onceThirdInt(int i) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(28);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(28, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", intType(), 1L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(28, null, e);
			}
		}
		try {
			return (Integer) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	/**
	 * Cell 29 carries the one caller-supplied int in playEffectOnce.
	 */
	private static Integer onceLastInt(int i) {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(29);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(29, CallSiteCache.site(callBootstrap(), MethodHandles.lookup(), "call", intType(), 1L, 1), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(29, null, e);
			}
		}
		try {
			return (Integer) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i);
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	/**
	 * Cell 30 is the highest index and must stay below the array length of 31.
	 */
	private static String spigotMethodNameOnce() {
		CallSiteCache callSiteCache = CallSiteCache.cells.get(30);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(30, CallSiteCache.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 4294967305L), null);
			} catch (LinkageError e) {
				callSiteCache = CallSiteCache.keep(30, null, e);
			}
		}
		try {
			return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact();
		} catch (Throwable th) {
			throw CallSiteCache.pass(th);
		}
	}

	// Holds each linked call site or bootstrap handle once, or the linkage error it failed with.
	private static final class CallSiteCache {
		/**
		 * Each helper reads and writes one fixed index from 0 to 30. If two helpers shared an
		 * index, one would invoke the other's site, which may have a different type, and
		 * invokeExact or the cast would then fail. A new helper needs a new index and a larger
		 * array.
		 */
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(31);
		/**
		 * This holds either a CallSite or a MethodHandle, depending on the cell, and is null when
		 * error is set.
		 */
		final Object value;
		final LinkageError error;

		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet stores only into an empty slot, and the read-back returns whatever entry
		 * won. For example, if two threads link cell 4 at once, the second thread's entry is
		 * discarded and both threads use the first one.
		 */
		static CallSiteCache keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new CallSiteCache(value, error));
			return cells.get(cell);
		}

		/**
		 * Rethrowing the stored error on every call makes a failed link fail the same way each
		 * time, with no retry.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Invokes the bootstrap with the arguments in order: lookup, name, type, then the
		 * constants. The result is accepted only if it is a CallSite whose target type equals the
		 * requested type. Errors pass through unchanged, and any other throwable is wrapped in
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					// This is a RuntimeException, so the catch below wraps it in
					// BootstrapMethodError, which callers then cache as a LinkageError.
					throw new ClassCastException();
				}
				// arguments[2] is the expected method type of the call site
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					// Checking the type here makes a mismatch fail once at link time, where it is
					// cached, rather than at invokeExact.
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Rejects a bootstrap unless it takes at least two parameters with Lookup first. It then
		 * passes the bootstrap's result through an identity handle for the class in arguments[2],
		 * and invoke, unlike invokeExact, casts or unboxes the value to that class.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Maps a reflective exception to a LinkageError, returning its cause directly when the
		 * cause already is one. Otherwise it picks the error by exception type, defaulting to
		 * IncompatibleClassChangeError. For example, a missing bootstrap method makes findStatic
		 * throw NoSuchMethodException, which becomes NoSuchMethodError with the same message and
		 * that exception as its cause.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			// The error was just built with a message only, so its cause is still unset and
			// initCause can be called here once.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		// Rethrows any throwable unchanged without declaring it.
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			// The cast to T is erased, so the original throwable is thrown without wrapping. The
			// RuntimeException return type exists only so that callers can write throw pass(th).
			throw (T) thrown;
		}
	}
}
