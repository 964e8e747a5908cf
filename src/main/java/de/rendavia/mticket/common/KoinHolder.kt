package de.rendavia.mticket.common

import jsonconfig.JsonBuilderLambda
import sc.o_2
import xc.A_2
import xc.t_2
import kotlin.reflect.typeOf

/**
 * Built once at top level, so every resolve call decodes with the same container.
 */
val container = t_2.a(JsonBuilderLambda(1))

// looks up the serializer for A_2 in the container and decodes str with it
fun resolve(str: String): A_2 = container.b(o_2.c(container.f(), typeOf<A_2>()), str) as A_2
