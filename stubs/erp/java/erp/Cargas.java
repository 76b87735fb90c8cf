package erp;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import static erp.ErpServer.*;

/**
 * Picking of loads (db "canchas", "cargasPicking") and of orders ("precargas" with "pedidos"),
 * load control (the CAR movements of db "movimientos") and logistic checkout (tare and outbound
 * weight of db "ttTrn"). Picking states are "0" pending, "1" in preparation, "2" finished.
 */
class Cargas {

    final ErpServer e;
    final Movimientos mv;

    Cargas(ErpServer e) {
        this.e = e;
        this.mv = e.mov;
        e.ruta("POST picking/pendientes", this::pickingPendientes);
        e.ruta("POST picking/actualizarpickeo", this::actualizarpickeo);
        e.ruta("POST picking/precargasPendientes", this::precargasPendientes);
        e.ruta("POST picking/pedidosPendientes", this::pedidosPendientes);
        e.ruta("POST picking/actualizarPickeoPedido", this::actualizarPickeoPedido);
        e.ruta("POST carga/sincontrolar", this::sincontrolar);
        e.ruta("POST carga/detacontrolar", this::detacontrolar);
        e.ruta("POST carga/controlcantidades", p -> control(p, false, false));
        e.ruta("POST carga/controlfrescura", p -> control(p, true, false));
        e.ruta("POST carga/recuentocarga", p -> control(p, b(p, "plFres"), false));
        e.ruta("POST carga/confirmarcontrol", p -> control(p, b(p, "plFres"), true));
        e.ruta("POST checkout/obttrnchkout", this::obttrnchkout);
        e.ruta("POST checkout/grabartara", this::grabartara);
        e.ruta("POST checkout/borrartara", this::borrartara);
        e.ruta("POST checkout/grabarcheckout", this::grabarcheckout);
        e.ruta("POST checkout/borrarcheckout", this::borrarcheckout);
    }

    // ---- picking de cargas ------------------------------------------------------------------------

    double[] totales(JsonObject carga, String lineas) {
        double blt = 0, plt = 0;
        for (JsonObject l : objs(a(carga, lineas))) {
            int art = i(l, "idarticulo") + i(l, "codart");
            int u = e.unidades(art, i(l, "pallets"), i(l, "bultos"), i(l, "unidades"));
            blt += u / (double) e.uxb(art);
            plt += u / (double) (e.uxb(art) * e.bxp(art));
        }
        return new double[]{Math.round(plt * 100) / 100.0, Math.round(blt * 100) / 100.0};
    }

    /** {piDep, pdtFec, pcUsr, pcClv} -> dsOut {ttCanchas, ttCargas} of that depot and date (null date: all). */
    JsonObject pickingPendientes(JsonObject p) {
        String err = e.credencial(p);
        if (err != null) return error(err);
        LocalDate f = fecha(s(p, "pdtFec"));
        JsonArray canchas = new JsonArray(), cargas = new JsonArray();
        for (JsonObject c : objs(a(e.db, "canchas"))) {
            if (i(p, "piDep") != 0 && i(c, "iddepo") != i(p, "piDep")) continue;
            int n = 0, fin = 0, ini = 0;
            double plt = 0, blt = 0;
            for (JsonObject g : objs(a(e.db, "cargasPicking"))) {
                if (i(g, "idcancha") != i(c, "idcancha") || (f != null && !f.equals(fecha(s(g, "fechamov"))))) continue;
                double[] t = totales(g, "articulos");
                n++;
                fin += s(g, "estado").equals("2") ? 1 : 0;
                ini += s(g, "estado").equals("0") ? 0 : 1;
                plt += t[0];
                blt += t[1];
                cargas.add(obj("serie", i(g, "serie"), "numero", i(g, "numero"), "fechamov", iso(s(g, "fechamov")), "transporte", s(g, "transporte"),
                        "pallets", t[0], "totbultos", t[1], "estado", s(g, "estado"), "fecinicio", s(g, "fecinicio"), "fecfin", s(g, "fecfin"),
                        "idcancha", i(g, "idcancha"), "usuario", s(g, "usuario"), "cantpedidos", 0, "cantpedprep", 0, "porcentaje", 0));
            }
            if (n == 0) continue;
            canchas.add(obj("idcancha", i(c, "idcancha"), "dscancha", s(c, "dscancha"), "totplani", n, "pallets", plt, "totbultos", blt,
                    "estado", fin == n ? "2" : ini == 0 ? "0" : "1", "autorizado", b(c, "autorizado"),
                    "cantpedidos", n, "cantpedprep", fin, "porcentaje", Math.round(fin * 100.0 / n)));
        }
        JsonObject r = ok(), out = new JsonObject();
        lista(out, "ttCanchas", canchas);
        lista(out, "ttCargas", cargas);
        res(r).add("dsOut", out);
        return r;
    }

    /** {piSer, piNro, piCnh, pcEnc, piAyu1, piAyu2, pcImei, plIni, plCnc} -> starts / finishes / cancels a load; ttArtXPlanilla. */
    JsonObject actualizarpickeo(JsonObject p) {
        JsonObject g = null;
        for (JsonObject x : objs(a(e.db, "cargasPicking"))) if (i(x, "serie") == i(p, "piSer") && i(x, "numero") == i(p, "piNro")) g = x;
        if (g == null) return error("sin_mascstock");
        String enc = s(p, "pcEnc").toUpperCase(), est = s(g, "estado");
        if (b(p, "plCnc")) {
            g.addProperty("estado", "0");
            g.addProperty("usuario", "");
            g.addProperty("fecinicio", "");
        } else if (b(p, "plIni")) {
            if (est.equals("2")) return error("La carga ya fue preparada");
            if (est.equals("1") && !s(g, "usuario").equalsIgnoreCase(enc)) return error("usuario_incorrecto ");
            if (est.equals("1") && !s(g, "imei").isEmpty() && !s(g, "imei").equals(s(p, "pcImei"))) return error("imei_diferente");
            for (JsonObject x : objs(a(e.db, "cargasPicking")))
                if (x != g && s(x, "estado").equals("1") && s(x, "usuario").equalsIgnoreCase(enc)) return error("usuario_planilla_enpreparacion ");
            if (est.equals("0")) {
                g.addProperty("estado", "1");
                g.addProperty("usuario", enc);
                g.addProperty("fecinicio", ahora());
                g.addProperty("imei", s(p, "pcImei"));
                g.addProperty("ayudante1", i(p, "piAyu1"));
                g.addProperty("ayudante2", i(p, "piAyu2"));
            }
        } else {
            if (est.equals("1") && !s(g, "usuario").equalsIgnoreCase(enc)) return error("usuario_incorrecto ");
            g.addProperty("estado", "2");
            g.addProperty("fecfin", ahora());
        }
        JsonArray l = new JsonArray();
        for (JsonObject x : objs(a(g, "articulos")))
            l.add(obj("serie", i(g, "serie"), "numero", i(g, "numero"), "idalmacen", i(x, "idalmacen"), "idcancha", i(g, "idcancha"),
                    "orden", i(x, "orden"), "idarticulo", i(x, "idarticulo"), "fecvtolote", iso(s(x, "fecvtolote")),
                    "pallets", i(x, "pallets"), "bultos", i(x, "bultos"), "unidades", i(x, "unidades")));
        JsonObject r = ok();
        lista(res(r), "ttArtXPlanilla", l);
        return r;
    }

    // ---- picking de pedidos -------------------------------------------------------------------

    /** States "0", "1", "2" by the names the app's order and precarga lists read. */
    static final String[] ESTADOS = {"PENDIENTE", "PREPARACION", "FINALIZADO"};

    JsonObject precargaOut(JsonObject pc) {
        int n = 0, fin = 0, ini = 0;
        for (JsonObject pd : objs(a(pc, "pedidos"))) {
            n++;
            fin += s(pd, "estado").equals("2") ? 1 : 0;
            ini += s(pd, "estado").equals("0") ? 0 : 1;
        }
        double blt = 0;
        for (JsonObject pd : objs(a(pc, "pedidos"))) blt += totales(pd, "articulos")[1];
        return obj("iddepo", i(pc, "iddepo"), "plasdis", i(pc, "plasdis"), "numcam", i(pc, "numcam"), "transporte", s(pc, "transporte"),
                "cantpedidos", n, "bultot", blt, "estado", fin == n ? "FINALIZADO" : ini == 0 ? "PENDIENTE" : "PREPARACION", "fecinicio", s(pc, "fecinicio"),
                "fecfin", s(pc, "fecfin"), "usuario", s(pc, "usuario"), "idcancha", s(pc, "idcancha"), "cantpedprep", fin,
                "porcentaje", n == 0 ? 0 : Math.round(fin * 100.0 / n));
    }

    JsonObject pedidoOut(JsonObject pc, JsonObject pd) {
        return obj("iddepo", i(pc, "iddepo"), "idcancha", i(pc, "idcancha"), "plasdis", i(pc, "plasdis"), "identificador", s(pd, "identificador"),
                "idpedido", s(pd, "idpedido"), "fecentre", s(pd, "fecentre"), "bultot", totales(pd, "articulos")[1], "estado", ESTADOS[i(pd, "estado")],
                "fhinipreparacion", s(pd, "fhinipreparacion"), "encargado", s(pd, "encargado"), "ayu1", s(pd, "ayu1"), "ayu2", s(pd, "ayu2"),
                "fhfinpreparacion", s(pd, "fhfinpreparacion"), "nropreparacion", s(pd, "nropreparacion"), "cliente", s(pd, "cliente"),
                "rearmar", b(pd, "rearmar"));
    }

    JsonArray articulosPedido(JsonObject pc, JsonObject pd) {
        JsonArray l = new JsonArray();
        for (JsonObject x : objs(a(pd, "articulos"))) {
            JsonObject art = e.articulo(i(x, "codart")), alm = null;
            for (JsonObject y : objs(a(e.db, "ttAlm"))) if (i(y, "iddepo") == i(pc, "iddepo") && i(y, "idalmacen") == i(x, "idalmacen")) alm = y;
            l.add(obj("iddepo", i(pc, "iddepo"), "idcancha", i(pc, "idcancha"), "plasdis", i(pc, "plasdis"), "idpedido", s(pd, "idpedido"),
                    "codart", i(x, "codart"), "dsart", s(art, "dsarticulo"), "bultos", i(x, "bultos"), "unidades", i(x, "unidades"),
                    "marcado", false, "codbaruni", s(art, "codbarrauni"), "codbarblt", s(art, "codbarrablt"), "ubicacion", s(x, "ubicacion"),
                    "resaltado", false, "lecturas", 0, "orden", i(x, "orden"), "dsalmacen", s(alm, "dsalmacen"), "ordenalma", i(x, "orden")));
        }
        return l;
    }

    boolean fechaOk(JsonObject p, JsonObject pc) {
        LocalDate f = fecha(s(p, "pdtFec"));
        return (i(p, "piDep") == 0 || i(pc, "iddepo") == i(p, "piDep")) && (f == null || f.equals(fecha(s(pc, "fecha"))));
    }

    /** {piDep, pdtFec, pcUsr, pcClv} -> ttPreCargas of that depot and date. */
    JsonObject precargasPendientes(JsonObject p) {
        String err = e.credencial(p);
        if (err != null) return error(err);
        JsonArray l = new JsonArray();
        for (JsonObject pc : objs(a(e.db, "precargas"))) if (fechaOk(p, pc)) l.add(precargaOut(pc));
        JsonObject r = ok();
        lista(res(r), "ttPreCargas", l);
        return r;
    }

    /** {piDep, piPla, pdtFec, pcUsr, pcClv} -> ttPedidos of that precarga (piPla 0: of every precarga of the depot and date). */
    JsonObject pedidosPendientes(JsonObject p) {
        String err = e.credencial(p);
        if (err != null) return error(err);
        JsonArray l = new JsonArray();
        for (JsonObject pc : objs(a(e.db, "precargas")))
            if (i(p, "piPla") == 0 ? fechaOk(p, pc) : i(pc, "plasdis") == i(p, "piPla"))
                for (JsonObject pd : objs(a(pc, "pedidos"))) l.add(pedidoOut(pc, pd));
        JsonObject r = ok();
        lista(res(r), "ttPedidos", l);
        return r;
    }

    /**
     * {piDep, piPla, pcIdPed, pcEnc, piAyu1, piAyu2, pcImei, plIni, plCnc, plSig, piPaq, pcUsr, pcClv} ->
     * starts (plIni), finishes (!plIni, with piPaq packages) or cancels (plCnc) an order; plIni with plSig
     * starts the next pending order of the precarga ("sin_pedidos" when none). Answers ttPedidos[1], ttArtxPed.
     */
    JsonObject actualizarPickeoPedido(JsonObject p) {
        String err = e.credencial(p);
        if (err != null) return error(err);
        JsonObject pc = null, pd = null;
        for (JsonObject x : objs(a(e.db, "precargas"))) if (i(x, "plasdis") == i(p, "piPla")) pc = x;
        if (pc == null) return error("sin_mascstock");
        for (JsonObject x : objs(a(pc, "pedidos")))
            if (b(p, "plSig") && b(p, "plIni") ? pd == null && s(x, "estado").equals("0") : s(x, "idpedido").equals(s(p, "pcIdPed"))) pd = x;
        if (pd == null) return error(b(p, "plSig") ? "sin_pedidos" : "El pedido " + s(p, "pcIdPed") + " no existe");
        String enc = s(p, "pcEnc").toUpperCase(), est = s(pd, "estado");
        if (b(p, "plCnc")) {
            pd.addProperty("estado", "0");
            pd.addProperty("encargado", "");
            pd.addProperty("fhinipreparacion", "");
        } else if (b(p, "plIni")) {
            if (est.equals("2")) return error("sin_pedidos");
            if (est.equals("1") && !s(pd, "encargado").equalsIgnoreCase(enc)) return error("usuario_incorrecto ");
            if (est.equals("0")) {
                pd.addProperty("estado", "1");
                pd.addProperty("encargado", enc);
                pd.addProperty("fhinipreparacion", ahora());
                pd.addProperty("nropreparacion", String.valueOf(200000000000L + e.nuevoId("nropreparacion"))); // 12 digits: the label's EAN-13
                pd.addProperty("ayu1", s(e.buscar("ttPersonalPicking", "idpersopicking", i(p, "piAyu1")), "dspersopicking"));
                pd.addProperty("ayu2", s(e.buscar("ttPersonalPicking", "idpersopicking", i(p, "piAyu2")), "dspersopicking"));
                pd.addProperty("rearmar", false);
            }
        } else {
            if (est.equals("1") && !s(pd, "encargado").equalsIgnoreCase(enc)) return error("usuario_incorrecto ");
            pd.addProperty("estado", "2");
            pd.addProperty("fhfinpreparacion", ahora());
            pd.addProperty("paquetes", i(p, "piPaq"));
        }
        JsonArray ped = new JsonArray();
        ped.add(pedidoOut(pc, pd));
        JsonObject r = ok();
        res(r).add("ttPedidos", ped);
        res(r).add("ttArtxPed", articulosPedido(pc, pd));
        return r;
    }

    // ---- control de carga ---------------------------------------------------------------------

    JsonObject carga(JsonObject p) {
        for (JsonObject m : mv.movs())
            if (s(m, "tipomov").equals("CAR") && i(m, "nromov") == i(p, "piNro") && (!p.has("piSer") || i(m, "seriemov") == i(p, "piSer"))) return m;
        return null;
    }

    /** {piDep} -> ttMov (always a list): confirmed loads of the depot still waiting for control. */
    JsonObject sincontrolar(JsonObject p) {
        JsonArray l = new JsonArray();
        for (JsonObject m : mv.movs())
            if (s(m, "tipomov").equals("CAR") && Movimientos.debeAplicar(m) && !b(m, "controlado") && i(m, "idplantilla") == 0
                    && (i(p, "piDep") == 0 || i(m, "iddepo") == i(p, "piDep"))) l.add(mv.ttMov(m));
        JsonObject r = ok();
        res(r).add("ttMov", l);
        return r;
    }

    /** units per article and lot (ISO date, "" without lot): of the load's lines, or of the counted ttArt. */
    Map<Integer, Map<String, Integer>> porLote(JsonArray lineas, boolean contado) {
        Map<Integer, Map<String, Integer>> r = new LinkedHashMap<>();
        for (JsonObject l : objs(lineas)) {
            int art = contado ? i(l, "idarticulo") : i(l, "idArticulo");
            int u = contado ? e.unidades(art, i(l, "pallets"), i(l, "bultos"), i(l, "unidades")) : e.unidades(art, i(l, "plt"), i(l, "blt"), i(l, "uni"));
            String lote = iso(contado ? s(l, "fecvtolote") : s(l, "fecvto"));
            r.computeIfAbsent(art, k -> new LinkedHashMap<>()).merge(lote, u, Integer::sum);
        }
        return r;
    }

    static int total(Map<String, Integer> m) { return m == null ? 0 : m.values().stream().mapToInt(Integer::intValue).sum(); }

    /** {piDep, piSer, piNro, piTrn, plFres} -> ttArt: the load's lines (per lot with plFres), loaded in crg*, counts at 0. */
    JsonObject detacontrolar(JsonObject p) {
        JsonObject m = carga(p);
        if (m == null) return error("La carga " + i(p, "piSer") + "-" + i(p, "piNro") + " no existe");
        if (b(m, "controlado")) return error("La carga " + i(p, "piSer") + "-" + i(p, "piNro") + " ya fue controlada");
        JsonArray l = new JsonArray();
        int n = 0;
        for (Map.Entry<Integer, Map<String, Integer>> en : porLote(a(m, "lineas"), false).entrySet()) {
            int art = en.getKey();
            Map<String, Integer> lotes = b(p, "plFres") ? en.getValue() : Map.of("", total(en.getValue()));
            for (Map.Entry<String, Integer> lo : lotes.entrySet()) {
                int[] c = e.partir(art, lo.getValue());
                l.add(obj("id", ++n, "idLinea", n, "idTipolin", "N", "serie", i(m, "seriemov"), "numero", i(m, "nromov"), "idarticulo", art,
                        "dsArticulo", e.dsArticulo(art), "unidxblto", e.uxb(art), "bltxpallet", e.bxp(art), "crgpallets", c[0], "crgbultos", c[1],
                        "crgunidades", c[2], "pallets", 0, "bultos", 0, "unidades", 0, "fecvtolote", dmy(lo.getKey()), "fecstock", lo.getKey(),
                        "pesable", b(e.articulo(art), "pesable"), "contado", false));
            }
        }
        JsonObject r = ok();
        lista(res(r), "ttArt", l);
        return r;
    }

    /**
     * controlcantidades / controlfrescura / recuentocarga / confirmarcontrol: {piSer, piNro, ttArt (counted)}.
     * Answers ttArt with counted (pallets..), loaded (crg..) and differences (dif..) per article; with
     * frescura, diffrescura "vto|plt|blt|uni|difplt|difblt|difuni#" per lot that differs. Confirming needs
     * pcUsr/pcClv and equal totals per article (lots may differ: the load takes the counted lots).
     */
    JsonObject control(JsonObject p, boolean fres, boolean confirmar) {
        JsonObject m = carga(p);
        if (m == null) return error("La carga " + i(p, "piSer") + "-" + i(p, "piNro") + " no existe");
        if (confirmar) {
            String err = p.has("pcClv") ? e.credencial(p) : "usuario_invalido";
            if (err != null) return error(err);
        }
        Map<Integer, Map<String, Integer>> crg = porLote(a(m, "lineas"), false), cnt = porLote(a(p, "ttArt"), true);
        Map<Integer, Boolean> arts = new LinkedHashMap<>();
        crg.keySet().forEach(k -> arts.put(k, true));
        cnt.keySet().forEach(k -> arts.put(k, true));
        JsonArray l = new JsonArray();
        boolean difCant = false;
        for (int art : arts.keySet()) {
            int uc = total(cnt.get(art)), ul = total(crg.get(art)), dif = uc - ul;
            difCant |= dif != 0;
            StringBuilder df = new StringBuilder();
            int difLotes = 0;
            if (fres) {
                Map<String, Boolean> lotes = new LinkedHashMap<>();
                if (crg.get(art) != null) crg.get(art).keySet().forEach(k -> lotes.put(k, true));
                if (cnt.get(art) != null) cnt.get(art).keySet().forEach(k -> lotes.put(k, true));
                for (String lo : lotes.keySet()) {
                    int c = cnt.getOrDefault(art, Map.of()).getOrDefault(lo, 0), g = crg.getOrDefault(art, Map.of()).getOrDefault(lo, 0);
                    if (c == g) continue;
                    int[] q = e.partir(art, c), dq = e.partir(art, c - g);
                    df.append(dmy(lo)).append('|').append(q[0]).append('|').append(q[1]).append('|').append(q[2]).append('|')
                            .append(dq[0]).append('|').append(dq[1]).append('|').append(dq[2]).append('#');
                    difLotes += Math.abs(c - g);
                }
            }
            int[] q = e.partir(art, uc), g = e.partir(art, ul), dq = e.partir(art, dif != 0 ? dif : difLotes);
            l.add(obj("idarticulo", art, "dsArticulo", e.dsArticulo(art), "unidxblto", e.uxb(art), "bltxpallet", e.bxp(art),
                    "pallets", q[0], "bultos", q[1], "unidades", q[2], "crgpallets", g[0], "crgbultos", g[1], "crgunidades", g[2],
                    "difpallets", dq[0], "difbultos", dq[1], "difunidades", dq[2], "diffrescura", df.toString(),
                    "serie", i(m, "seriemov"), "numero", i(m, "nromov")));
        }
        m.add("conteo", a(p, "ttArt").deepCopy());
        if (confirmar) {
            if (difCant) return error("La carga tiene diferencias con lo contado: no se puede confirmar el control");
            if (fres) {
                mv.efecto(m, -1);
                JsonArray lineas = new JsonArray();
                for (Map.Entry<Integer, Map<String, Integer>> en : cnt.entrySet())
                    for (Map.Entry<String, Integer> lo : en.getValue().entrySet())
                        lineas.add(obj("idArticulo", en.getKey(), "plt", 0, "blt", 0, "uni", lo.getValue(), "fecvto", lo.getKey(), "mal", false));
                m.add("lineas", lineas);
                mv.efecto(m, 1);
            }
            m.addProperty("controlado", true);
            m.addProperty("usuarioControl", s(p, "pcUsr").toUpperCase());
        }
        JsonObject r = ok();
        lista(res(r), "ttArt", l);
        return r;
    }

    // ---- checkout logístico -------------------------------------------------------------------

    JsonObject trnOut(JsonObject t) {
        return obj("idtransporte", i(t, "idtransporte"), "dstransporte", s(t, "dstransporte"), "marca", s(t, "marca"), "modelo", s(t, "modelo"),
                "placa", s(t, "placa"), "chofer", s(t, "chofer"), "tara", d(t, "tara"), "fhtara", s(t, "fhtara"), "pesautotara", b(t, "pesautotara"),
                "pesautochkout", b(t, "pesautochkout"), "fhcheckout", s(t, "fhcheckout"), "netoteorcarga", d(t, "netoteorcarga"),
                "netorealcarga", d(t, "netorealcarga"), "difcheckout", d(t, "difcheckout"), "checkedout", b(t, "checkedout"),
                "cargamax", d(t, "cargamax"), "pesoexcedido", d(t, "pesoexcedido"));
    }

    /** {piDep, plout} -> dsTrnchkout.tttrnchkout: the depot's transports (plout: only those with a tare). */
    JsonObject obttrnchkout(JsonObject p) {
        JsonArray l = new JsonArray();
        for (JsonObject t : objs(a(e.db, "ttTrn")))
            if (!b(t, "anulado") && (i(p, "piDep") == 0 || i(t, "iddepo") == i(p, "piDep")) && (!b(p, "plout") || d(t, "tara") > 0)) l.add(trnOut(t));
        JsonObject r = ok(), ds = new JsonObject();
        lista(ds, "tttrnchkout", l);
        res(r).add("dsTrnchkout", ds);
        return r;
    }

    JsonObject trn(JsonObject p, String k) {
        JsonObject t = e.transporte(i(p, k));
        return t == null || b(t, "anulado") ? null : t;
    }

    /** {pcUsr, pcClv, piTrn, pdTara, plAuto} -> records the tare. */
    JsonObject grabartara(JsonObject p) {
        String err = e.credencial(p);
        if (err != null) return error(err);
        JsonObject t = trn(p, "piTrn");
        if (t == null) return error("El transporte " + i(p, "piTrn") + " no existe");
        if (d(p, "pdTara") <= 0) return error("La tara debe ser mayor a cero");
        if (b(t, "checkedout")) return error("El transporte ya tiene check-out; borre el check-out antes de cambiar la tara");
        t.addProperty("tara", d(p, "pdTara"));
        t.addProperty("fhtara", ahora());
        t.addProperty("pesautotara", b(p, "plAuto"));
        return ok();
    }

    /** {pcUsr, pcClv, piTrn} -> removes the tare. */
    JsonObject borrartara(JsonObject p) {
        String err = e.credencial(p);
        if (err != null) return error(err);
        JsonObject t = trn(p, "piTrn");
        if (t == null) return error("El transporte " + i(p, "piTrn") + " no existe");
        if (b(t, "checkedout")) return error("El transporte ya tiene check-out; borre el check-out antes de borrar la tara");
        t.addProperty("tara", 0);
        t.addProperty("fhtara", "");
        t.addProperty("pesautotara", false);
        return ok();
    }

    /** {pcUsr, pcClv, dsTrnchkout.tttrnchkout[{idtransporte, netoteorcarga, netorealcarga, difcheckout, cotadispersion, autorizadopor, ..., ttmovchkout}]}. */
    JsonObject grabarcheckout(JsonObject p) {
        String err = e.credencial(p);
        if (err != null) return error(err);
        JsonObject ds = p.has("dsTrnchkout") && p.get("dsTrnchkout").isJsonObject() ? p.getAsJsonObject("dsTrnchkout") : new JsonObject();
        if (a(ds, "tttrnchkout").size() == 0) return error("parametros_invalidos");
        for (JsonObject c : objs(a(ds, "tttrnchkout"))) {
            JsonObject t = trn(c, "idtransporte");
            if (t == null) return error("El transporte " + i(c, "idtransporte") + " no existe");
            if (d(t, "tara") <= 0) return error("El transporte no tiene tara registrada");
            double cota = d(c, "netoteorcarga") * d(c, "cotadispersion") / 100;
            if (Math.abs(d(c, "difcheckout")) > cota && (s(c, "autorizadopor").isEmpty() || s(c, "comentario").isEmpty()))
                return error("Peso fuera del rango permitido: indique quién autoriza y el motivo");
            for (String k : new String[]{"netoteorcarga", "netorealcarga", "difcheckout", "pesoexcedido"}) t.addProperty(k, d(c, k));
            t.addProperty("pesautochkout", b(c, "pesautochkout"));
            t.addProperty("checkedout", true);
            t.addProperty("fhcheckout", ahora());
            t.addProperty("autorizadopor", s(c, "autorizadopor"));
            t.addProperty("comentario", s(c, "comentario"));
            for (JsonObject mc : objs(a(c, "ttmovchkout")))
                for (JsonObject m : mv.movs())
                    if (s(m, "tipomov").equals(s(mc, "tipomov")) && i(m, "seriemov") == i(mc, "serie") && i(m, "nromov") == i(mc, "nromov") && i(m, "idtransporte") == i(t, "idtransporte"))
                        m.addProperty("chkout", true);
        }
        return ok();
    }

    /** {pcUsr, pcClv, piTrn} -> undoes the transport's checkout; its movements can be checked out again. */
    JsonObject borrarcheckout(JsonObject p) {
        String err = e.credencial(p);
        if (err != null) return error(err);
        JsonObject t = trn(p, "piTrn");
        if (t == null) return error("El transporte " + i(p, "piTrn") + " no existe");
        if (!b(t, "checkedout")) return error("El transporte no tiene check-out");
        for (String k : new String[]{"netoteorcarga", "netorealcarga", "difcheckout", "pesoexcedido"}) t.addProperty(k, 0);
        t.addProperty("checkedout", false);
        t.addProperty("fhcheckout", "");
        for (JsonObject m : mv.movs()) if (i(m, "idtransporte") == i(t, "idtransporte")) m.addProperty("chkout", false);
        return ok();
    }
}
