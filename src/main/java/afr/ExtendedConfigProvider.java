/*
 * Subtype of ConfigProvider that declares no methods of its own.
 */
package afr;

public interface ExtendedConfigProvider extends ConfigProvider {
}
