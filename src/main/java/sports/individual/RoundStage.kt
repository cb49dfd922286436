/*
 * Fixed round stages, usable wherever a NameType is expected.
 */
package sports.individual

/**
 * Each stage uses the same text for displayName and title.
 */
enum class RoundStage(override val displayName: String,
                      override val title: String) : NameType
{
    UNKNOWN("",""),
    ROUND_1("Round 1","Round 1"),
    ROUND_2("Round 2","Round 2"),
    ROUND_3("Round 3","Round 3"),
    ROUND_4("Round 4","Round 4");
}
