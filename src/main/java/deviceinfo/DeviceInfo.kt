package deviceinfo

/**
 * The two device values read from a device-info file: the first and second field of its line.
 */
class DeviceInfo {
    var primary: String = ""
    var secondary: String = ""
}
