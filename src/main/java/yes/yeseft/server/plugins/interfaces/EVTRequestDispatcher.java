/*
 * Contract for a component that listens for incoming requests and passes them to a
 * TransactionRequestHandler. The handler, context, a flag and a network reference are supplied
 * through setters, and listening is started (optionally with an InitializingEVT) and stopped.
 */
package yes.yeseft.server.plugins.interfaces;

import MelviRo.drivers.Ethernet.MelviRoEthernet;

import yes.yeseft.server.TransactionRequestHandler;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.swingevt.InitializingEVT;

public interface EVTRequestDispatcher {

	void setTransactionHandler(TransactionRequestHandler transactionHandler);
	
	void startListeningForRequest();
	
	void stopListeningForRequest();
	
	void setYeseftContext(YeseftContext context);

	void startListeningForRequest(InitializingEVT initializingEVT);

	void setFlag(boolean flag);

	void setIPRef(MelviRoEthernet ipref);
}
