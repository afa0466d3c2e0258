// Stand-in for the app's own server and for the maps service's places API, neither of which can be
// had here: a small HTTP server on loopback (the JDK's com.sun.net.httpserver) that does the work
// in memory from each request's fields, over a small seed. It also stands in for the SMS that
// carries the OTP (otpSentTo), and serves each image it names under /images/ as a small PNG of one
// solid colour taken from the name (imagePng). Tests start it on the port of ServerLinks' address,
// and stop it to play a server that can't be reached; by hand:
//   mvn -B test-compile exec:java -Dexec.mainClass=backend.BackendServer -Dexec.classpathScope=test
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
    static final int PAGE_SIZE = 5;
    static final int SERVICE_LIMIT = 5;
    static final String[] REGISTRATION_FIELDS = {"user_name", "business_name", "email", "latitude", "longitude",
            "place_id", "adhaar_no", "description", "address", "landmark"};
    private static BackendServer running;
    private final HttpServer server;

    final String images;
    final List<Map<String, String>> categories = new ArrayList<>(), services = new ArrayList<>(),
            banners = new ArrayList<>(), places = new ArrayList<>(), customAds = new ArrayList<>(),
            providers = new ArrayList<>(), users = new ArrayList<>(), pokes = new ArrayList<>(),
            favourites = new ArrayList<>(), reviews = new ArrayList<>(), reports = new ArrayList<>(),
            searches = new ArrayList<>();
    final Map<String, String> otps = new HashMap<>();
    final Random random = new Random();
    int googleadv = 0, customad = 0, lastId = 100;

    public static synchronized BackendServer start(int port) throws IOException {
        if (running == null) {
            running = new BackendServer(port);
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8181);
    }

    BackendServer(int port) throws IOException {
        images = "http://localhost:" + port + "/images/";
        categories.add(row("id", "1", "name", "Home Services", "cover_pic", images + "home.png"));
        categories.add(row("id", "2", "name", "Health", "cover_pic", images + "health.png"));
        categories.add(row("id", "3", "name", "Education", "cover_pic", images + "education.png"));
        String[][] seedServices = {{"1", "1", "Electrician"}, {"2", "1", "Plumber"}, {"3", "1", "Carpenter"},
                {"4", "2", "Doctor"}, {"5", "2", "Dentist"}, {"6", "2", "Physiotherapist"}};
        for (String[] s : seedServices) {
            services.add(row("id", s[0], "cat_id", s[1], "service_name", s[2], "image", s[2].toLowerCase(Locale.US) + ".png",
                    "status", "1", "order_status", s[0], "entry_time", "2026-01-01 10:00:00"));
        }
        banners.add(row("image", images + "banner1.png", "link", "https://example.com/offers"));
        banners.add(row("image", images + "banner2.png", "link", "https://example.com/new"));
        places.add(row("place_id", "P1", "description", "Shivaji Nagar, Pune, Maharashtra, India", "lat", "18.5308", "lng", "73.8475", "locality", "Pune"));
        places.add(row("place_id", "P2", "description", "Kothrud, Pune, Maharashtra, India", "lat", "18.5074", "lng", "73.8077", "locality", "Pune"));
        places.add(row("place_id", "P3", "description", "Andheri, Mumbai, Maharashtra, India", "lat", "19.1136", "lng", "72.8697", "locality", "Mumbai"));
        customAds.add(row("country", "India", "state", "Maharashtra", "district", "Pune", "image", images + "ad.png", "link", "https://example.com/pune-ad"));
        // Seven electricians north of Shivaji Nagar, the first seeded the farthest, and a doctor in Mumbai.
        for (int i = 7; i >= 1; i--) {
            providers.add(provider("Electrician " + i, "1", 18.5308 + 0.004 * i, 73.8475, "98000000" + (10 + i)));
        }
        providers.add(provider("Doctor Andheri", "4", 19.1136, 72.8697, "9800000099"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Takes the server down, so that requests fail as with no connection; the next start brings up a new one. */
    public static synchronized void stop() {
        running.server.stop(0);
        running = null;
    }

    /** The OTP last sent to this phone: the stand-in's SMS inbox. */
    public synchronized String otpSentTo(String phone) {
        return otps.get(phone);
    }

    /** The admin's ad settings that admin_ad_decission answers. */
    public synchronized void setAdDecision(int googleadv, int customad) {
        this.googleadv = googleadv;
        this.customad = customad;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/images/") && exchange.getRequestMethod().equals("GET")) {
            send(exchange, 200, "image/png", imagePng(path.substring("/images/".length())));
            return;
        }
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        Object answer;
        try {
            synchronized (this) {
                answer = answer(exchange.getRequestURI().getPath().substring(1), params);
            }
        } catch (JSONException | RuntimeException e) {
            answer = null;
        }
        byte[] body = (answer == null ? "{\"error\":\"bad request\"}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        send(exchange, answer == null ? 400 : 200, "application/json; charset=utf-8", body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 96 by 48 PNG of one solid colour taken from the image's name, so that different images look different. */
    static byte[] imagePng(String name) throws IOException {
        BufferedImage image = new BufferedImage(96, 48, BufferedImage.TYPE_INT_RGB);
        int colour = name.hashCode() & 0xffffff;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private Object answer(String name, Map<String, String> p) throws JSONException {
        JSONObject o = new JSONObject();
        switch (name) {
            case "otp": {
                String otp = String.format(Locale.US, "%04d", random.nextInt(10000));
                otps.put(p.get("mobile"), otp);
                return o.put("response", "1").put("otp", otp).put("mobile", p.get("mobile"));
            }
            case "user_detsils": {
                Map<String, String> user = user(p.get("user_phone"), p.get("user_address"));
                return o.put("status", 1).put("user_last_id", user.get("id")).put("user_phone", user.get("phone"))
                        .put("user_address", user.get("address"));
            }
            case "user_interest": {
                Map<String, String> search = pick(p, "service_id", "user_id", "place_id", "latitude", "longitude", "address");
                searches.add(search);
                return o.put("search_id", String.valueOf(++lastId)).put("message", "Search saved").put("search_data", new JSONObject(search));
            }
            case "Registration":
                return register(p);
            case "Search_list_pegination":
                return searchList(p);
            case "admin_ad_decission":
                return o.put("googleadv", googleadv).put("customad", customad);
            case "Add_Favourite":
            case "poke": {
                List<Map<String, String>> list = name.equals("poke") ? pokes : favourites;
                if (find(list, "user_id", p.get("user_id"), "service_provider_id", p.get("service_provider_id")) != null) {
                    return o.put("status", "0").put("message", "Already there");
                }
                Map<String, String> link = pick(p, "user_id", "service_provider_id");
                link.put("id", String.valueOf(++lastId));
                link.put("entry_time", now());
                list.add(link);
                return o.put("status", "1").put("insert_last_id", link.get("id")).put("last_id", link.get("id"))
                        .put("user_id", link.get("user_id")).put("service_provider_id", link.get("service_provider_id"))
                        .put("message", "Saved");
            }
            case "Delete_Favourite_List":
            case "Delete_Poke": {
                List<Map<String, String>> list = name.equals("Delete_Poke") ? pokes : favourites;
                return o.put("status", list.remove(find(list, "id", p.get("id"))) ? 1 : 0);
            }
            case "categories":
                return o.put("status", 1).put("categories", new JSONArray(categories));
            case "banners":
                return o.put("status", 1).put("banners", new JSONArray(banners));
            case "sub_services_list":
            case "search_services": {
                JSONArray found = new JSONArray();
                for (Map<String, String> s : services) {
                    if (name.equals("sub_services_list") ? s.get("cat_id").equals(p.get("cat_id"))
                            : s.get("service_name").toLowerCase(Locale.US).contains(p.get("name").toLowerCase(Locale.US))) {
                        found.put(new JSONObject(s));
                    }
                }
                return o.put("status", found.length() > 0 ? 1 : 0).put("img_path", images).put("services", found);
            }
            case "Favourite_List":
            case "Requested_List": {
                boolean requested = name.equals("Requested_List");
                JSONArray found = new JSONArray();
                for (Map<String, String> link : requested ? pokes : favourites) {
                    Map<String, String> pr = find(providers, "id", link.get("service_provider_id"));
                    if (pr == null || !link.get("user_id").equals(p.get("user_id"))) {
                        continue;
                    }
                    found.put(requested
                            ? new JSONObject(row("id", link.get("id"), "user_id", link.get("user_id"), "service_provider_id", pr.get("id"),
                            "sername", serviceName(pr), "pname", pr.get("user_name"), "emaildta", pr.get("email"),
                            "paddress", pr.get("address"), "entry_time", link.get("entry_time"), "serphone", pr.get("phone"),
                            "serimage", pr.get("profile_pic"), "total_rating", totalRating(pr), "total_review", String.valueOf(reviewsOf(pr).length())))
                            : new JSONObject(row("id", link.get("id"), "vendor_image", pr.get("profile_pic"), "vendor_name", pr.get("user_name"),
                            "vendor_service", serviceName(pr), "vendor_address", pr.get("address"), "vendor_phone", pr.get("phone"),
                            "total_rating", totalRating(pr), "total_review", String.valueOf(reviewsOf(pr).length()))));
                }
                return o.put("status", found.length() > 0 ? 1 : 0).put("total_review", found.length()).put(requested ? "requested" : "favourite", found);
            }
            case "add_review": {
                Map<String, String> pr = find(providers, "id", p.get("service_provider_id"));
                Map<String, String> review = pick(p, "user_id", "service_provider_id", "rating", "review");
                review.put("entry_time", now());
                reviews.add(review);
                return o.put("status", 1).put("review", review.get("review")).put("entry_time", review.get("entry_time"))
                        .put("total_rating", totalRating(pr)).put("total_review", reviewsOf(pr).length());
            }
            case "report":
                reports.add(pick(p, "user_id", "service_provider_id", "reason"));
                return o.put("status", 1).put("message", "Reported");
            case "terms":
                return o.put("status", 1).put("version_id", "2").put("terms", new JSONArray(List.of(
                        row("name", "Use of the service", "description", "Providers are listed as they registered. <b>Check before you hire.</b>"),
                        row("name", "Your data", "description", "Your phone number is used to sign you in and to let providers reach you."))));
            case "custom_ad": {
                Map<String, String> ad = find(customAds, "country", p.get("country"), "state", p.get("state"), "district", p.get("district"));
                return ad == null ? o.put("status", 0) : new JSONObject(ad).put("status", 1);
            }
            case "place/autocomplete/json": {
                JSONArray predictions = new JSONArray();
                for (Map<String, String> place : places) {
                    // Predictions here carry only description and place_id, matched as a
                    // case-insensitive substring of the whole description, and no API key is
                    // checked; the Places API also returns fields such as terms, types and
                    // structured_formatting, and refuses a request without a valid key with
                    // REQUEST_DENIED.
                    if (place.get("description").toLowerCase(Locale.US).contains(p.get("input").toLowerCase(Locale.US))) {
                        predictions.put(new JSONObject(pick(place, "description", "place_id")));
                    }
                }
                return o.put("status", "OK").put("predictions", predictions);
            }
            case "place/details/json": {
                Map<String, String> place = find(places, "place_id", p.get("placeid"));
                if (place == null) {
                    return o.put("status", "NOT_FOUND");
                }
                // The result holds only one locality component and the location, where a Places
                // API details result also carries fields such as formatted_address, name and
                // place_id and the place's full list of address components.
                JSONArray components = new JSONArray().put(new JSONObject().put("long_name", place.get("locality"))
                        .put("types", new JSONArray().put("locality").put("political")));
                return o.put("status", "OK").put("result", new JSONObject().put("address_components", components)
                        .put("geometry", new JSONObject().put("location", new JSONObject()
                                .put("lat", Double.parseDouble(place.get("lat"))).put("lng", Double.parseDouble(place.get("lng"))))));
            }
            default:
                return null;
        }
    }

    /** A provider for phone and service: new, updated, present as it was, or refused past the limit. */
    private JSONObject register(Map<String, String> p) throws JSONException {
        String phone = p.get("phone");
        Map<String, String> fields = pick(p, REGISTRATION_FIELDS);
        Map<String, String> pr = find(providers, "phone", phone, "service_id", p.get("service_id"));
        String action = "Registration";
        if (pr != null) {
            action = pr.entrySet().containsAll(fields.entrySet()) ? "Present" : "Update";
            pr.putAll(fields);
        } else {
            int registered = 0;
            for (Map<String, String> other : providers) {
                registered += other.get("phone").equals(phone) ? 1 : 0;
            }
            if (registered >= SERVICE_LIMIT) {
                return new JSONObject().put("Action", action).put("Regstn_status", 0).put("limit_status", "2");
            }
            pr = fields;
            pr.putAll(row("id", String.valueOf(++lastId), "service_id", p.get("service_id"), "phone", phone,
                    "profile_pic", "", "entry_time", now(), "t_and_c", p.get("tandc")));
            providers.add(pr);
        }
        pr.put("user_id", user(phone, p.get("address")).get("id"));
        JSONObject o = new JSONObject(pr).put("service_provider_id", pr.get("id")).put("user_phone", phone)
                .put("Action", action).put("Regstn_status", 1).put("limit_status", "");
        return o.put("message", action.equals("Update") ? "Your service details are updated."
                : action.equals("Present") ? "This service is already registered." : "Your service is registered.");
    }

    /** One page of the service's providers within distance km of the place, nearest first. */
    private JSONObject searchList(Map<String, String> p) throws JSONException {
        final double lat = Double.parseDouble(p.get("latitude")), lng = Double.parseDouble(p.get("longitude"));
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> pr : providers) {
            if (pr.get("service_id").equals(p.get("service_id")) && km(lat, lng, pr) <= Double.parseDouble(p.get("distance"))) {
                found.add(pr);
            }
        }
        found.sort((a, b) -> Double.compare(km(lat, lng, a), km(lat, lng, b)));
        int from = (Integer.parseInt(p.get("page_num")) - 1) * PAGE_SIZE;
        JSONArray page = new JSONArray();
        int totalReview = 0;
        for (Map<String, String> pr : found.subList(Math.min(from, found.size()), Math.min(from + PAGE_SIZE, found.size()))) {
            JSONArray review = reviewsOf(pr);
            totalReview += review.length();
            page.put(new JSONObject(pick(pr, "id", "service_id", "profile_pic", "phone", "email", "place_id", "latitude",
                    "longitude", "address", "landmark", "adhaar_no", "description", "entry_time"))
                    .put("userName", pr.get("user_name")).put("businessName", pr.get("business_name"))
                    .put("sname", serviceName(pr)).put("total_rating", totalRating(pr)).put("review", review));
        }
        return new JSONObject().put("status", page.length() > 0 ? 1 : 0).put("total_review", totalReview).put("service", page);
    }

    private Map<String, String> provider(String name, String serviceId, double lat, double lng, String phone) {
        return row("id", String.valueOf(++lastId), "service_id", serviceId, "user_name", name, "business_name", name + " Works",
                "phone", phone, "email", "", "place_id", "", "latitude", String.valueOf(lat), "longitude", String.valueOf(lng),
                "address", String.format(Locale.US, "Plot %d, Pune", lastId), "landmark", "", "adhaar_no", "", "description",
                "Available all week", "profile_pic", "", "entry_time", "2026-01-01 10:00:00", "t_and_c", "1");
    }

    private Map<String, String> user(String phone, String address) {
        Map<String, String> user = find(users, "phone", phone);
        if (user == null) {
            user = row("id", String.valueOf(++lastId), "phone", phone, "address", address);
            users.add(user);
        }
        return user;
    }

    private JSONArray reviewsOf(Map<String, String> pr) {
        JSONArray list = new JSONArray();
        for (Map<String, String> review : reviews) {
            if (pr != null && review.get("service_provider_id").equals(pr.get("id"))) {
                list.put(new JSONObject(review));
            }
        }
        return list;
    }

    private String totalRating(Map<String, String> pr) throws JSONException {
        JSONArray list = reviewsOf(pr);
        double sum = 0;
        for (int i = 0; i < list.length(); i++) {
            sum += Double.parseDouble(list.getJSONObject(i).getString("rating"));
        }
        return list.length() == 0 ? "0" : String.format(Locale.US, "%.1f", sum / list.length());
    }

    private String serviceName(Map<String, String> pr) {
        return find(services, "id", pr.get("service_id")).get("service_name");
    }

    private static double km(double lat, double lng, Map<String, String> pr) {
        double lat2 = Math.toRadians(Double.parseDouble(pr.get("latitude"))), lat1 = Math.toRadians(lat);
        double dLng = Math.toRadians(Double.parseDouble(pr.get("longitude")) - lng);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> find(List<Map<String, String>> list, String... keyValues) {
        for (Map<String, String> r : list) {
            boolean all = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                all &= keyValues[i + 1] != null && keyValues[i + 1].equals(r.get(keyValues[i]));
            }
            if (all) {
                return r;
            }
        }
        return null;
    }

    private static Map<String, String> pick(Map<String, String> from, String... keys) {
        Map<String, String> r = new HashMap<>();
        for (String key : keys) {
            r.put(key, from.get(key) == null ? "" : from.get(key));
        }
        return r;
    }

    private static Map<String, String> row(String... keyValues) {
        Map<String, String> r = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            r.put(keyValues[i], keyValues[i + 1]);
        }
        return r;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> r = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                r.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return r;
    }
}
