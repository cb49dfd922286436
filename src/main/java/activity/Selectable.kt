/*
 * Lets an implementing item report whether it is enabled.
 */
package activity

interface Selectable
{
  fun isEnabled(): Boolean
}
