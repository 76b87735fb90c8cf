/*
 * Result of a query as an ok flag plus a message.
 */
package com.caldavel.chesswms.clases;

import java.util.ArrayList;

public class ResultQuery {
    public boolean isQueryOk;
    public String message;
    public ArrayList<String> articulosfaltantes;

    /**
     * articulosfaltantes is left null here and is not part of the toString text.
     */
    public ResultQuery(boolean isQueryOk, String message) {
        this.isQueryOk = isQueryOk;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ResultQuery{" +
                "isQueryOk=" + isQueryOk +
                ", message='" + message + '\'' +
                '}';
    }
}
