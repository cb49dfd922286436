package sports.individual

/**
 * Ranking Structure
 *
 * @property id  String
 * @property name  String
 * @property gender  String
 * @property date  String
 * @property peopleList  List(PersonSummary) : List of Players
 */
data class Ranking constructor(val id: String,
                               val name: String,
                               val gender: String,
                               val date: String,
                               val peopleList: List<PersonSummary>
)
