/*
 * Adds no members; implementing it means implementing STSLogging.
 */
package yes.yeseft.logging;

import sts.logging.STSLogging;

public interface YESEFTLogging extends STSLogging {

}
