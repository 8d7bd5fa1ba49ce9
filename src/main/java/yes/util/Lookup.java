/*
 * Declares an empty class with no fields or methods.
 */
package yes.util;

public class Lookup {}
