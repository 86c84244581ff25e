/* Stand-in for the com.tangxiaolv.router library: receives a route's value. */
package com.tangxiaolv.router;

public interface Resolve<T> {
    void call(T result);
}
