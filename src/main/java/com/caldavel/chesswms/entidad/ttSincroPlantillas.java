/*
 * Nests a response carrying a ttPlantillas list wrapper and a pcErr string.
 */
package com.caldavel.chesswms.entidad;

public class ttSincroPlantillas 
{
    public response response;

    public static class response
    {
        public ttPlantillas ttPlantillas;
        public String pcErr;
    }
}
