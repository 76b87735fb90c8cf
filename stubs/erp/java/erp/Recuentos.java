package erp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static erp.ErpServer.*;

/**
 * Physical stock and stock counts (db "stock" and "recuentos"). A count holds "lineas"
 * {idArticulo, fecvto, stk, rec, peso, ajustado} in units: stk is the stock when it was saved, rec what was
 * counted (peso its weight, as the app sent it). Adjusting a count adds rec - stk of the chosen lines to the stock the next count reads.
 */
class Recuentos {

    final ErpServer e;

    Recuentos(ErpServer e) {
        this.e = e;
        e.ruta("POST stockfisico/obtenerStock", p -> obtenerStock(p, false));
        e.ruta("PUT stockfisico/obtenerStockValorizado", p -> obtenerStock(p, true));
        e.ruta("POST stockfisico/grabarrecuento", this::grabarrecuento);
        e.ruta("POST stockfisico/ajustarStock", this::ajustarStockFisico);
        e.ruta("POST recuento/obtrecuentos", this::obtrecuentos);
        e.ruta("POST recuento/detrecuentos", this::detrecuentos);
        e.ruta("POST recuento/ajustarstock", this::ajustarstock);
        e.ruta("POST srv/obtRecuenUsu", this::obtRecuenUsu);
    }

    List<JsonObject> recuentos() {
        if (!e.db.has("recuentos")) e.db.add("recuentos", new JsonArray());
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : objs(e.db.getAsJsonArray("recuentos"))) l.add(r);
        return l;
    }

    /** Price of an article: list piLista ("LV", ttList[].precios) or the article's cost ("CP"). */
    double precio(JsonObject p, int art) {
        if (s(p, "pcTipo").equals("LV")) {
            JsonObject l = e.buscar("ttList", "idlista", i(p, "piLista"));
            return l != null && l.has("precios") ? d(l.getAsJsonObject("precios"), String.valueOf(art)) : 0;
        }
        return d(e.articulo(art), "costo");
    }

    /**
     * {pcUsr, piDep, piAlm, piFil, plFre, plVac [, pcTipo, piLista]} -> dsOut {ttStk, ttLot, ttTotal}: the
     * depot's articles (by almacén and filtro; empties only with plVac) with their stock (peso: its weight, kg); lots with plFre.
     */
    JsonObject obtenerStock(JsonObject p, boolean valorizado) {
        int dep = i(p, "piDep");
        if (e.deposito(dep) == null) return error("sin_depositos");
        JsonArray stk = new JsonArray(), lot = new JsonArray();
        double total = 0;
        int n = 0;
        String hoy = LocalDate.now().toString();
        for (JsonObject ara : objs(a(e.db, "ttAra"))) {
            int art = i(ara, "idarticulo");
            JsonObject a = e.articulo(art);
            if (i(ara, "iddepo") != dep || a == null || b(a, "anulado") || b(a, "combo") || (i(p, "piAlm") != 0 && i(ara, "idalmacen") != i(p, "piAlm"))
                    || (i(p, "piFil") != 0 && i(a, "idfiltro") != i(p, "piFil")) || (b(a, "vacio") && !b(p, "plVac"))) continue;
            int u = e.stock(dep, art, null);
            int[] q = e.partir(art, u);
            double sub = Math.round(u / (double) e.uxb(art) * precio(p, art) * 100) / 100.0;
            total += sub;
            n++;
            stk.add(obj("idLinea", n, "seqstock", n, "idTipolin", "N", "idArticulo", art, "dsArticulo", s(a, "dsarticulo"), "unidxblto", 0,
                    "bltxpallet", e.bxp(art), "pesable", b(a, "pesable"), "stkpallets", q[0], "stkbultos", q[1], "stkunidades", q[2],
                    "stkpeso", "0", "peso", String.format(java.util.Locale.ROOT, "%.3f", e.stock(dep, art, null, "peso")), "fecstock", hoy, "anulado", false, "subtotal", valorizado ? sub : 0));
            if (b(p, "plFre") && b(a, "frescura"))
                for (String lo : e.lotes(dep, art)) {
                    int[] ql = e.partir(art, e.stock(dep, art, lo));
                    if (!lo.isEmpty()) lot.add(obj("idArticulo", art, "fecVto", dmy(lo), "fecstock", dmy(hoy), "seqstock", n, "stkpallets", ql[0],
                            "stkbultos", ql[1], "stkunidades", ql[2], "stkpeso", "0", "fromServer", true));
                }
        }
        JsonObject r = ok(), out = new JsonObject();
        lista(out, "ttStk", stk);
        lista(out, "ttLot", lot);
        if (valorizado) {
            JsonArray t = new JsonArray();
            t.add(obj("total", String.format(java.util.Locale.ROOT, "%.2f", total)));
            out.add("ttTotal", t);
        }
        res(r).add("dsOut", out);
        return r;
    }

    /**
     * RequestGrabarRecuento {piDep, plFre, plAdv, pcUsr, pcClv, ttStk[{idArticulo, fecVto, pallets, bultos, unidades}],
     * pcIdOrigen, piRec}: with plAdv (the first send), differences come back as pcWrn; without it the count is saved (a count not
     * yet adjusted with that piRec or pcIdOrigen is replaced) and piRec answers its number.
     */
    JsonObject grabarrecuento(JsonObject p) {
        String err = e.credencial(p);
        if (err != null) return error(err);
        int dep = i(p, "piDep");
        if (e.deposito(dep) == null) return error("sin_depositos");
        Map<String, Integer> cont = new LinkedHashMap<>();
        Map<String, Double> pesos = new LinkedHashMap<>();
        for (JsonObject l : objs(a(p, "ttStk"))) {
            int art = i(l, "idArticulo");
            if (e.articulo(art) == null) return error("parametros_invalidos");
            String lote = b(p, "plFre") && b(e.articulo(art), "frescura") ? iso(s(l, "fecVto")) : "";
            cont.merge(art + "|" + lote, e.unidades(art, i(l, "pallets"), i(l, "bultos"), i(l, "unidades")), Integer::sum);
            pesos.merge(art + "|" + lote, d(l, "peso"), Double::sum);
        }
        if (cont.isEmpty()) return error("sin_articulos");
        JsonArray lineas = new JsonArray();
        int difs = 0;
        for (Map.Entry<String, Integer> en : cont.entrySet()) {
            String[] k = en.getKey().split("\\|", -1);
            int art = Integer.parseInt(k[0]), stk = e.stock(dep, art, k[1].isEmpty() ? null : k[1]);
            difs += stk != en.getValue() ? 1 : 0;
            lineas.add(obj("idArticulo", art, "fecvto", k[1], "stk", stk, "rec", en.getValue(), "peso", pesos.get(en.getKey()), "ajustado", false));
        }
        if (b(p, "plAdv") && difs > 0) {
            JsonObject r = ok();
            res(r).addProperty("pcWrn", "Hay " + difs + " artículo(s) con diferencias entre el stock y lo contado. ¿Desea grabar el recuento?");
            return r;
        }
        JsonObject rec = null;
        for (JsonObject x : recuentos())
            if (!b(x, "ajustado") && (!s(p, "piRec").isEmpty() && s(x, "nrorecuento").equals(s(p, "piRec"))
                    || !s(p, "pcIdOrigen").isEmpty() && s(x, "idorigen").equals(s(p, "pcIdOrigen")))) rec = x;
        if (rec == null) {
            int nro = 0, sec = 0;
            for (JsonObject x : recuentos()) {
                nro = Math.max(nro, i(x, "nrorecuento"));
                if (i(x, "iddepo") == dep && iso(s(x, "fecrec")).equals(LocalDate.now().toString())) sec = Math.max(sec, i(x, "secuencia"));
            }
            rec = obj("nrorecuento", nro + 1, "iddepo", dep, "fecrec", LocalDate.now().toString(), "secuencia", sec + 1);
            e.db.getAsJsonArray("recuentos").add(rec);
        }
        JsonObject u = e.usuario(s(p, "pcUsr"));
        rec.addProperty("usuario", u != null ? s(u, "usuario").toUpperCase() : s(p, "pcUsr").toUpperCase());
        rec.addProperty("frescura", b(p, "plFre"));
        rec.addProperty("vacios", b(p, "plVac"));
        rec.addProperty("ajustado", false);
        rec.addProperty("idorigen", s(p, "pcIdOrigen"));
        rec.add("lineas", lineas);
        JsonObject r = ok(), ds = new JsonObject();
        JsonArray tr = new JsonArray();
        tr.add(recOut(rec));
        ds.add("ttRec", tr);
        lista(ds, "ttRus", rusOut(rec));
        res(r).add("dsRec", ds);
        res(r).addProperty("piRec", s(rec, "nrorecuento"));
        res(r).addProperty("pcOut", "Recuento Nº " + s(rec, "nrorecuento") + " grabado");
        return r;
    }

    /**
     * RequestStock {piDep, pcUsr, pcClv, ttStk[{idArticulo, fecVto, pallets, bultos, unidades}]} -> sets the stock to
     * the counted values. Answers pcErr/pcOut and, for the older screen, ttErr[{msg}] or ttOK[{result, msj}].
     */
    JsonObject ajustarStockFisico(JsonObject p) {
        String err = e.credencial(p);
        if (err == null && e.deposito(i(p, "piDep")) == null) err = "sin_depositos";
        if (err == null && a(p, "ttStk").size() == 0) err = "sin_articulos";
        JsonArray tt = new JsonArray();
        if (err != null) {
            JsonObject r = error(err);
            tt.add(obj("msg", err));
            r.add("ttErr", tt);
            return r;
        }
        for (JsonObject l : objs(a(p, "ttStk"))) {
            int art = i(l, "idArticulo");
            String lote = iso(s(l, "fecVto"));
            e.sumarStock(i(p, "piDep"), art, lote, e.unidades(art, i(l, "pallets"), i(l, "bultos"), i(l, "unidades"))
                    - e.stock(i(p, "piDep"), art, lote.isEmpty() ? null : lote));
        }
        String msg = "Stock ajustado: " + a(p, "ttStk").size() + " renglón(es)";
        JsonObject r = ok();
        res(r).addProperty("pcOut", msg);
        tt.add(obj("result", "OK", "msj", msg));
        r.add("ttOK", tt);
        return r;
    }

    // ---- counts -------------------------------------------------------------------------------

    int difs(JsonObject rec, boolean pendientes) {
        int n = 0;
        for (JsonObject l : objs(a(rec, "lineas"))) n += i(l, "rec") != i(l, "stk") && (!pendientes || !b(l, "ajustado")) ? 1 : 0;
        return n;
    }

    /** dsSincro.ttRec row. */
    JsonObject recOut(JsonObject rec) {
        List<Integer> arts = new ArrayList<>();
        for (JsonObject l : objs(a(rec, "lineas"))) if (i(l, "rec") != i(l, "stk") && !arts.contains(i(l, "idArticulo"))) arts.add(i(l, "idArticulo"));
        boolean ajusta = b(a(e.db, "ttPrm").size() > 0 ? a(e.db, "ttPrm").get(0).getAsJsonObject() : null, "realizaajuste");
        return obj("iddepo", i(rec, "iddepo"), "fecrec", dmy(s(rec, "fecrec")), "secuencia", i(rec, "secuencia"), "canrec", a(rec, "lineas").size(),
                "usuario", s(rec, "usuario"), "frescura", b(rec, "frescura"), "vacios", b(rec, "vacios"), "ajustado", b(rec, "ajustado"),
                "diferencia", difs(rec, false), "puedeajustar", ajusta && !b(rec, "ajustado") && difs(rec, true) > 0, "skudif", arts.size(),
                "secactual", String.valueOf(i(rec, "secuencia")), "nrorecuento", s(rec, "nrorecuento"), "idorigen", s(rec, "idorigen"));
    }

    /** dsSincro.ttRus rows: stock, counted and difference per article and lot. */
    JsonArray rusOut(JsonObject rec) {
        JsonArray l = new JsonArray();
        for (JsonObject x : objs(a(rec, "lineas"))) {
            int art = i(x, "idArticulo");
            int[] st = e.partir(art, i(x, "stk")), rc = e.partir(art, i(x, "rec")), df = e.partir(art, i(x, "rec") - i(x, "stk"));
            JsonObject a = e.articulo(art);
            l.add(obj("idArticulo", art, "dsArticulo", e.dsArticulo(art), "fecVto", dmy(s(x, "fecvto")), "nidxblto", e.uxb(art), "bltxpallet", e.bxp(art),
                    "pesable", b(a, "pesable"), "activofijo", b(a, "activofijo"), "frescura", b(a, "frescura"), "ajustado", b(x, "ajustado"),
                    "stkpallets", st[0], "stkbultos", st[1], "stkunidades", st[2], "stkpeso", 0, "recpallets", rc[0], "recbultos", rc[1],
                    "recunidades", rc[2], "recpeso", d(x, "peso"), "difpallets", df[0], "difbultos", df[1], "difunidades", df[2], "difpeso", 0));
        }
        return l;
    }

    /** {piDep, pcUsr} -> dsRec.ttRec (and dsOut.ttRec) of the depot's counts, newest first. */
    JsonObject obtrecuentos(JsonObject p) {
        if (i(p, "piDep") != 0 && e.deposito(i(p, "piDep")) == null) return error("sin_depositos");
        JsonArray l = new JsonArray();
        List<JsonObject> rs = recuentos();
        java.util.Collections.reverse(rs);
        for (JsonObject x : rs) if (i(p, "piDep") == 0 || i(x, "iddepo") == i(p, "piDep")) l.add(recOut(x));
        JsonObject r = ok(), ds = new JsonObject(), out = new JsonObject();
        lista(ds, "ttRec", l);
        lista(out, "ttRec", l);
        res(r).add("dsRec", ds);
        res(r).add("dsOut", out);
        return r;
    }

    /** The count a {dsRec.ttRec[0]} names, by nrorecuento or by depot, date and sequence. */
    JsonObject pedido(JsonObject p) {
        JsonObject q = p.has("request") && p.get("request").isJsonObject() ? p.getAsJsonObject("request") : p;
        JsonObject ds = q.has("dsRec") && q.get("dsRec").isJsonObject() ? q.getAsJsonObject("dsRec") : new JsonObject();
        return a(ds, "ttRec").size() == 0 ? null : a(ds, "ttRec").get(0).getAsJsonObject();
    }

    JsonObject recuento(JsonObject t) {
        for (JsonObject x : recuentos())
            if (t != null && (!s(t, "nrorecuento").isEmpty() ? s(x, "nrorecuento").equals(s(t, "nrorecuento"))
                    : i(x, "iddepo") == i(t, "iddepo") && i(x, "secuencia") == i(t, "secuencia") && iso(s(x, "fecrec")).equals(iso(s(t, "fecrec"))))) return x;
        return null;
    }

    /** {request:{dsRec:{ttRec[{nrorecuento | iddepo, fecrec, secuencia}]}}} (or without "request") -> dsRec {ttRec, ttRus}. */
    JsonObject detrecuentos(JsonObject p) {
        JsonObject rec = recuento(pedido(p));
        if (rec == null) return error("El recuento no existe");
        JsonObject r = ok(), ds = new JsonObject();
        JsonArray t = new JsonArray();
        t.add(recOut(rec));
        ds.add("ttRec", t);
        lista(ds, "ttRus", rusOut(rec));
        res(r).add("dsRec", ds);
        res(r).add("dsOut", ds.deepCopy());
        return r;
    }

    /**
     * {request:{pcUsr, pcClv, plnowarn, dsRec:{ttRec[count], ttRus[chosen lines]}}}: without plnowarn the
     * warning comes back in pcWrn; with it each chosen line's difference goes into the stock (pcOut).
     */
    JsonObject ajustarstock(JsonObject p) {
        JsonObject q = p.has("request") && p.get("request").isJsonObject() ? p.getAsJsonObject("request") : p;
        String err = e.credencial(q);
        if (err != null) return error(err);
        JsonObject rec = recuento(pedido(p));
        if (rec == null) return error("El recuento no existe");
        if (b(rec, "ajustado")) return error("El recuento ya fue ajustado");
        JsonObject prm = a(e.db, "ttPrm").size() > 0 ? a(e.db, "ttPrm").get(0).getAsJsonObject() : null;
        if (!b(prm, "realizaajuste")) return error("La empresa no permite ajustar stock desde el dispositivo");
        JsonObject ds = q.has("dsRec") && q.get("dsRec").isJsonObject() ? q.getAsJsonObject("dsRec") : new JsonObject();
        List<JsonObject> elegidas = new ArrayList<>();
        for (JsonObject x : objs(a(ds, "ttRus")))
            for (JsonObject l : objs(a(rec, "lineas")))
                if (i(l, "idArticulo") == i(x, "idArticulo") && iso(s(l, "fecvto")).equals(iso(s(x, "fecVto"))) && i(l, "rec") != i(l, "stk")
                        && !b(l, "ajustado") && !elegidas.contains(l)) elegidas.add(l);
        if (elegidas.isEmpty()) return error("No hay artículos con diferencias para ajustar");
        JsonObject r = ok();
        if (!b(q, "plnowarn")) {
            res(r).addProperty("pcWrn", "Se ajustará el stock de " + elegidas.size() + " artículo(s) del depósito " + i(rec, "iddepo") + ".");
            res(r).addProperty("pcOut", "");
            return r;
        }
        for (JsonObject l : elegidas) {
            e.sumarStock(i(rec, "iddepo"), i(l, "idArticulo"), s(l, "fecvto"), i(l, "rec") - i(l, "stk"));
            l.addProperty("ajustado", true);
        }
        rec.addProperty("ajustado", difs(rec, true) == 0);
        res(r).addProperty("pcOut", "Ajuste grabado: " + elegidas.size() + " artículo(s)");
        res(r).addProperty("pcWrn", "");
        return r;
    }

    /**
     * obtRecuenUsu, body {ttRec[chosen counts]} -> top-level ttRus (Ajuste: stock, count A = first, count B = last),
     * ttLot (lots of frescura articles) and ttUsr (the counts); ttErr[{msg}] on error.
     */
    JsonObject obtRecuenUsu(JsonObject p) {
        JsonObject out = new JsonObject();
        List<JsonObject> recs = new ArrayList<>();
        for (JsonObject t : objs(a(p, "ttRec"))) if (recuento(t) != null) recs.add(recuento(t));
        if (recs.isEmpty()) {
            JsonArray err = new JsonArray();
            err.add(obj("msg", "No se encontraron los recuentos seleccionados"));
            out.add("ttErr", err);
            return out;
        }
        JsonObject ra = recs.get(0), rb = recs.get(recs.size() - 1);
        Map<Integer, int[]> tot = new LinkedHashMap<>();
        JsonArray lot = new JsonArray(), usr = new JsonArray();
        for (JsonObject rc : recs)
            for (JsonObject l : objs(a(rc, "lineas"))) {
                int[] t = tot.computeIfAbsent(i(l, "idArticulo"), k -> new int[3]);
                if (rc == ra) { t[0] += i(l, "stk"); t[1] += i(l, "rec"); }
                if (rc == rb) t[2] += i(l, "rec");
            }
        JsonArray rus = new JsonArray();
        for (Map.Entry<Integer, int[]> en : tot.entrySet()) {
            int art = en.getKey();
            int[] st = e.partir(art, en.getValue()[0]), qa = e.partir(art, en.getValue()[1]), qb = e.partir(art, en.getValue()[2]);
            JsonObject a = e.articulo(art);
            rus.add(obj("idArticulo", art, "dsArticulo", e.dsArticulo(art), "unidxblto", e.uxb(art), "bltxpallet", e.bxp(art), "pesable", b(a, "pesable"),
                    "stkpallets", st[0], "stkbultos", st[1], "stkunidades", st[2], "stkpeso", "0", "recApallets", qa[0], "recAbultos", qa[1],
                    "recAunidades", qa[2], "pesoA", "0", "recBpallets", qb[0], "recBbultos", qb[1], "recBunidades", qb[2], "pesoB", "0", "ajustado", false));
            for (JsonObject l : objs(a(ra, "lineas")))
                if (i(l, "idArticulo") == art && !s(l, "fecvto").isEmpty()) {
                    int[] ls = e.partir(art, i(l, "stk")), lr = e.partir(art, i(l, "rec"));
                    lot.add(obj("idArticulo", art, "fecVto", dmy(s(l, "fecvto")), "pallets", lr[0], "bultos", lr[1], "unidades", lr[2],
                            "recBpallets", lr[0], "recBbultos", lr[1], "recBunidades", lr[2], "stkpallets", ls[0], "stkbultos", ls[1], "stkunidades", ls[2], "stkpeso", "0"));
                }
        }
        for (JsonObject rc : recs) usr.add(obj("fecrec", dmy(s(rc, "fecrec")), "secuencia", i(rc, "secuencia"), "usuario", s(rc, "usuario"), "canrec", a(rc, "lineas").size()));
        out.add("ttRus", rus);
        out.add("ttLot", lot);
        out.add("ttUsr", usr);
        return out;
    }
}
