/*
 * Runs each of three EffectPlayer entry points twice at one location and expects a
 * BootstrapMethodError from both runs.
 */
package app.effects;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.World;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class EffectPlayerTest {

	@Test
	void eachCallStopsAtItsFirstHiddenStringAndKeepsTheError() {
		World world = World.Spigot::new;
		Location location = new Location(world, 1.0, 64.0, 2.0);
		Executable[] calls = {
				() -> EffectPlayer.playEffectAt(world, location, 0.5f, 0.5f, 0.5f),
				() -> EffectPlayer.playEffect(location, Effect.SMOKE, 0, 0, 0.1f, 0.1f, 0.1f, 1.0f, 5, 20),
				() -> EffectPlayer.playEffectOnce(location, Effect.SMOKE, 4)
		};
		for (Executable call : calls) {
			BootstrapMethodError first = assertThrows(BootstrapMethodError.class, call);
			// A call site whose linking failed throws the same error again on later runs, so
			// assertSame checks that the second error is the identical object.
			assertSame(first, assertThrows(BootstrapMethodError.class, call));
		}
	}
}
