package erp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the company ERP that ChessWMS talks to over HTTP (servicio/retrofit/progressInterface
 * through PreventaServices): the routes under "/web/pdo/wsdepv1|wsdepv2|wsdepv3/" and the absolute
 * "/RestMiddlewareDeposito/rest/moviles/modulo/{m}/version/{v}/servicio/{s}/serviciosrv/{x}/extra/{e}".
 * Its state is loaded at start from one seed file (stubs/erp/seed.json, or the erp.seed property) and
 * kept in memory: each answer is computed from that state and the request, and what one call writes
 * the next one reads. Only the JDK's HTTP server and Gson.
 * Start: java -cp gson-2.10.1.jar:classes erp.ErpServer PORT   (binds 127.0.0.1)
 */
public class ErpServer {

    interface Ruta { JsonObject atender(JsonObject pedido); }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final String SAL = "PASSWORD_SALT_PLACEHOLDER";

    final JsonObject db;
    final Map<String, Ruta> rutas = new HashMap<>();
    final List<String> peticiones = new CopyOnWriteArrayList<>();
    final Map<String, JsonObject> ultimosPedidos = new ConcurrentHashMap<>();
    final Movimientos mov;
    private final HttpServer http;

    ErpServer(JsonObject semilla, String host, int port) throws IOException {
        db = (JsonObject) resolverFechas(semilla);
        ruta("POST usuario/validar", this::validar);
        ruta("POST actualizar/actualizar", this::actualizar);
        ruta("PUT actualizar/actualizar", this::actualizar);
        ruta("POST srv/enviarBase", this::enviarBase);
        mov = new Movimientos(this);
        new Cargas(this);
        new Recuentos(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
        http.createContext("/", this::atender);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) with stubs/erp/seed.json or -Derp.seed. */
    public static ErpServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("erp.seed", "stubs/erp/seed.json")));
    }

    public static ErpServer start(int port, Path semilla) throws IOException {
        JsonObject s = JsonParser.parseString(Files.readString(semilla, StandardCharsets.UTF_8)).getAsJsonObject();
        return new ErpServer(s, "127.0.0.1", port);
    }

    public static void main(String[] args) throws IOException {
        ErpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ERP en http://127.0.0.1:" + s.getPort() + "/web/pdo/wsdepv2/");
    }

    public int getPort() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** A copy of the whole state, for tests that wait on what a call stored. */
    public synchronized JsonObject estado() { return db.deepCopy(); }

    /** "VERB path" of every request received, in order. */
    public List<String> peticiones() { return new ArrayList<>(peticiones); }

    /** The body of the last request to the path (keys trimmed), or null. */
    public JsonObject ultimoPedido(String path) { return ultimosPedidos.get(path); }

    void ruta(String clave, Ruta r) { rutas.put(clave, r); }

    private void atender(HttpExchange ex) throws IOException {
        String metodo = ex.getRequestMethod(), path = java.net.URI.create(ex.getRequestURI().toString().replaceAll("/{2,}", "/")).getPath();
        String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        peticiones.add(metodo + " " + path);
        JsonObject pedido = leer(cuerpo), respuesta;
        ultimosPedidos.put(path, pedido.deepCopy());
        String clave = null;
        int estado = 200;
        String[] p = path.split("/");
        if (path.startsWith("/web/pdo/wsdep") && p.length > 4) {
            clave = metodo + " " + path.substring(("/web/pdo/" + p[3] + "/").length());
        } else if (path.startsWith("/RestMiddlewareDeposito/rest/moviles/") && p.length > 9) {
            for (int i = 4; i + 1 < p.length; i += 2) pedido.addProperty("_" + p[i], p[i + 1]);
            clave = metodo + " srv/" + p[9];
        }
        Ruta r = clave == null ? null : rutas.get(clave);
        if (r == null) {
            estado = 404;
            respuesta = error("ruta_inexistente " + metodo + " " + path);
        } else {
            try {
                synchronized (this) { respuesta = r.atender(pedido); }
            } catch (RuntimeException e) {
                e.printStackTrace();
                estado = 500;
                respuesta = error("error_servidor " + e);
            }
        }
        byte[] b = GSON.toJson(respuesta).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(estado, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    /** Body as an object, keys trimmed (some screens send "pcTip " with a space). */
    static JsonObject leer(String cuerpo) {
        JsonObject o = new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(cuerpo);
            if (e.isJsonObject()) for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) o.add(m.getKey().trim(), m.getValue());
        } catch (RuntimeException e) {
            o.addProperty("_cuerpo", cuerpo);
        }
        return o;
    }

    // ---- usuario / actualizar -------------------------------------------------------------------

    /** {pcUsr, pcClv} -> response.dsOut {ttPrm, ttDep, ttMov, ttSeg}; piok = idusuario, pcOut = name. */
    JsonObject validar(JsonObject p) {
        JsonObject u = usuario(s(p, "pcUsr"));
        String err = u == null || !claveValida(u, s(p, "pcClv")) ? "usuario_invalido" : !b(u, "activo") ? "usuario_inactivo" : null;
        if (err != null) return error(err);
        JsonArray seg = new JsonArray();
        for (JsonElement e : a(db, "ttSeg")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            boolean negado = a(u, "sinPermiso").contains(o.get("idmenu"));
            o.addProperty("habilitado", b(o, "habilitado") && !negado);
            seg.add(o);
        }
        JsonObject r = ok(), out = new JsonObject();
        out.add("ttPrm", a(db, "ttPrm"));
        out.add("ttDep", a(db, "ttDep"));
        out.add("ttMov", a(db, "ttMov"));
        out.add("ttSeg", seg);
        res(r).add("dsOut", out);
        res(r).addProperty("piok", s(u, "idusuario"));
        res(r).addProperty("pcOut", s(u, "nombre"));
        return r;
    }

    /** No body: all master data in response.dsOut, transports with their current default template. */
    JsonObject actualizar(JsonObject p) {
        JsonObject out = new JsonObject();
        for (String k : new String[]{"ttPrm", "ttArt", "ttTrn", "ttAlm", "ttFil", "ttPrv", "ttVac", "ttAra", "ttChf",
                "ttPersonalPicking", "ttCentrosCarga", "ttTiposViajes", "ttList", "ttrlarticulosproveedor", "ttPresentaciones"})
            out.add(k, a(db, k).deepCopy());
        JsonObject r = ok();
        res(r).add("dsOut", out);
        return r;
    }

    /** Support data from EnvioBaseDatos {imei, archivo, datos (zip in Base64)}, kept under "soporte". */
    JsonObject enviarBase(JsonObject p) {
        if (!db.has("soporte")) db.add("soporte", new JsonArray());
        db.getAsJsonArray("soporte").add(p);
        return ok();
    }

    // ---- lookups ------------------------------------------------------------------------------

    JsonObject usuario(String usr) {
        for (JsonElement e : a(db, "usuarios")) {
            JsonObject u = e.getAsJsonObject();
            if (usr.trim().equalsIgnoreCase(s(u, "usuario")) || usr.trim().equals(s(u, "idusuario"))) return u;
        }
        return null;
    }

    /** The app sends the password as typed, or as SHA-1 hex (control de carga adds a fixed suffix). */
    static boolean claveValida(JsonObject u, String clave) {
        String c = s(u, "clave");
        return !c.isEmpty() && (clave.equals(c) || clave.equalsIgnoreCase(sha1(c)) || clave.equalsIgnoreCase(sha1(c + SAL)));
    }

    /** null when the body carries no password or the credentials are right; else the pcErr code. */
    String credencial(JsonObject p) {
        if (!p.has("pcClv") || p.get("pcClv").isJsonNull()) return null;
        JsonObject u = usuario(s(p, "pcUsr"));
        if (u == null || !claveValida(u, s(p, "pcClv"))) return "usuario_invalido";
        return b(u, "activo") ? null : "usuario_inactivo";
    }

    JsonObject buscar(String tabla, String campo, Object valor) {
        for (JsonElement e : a(db, tabla))
            if (e.getAsJsonObject().has(campo) && e.getAsJsonObject().get(campo).getAsString().equals(String.valueOf(valor)))
                return e.getAsJsonObject();
        return null;
    }

    JsonObject articulo(int id) { return buscar("ttArt", "idarticulo", id); }

    JsonObject deposito(int id) { return buscar("ttDep", "iddepo", id); }

    JsonObject transporte(int id) { return buscar("ttTrn", "idtransporte", id); }

    JsonObject tipoMov(String tipo) { return buscar("ttMov", "tipomov", tipo); }

    String dsArticulo(int id) { JsonObject a = articulo(id); return a == null ? "ART. " + id : s(a, "dsarticulo"); }

    int nuevoId(String contador) {
        JsonObject c = db.has("contadores") ? db.getAsJsonObject("contadores") : new JsonObject();
        db.add("contadores", c);
        int n = (c.has(contador) ? c.get(contador).getAsInt() : 0) + 1;
        c.addProperty(contador, n);
        return n;
    }

    // ---- stock (units, per deposit, article and lot; lot "" when the article has no expiry) ----

    int stock(int dep, int art, String lote) { return (int) stock(dep, art, lote, "unidades"); }

    /** The field (unidades, peso) added up over the stock rows of the deposit, article and lot (null: every lot). */
    double stock(int dep, int art, String lote, String campo) {
        double t = 0;
        for (JsonElement e : a(db, "stock")) {
            JsonObject s = e.getAsJsonObject();
            if (i(s, "iddepo") == dep && i(s, "idarticulo") == art && (lote == null || iso(s(s, "fecvto")).equals(iso(lote)))) t += d(s, campo);
        }
        return t;
    }

    void sumarStock(int dep, int art, String lote, int delta) {
        String l = iso(lote);
        for (JsonElement e : a(db, "stock")) {
            JsonObject s = e.getAsJsonObject();
            if (i(s, "iddepo") == dep && i(s, "idarticulo") == art && iso(s(s, "fecvto")).equals(l)) {
                s.addProperty("unidades", i(s, "unidades") + delta);
                return;
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("iddepo", dep);
        s.addProperty("idarticulo", art);
        s.addProperty("fecvto", l);
        s.addProperty("unidades", delta);
        if (!db.has("stock")) db.add("stock", new JsonArray());
        db.getAsJsonArray("stock").add(s);
    }

    /** Lots of an article in a deposit with stock, ISO dates ("" for no lot). */
    List<String> lotes(int dep, int art) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : a(db, "stock")) {
            JsonObject s = e.getAsJsonObject();
            String f = iso(s(s, "fecvto"));
            if (i(s, "iddepo") == dep && i(s, "idarticulo") == art && !l.contains(f)) l.add(f);
        }
        return l;
    }

    // ---- quantities: pallets / bultos / unidades of an article <-> units ----------------------

    int uxb(int art) { JsonObject a = articulo(art); return a == null ? 1 : Math.max(1, i(a, "unidxblt")); }

    int bxp(int art) { JsonObject a = articulo(art); return a == null ? 1 : Math.max(1, i(a, "bltxpallet")); }

    int unidades(int art, int plt, int blt, int uni) { return (plt * bxp(art) + blt) * uxb(art) + uni; }

    /** units -> {pallets, bultos, unidades}, each with the sign of the total. */
    int[] partir(int art, int u) {
        int sg = u < 0 ? -1 : 1, a = Math.abs(u), ux = uxb(art), bx = bxp(art);
        return new int[]{sg * (a / (ux * bx)), sg * (a / ux % bx), sg * (a % ux)};
    }

    /** units -> "bultos.unidades" text, as the app reads it ("5.003"). */
    String bu(int art, int u) { return String.format("%d.%03d", u / uxb(art), u % uxb(art)); }

    // ---- JSON helpers -------------------------------------------------------------------------

    static JsonObject ok() {
        JsonObject r = new JsonObject(), in = new JsonObject();
        in.addProperty("pcErr", "");
        r.add("response", in);
        return r;
    }

    static JsonObject error(String msg) {
        JsonObject r = ok();
        res(r).addProperty("pcErr", msg);
        return r;
    }

    static JsonObject res(JsonObject r) { return r.getAsJsonObject("response"); }

    /** Adds the list only when it has rows: the app reads a missing list as "no results". */
    static void lista(JsonObject o, String k, JsonArray a) { if (a.size() > 0) o.add(k, a); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) {
            Object v = kv[n + 1];
            if (v instanceof JsonElement) o.add((String) kv[n], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[n], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[n], (Boolean) v);
            else if (v != null) o.addProperty((String) kv[n], v.toString());
        }
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        try { return (int) Math.round(Double.parseDouble(s(o, k).trim())); } catch (NumberFormatException e) { return 0; }
    }

    static double d(JsonObject o, String k) {
        try { return Double.parseDouble(s(o, k).trim().replace(",", ".")); } catch (NumberFormatException e) { return 0; }
    }

    static boolean b(JsonObject o, String k) { String v = s(o, k); return v.equalsIgnoreCase("true") || v.equals("1"); }

    /** The array under k, also when it was sent as a string holding JSON; empty when missing. */
    static JsonArray a(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonPrimitive()) try { e = JsonParser.parseString(e.getAsString()); } catch (RuntimeException x) { e = null; }
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static Iterable<JsonObject> objs(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) l.add(e.getAsJsonObject());
        return l;
    }

    // ---- dates: the app sends dd/MM/yyyy, dd-MM-yyyy or yyyy-MM-dd; stored as yyyy-MM-dd -------

    static LocalDate fecha(String t) {
        if (t == null) return null;
        t = t.trim().replace('/', '-');
        try {
            if (t.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) return LocalDate.parse(t.substring(0, 10));
            String[] p = t.split("[- ]");
            return LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String iso(String t) { LocalDate f = fecha(t); return f == null ? "" : f.toString(); }

    static String dmy(String t) { LocalDate f = fecha(t); return f == null ? "" : f.format(DMY); }

    static String ahora() { return java.time.LocalDateTime.now().withNano(0).toString() + ".000"; }

    /** Seed values "HOY", "HOY+3", "HOY-1", optionally with "T06:00", become dates from today. */
    static JsonElement resolverFechas(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) o.add(k, resolverFechas(o.get(k)));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int n = 0; n < a.size(); n++) a.set(n, resolverFechas(a.get(n)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("HOY")) {
            String[] t = e.getAsString().substring(3).split("T");
            LocalDate f = LocalDate.now().plusDays(t[0].isEmpty() ? 0 : Integer.parseInt(t[0].replace("+", "")));
            return new JsonPrimitive(f + (t.length > 1 ? "T" + t[1] + ":00.000" : ""));
        }
        return e;
    }

    static String sha1(String t) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(t.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
