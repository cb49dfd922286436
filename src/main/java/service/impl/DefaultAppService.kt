package service.impl

import service.AppService

/**
 * The application service the app component builds.
 */
class DefaultAppService : AppService
