// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
// The project reaches it through YESEFT.getPaymentKernalIntegration(); the SDK's own name for
// this entry point is not in the tree, so this one follows that getter.
package com.worldpay.wpk.logic.integration;

import com.worldpay.wpk.common.exception.WpkKernelException;
import com.worldpay.wpk.logic.helpercmd.HelperCommands;
import com.worldpay.wpk.logic.paymentlogic.PaymentLogic;
import com.worldpay.wpk.logic.ped.configuration.PedConfiguration;

public class PaymentKernalIntegration
{
	private final HelperCommands ped;

	/** The kernel of the pad that these helper commands drive. */
	public PaymentKernalIntegration(HelperCommands ped)
	{
		this.ped = ped;
	}

	public Kernel getPaymentKernelInterface(KernelInterface kind)
	{
		return new Kernel(kind);
	}

	/** One interface of the kernel. */
	public class Kernel
	{
		private final KernelInterface kind;

		Kernel(KernelInterface kind)
		{
			this.kind = kind;
		}

		public PaymentLogic getPaymentLogic()
		{
			if (kind != KernelInterface.PAYMENTLOGIC)
				throw new WpkKernelException(kind + " is not the payment logic");
			return new PaymentLogic(ped);
		}

		public PedConfiguration getPedConfiguration()
		{
			if (kind != KernelInterface.PEDCONFIGURATION)
				throw new WpkKernelException(kind + " is not the PED configuration");
			return new PedConfiguration(ped);
		}
	}
}
