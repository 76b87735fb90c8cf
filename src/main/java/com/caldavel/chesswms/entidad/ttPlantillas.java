/*
 * Wraps a list of ttPlantilla records; the no-argument constructor leaves the list null, and the
 * other constructor keeps the given list reference.
 */
package com.caldavel.chesswms.entidad;

import java.util.List;

public class ttPlantillas 
{
    public List<ttPlantilla> ttPlantillas;

    public ttPlantillas() {}

    public ttPlantillas(List<ttPlantilla> ttPlantillas) 
    {
        this.ttPlantillas = ttPlantillas;
    }

    public List<ttPlantilla> getTtPlantillas() {
        return ttPlantillas;
    }

    public void setTtPlantillas(List<ttPlantilla> ttPlantillas) {
        this.ttPlantillas = ttPlantillas;
    }
}
