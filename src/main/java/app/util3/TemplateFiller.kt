package app.util3

import app.ticket.TaggedMatchReplacer
import java.util.HashMap

/**
 * Matches names made of word characters in braces, e.g. {count}; group 1 is the name without
 * braces.
 */
private val PLACEHOLDER_PATTERN: Regex = Regex("\\{(\\w+)\\}")

/**
 * Replaces all placeholders in the [template] with corresponding values from the [replacements] map.
 */
fun fillTemplate(template: String, replacements: HashMap<String?, String?>?): String =
    PLACEHOLDER_PATTERN.replace(template) { TaggedMatchReplacer(1, replacements).invoke(it) as CharSequence }
