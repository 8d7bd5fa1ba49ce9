// Stand-in for the STS EMV kernel library (sts.common.STSEMVConstants): constants of the kernel.
package sts.common;

public interface STSEMVConstants
{
}
