/*
 * Abstract base that adds nothing to CommandResponseParser; subclasses such as the Verifone parser
 * supply setReponseData.
 */
package yes.yeseft.terminal.responseparser;

public abstract class TLVResponseParser implements CommandResponseParser{
	
	
	
	
	
	
}
