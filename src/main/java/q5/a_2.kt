package q5

/** Marks a holder of static providers for the injection graph. It declares no members. */
interface a_2
