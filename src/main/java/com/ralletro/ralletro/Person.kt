package com.ralletro.ralletro

import com.ralletro.ralletro.network.CastMember
import com.ralletro.ralletro.network.CrewMember

/**
 * Jungtinis tipas, atstovaujantis tiek aktorius, tiek ekipos narius.
 */
sealed class Person {
    /** Atstovauja aktoriui. */
    data class Actor(val castMember: CastMember) : Person()

    /** Atstovauja ekipos nariui. */
    data class Crew(val crewMember: CrewMember) : Person()
}
