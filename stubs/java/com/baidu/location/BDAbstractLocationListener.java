// Stand-in for the Baidu location SDK's BDAbstractLocationListener (no SDK here): a listener base
// class with the same callback.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
}
