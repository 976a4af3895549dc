import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game's canvas and reads the language files.
 */
public class Main extends MIDlet {
    private MainCanvas canvas;

    /**
     * Called again after a pause; the canvas made on the first call is shown again.
     */
    protected void startApp() {
        if (canvas == null) {
            canvas = new MainCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * A language file is UTF-8 text with one string a line; "\n" written in a line stands for a
     * line break inside that string.
     */
    public static String[] readLanguage(String path) throws IOException {
        InputStream in = Main.class.getResourceAsStream(path);
        // getResourceAsStream gives null for a missing file; turning that into an IOException
        // gives callers a single failure path.
        if (in == null) {
            throw new IOException("no resource " + path);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        // The resource's length is not known ahead, so chunks are collected until read returns -1.
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        in.close();
        String text = new String(bytes.toByteArray(), "UTF-8");
        Vector lines = new Vector();
        int from = 0;
        // A trailing line break adds no empty last string, and an empty file gives an empty array.
        // Blank lines in the middle still count as strings, so the indexes stay in step.
        while (from < text.length()) {
            int end = text.indexOf('\n', from);
            if (end == -1) {
                end = text.length();
            }
            String line = text.substring(from, end);
            // Files saved with CRLF endings lose the \r here.
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            StringBuffer str = new StringBuffer();
            for (int i = 0; i < line.length(); i++) {
                // Only a backslash followed by n is turned into a break. A backslash at the end of
                // a line or before any other character is kept as it is.
                if (line.charAt(i) == '\\' && i + 1 < line.length() && line.charAt(i + 1) == 'n') {
                    str.append('\n');
                    i++;
                } else {
                    str.append(line.charAt(i));
                }
            }
            lines.addElement(str.toString());
            from = end + 1;
        }
        String[] strings = new String[lines.size()];
        lines.copyInto(strings);
        return strings;
    }
}
