/*
 * Declares a public class in this package that has no fields, constructors or methods of its own.
 */
package yes.util;

public class WalletLookup {
}
