package shop.item;

/**
 * What a shop entry does when it is bought; nothing here calls a member of it.
 */
public interface ItemAction {
}
