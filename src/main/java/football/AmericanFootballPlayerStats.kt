/*
 * Carries one player's American football statistics as plain String properties, covering passing,
 * receiving, rushing, tackling, kicking, punting, returns and defensive plays. The first ten
 * constructor parameters are not stored here. They are passed straight to PlayerRef, so identity
 * and team data live in the superclass, and only the shirt number, the statistic strings and
 * statsType belong to this class.
 */
package football

/**
 * Every figure is taken as given and nothing is computed, so a caller passing rushingAttempts "10"
 * and totalRushingYards "45" must supply yardsPerRush "4.5" itself, and totalTackles is not
 * checked against soloTackles plus assistedTackles. statsType defaults to 0. Because it comes
 * last, a positional caller must pass all 43 String arguments before it. The class defines no
 * equals or hashCode of its own.
 */
class AmericanFootballPlayerStats(peopleId:String,
                                  membershipId:String,
                                  firstName: String,
                                  lastName:String,
                                  shortName: String,
                                  commonName: String,
                                  nationality:String,
                                  position:String,
                                  teamId:String,
                                  teamName:String,
                                  val shirtnumber:String,
                                  val interceptionsThrown: String,
                                  val passingTouchdown: String,
                                  val receivingTargets: String,
                                  val receivingTouchdown: String,
                                  val rushingAttempts: String,
                                  val rushingTouchdown: String,
                                  val totalPassAttempts: String,
                                  val totalPassCompletions: String,
                                  val totalPassingYards: String,
                                  val totalReceivingYards: String,
                                  val totalReceptions: String,
                                  val totalRushingYards: String,
                                  val yardsPerRush: String,
                                  val assistedTackles: String,
                                  val soloTackles:String,
                                  val totalTackles:String,
                                  val passesDefensed: String,
                                  val extraPointAttempts: String,
                                  val extraPointsMade: String,
                                  val fieldGoalAttempts: String,
                                  val fieldGoalsMade: String,
                                  val longestFieldGoal: String,
                                  val averagePuntLength: String,
                                  val longestPunt: String,
                                  val puntInside20: String,
                                  val totalPunts: String,
                                  val kickReturnYards: String,
                                  val longestKickReturn: String,
                                  val totalKickReturns: String,
                                  val defensiveInterceptions:String,
                                  val forcedFumbles: String,
                                  val sacksMade: String,
                                  val statsType: Int = 0) : PlayerRef(peopleId, membershipId,firstName,lastName,shortName,commonName,nationality,position,teamId,teamName,)
{

}
