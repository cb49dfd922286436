package football

/**
 * The first ten arguments, peopleId through teamName, are forwarded to PlayerRef in the same
 * order. shirtnumber and every stat after it arrive as Strings, so a fractional value such as
 * yardsPerRush or averagePuntLength, or an empty value, is taken as given with no parsing here.
 * Arguments are positional, so reordering parameters silently shifts stats between fields.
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
                                  shirtnumber:String,
                                  interceptionsThrown: String,
                                  passingTouchdown: String,
                                  receivingTargets: String,
                                  receivingTouchdown: String,
                                  rushingAttempts: String,
                                  rushingTouchdown: String,
                                  totalPassAttempts: String,
                                  totalPassCompletions: String,
                                  totalPassingYards: String,
                                  totalReceivingYards: String,
                                  totalReceptions: String,
                                  totalRushingYards: String,
                                  yardsPerRush: String,
                                  assistedTackles: String,
                                  soloTackles:String,
                                  totalTackles:String,
                                  passesDefensed: String,
                                  extraPointAttempts: String,
                                  extraPointsMade: String,
                                  fieldGoalAttempts: String,
                                  fieldGoalsMade: String,
                                  longestFieldGoal: String,
                                  averagePuntLength: String,
                                  longestPunt: String,
                                  puntInside20: String,
                                  totalPunts: String,
                                  kickReturnYards: String,
                                  longestKickReturn: String,
                                  totalKickReturns: String,
                                  defensiveInterceptions:String,
                                  forcedFumbles: String,
                                  sacksMade: String,
                                  val statsType: Int = 0) : PlayerRef(peopleId, membershipId,firstName,lastName,shortName,commonName,nationality,position,teamId,teamName,)
{

}
