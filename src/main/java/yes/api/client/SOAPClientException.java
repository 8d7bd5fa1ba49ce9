/*
 * Exception type for the SOAP client layer. Each constructor passes its arguments unchanged to the
 * matching YESException constructor, which handles the message, localized message, severity, code
 * and cause.
 */
package yes.api.client;

import yes.objects.YESException;

public class SOAPClientException extends YESException
{
  public SOAPClientException()
  {
  }
  
  public SOAPClientException(String theMessage)
  {
    super(theMessage);
  }
  
  public SOAPClientException(String theMessage, Exception theException)
  {
    super(theMessage, theException);
  }
  
  public SOAPClientException(String theMessage, String theLocalizedMessage, Exception theException)
  {
    super(theMessage, theLocalizedMessage, theException);
  }
  
  public SOAPClientException(int theSeverity, String theExceptionCode, String theMessage, Exception theException)
  {
    super(theSeverity, theExceptionCode, theMessage, theException);
  }

}
