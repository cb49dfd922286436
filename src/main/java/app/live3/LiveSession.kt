package app.live3

/**
 * The live manager's session object (LiveManager.session).
 */
class LiveSession
