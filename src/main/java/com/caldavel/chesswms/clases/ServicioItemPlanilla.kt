/*
 * Declares a class with no members, state or behaviour.
 */
package com.caldavel.chesswms.clases

class ServicioItemPlanilla {
}
