// Stand-in for the STS EMV kernel library (sts.common.STSConstants): constants of the kernel.
package sts.common;

public interface STSConstants
{
}
