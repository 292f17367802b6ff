/*
 * Holds the display and pricing data for one shop entry: name, lore lines, icon stack, command,
 * description, price and the ItemAction to run. Every value is set once in the constructor and
 * only read through getters.
 */
package shop.item;

import org.bukkit.inventory.ItemStack;

public class ShopItem {

    private String name;
    private String[] lore;
    private ItemStack icon;
    private String command;
    private String description;
    private double price;
    private ItemAction action;

    /**
     * Stores the given lore array and ItemStack as references, so later changes the caller makes
     * to them show through getLore and getIcon.
     */
    public ShopItem(String name, String[] lore, ItemStack icon, String command, String description, double price, ItemAction action) {
        this.name = name;
        this.lore = lore;
        this.icon = icon;
        this.price = price;
        this.command = command;
        this.description = description;
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public String[] getLore() {
        return lore;
    }

    public ItemStack getIcon() {
        return icon;
    }

    public String getCommand() {
        return command;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    public ItemAction getAction() {
        return action;
    }

}
