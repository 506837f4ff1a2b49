// Stand-in for the BeeCloud result supertype.
package cn.beecloud.async;

public interface BCResult {
}
