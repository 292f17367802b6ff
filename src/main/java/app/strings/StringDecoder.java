package app.strings;

/**
 * Stand-in for table 0 of the hidden string tables. Its strings are hidden from a reader and are
 * not restored here, so it declares no slot method: binding any slot of table 0 ends in
 * NoSuchMethodException, which EffectPlayer's call sites report as a BootstrapMethodError.
 */
public class StringDecoder {
}
