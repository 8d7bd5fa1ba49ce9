// Stand-in for the STS EMV kernel library (sts.businesslogic.STSPos): the point of sale
// that owns a terminal (the project passes its own to STSEMVTerminal).
package sts.businesslogic;

public interface STSPos
{
}
