/* Stand-in for the com.tangxiaolv.router library: receives a route's failure. */
package com.tangxiaolv.router;

public interface Reject {
    void call(Exception e);
}
