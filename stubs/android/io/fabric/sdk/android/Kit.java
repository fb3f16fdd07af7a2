/*
 * Stand-in for the Fabric SDK's Kit (Fabric is shut down and not served): a component started by
 * Fabric.with, named by its identifier.
 */
package io.fabric.sdk.android;

public abstract class Kit {
    public abstract String getIdentifier();

    public abstract String getVersion();
}
