/*
 * Stand-in for the company's REST server, which cannot be had here. It serves, over HTTPS on this
 * machine, each service that the app calls under /siraws/rest/, and answers from the agents, SIM
 * cards and contracts of a JSON data file (stubs/server-data.json), which it loads at start and
 * then keeps in memory. Every reply is {"status", "payload", "error"}.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CompanyServer {

    private static final String BASE = "/siraws/rest/";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpsServer server;
    private final JsonArray users;
    private final JsonArray simcards;
    private final JsonArray contracts;
    private final JsonArray reconstructions = new JsonArray();

    private CompanyServer(HttpsServer server, JsonObject data) {
        this.server = server;
        this.users = data.getAsJsonArray("users");
        this.simcards = data.getAsJsonArray("simcards");
        this.contracts = data.getAsJsonArray("contracts");
    }

    /** Starts the server on localhost; port 0 takes a free port. */
    public static CompanyServer start(int port, String dataFile, String keystore, String password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        CompanyServer company = new CompanyServer(https, data);
        https.createContext(BASE, company::handle);
        https.start();
        return company;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A reply: HTTP code, status, payload and error. */
    private static final class Reply {
        final int code;
        final JsonObject body = new JsonObject();

        Reply(int code, String status, JsonElement payload, String error) {
            this.code = code;
            body.addProperty("status", status);
            body.add("payload", payload);
            body.addProperty("error", error);
        }
    }

    private static Reply ok(JsonElement payload) {
        return new Reply(200, "OK", payload, null);
    }

    private static Reply refused(String error) {
        return new Reply(200, "NOK", null, error);
    }

    private void handle(HttpExchange exchange) {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath().substring(BASE.length());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Reply reply;
            synchronized (this) {
                reply = route(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), contentType, body);
            }
            byte[] out = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(reply.code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private Reply route(String method, String path, String query, String contentType, byte[] body) {
        String last = path.substring(path.lastIndexOf('/') + 1).trim();
        boolean post = "POST".equals(method);
        if (post && path.equals("auth/authenticateUser/")) {
            return authenticate(json(body));
        } else if (path.startsWith("permissionServices/findMobilePrivileges/")) {
            JsonObject user = find(users, "userCode", last);
            return user == null ? refused("Utilisateur inconnu") : ok(user.get("privileges"));
        } else if (path.startsWith("auth/checkUserSignature/")) {
            JsonObject user = find(users, "userCode", last);
            return user == null ? refused("Utilisateur inconnu") : ok(user.get("signature"));
        } else if (post && path.equals("auth/saveUserSignature/")) {
            return saveSignature(json(body));
        } else if (path.equals("simcardServices/verifySimCard")) {
            return post ? verifySimForContract(json(body)) : verifySimForRebuild(queryParams(query));
        } else if (path.startsWith("contratServices/verifyContrat/")
                || path.startsWith("contratServices/verifyContratReconstruction/")) {
            return verifyContrat(last);
        } else if (post && path.equals("contratServices/createContrat/")) {
            return createContrat(json(multipart(contentType, body).get("payload")));
        } else if (post && path.equals("contratServices/contratReconstruction/")) {
            Map<String, byte[]> parts = multipart(contentType, body);
            return rebuildContrat(json(parts.get("payload")), json(parts.get("simPayload")));
        } else if (post && path.equals("contratServices/editContratWithFiles/")) {
            return editContrat(json(multipart(contentType, body).get("payload")));
        } else if (path.startsWith("contratServices/mobileContratReport/")) {
            return report(last);
        }
        return new Reply(404, "NOK", null, "Service inconnu");
    }

    private Reply authenticate(JsonObject credentials) {
        JsonObject user = find(users, "userCode", text(credentials, "userCode"));
        if (user == null || !text(user, "passwordHash").equals(text(credentials, "password"))) {
            return refused("Code utilisateur ou mot de passe incorrect");
        }
        JsonObject agent = new JsonObject();
        for (String key : new String[]{"userCode", "firstName", "lastName", "distributeur"}) {
            agent.add(key, user.get(key));
        }
        return ok(agent);
    }

    private Reply saveSignature(JsonObject agent) {
        JsonObject user = find(users, "userCode", text(agent, "userCode"));
        String signature = text(agent, "signature");
        boolean saved = user != null && Base64.getDecoder().decode(signature).length > 0;
        if (saved) {
            user.addProperty("signature", true);
        }
        return ok(GSON.toJsonTree(saved));
    }

    /** Why the SIM cannot take a new contract for this distributor, or null when it is free. */
    private String simRefusal(JsonObject sim, String codeDistributeur) {
        if (sim == null) {
            return "Carte SIM introuvable";
        } else if (!text(sim, "codeDistributeur").equals(codeDistributeur)) {
            return "Cette carte SIM n'appartient pas a votre distributeur";
        } else if (!"Identifiable".equals(text(sim, "status"))) {
            return "Carte SIM deja attribuee";
        }
        return null;
    }

    private Reply verifySimForContract(JsonObject request) {
        JsonObject sim = find(simcards, "serieNumber", text(request, "numeroSerie"));
        String refusal = simRefusal(sim, text(request, "codeDistributeur"));
        if (refusal != null) {
            return refused(refusal);
        }
        JsonObject contrat = new JsonObject();
        contrat.add("callNumber", sim.get("callNumber"));
        contrat.add("numeroSerie", sim.get("serieNumber"));
        contrat.add("simcard", sim);
        return ok(contrat);
    }

    private Reply verifySimForRebuild(Map<String, String> params) {
        JsonObject sim = find(simcards, "serieNumber", params.get("serieNumber"));
        String refusal = simRefusal(sim, params.get("codeDistributeur"));
        return refusal == null ? ok(sim) : refused(refusal);
    }

    private JsonObject contratOf(String callNumber, String type) {
        for (JsonElement element : contracts) {
            JsonObject contrat = element.getAsJsonObject();
            if (text(contrat, "callNumber").equals(callNumber) && text(contrat, "type").equals(type)) {
                return contrat;
            }
        }
        return null;
    }

    private Reply verifyContrat(String callNumber) {
        JsonObject sim = find(simcards, "callNumber", callNumber);
        if (sim == null) {
            return refused("Numero inconnu");
        }
        JsonObject gsm = contratOf(callNumber, "GSM");
        JsonObject payload = gsm == null ? new JsonObject() : gsm.deepCopy();
        payload.addProperty("callNumber", callNumber);
        payload.add("simcard", sim);
        JsonObject mobicash = contratOf(callNumber, "MOBICASH");
        if (mobicash != null) {
            payload.add("codeContratMobicash", mobicash.get("codeContratMobicash"));
        }
        return ok(payload);
    }

    private static final String[] HOLDER = {"lastName", "firstName", "datenaiss", "piece", "numeroPiece"};

    private static void copyHolder(JsonObject from, JsonObject to) {
        for (String key : HOLDER) {
            to.add(key, from.get(key));
        }
    }

    /**
     * A new SIM gets its GSM contract; an active number, asked for as such, gets its Mobicash
     * contract; a contract that is already held answers 201.
     */
    private Reply createContrat(JsonObject payload) {
        JsonObject askedSim = payload.getAsJsonObject("simcard");
        JsonObject sim = find(simcards, "serieNumber", text(askedSim, "serieNumber"));
        if (sim == null || !text(sim, "codeDistributeur").equals(text(payload, "codeDistributeur"))) {
            return refused(sim == null ? "Carte SIM introuvable" : "Cette carte SIM n'appartient pas a votre distributeur");
        }
        String callNumber = text(sim, "callNumber");
        String type = "Actif".equals(text(askedSim, "status")) ? "MOBICASH" : "GSM";
        if (contratOf(callNumber, type) != null || ("GSM".equals(type) && !"Identifiable".equals(text(sim, "status")))) {
            return new Reply(201, "FILE", null, "Contrat deja enregistre");
        }
        JsonObject contrat = new JsonObject();
        contrat.addProperty("type", type);
        contrat.addProperty("callNumber", callNumber);
        contrat.add("numeroSerie", sim.get("serieNumber"));
        contrat.add("creatorCode", payload.get("creatorCode"));
        contrat.add("creationDate", payload.get("creationDate"));
        copyHolder(payload, contrat);
        if ("MOBICASH".equals(type)) {
            contrat.addProperty("codeContratMobicash", "MC" + callNumber);
        }
        contracts.add(contrat);
        sim.addProperty("status", "Actif");
        return ok(GSON.toJsonTree(true));
    }

    /** Moves the number of an active SIM onto a free SIM of the same distributor. */
    private Reply rebuildContrat(JsonObject payload, JsonObject move) {
        if (move == null) {
            return refused("Aucune carte SIM a reconstruire");
        }
        JsonObject newSim = find(simcards, "serieNumber", text(move, "newSerieNumber"));
        String refusal = simRefusal(newSim, text(move, "codeDistributeur"));
        JsonObject oldSim = find(simcards, "serieNumber", text(move, "oldSerieNumber"));
        String callNumber = text(move, "callNumber").trim();
        JsonObject gsm = contratOf(callNumber, "GSM");
        if (refusal == null && (oldSim == null || gsm == null || !text(oldSim, "callNumber").equals(callNumber))) {
            refusal = "Aucun contrat actif pour ce numero";
        }
        if (refusal != null) {
            return refused(refusal);
        }
        newSim.addProperty("callNumber", callNumber);
        newSim.addProperty("status", "Actif");
        oldSim.add("callNumber", null);
        oldSim.addProperty("status", "Resilie");
        gsm.add("numeroSerie", newSim.get("serieNumber"));
        copyHolder(payload, gsm);
        JsonObject rebuild = new JsonObject();
        rebuild.add("creatorCode", payload.get("creatorCode"));
        rebuild.addProperty("callNumber", callNumber);
        reconstructions.add(rebuild);
        return ok(GSON.toJsonTree(true));
    }

    private Reply editContrat(JsonObject payload) {
        JsonObject askedSim = payload.getAsJsonObject("simcard");
        String type = "Actif".equals(text(askedSim, "status")) ? "MOBICASH" : "GSM";
        JsonObject sim = find(simcards, "serieNumber", text(askedSim, "serieNumber"));
        JsonObject contrat = contratOf(text(sim, "callNumber"), type);
        if (contrat == null) {
            return refused("Contrat introuvable");
        }
        copyHolder(payload, contrat);
        return ok(GSON.toJsonTree(true));
    }

    /** Counts of the contracts that the agent sent. */
    private Reply report(String userCode) {
        if (find(users, "userCode", userCode) == null) {
            return refused("Utilisateur inconnu");
        }
        int gsm = 0, mobicash = 0, rebuilds = 0;
        for (JsonElement element : contracts) {
            JsonObject contrat = element.getAsJsonObject();
            if (text(contrat, "creatorCode").equals(userCode)) {
                if ("GSM".equals(text(contrat, "type"))) {
                    gsm++;
                } else {
                    mobicash++;
                }
            }
        }
        for (JsonElement element : reconstructions) {
            if (text(element.getAsJsonObject(), "creatorCode").equals(userCode)) {
                rebuilds++;
            }
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("Contrats GSM", gsm);
        payload.addProperty("Contrats Mobicash", mobicash);
        payload.addProperty("Reconstructions", rebuilds);
        payload.addProperty("Total", gsm + mobicash + rebuilds);
        return ok(payload);
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (value != null && value.equals(text(item, key))) {
                return item;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject json(byte[] body) {
        if (body == null) {
            return null;
        }
        JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        return element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    private static Map<String, String> queryParams(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameStart = part.indexOf("name=\"");
            if (headerEnd < 0 || nameStart < 0 || nameStart > headerEnd) {
                continue;
            }
            String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
            String content = part.substring(headerEnd + 4, part.length() - 2);
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
