package ticketing

/** The passenger gender of the ticketing library (MALE, FEMALE, DIVERSE). */
typealias Gender = net.belteria.ticketing.Gender
