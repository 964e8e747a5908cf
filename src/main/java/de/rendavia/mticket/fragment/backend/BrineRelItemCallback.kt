/*
 * Receives the backend the user tapped in the backend list.
 */
package de.rendavia.mticket.fragment.backend

import de.rendavia.mticket.backend.structure.Backend

interface BrineRelItemCallback {
    fun onClick(backend: Backend)
}
