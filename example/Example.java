/*
 * Builds one shop entry, prints each of its fields, then plays a smoke effect once and prints
 * whether that call returned or threw a BootstrapMethodError.
 */
import app.effects.EffectPlayer;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import shop.item.ShopItem;

/**
 * Uses the classes as a plug-in's other classes would: builds a shop entry and plays an effect.
 */
public class Example {

    public static void main(String[] args) {
        ShopItem item = new ShopItem("Speed", new String[]{"Run faster", "for a minute"}, new ItemStack(), "effect give %player% speed 60", "A short burst of speed", 25.0, null);
        System.out.println("name: " + item.getName());
        System.out.println("lore: " + String.join(" / ", item.getLore()));
        System.out.println("icon: " + item.getIcon().getClass().getSimpleName());
        System.out.println("command: " + item.getCommand());
        System.out.println("description: " + item.getDescription());
        System.out.println("price: " + item.getPrice());
        System.out.println("action: " + item.getAction());

        // World has one abstract method, so this lambda serves as spigot() and returns a new
        // World.Spigot on each call.
        World world = World.Spigot::new;
        try {
            // EffectPlayerTest expects this call to throw BootstrapMethodError, so the catch keeps
            // the run going to a final line of output.
            EffectPlayer.playEffectOnce(new Location(world, 0, 64, 0), Effect.SMOKE, 4);
            System.out.println("effect played");
        } catch (BootstrapMethodError e) {
            System.out.println("effect not played: " + e);
        }
    }
}
