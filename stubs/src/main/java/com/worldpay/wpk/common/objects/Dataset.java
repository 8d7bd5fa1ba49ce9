// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
package com.worldpay.wpk.common.objects;

/** A data set the kernel asks the application for (the project never supplies one). */
public class Dataset
{
}
