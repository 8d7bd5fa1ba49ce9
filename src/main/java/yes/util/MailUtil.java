/*
 * Declares an empty class holding no fields or methods.
 */
package yes.util;

public class MailUtil {}
