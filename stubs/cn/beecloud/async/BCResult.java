// Stand-in for the BeeCloud billing SDK's result base (cn.beecloud.async.BCResult).
package cn.beecloud.async;

public class BCResult {
}
