/*
 * Reads the sub claim from a token's JWT payload.
 */
package net.belteria.telvonia.util

import jwt.JWT

internal fun getJWTSub(token: String) = JWT.parse(token).payload.sub
