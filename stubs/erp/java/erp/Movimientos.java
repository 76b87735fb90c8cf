package erp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static erp.ErpServer.*;

/**
 * Stock movements (db "movimientos"): consult, pending origins, save (add/upd/anu/del), templates,
 * reload proposals, checkout movements, and the older unload routes (descarga/*, carga/obtpendientes...).
 * A movement holds its header and "lineas" {idArticulo, plt, blt, uni, peso, fecvto, tipolin, mal};
 * its stock effect (type's signo, at iddepo; "mal" lines at iddepomalest; "transfiere" types also
 * at iddepodest) is applied while it is confirmed (estado C) and not annulled.
 */
class Movimientos {

    final ErpServer e;

    Movimientos(ErpServer e) {
        this.e = e;
        for (JsonObject m : movs()) if (!m.has("aplicado")) m.addProperty("aplicado", debeAplicar(m));
        e.ruta("POST movimiento/consultar", this::consultar);
        e.ruta("POST movimiento/pendientes", this::pendientes);
        e.ruta("PUT movimiento/obtdetrelacion", this::obtdetrelacion);
        e.ruta("POST movimiento/grabar", this::grabar);
        e.ruta("POST movimiento/obtener", this::obtener);
        e.ruta("POST movimiento/gestionplantilla", this::gestionplantilla);
        e.ruta("POST movimiento/obtproprecarga", this::obtproprecarga);
        e.ruta("POST movimiento/confirmar", p -> cambiarEstado(p, "C"));
        e.ruta("POST movimiento/desconfirmar", p -> cambiarEstado(p, "T"));
        e.ruta("POST movimiento/obtDetalleCarga", this::obtDetalleCarga);
        e.ruta("POST movimiento/obttrandepo", this::obttrandepo);
        e.ruta("POST movimiento/obtmovcheckout", this::obtmovcheckout);
        e.ruta("POST descarga/obtener", this::descargaObtener);
        e.ruta("POST descarga/emitir", this::descargaEmitir);
        e.ruta("POST descarga/anular", this::descargaAnular);
        e.ruta("POST carga/obtpendientes", this::cargaPendientes);
        e.ruta("POST carga/obtdetalle", this::cargaDetalle);
        e.ruta("POST carga/modchofer", this::modchofer);
        e.ruta("POST srv/obtRemitoPlanta", this::remitoPlanta);
    }

    // ---- state ----------------------------------------------------------------------------------

    List<JsonObject> movs() {
        if (!e.db.has("movimientos")) e.db.add("movimientos", new JsonArray());
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : objs(e.db.getAsJsonArray("movimientos"))) l.add(m);
        return l;
    }

    /** By type, series and number; the provider counts only when both sides have one. */
    JsonObject mov(String tipo, int serie, int nro, int prov) {
        for (JsonObject m : movs())
            if (s(m, "tipomov").equals(tipo) && i(m, "seriemov") == serie && i(m, "nromov") == nro
                    && (prov == 0 || i(m, "codprov") == 0 || i(m, "codprov") == prov)) return m;
        return null;
    }

    JsonObject movPorNro(String tipo, int nro) {
        for (JsonObject m : movs()) if (s(m, "tipomov").equals(tipo) && i(m, "nromov") == nro) return m;
        return null;
    }

    static boolean debeAplicar(JsonObject m) { return s(m, "estado").equals("C") && !b(m, "anulado"); }

    void efecto(JsonObject m, int mult) {
        JsonObject t = e.tipoMov(s(m, "tipomov"));
        int sg = s(t, "signo").equals("-") ? -1 : s(t, "signo").equals("+") ? 1 : 0;
        for (JsonObject l : objs(a(m, "lineas"))) {
            int art = i(l, "idArticulo"), u = e.unidades(art, i(l, "plt"), i(l, "blt"), i(l, "uni"));
            int dep = b(l, "mal") && i(m, "iddepomalest") > 0 ? i(m, "iddepomalest") : i(m, "iddepo");
            e.sumarStock(dep, art, s(l, "fecvto"), sg * u * mult);
            if (b(t, "transfiere") && i(m, "iddepodest") > 0) e.sumarStock(i(m, "iddepodest"), art, s(l, "fecvto"), -sg * u * mult);
        }
    }

    /** Brings the stock in line with the movement's state. */
    void sincronizar(JsonObject m) {
        if (b(m, "aplicado") && !debeAplicar(m)) efecto(m, -1);
        if (!b(m, "aplicado") && debeAplicar(m)) efecto(m, 1);
        m.addProperty("aplicado", debeAplicar(m));
    }

    /** Whether a live movement relates this one (then it is no longer pending). */
    boolean relacionado(JsonObject o) {
        return !relacionantes(o).isEmpty();
    }

    List<JsonObject> relacionantes(JsonObject o) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : movs()) {
            if (m == o || b(m, "anulado")) continue;
            for (JsonObject r : objs(a(m, "relaciones")))
                if (s(r, "tipomov").equals(s(o, "tipomov")) && i(r, "seriemov") == i(o, "seriemov") && i(r, "nromov") == i(o, "nromov")) l.add(m);
        }
        return l;
    }

    int siguiente(String tipo, int serie) {
        int n = 0;
        for (JsonObject m : movs()) if (s(m, "tipomov").equals(tipo) && i(m, "seriemov") == serie) n = Math.max(n, i(m, "nromov"));
        return n + 1;
    }

    int siguienteId(String campo) {
        int n = 0;
        for (JsonObject m : movs()) n = Math.max(n, i(m, campo));
        return n + 1;
    }

    int unidades(JsonObject l) { return e.unidades(i(l, "idArticulo"), i(l, "plt"), i(l, "blt"), i(l, "uni")); }

    /** Theoretical net weight: line weight, else bultos x the article's weight per bulto. */
    double neto(JsonObject m) {
        double t = 0;
        for (JsonObject l : objs(a(m, "lineas"))) {
            int art = i(l, "idArticulo");
            t += d(l, "peso") > 0 ? d(l, "peso") : unidades(l) / (double) e.uxb(art) * d(e.articulo(art), "peso");
        }
        return Math.round(t * 10) / 10.0;
    }

    static String nombre(JsonObject m) { return s(m, "tipomov") + " " + String.format("%04d-%08d", i(m, "seriemov"), i(m, "nromov")); }

    // ---- the app's shapes -------------------------------------------------------------------------

    /** clases.TtCab (read through ResponsettMov / ttSincro.dsMov). */
    JsonObject cab(JsonObject m) {
        StringBuilder orig = new StringBuilder();
        for (JsonObject r : objs(a(m, "relaciones"))) orig.append(orig.length() > 0 ? ", " : "").append(nombre(r));
        return obj("idcab", i(m, "idcab"), "codprov", i(m, "codprov"), "tipomov", s(m, "tipomov"), "iddepo", i(m, "iddepo"),
                "idtransporte", i(m, "idtransporte"), "idchofer", i(m, "idchofer"), "seriemov", i(m, "seriemov"), "nromov", i(m, "nromov"),
                "usuario", s(m, "usuario"), "fecmov", dmy(s(m, "fecmov")), "fecstk", dmy(s(m, "fecstk")), "fecini", dmy(s(m, "fecmov")),
                "estado", s(m, "estado"), "anulado", b(m, "anulado"), "plcmq", i(m, "plcmq"), "iddepodest", i(m, "iddepodest"),
                "secuencia", 0, "observacion", s(m, "observacion"), "automatico", false, "mvtorigen", orig.toString(),
                "idplantilla", i(m, "idplantilla"), "dsplantilla", s(m, "dsplantilla"), "usrplantilla", s(m, "usrplantilla"),
                "netoteorcarga", neto(m), "skussinpeso", "", "detalleplanillasjornada", "");
    }

    /** entidad.ttDet lines of a movement. */
    JsonArray dets(JsonObject m) {
        JsonArray r = new JsonArray();
        int n = 0;
        for (JsonObject l : objs(a(m, "lineas"))) {
            int art = i(l, "idArticulo"), u = unidades(l);
            JsonObject a = e.articulo(art);
            r.add(obj("idcab", i(m, "idcab"), "idlin", ++n, "idLinea", n, "idArticulo", art, "dsArticulo", e.dsArticulo(art),
                    "plt", i(l, "plt"), "blt", i(l, "blt"), "uni", i(l, "uni"), "peso", s(l, "peso").isEmpty() ? "0" : s(l, "peso"),
                    "fecvto", dmy(s(l, "fecvto")), "unidxblt", e.uxb(art), "idTipolin", s(l, "tipolin").isEmpty() ? "N" : s(l, "tipolin"),
                    "pesable", b(a, "pesable"), "cant", u / e.uxb(art), "resto", u % e.uxb(art), "cargado", u, "malestado", b(l, "mal"),
                    "dscancha", "", "dsalmacen", ""));
        }
        return r;
    }

    /** dsSincro.ttMov / clases.TtMov row (dates yyyy-MM-dd). */
    JsonObject ttMov(JsonObject m) {
        int blt = 0;
        for (JsonObject l : objs(a(m, "lineas"))) blt += unidades(l) / e.uxb(i(l, "idArticulo"));
        JsonObject t = e.tipoMov(s(m, "tipomov"));
        return obj("codprov", i(m, "codprov"), "tipomov", s(m, "tipomov"), "descmov", s(t, "descmov"), "serie", i(m, "seriemov"),
                "nromov", i(m, "nromov"), "fechamov", s(m, "fecmov"), "iddepo", i(m, "iddepo"), "idtransporte", i(m, "idtransporte"),
                "idchofer", i(m, "idchofer"), "bultos", String.valueOf(blt), "articulos", String.valueOf(a(m, "lineas").size()),
                "anulado", b(m, "anulado"), "relmov", 0, "confciego", b(e.deposito(i(m, "iddepo")), "ctrlciego"),
                "vaciospropuestosauto", b(t, "vaciosprop"), "fleteacarreo", b(t, "fleteacarreo"));
    }

    JsonObject dsMov(List<JsonObject> l) {
        JsonArray c = new JsonArray(), d = new JsonArray();
        for (JsonObject m : l) { c.add(cab(m)); d.addAll(dets(m)); }
        JsonObject ds = new JsonObject();
        lista(ds, "ttCab", c);
        lista(ds, "ttDet", d);
        return ds;
    }

    static JsonObject conDsMov(JsonObject ds) {
        JsonObject r = ok();
        res(r).add("dsMov", ds);
        return r;
    }

    // ---- routes -------------------------------------------------------------------------------

    /** {piTrn, piDep, pdtFec, pcTip, plPln} -> dsMov of that type; plPln lists templates (any date). */
    JsonObject consultar(JsonObject p) {
        String tipo = s(p, "pcTip");
        if (e.tipoMov(tipo) == null) return error("no_mov_stock");
        if (i(p, "piDep") != 0 && e.deposito(i(p, "piDep")) == null) return error("sin_depositos");
        LocalDate f = fecha(s(p, "pdtFec"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : movs()) {
            boolean pln = b(p, "plPln") ? i(m, "idplantilla") > 0 : f == null || f.equals(fecha(s(m, "fecmov")));
            if (s(m, "tipomov").equals(tipo) && pln && (i(p, "piDep") == 0 || i(m, "iddepo") == i(p, "piDep"))
                    && (i(p, "piTrn") == 0 || i(m, "idtransporte") == i(p, "piTrn"))) l.add(0, m);
        }
        return conDsMov(dsMov(l));
    }

    /**
     * {piDep, pcTip, piTrn} -> origins still unrelated: confirmed movements of the type's "origenes"
     * (by destination depot when the type has "porDestino"), plus emitted/in-transit ones of the type itself.
     */
    JsonObject pendientes(JsonObject p) {
        JsonObject t = e.tipoMov(s(p, "pcTip"));
        if (t == null) return error("no_mov_stock");
        int dep = i(p, "piDep"), trn = i(p, "piTrn");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : movs()) {
            if (b(m, "anulado") || relacionado(m) || (trn != 0 && i(m, "idtransporte") != trn)) continue;
            boolean origen = a(t, "origenes").contains(new JsonPrimitive(s(m, "tipomov"))) && s(m, "estado").equals("C")
                    && (dep == 0 || i(m, b(t, "porDestino") ? "iddepodest" : "iddepo") == dep);
            boolean propio = s(m, "tipomov").equals(s(t, "tipomov")) && (s(m, "estado").equals("E") || s(m, "estado").equals("T"))
                    && (dep == 0 || i(m, "iddepo") == dep);
            if (origen || propio) l.add(m);
        }
        return conDsMov(dsMov(l));
    }

    /** {pcTip, ttSel[{tipomov, serie, nromov, codprov}]} -> ttRel: almacén titles, then articles with origin / related quantities. */
    JsonObject obtdetrelacion(JsonObject p) {
        Map<Integer, Integer> origen = new LinkedHashMap<>(), yaRel = new LinkedHashMap<>();
        int dep = 0;
        for (JsonObject sel : objs(a(p, "ttSel"))) {
            JsonObject o = mov(s(sel, "tipomov"), i(sel, "serie"), i(sel, "nromov"), i(sel, "codprov"));
            if (o == null) return error("El movimiento " + s(sel, "tipomov") + " " + s(sel, "nromov") + " no existe");
            dep = i(o, "iddepo");
            for (JsonObject l : objs(a(o, "lineas"))) origen.merge(i(l, "idArticulo"), unidades(l), Integer::sum);
            for (JsonObject r : relacionantes(o))
                for (JsonObject l : objs(a(r, "lineas"))) yaRel.merge(i(l, "idArticulo"), unidades(l), Integer::sum);
        }
        Map<String, JsonArray> porAlmacen = new LinkedHashMap<>();
        for (Map.Entry<Integer, Integer> en : origen.entrySet()) {
            int art = en.getKey();
            JsonObject ara = null;
            for (JsonObject x : objs(a(e.db, "ttAra"))) if (i(x, "idarticulo") == art && i(x, "iddepo") == dep) ara = x;
            JsonObject alm = null;
            for (JsonObject x : objs(a(e.db, "ttAlm"))) if (ara != null && i(x, "iddepo") == dep && i(x, "idalmacen") == i(ara, "idalmacen")) alm = x;
            String tit = alm == null ? "SIN ALMACEN" : "ALMACEN: #" + i(alm, "idalmacen") + " - " + s(alm, "dsalmacen");
            porAlmacen.computeIfAbsent(tit, k -> new JsonArray()).add(obj("tipoitem", 2, "idArticulo", art, "dsArticulo", e.dsArticulo(art),
                    "idTipolin", "N", "bltorigen", e.bu(art, en.getValue()), "bltyarela", e.bu(art, yaRel.getOrDefault(art, 0))));
        }
        JsonArray rel = new JsonArray();
        for (Map.Entry<String, JsonArray> en : porAlmacen.entrySet()) {
            rel.add(obj("tipoitem", 1, "dstit", en.getKey()));
            rel.addAll(en.getValue());
        }
        JsonObject r = ok();
        lista(res(r), "ttRel", rel);
        return r;
    }

    /** RequestGrabarMovV2 {pcUsr, pcClv, dsMov{ttCab[1], ttDet, ttRel}}; accion add|upd|anu|del. add answers piok = new number. */
    JsonObject grabar(JsonObject p) {
        String err = e.credencial(p);
        if (err != null) return error(err);
        JsonObject ds = p.has("dsMov") && p.get("dsMov").isJsonObject() ? p.getAsJsonObject("dsMov") : new JsonObject();
        if (a(ds, "ttCab").size() == 0) return error("parametros_invalidos");
        JsonObject c = a(ds, "ttCab").get(0).getAsJsonObject(), t = e.tipoMov(s(c, "tipomov"));
        if (t == null) return error("no_mov_stock");
        String accion = s(c, "accion");
        JsonObject m = mov(s(c, "tipomov"), i(c, "seriemov"), i(c, "nromov"), i(c, "codprov"));
        if (accion.equals("anu") || accion.equals("del")) {
            if (m == null) return error("El movimiento " + s(c, "tipomov") + " " + i(c, "seriemov") + "-" + i(c, "nromov") + " no existe");
            if (accion.equals("del")) {
                if (!b(t, "eliminable")) return error("El movimiento no puede eliminarse");
                m.addProperty("anulado", true);
                sincronizar(m);
                e.db.getAsJsonArray("movimientos").remove(m);
            } else {
                m.addProperty("anulado", s(c, "estado").equals("E") || !b(c, "anulado"));
                sincronizar(m);
            }
            return ok();
        }
        if (!accion.equals("add") && !accion.equals("upd")) return error("parametros_invalidos");
        JsonArray lineas = new JsonArray();
        for (JsonObject dt : objs(a(ds, "ttDet"))) {
            JsonObject art = e.articulo(i(dt, "idArticulo"));
            if (art == null) return error("parametros_invalidos");
            if (b(art, "combo")) return error("art_combo");
            for (String g : new String[]{"", "mal"}) {
                int plt = i(dt, "plt" + g), blt = i(dt, "blt" + g), uni = i(dt, "uni" + g);
                if (plt == 0 && blt == 0 && uni == 0 && d(dt, "peso" + g) == 0) continue;
                String vto = iso(s(dt, "fecvto" + g));
                if (vto.isEmpty() && b(art, "frescura") && !b(t, "fefo") && b(c, "moddetalle")) return error("SIN_FECLOTE");
                lineas.add(obj("idArticulo", i(art, "idarticulo"), "plt", plt, "blt", blt, "uni", uni, "peso", d(dt, "peso" + g),
                        "fecvto", vto, "tipolin", s(dt, "tipolin"), "mal", !g.isEmpty()));
            }
        }
        if (lineas.size() == 0) return error("sin_articulos");
        boolean conDestino = s(t, "tipodeposito").equals("D") || b(t, "transfiere");
        if (conDestino && (e.deposito(i(c, "iddepodest")) == null || i(c, "iddepodest") == i(c, "iddepo"))) return error("REL_DEP_NO_EXISTE");
        LocalDate fm = fecha(s(c, "fecmov"));
        if (fm != null && fm.isAfter(LocalDate.now().plusDays(2))) return error("fecentre_invalida");
        if (accion.equals("add")) {
            int serie = i(c, "seriemov") == 0 ? Math.max(1, i(t, "serie")) : i(c, "seriemov");
            if (i(c, "nromov") != 0 && m != null) return error("mov_ya_existe");
            m = obj("idcab", siguienteId("idcab"), "tipomov", s(c, "tipomov"), "seriemov", serie,
                    "nromov", i(c, "nromov") == 0 ? siguiente(s(c, "tipomov"), serie) : i(c, "nromov"), "codprov", i(c, "codprov"),
                    "anulado", false, "aplicado", false, "relaciones", new JsonArray());
            e.db.getAsJsonArray("movimientos").add(m);
        } else if (m == null) {
            return error("El movimiento " + s(c, "tipomov") + " " + i(c, "seriemov") + "-" + i(c, "nromov") + " no existe");
        } else if (b(m, "aplicado")) {
            efecto(m, -1);
            m.addProperty("aplicado", false);
        }
        JsonObject u = e.usuario(s(p, "pcUsr"));
        if (!m.has("relaciones")) m.add("relaciones", new JsonArray());
        // upd of a confirmed movement (modify) sends the key and the lines: zeros and the dates keep its header
        boolean nuevo = accion.equals("add") || !s(m, "estado").equals("C");
        for (String k : new String[]{"iddepo", "iddepodest", "iddepomalest", "idtransporte", "idchofer", "plcmq"})
            if (nuevo || i(c, k) != 0) m.addProperty(k, i(c, k));
        if (nuevo) m.addProperty("fecmov", fm == null ? LocalDate.now().toString() : fm.toString());
        if (nuevo) m.addProperty("fecstk", iso(s(c, "fecstk")).isEmpty() ? s(m, "fecmov") : iso(s(c, "fecstk")));
        m.addProperty("estado", s(c, "estado").isEmpty() ? "C" : s(c, "estado"));
        m.addProperty("usuario", u != null ? s(u, "usuario").toUpperCase() : s(c, "usuario"));
        m.addProperty("idorigen", s(c, "idorigen"));
        m.addProperty("firmado", !s(c, "firmaEncargado").isEmpty() && !s(c, "firmaTransportista").isEmpty());
        m.add("lineas", lineas);
        for (JsonObject r : objs(a(ds, "ttRel"))) {
            JsonObject o = mov(s(r, "tipomov"), i(r, "seriemov"), i(r, "nromov"), i(r, "codPro"));
            if (o != null && o != m) a(m, "relaciones").add(obj("tipomov", s(o, "tipomov"), "seriemov", i(o, "seriemov"), "nromov", i(o, "nromov"), "codprov", i(o, "codprov")));
        }
        sincronizar(m);
        JsonObject r = ok();
        res(r).addProperty("piok", String.valueOf(i(m, "nromov")));
        res(r).addProperty("pcOut", "Movimiento " + nombre(m) + " grabado");
        return r;
    }

    /** {piPrv, pcTip, piSer, piNro} -> dsMov of that movement; without piNro {piDep, piTrn, pdtFec, pcTip} -> dsOut.ttMov list. */
    JsonObject obtener(JsonObject p) {
        if (p.has("piNro")) {
            JsonObject m = mov(s(p, "pcTip"), i(p, "piSer"), i(p, "piNro"), i(p, "piPrv"));
            if (m == null) return error("El movimiento " + s(p, "pcTip") + " " + i(p, "piSer") + "-" + i(p, "piNro") + " no existe");
            return conDsMov(dsMov(List.of(m)));
        }
        LocalDate f = fecha(s(p, "pdtFec"));
        List<JsonObject> l = new ArrayList<>();
        JsonArray tt = new JsonArray();
        for (JsonObject m : movs())
            if (s(m, "tipomov").equals(s(p, "pcTip")) && (i(p, "piDep") == 0 || i(m, "iddepo") == i(p, "piDep"))
                    && (i(p, "piTrn") == 0 || i(m, "idtransporte") == i(p, "piTrn")) && (f == null || f.equals(fecha(s(m, "fecmov"))))) {
                l.add(m);
                JsonObject x = ttMov(m);
                x.addProperty("fechamov", dmy(s(m, "fecmov")));
                tt.add(x);
            }
        JsonObject r = conDsMov(dsMov(l)), out = new JsonObject();
        lista(out, "ttMov", tt);
        res(r).add("dsOut", out);
        return r;
    }

    /** {ttPlantillas[{codprov, tipomov, serie, nromov, dsplantilla, usrplantilla, operacion A|D}]} -> the template id. */
    JsonObject gestionplantilla(JsonObject p) {
        if (a(p, "ttPlantillas").size() == 0) return error("parametros_invalidos");
        JsonObject pl = a(p, "ttPlantillas").get(0).getAsJsonObject();
        JsonObject m = mov(s(pl, "tipomov"), i(pl, "serie"), i(pl, "nromov"), i(pl, "codprov"));
        if (m == null) return error("El movimiento " + s(pl, "tipomov") + " " + s(pl, "nromov") + " no existe");
        if (s(pl, "operacion").equals("A")) {
            String ds = s(pl, "dsplantilla").trim();
            if (!ds.matches("[A-Z0-9 ]{1,30}")) return error("La descripción de la plantilla admite A-Z, 0-9 y hasta 30 caracteres");
            if (i(m, "idplantilla") == 0) m.addProperty("idplantilla", siguienteId("idplantilla"));
            m.addProperty("dsplantilla", ds);
            m.addProperty("usrplantilla", s(pl, "usrplantilla"));
        } else {
            for (JsonObject t : objs(a(e.db, "ttTrn")))
                if (i(t, "idplndefault") == i(m, "idplantilla")) { t.addProperty("idplndefault", 0); t.addProperty("dsplndefault", ""); }
            m.addProperty("idplantilla", 0);
            m.addProperty("dsplantilla", "");
            m.addProperty("usrplantilla", "");
        }
        JsonArray l = new JsonArray();
        l.add(obj("codprov", i(m, "codprov"), "tipomov", s(m, "tipomov"), "serie", i(m, "seriemov"), "nromov", i(m, "nromov"),
                "idplantilla", i(m, "idplantilla"), "dsplantilla", s(m, "dsplantilla"), "idUsuario", s(m, "usrplantilla")));
        JsonObject r = ok();
        res(r).add("ttPlantillas", l);
        return r;
    }

    /** {piTrn, piDep, piDepAsoc, pcTip, piPln, plDef} -> ttPropRecarga: template, depot and truck stock as "bultos.unidades". */
    JsonObject obtproprecarga(JsonObject p) {
        JsonObject pln = null, trn = e.transporte(i(p, "piTrn"));
        for (JsonObject m : movs()) if (i(p, "piPln") != 0 && i(m, "idplantilla") == i(p, "piPln") && !b(m, "anulado")) pln = m;
        if (pln == null) return error("La plantilla " + i(p, "piPln") + " no existe");
        if (b(p, "plDef") && trn != null) {
            trn.addProperty("idplndefault", i(pln, "idplantilla"));
            trn.addProperty("dsplndefault", s(pln, "dsplantilla"));
        }
        int asoc = i(p, "piDepAsoc") != 0 ? i(p, "piDepAsoc") : i(trn, "iddepoasoc");
        Map<Integer, Integer> cant = new LinkedHashMap<>();
        for (JsonObject l : objs(a(pln, "lineas"))) cant.merge(i(l, "idArticulo"), unidades(l), Integer::sum);
        JsonArray l = new JsonArray();
        for (Map.Entry<Integer, Integer> en : cant.entrySet()) {
            int art = en.getKey();
            l.add(obj("idArticulo", art, "dsArticulo", e.dsArticulo(art), "bltpln", e.bu(art, en.getValue()),
                    "bltdep", e.bu(art, Math.max(0, e.stock(i(p, "piDep"), art, null))), "bltstk", e.bu(art, Math.max(0, e.stock(asoc, art, null)))));
        }
        JsonObject r = ok();
        lista(res(r), "ttPropRecarga", l);
        return r;
    }

    /** confirmar / desconfirmar: {pcTip, piSer, piNro} (keys may carry a trailing space) -> estado C / T. */
    JsonObject cambiarEstado(JsonObject p, String estado) {
        JsonObject m = mov(s(p, "pcTip"), i(p, "piSer"), i(p, "piNro"), 0);
        if (m == null) return error("El movimiento " + s(p, "pcTip") + " " + i(p, "piSer") + "-" + i(p, "piNro") + " no existe");
        m.addProperty("estado", estado);
        sincronizar(m);
        return ok();
    }

    /** ParametroDetalleCargaVO {nromov} -> the load's lines in dsOut.ttDet (and dsMov). */
    JsonObject obtDetalleCarga(JsonObject p) {
        JsonObject m = movPorNro("CAR", i(p, p.has("nromov") ? "nromov" : "piNro"));
        if (m == null) return error("La carga no existe");
        JsonObject r = conDsMov(dsMov(List.of(m))), out = new JsonObject();
        out.add("ttDet", dets(m));
        res(r).add("dsOut", out);
        return r;
    }

    /** {piDep} -> ttTrnDepo: the depot's transports, jrnAbie while one of its loads is unrelated. */
    JsonObject obttrandepo(JsonObject p) {
        JsonArray l = new JsonArray();
        for (JsonObject t : objs(a(e.db, "ttTrn"))) {
            if (b(t, "anulado") || (i(p, "piDep") != 0 && i(t, "iddepo") != i(p, "piDep"))) continue;
            boolean abierta = false;
            for (JsonObject m : movs()) abierta |= s(m, "tipomov").equals("CAR") && i(m, "idtransporte") == i(t, "idtransporte") && !b(m, "anulado") && !relacionado(m);
            l.add(obj("idtransporte", i(t, "idtransporte"), "dstransporte", s(t, "dstransporte"), "iddepoasoc", i(t, "iddepoasoc"),
                    "idplndefault", i(t, "idplndefault"), "dsplndefault", s(t, "dsplndefault"), "jrnAbie", abierta));
        }
        JsonObject r = ok();
        lista(res(r), "ttTrnDepo", l);
        return r;
    }

    /** {piDep, piTrn} -> dsMov: the transport's confirmed outgoing movements not yet checked out, and ttPrm (weighing bands). */
    JsonObject obtmovcheckout(JsonObject p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : movs())
            if (i(m, "idtransporte") == i(p, "piTrn") && (i(p, "piDep") == 0 || i(m, "iddepo") == i(p, "piDep")) && debeAplicar(m)
                    && !b(m, "chkout") && s(e.tipoMov(s(m, "tipomov")), "signo").equals("-") && i(m, "idplantilla") == 0) l.add(m);
        JsonObject ds = dsMov(l);
        ds.add("ttPrm", a(e.db, "cotasPesaje"));
        return conDsMov(ds);
    }

    // ---- older unload routes (IngresoMovimiento / Descarga screens) -------------------------------

    /** PrmDescargasPendientesVO {iddepo, idtransporte, fechamov} -> dsOut.ttMov of DES movements. */
    JsonObject descargaObtener(JsonObject p) {
        LocalDate f = fecha(s(p, "fechamov"));
        JsonArray l = new JsonArray();
        for (JsonObject m : movs())
            if (s(m, "tipomov").equals("DES") && (i(p, "iddepo") == 0 || i(m, "iddepo") == i(p, "iddepo"))
                    && (i(p, "idtransporte") == 0 || i(m, "idtransporte") == i(p, "idtransporte")) && (f == null || f.equals(fecha(s(m, "fecmov"))))) l.add(ttMov(m));
        JsonObject r = ok(), out = new JsonObject();
        lista(out, "ttMov", l);
        res(r).add("dsOut", out);
        return r;
    }

    /** RequestEmitir {piDep, piNro (load), piTrn, piChf, ttDet[{idArticulo, cant, resto, cantmalestado, restomalestado}]} -> a DES; piok, pimal. */
    JsonObject descargaEmitir(JsonObject p) {
        String err = e.credencial(p);
        if (err != null) return error(err);
        JsonObject car = movPorNro("CAR", i(p, "piNro")), dep = e.deposito(i(p, "piDep"));
        if (dep == null) return error("sin_depositos");
        JsonArray lineas = new JsonArray();
        boolean mal = false;
        for (JsonObject dt : objs(a(p, "ttDet"))) {
            int art = i(dt, "idArticulo");
            if (i(dt, "cant") + i(dt, "resto") > 0) lineas.add(obj("idArticulo", art, "plt", 0, "blt", i(dt, "cant"), "uni", i(dt, "resto"), "fecvto", iso(s(dt, "fecvto")), "mal", false));
            if (i(dt, "cantmalestado") + i(dt, "restomalestado") > 0) {
                mal = true;
                lineas.add(obj("idArticulo", art, "plt", 0, "blt", i(dt, "cantmalestado"), "uni", i(dt, "restomalestado"), "fecvto", iso(s(dt, "fecvto")), "mal", true));
            }
        }
        if (lineas.size() == 0) return error("sin_articulos");
        String malest = s(dep, "depmalest").split(",")[0].trim();
        JsonObject m = obj("idcab", siguienteId("idcab"), "tipomov", "DES", "seriemov", 1, "nromov", siguiente("DES", 1), "codprov", 0,
                "iddepo", i(p, "piDep"), "iddepomalest", malest.isEmpty() ? 0 : Integer.parseInt(malest), "idtransporte", i(p, "piTrn"),
                "idchofer", i(p, "piChf"), "fecmov", LocalDate.now().toString(), "fecstk", LocalDate.now().toString(), "estado", "C",
                "anulado", false, "aplicado", false, "usuario", s(p, "pcUsr").toUpperCase(), "lineas", lineas, "relaciones", new JsonArray());
        if (car != null) a(m, "relaciones").add(obj("tipomov", "CAR", "seriemov", i(car, "seriemov"), "nromov", i(car, "nromov"), "codprov", 0));
        e.db.getAsJsonArray("movimientos").add(m);
        sincronizar(m);
        JsonObject r = ok();
        res(r).addProperty("piok", String.valueOf(i(m, "nromov")));
        res(r).addProperty("pimal", mal ? String.valueOf(i(m, "nromov")) : "0");
        return r;
    }

    /** {pcUsr, pcClv, piMov} -> annuls that DES. */
    JsonObject descargaAnular(JsonObject p) {
        String err = e.credencial(p);
        if (err != null) return error(err);
        JsonObject m = movPorNro("DES", i(p, "piMov"));
        if (m == null) return error("La descarga " + i(p, "piMov") + " no existe");
        m.addProperty("anulado", true);
        sincronizar(m);
        return ok();
    }

    /** {piTrn} -> dsOut.ttMov: the transport's loads not yet unloaded. */
    JsonObject cargaPendientes(JsonObject p) {
        JsonArray l = new JsonArray();
        for (JsonObject m : movs())
            if (s(m, "tipomov").equals("CAR") && i(m, "idtransporte") == i(p, "piTrn") && !b(m, "anulado") && !relacionado(m)) l.add(ttMov(m));
        JsonObject r = ok(), out = new JsonObject();
        lista(out, "ttMov", l);
        res(r).add("dsOut", out);
        return r;
    }

    /** {pcTip, ttSel[{nromov, tipomov}]} or {piDep, piNro, ttSel} -> dsOut.ttDet lines and ttVac (their empties). */
    JsonObject cargaDetalle(JsonObject p) {
        List<JsonObject> sel = new ArrayList<>();
        for (JsonObject x : objs(a(p, "ttSel"))) {
            JsonObject m = movPorNro(s(x, "tipomov").isEmpty() ? "CAR" : s(x, "tipomov").toUpperCase(), i(x, "nromov"));
            if (m != null) sel.add(m);
        }
        if (sel.isEmpty() && i(p, "piNro") != 0 && movPorNro("CAR", i(p, "piNro")) != null) sel.add(movPorNro("CAR", i(p, "piNro")));
        if (sel.isEmpty()) return error("La carga no existe");
        JsonArray det = new JsonArray(), vac = new JsonArray();
        for (JsonObject m : sel) det.addAll(dets(m));
        for (JsonObject v : objs(a(e.db, "ttVac")))
            for (JsonElement d : det) if (i(d.getAsJsonObject(), "idArticulo") == i(v, "idarticulo") && !vac.contains(v)) vac.add(v);
        JsonObject r = ok(), out = new JsonObject();
        lista(out, "ttDet", det);
        lista(out, "ttVac", vac);
        res(r).add("dsOut", out);
        return r;
    }

    /** {piPrv, pcTip, piSer, piNro, piChf} -> changes the movement's driver. */
    JsonObject modchofer(JsonObject p) {
        JsonObject m = mov(s(p, "pcTip"), i(p, "piSer"), i(p, "piNro"), i(p, "piPrv"));
        if (m == null) return error("El movimiento " + s(p, "pcTip") + " " + i(p, "piNro") + " no existe");
        m.addProperty("idchofer", i(p, "piChf"));
        return ok();
    }

    /** obtRemitoPlanta -> dsOut.listattCab / listattDet: supplier delivery notes (REM) emitted by the ERP (estado E). */
    JsonObject remitoPlanta(JsonObject p) {
        JsonArray c = new JsonArray(), d = new JsonArray();
        for (JsonObject m : movs())
            if (s(m, "tipomov").equals("REM") && s(m, "estado").equals("E") && !b(m, "anulado")) { c.add(cab(m)); d.addAll(dets(m)); }
        JsonObject r = ok(), out = new JsonObject();
        lista(out, "listattCab", c);
        lista(out, "listattDet", d);
        res(r).add("dsOut", out);
        return r;
    }
}
