package yes.yeseft.server.plugins.objects;

/**
 * The root of conf/YESEFTConfiguration.xml: the JVTConfiguration under the
 * element name YESEFTConfiguration.
 */
public class YESEFTConfiguration extends JVTConfiguration {

  public static YESEFTConfiguration unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException,
    		org.exolab.castor.xml.ValidationException {
    // Castor builds an instance of the class it is given, so the cast holds; bad or invalid XML
    // throws the declared exceptions.
    return (YESEFTConfiguration) org.exolab.castor.xml.Unmarshaller.unmarshal(
        YESEFTConfiguration.class,
        reader);
  }
}
