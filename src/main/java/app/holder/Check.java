/*
 * Declares one method that reports whether a check is enabled.
 */
package app.holder;

public interface Check {
    boolean isEnabled();
}
