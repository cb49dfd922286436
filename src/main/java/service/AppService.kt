package service

/**
 * The application-wide service the app component provides.
 */
interface AppService
