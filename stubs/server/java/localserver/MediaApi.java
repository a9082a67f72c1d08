/* Part of the local server (stubs/server): the pictures and videos that the data file's URLs name.
 * GET /media/<name>.png|.jpg answers a small PNG image of one colour, derived from the name; .mp4 answers
 * a few bytes of video data. Other parts build such URLs with media(). */
package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class MediaApi implements LocalServer.Part {
    @Override
    public void register(LocalServer server) {
        server.http().createContext("/media/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/media/".length());
            if (name.endsWith(".mp4")) {
                // The body is only the text "video:" followed by the name, labelled video/mp4 but
                // not a playable MP4 file as a real video host would send.
                Http.send(ex, 200, "video/mp4", ("video:" + name).getBytes(StandardCharsets.UTF_8));
            } else {
                // A name ending in .jpg also gets PNG bytes sent as image/png, not the JPEG data a
                // real .jpg file would hold.
                Http.send(ex, 200, "image/png", png(32, 32, 0xFF000000 | (name.hashCode() & 0xFFFFFF)));
            }
        });
    }

    /** A URL of this server for a media file of that name. */
    public static String media(LocalServer server, String name) {
        return server.base() + "media/" + name;
    }

    /** A PNG of one ARGB colour. */
    static byte[] png(int width, int height, int argb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(argb >> 16);
                raw.write(argb >> 8);
                raw.write(argb);
                raw.write(argb >>> 24);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        int32(ihdr, width);
        int32(ihdr, height);
        ihdr.write(new byte[] {8, 6, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        int32(out, body.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        int32(out, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
