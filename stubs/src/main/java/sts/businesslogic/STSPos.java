// Stand-in for the STS EMV kernel library (sts.businesslogic.STSPos): the point of sale
// that owns a terminal (the project passes its own to STSEMVTerminal); the terminal's card
// reader tells it of a card presented.
package sts.businesslogic;

public interface STSPos
{
	/** The reader has read a card: an inserted chip card (chip), else a swiped stripe. A POS without a reader ignores it. */
	default void cardInserted (boolean chip)
	{
	}
}
