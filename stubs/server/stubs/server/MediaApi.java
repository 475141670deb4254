// Stand-in for the app maker's API server, which can't be had: the images, documents and web pages its data links to (placeholders made here).
package stubs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import static stubs.server.ApiServer.error;

final class MediaApi {

    private MediaApi() {
    }

    static void register() {
        ApiServer.route("GET", "/media/([\\w.-]+)\\.png", false, request -> png(request.group(1)));
        ApiServer.route("GET", "/uploads/([\\w.-]+)", false, MediaApi::upload);
        ApiServer.route("GET", "/files/([\\w.-]+)", true, request -> document(request.group(1)));
        ApiServer.route("GET", "/pages/([\\w.-]+)", false, request -> html(200, request.group(1).replace('-', ' '),
                "A page of the event: " + request.group(1) + "."));
        ApiServer.route("GET", "/reset-password", false, request -> html(200, "Reset your password",
                "Write to the organiser from your account's e-mail address to get a new password."));
        // The app's walled-garden probe: no portal in between answers 204 with no body.
        ApiServer.route("GET", "/generate_204", false, request -> new ApiServer.Response(204, "text/plain", new byte[0]));
    }

    /**
     * A solid image, its colour taken from the name; names ending in "-wide" are banners.
     */
    private static ApiServer.Response png(String name) throws IOException {
        boolean wide = name.endsWith("-wide");
        BufferedImage image = new BufferedImage(wide ? 480 : 240, wide ? 160 : 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.8f));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new ApiServer.Response(200, "image/png", out.toByteArray());
    }

    private static ApiServer.Response upload(ApiServer.Request request) {
        Store.Upload upload = request.store.uploads.get(request.group(1));
        if (upload == null) {
            throw error(404, "Unknown image.");
        }
        return new ApiServer.Response(200, upload.type, upload.bytes);
    }

    /**
     * A one-page PDF (or a text file for other names) that names the document.
     */
    private static ApiServer.Response document(String name) {
        if (!name.endsWith(".pdf")) {
            return new ApiServer.Response(200, "text/plain; charset=utf-8", ("Document " + name + "\n").getBytes(StandardCharsets.UTF_8));
        }
        String text = "BT /F1 20 Tf 60 760 Td (Document " + name + ") Tj ET";
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + text.length() + ">>stream\n" + text + "\nendstream", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return new ApiServer.Response(200, "application/pdf", pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    static ApiServer.Response html(int status, String title, String text) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
        return new ApiServer.Response(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
