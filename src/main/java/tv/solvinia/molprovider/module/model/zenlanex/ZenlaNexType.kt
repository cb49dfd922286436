package tv.solvinia.molprovider.module.model.zenlanex

/**
 * Form of a portal's cloud timeshift URL: HLS, a sliding playlist named by epoch seconds; DATE,
 * hourly files named "yyyyMMdd-HH"; UNKNOWN, a URL of neither form, which is not supported.
 */
enum class ZenlaNexType {
    UNKNOWN,
    HLS,
    DATE,
}
