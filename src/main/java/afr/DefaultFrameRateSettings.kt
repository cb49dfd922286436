/*
 * Declares an empty subclass of SingletonBase; FrameRateManager keeps one per instance.
 */
package afr

import base.SingletonBase

class DefaultFrameRateSettings : SingletonBase()
