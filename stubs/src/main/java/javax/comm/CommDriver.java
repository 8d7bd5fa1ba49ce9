/*
 * Stand-in for javax.comm.CommDriver of the Java Communications API (comm.jar):
 * the platform driver that the code loads by class name and initializes.
 */
package javax.comm;

public interface CommDriver {

    void initialize();
}
