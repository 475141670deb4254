// Stand-in for Fabric's Kit base class: not served; see README.
package io.fabric.sdk.android;

public abstract class Kit {
}
