package app.holder;

/**
 * Holds one static provider for the whole program; it starts null until something assigns it.
 */
public class ProviderHolder {
    // Shared provider instance, assigned from elsewhere in the program
    public static Provider provider;
}
