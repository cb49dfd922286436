/*
 * TextUtil is TextChecks under another name, so TextUtil.hasText works too.
 */
package util

typealias TextUtil = TextChecks
