/*
 * Contract for any object able to return an AfrView configuration.
 */
package afr;

public interface ConfigProvider {
    public AfrView getConfig();
}
