/*
 * Holds a list of keyframes and builds an animation from them: a static first entry gives a static
 * animation, and any other first entry gives a dynamic one. applyTransform instead treats the
 * entries as trim settings and applies them to a path.
 */
package app.viewmodel

import android.graphics.Path
import animatable.AnimatedValue
import animation.DynamicKeyframeAnimation
import animation.KeyframeAnimation
import animation.StaticKeyframeAnimation
import content.PathTrim
import keyframe.KeyframeEntry
import utils.PathUtils

class KeyframeList : AnimatedValue {

    @JvmField
    val keyframes: List<*>

    constructor(keyframes: ArrayList<*>) {
        this.keyframes = keyframes
    }

    // Every kind starts with an empty list.
    constructor(kind: Int) {
        keyframes = ArrayList<Any?>()
    }

    override fun createAnimation(): KeyframeAnimation {
        val initialKeyframe = keyframes[0] as KeyframeEntry
        return if (initialKeyframe.isStatic()) {
            StaticKeyframeAnimation(keyframes, 1)
        } else {
            DynamicKeyframeAnimation(keyframes)
        }
    }

    /**
     * This is true only for exactly one entry that is also static. Several entries, even if all
     * are static, count as not single.
     */
    override fun isSingleValue(): Boolean {
        return keyframes.size == 1 && (keyframes[0] as KeyframeEntry).isStatic()
    }

    /**
     * Entries are applied from last to first, skipping null and hidden ones. Start and end are
     * divided by 100 and offset by 360, so start 25, end 75, offset 90 become 0.25, 0.75, 0.25.
     */
    fun applyTransform(path: Path) {
        keyframes.asReversed()
            .forEach {
                val trimPath = it as PathTrim?
                if (trimPath != null && !trimPath.hidden) {
                    PathUtils.applyTrimPath(
                        path,
                        trimPath.start.getFloatValue() / 100f,
                        trimPath.end.getFloatValue() / 100f,
                        trimPath.offset.getFloatValue() / 360f,
                    )
                }
            }
    }

    override fun getKeyframes(): List<*> {
        return keyframes
    }
}
