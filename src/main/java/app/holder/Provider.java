/*
 * Declares an accessor whose getFilter method returns a Check instance.
 */
package app.holder;

public interface Provider {
    Check getFilter();
}
