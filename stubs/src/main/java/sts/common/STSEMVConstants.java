// Stand-in for the STS EMV kernel library (sts.common.STSEMVConstants): constants of the kernel.
// The card's decisions are the cryptogram types of EMV's cryptogram information data (9F27).
package sts.common;

public interface STSEMVConstants
{
	/** Declined (application authentication cryptogram). */
	int AAC = 0x00;
	/** Approved (transaction certificate). */
	int TC = 0x40;
	/** Go online (authorisation request cryptogram). */
	int ARQC = 0x80;
	/** The person cancelled, or removed the card, before the card decided. */
	int CANCELLED = -1;
}
