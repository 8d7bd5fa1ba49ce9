/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package yes.yeseft.server;

public class TestServer {
}
