/*
 * Stand-in for a server framework's request parsing: the parameters of one HTTP request from its
 * query string and its body (application/x-www-form-urlencoded or multipart/form-data, UTF-8),
 * and the uploaded file parts of a multipart body.
 */
package driverserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    /** One uploaded file part. */
    public static class Part {
        public String filename = "";
        public String contentType = "";
        public byte[] bytes = new byte[0];
    }

    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    public final Map<String, Part> files = new LinkedHashMap<String, Part>();

    public Request(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(query);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) type = "";
        if (body.length == 0) return;
        if (type.toLowerCase().startsWith("multipart/")) multipart(body, type);
        else form(new String(body, UTF8));
    }

    /** The parameter value, or "" when absent. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    private void form(String text) throws UnsupportedEncodingException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

    private void multipart(byte[] body, String type) {
        int bi = type.indexOf("boundary=");
        if (bi < 0) return;
        String boundary = type.substring(bi + 9);
        if (boundary.indexOf(';') >= 0) boundary = boundary.substring(0, boundary.indexOf(';'));
        boundary = "--" + boundary.replace("\"", "").trim();
        String all = new String(body, LATIN1); // one char per byte, so offsets are byte offsets
        int pos = all.indexOf(boundary);
        while (pos >= 0) {
            int start = pos + boundary.length();
            if (all.startsWith("--", start)) break;
            int lineEnd = all.indexOf("\r\n", start);
            int headEnd = all.indexOf("\r\n\r\n", start);
            if (lineEnd < 0 || headEnd < 0) break;
            String head = all.substring(lineEnd + 2, headEnd);
            int next = all.indexOf("\r\n" + boundary, headEnd + 4);
            if (next < 0) break;
            String data = all.substring(headEnd + 4, next);
            Matcher n = NAME.matcher(head);
            if (n.find()) {
                String name = utf8(n.group(1));
                Matcher f = FILENAME.matcher(head);
                if (f.find()) {
                    Part part = new Part();
                    part.filename = utf8(f.group(1));
                    Matcher t = PART_TYPE.matcher(head);
                    if (t.find()) part.contentType = t.group(1);
                    part.bytes = data.getBytes(LATIN1);
                    files.put(name, part);
                } else {
                    params.put(name, utf8(data));
                }
            }
            pos = next + 2;
        }
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(LATIN1), UTF8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
