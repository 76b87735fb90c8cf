/*
 * Builds the ORMLite helper directly on the Robolectric application and checks that a Transporte
 * written through its DAO reads back as the single row, with its description and default template
 * id intact.
 */
package com.caldavel.chesswms.persistencia;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.caldavel.chesswms.dao.Transporte;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataSQLiteHelperTest {

    @Test
    public void elEsquemaGuardaYDevuelveUnTransporte() throws Exception {
        DataSQLiteHelper helper = new DataSQLiteHelper(RuntimeEnvironment.getApplication());
        Dao<Transporte, Integer> dao = helper.getTransporteDao();
        // The sixth constructor argument is the value that getIdplndefault returns.
        dao.create(new Transporte(12, "CAMION 12", 3, "P", 0, 5, "PLANTILLA 5", false));
        List<Transporte> leidos = dao.queryForAll();
        assertEquals(1, leidos.size());
        assertEquals("CAMION 12", leidos.get(0).getDstransporte());
        assertEquals(5, leidos.get(0).getIdplndefault());
        helper.close();
    }
}
