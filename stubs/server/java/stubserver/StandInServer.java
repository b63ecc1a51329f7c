// Stand-in for the app's outside servers (sticker store, template store, promotion server), which
// cannot be had here. It serves on 127.0.0.1 (HTTP on port 80, HTTPS on 443 with the certificate in
// stubs/server/keystore.p12) what the app asks of them, computed from the folders under
// stubs/server/data: the listings in the JSON shapes the app's Jackson classes read (IStickerItem,
// IHoliday, IAppItemWrapper), each folder's files, and each folder as a zip.
// The app's host names reach it through the hosts file stubs/server/hosts (-Djdk.net.hosts.file).
package stubserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    private static final char[] KEY_PASSWORD = "changeit".toCharArray();

    private final File dataDir;
    private final ObjectMapper mapper = new ObjectMapper();
    private HttpServer http;
    private HttpsServer https;

    private StandInServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts both listeners on 127.0.0.1 at the given ports (80 and 443 for the app's URLs). */
    public static StandInServer start(File serverDir, int httpPort, int httpsPort) throws Exception {
        StandInServer server = new StandInServer(new File(serverDir, "data"));
        InetSocketAddress loopback = new InetSocketAddress("127.0.0.1", httpPort);
        server.http = HttpServer.create(loopback, 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(serverDir, "keystore.p12"))) {
            keyStore.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEY_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        try {
            server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        } catch (IOException e) {
            server.http.stop(0);
            throw e;
        }
        server.https.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.https.createContext("/", server::handle);
        server.https.start();
        return server;
    }

    private static StandInServer shared;

    /**
     * For tests: starts the server on the app's ports once per JVM. When the ports are taken, a
     * stand-in server of another run already serves the same data, and that one is used; as that
     * run may end meanwhile, each later call tries the ports again.
     */
    public static synchronized void ensureRunning() throws Exception {
        if (shared == null || shared.http == null) {
            try {
                shared = start(new File("stubs/server"), 80, 443);
            } catch (java.net.BindException e) {
                shared = new StandInServer(null);
            }
        }
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "stubs/server"), 80, 443);
        System.out.println("stand-in server listening on 127.0.0.1:80 and :443");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            String base = (exchange instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://")
                    + exchange.getRequestHeaders().getFirst("Host");
            if (path.equals("/api/store/items") && query != null && query.contains("category=template_bundle")) {
                send(exchange, 200, "application/json", mapper.writeValueAsBytes(holidayListing(base)));
            } else if (path.equals("/api/store/items")) {
                send(exchange, 200, "application/json", mapper.writeValueAsBytes(stickerListing(base)));
            } else if (path.equals("/api/systems/products")) {
                send(exchange, 200, "application/json", mapper.writeValueAsBytes(productListing(base)));
            } else if (path.startsWith("/zip/") && path.endsWith(".zip")) {
                File folder = dataFile(path.substring("/zip/".length(), path.length() - ".zip".length()));
                if (folder == null || !folder.isDirectory()) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/zip", zip(folder));
                }
            } else if (path.startsWith("/files/")) {
                File file = dataFile(path.substring("/files/".length()));
                if (file == null || !file.isFile()) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private File dataFile(String relative) {
        String decoded = URLDecoder.decode(relative, StandardCharsets.UTF_8);
        if (decoded.contains("..")) {
            return null;
        }
        return new File(dataDir, decoded);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** IStickerItem: one bundle per folder of data/stickers, one thumbnail per *_thumb.png of it. */
    private Map<String, Object> stickerListing(String base) throws IOException {
        List<Object> bundles = new ArrayList<>();
        int sequence = 0;
        for (File pack : folders("stickers")) {
            Properties info = properties(pack, "bundle.properties");
            Map<String, Object> bundle = bundleFields(pack, info, base + url("files/stickers/" + pack.getName() + "/" + "icon.png"));
            List<Object> thumbnails = new ArrayList<>();
            for (File file : files(pack)) {
                if (file.getName().endsWith("_thumb.png")) {
                    Map<String, Object> thumbnail = new LinkedHashMap<>();
                    thumbnail.put("mediaStoreThumbnailUrl", base + url("files/stickers/" + pack.getName() + "/" + file.getName()));
                    thumbnail.put("mediaStoreThumbnailTypeName", "thumbnail");
                    thumbnails.add(thumbnail);
                }
            }
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("mediaStoreContentName", pack.getName());
            content.put("mediaStoreContentUrl", base + url("zip/stickers/" + pack.getName() + ".zip"));
            content.put("mediaStoreContentPlist", "Sticker.plist");
            content.put("mediaStoreContentSequence", 1);
            bundle.put("mediaStoreItemContentList", List.of(content));
            bundle.put("mediaStoreItemThumbnailList", thumbnails);
            bundle.put("isNew", info.getProperty("isNew", "false"));
            bundle.put("sequence", String.valueOf(sequence++));
            bundle.put("isFeature", info.getProperty("isFeature", "false"));
            bundles.add(bundle);
        }
        Map<String, Object> listing = new LinkedHashMap<>();
        listing.put("stickerBundles", bundles);
        return listing;
    }

    /** IHoliday: one bundle whose templates are the folders of data/templates. */
    private Map<String, Object> holidayListing(String base) throws IOException {
        File root = new File(dataDir, "templates");
        Properties info = properties(root, "bundle.properties");
        Map<String, Object> bundle = bundleFields(root, info, "");
        List<Object> templates = new ArrayList<>();
        int sequence = 0;
        for (File folder : folders("templates")) {
            Properties templateInfo = properties(folder, "template.properties");
            String name = folder.getName();
            Map<String, Object> template = new LinkedHashMap<>();
            template.put("mediaStoreTemplateName", name);
            template.put("mediaStoreTemplateThumbnailUrl", base + url("files/templates/" + name + "/" + name + "_thumb.jpg"));
            template.put("mediaStoreTemplatePreviewUrl", base + url("files/templates/" + name + "/" + name + "_thumb.jpg"));
            template.put("mediaStoreTemplateContentUrl", base + url("zip/templates/" + name + ".zip"));
            template.put("mediaStoreTemplateRatio", templateInfo.getProperty("ratio", "square"));
            template.put("mediaStoreTemplatePhotoCount", Integer.valueOf(templateInfo.getProperty("photoCount", "1")));
            template.put("sequence", sequence++);
            template.put("isFreeTemplate", Boolean.valueOf(templateInfo.getProperty("free", "true")));
            templates.add(template);
        }
        bundle.put("mediaStoreItemTemplateList", templates);
        bundle.put("sequence", 0);
        bundle.put("isNew", Boolean.valueOf(info.getProperty("isNew", "false")));
        bundle.put("isFeature", Boolean.valueOf(info.getProperty("isFeature", "false")));
        Map<String, Object> listing = new LinkedHashMap<>();
        listing.put("templateBundles", List.of(bundle));
        return listing;
    }

    /**
     * IAppItemWrapper: one product per folder of data/apps, its icon (and its banner.png, if it has
     * one) served from the media host.
     */
    private Map<String, Object> productListing(String base) throws IOException {
        List<Object> products = new ArrayList<>();
        for (File app : folders("apps")) {
            Properties info = properties(app, "app.properties");
            Map<String, Object> product = new LinkedHashMap<>();
            product.put("appName", app.getName());
            product.put("appDes", info.getProperty("description", ""));
            product.put("appIconUrl", base.replace("sdk.", "media.") + url("files/apps/" + app.getName() + "/icon.png"));
            if (new File(app, "banner.png").isFile()) {
                product.put("appPromotionUrl", base.replace("sdk.", "media.") + url("files/apps/" + app.getName() + "/banner.png"));
            }
            product.put("appStoreUrl", info.getProperty("storeUrl", ""));
            product.put("productId", info.getProperty("productId", ""));
            products.add(product);
        }
        Map<String, Object> listing = new LinkedHashMap<>();
        listing.put("products", products);
        return listing;
    }

    private static Map<String, Object> bundleFields(File folder, Properties info, String icon) {
        Map<String, Object> bundle = new LinkedHashMap<>();
        bundle.put("mediaStoreItemPrice", info.getProperty("price", "0"));
        bundle.put("mediaStoreItemName", info.getProperty("name", folder.getName()));
        bundle.put("mediaStoreItemPkgThumbnailIcon", icon);
        bundle.put("mediaStoreItemPkgThumbnailBanner", icon);
        bundle.put("mediaStoreItemPkgThumbnailiPad", icon);
        bundle.put("mediaStoreItemDes", info.getProperty("description", ""));
        bundle.put("mediaStoreItemBundleId", info.getProperty("bundleId", ""));
        bundle.put("mediaStoreItemTypeName", info.getProperty("typeName", ""));
        bundle.put("mediaStoreItemDecount", info.getProperty("decount", "0"));
        return bundle;
    }

    private List<File> folders(String kind) {
        List<File> folders = new ArrayList<>();
        for (File file : files(new File(dataDir, kind))) {
            if (file.isDirectory()) {
                folders.add(file);
            }
        }
        return folders;
    }

    private static List<File> files(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return new ArrayList<>();
        }
        Arrays.sort(files);
        return new ArrayList<>(Arrays.asList(files));
    }

    private static Properties properties(File folder, String name) throws IOException {
        Properties properties = new Properties();
        File file = new File(folder, name);
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
            }
        }
        return properties;
    }

    /** The folder's files as flat zip entries, its .properties description left out. */
    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : files(folder)) {
                if (file.isFile() && !file.getName().endsWith(".properties")) {
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    zip.write(Files.readAllBytes(file.toPath()));
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }

    private static String url(String path) {
        StringBuilder encoded = new StringBuilder("/");
        for (String segment : path.split("/")) {
            if (encoded.length() > 1) {
                encoded.append('/');
            }
            encoded.append(URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return encoded.toString();
    }
}
