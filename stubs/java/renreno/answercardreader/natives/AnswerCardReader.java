// Stand-in for the native answer-card recogniser (renreno.answercardreader.natives, a native library that is not
// available). It does no image recognition. It finds a card only in a frame whose grey plane (the first
// width * height * bitsPerPixel / 8 bytes of the NV21 preview frame) begins with this ASCII text, ended by a 0 byte:
//
//     CARD:<studentNumber>:<answers>\0        for example  CARD:1001:AB-D\0
//
// <studentNumber> is any text without ':'. <answers> has one character per question, in card order: the chosen
// letter ("A".."D", upper case) or '-' for a blank question. Any other frame holds no card.
package renreno.answercardreader.natives;

import java.nio.charset.Charset;
import java.util.LinkedList;

public class AnswerCardReader {

    private static final String PREFIX = "CARD:";

    /**
     * Reads one preview frame. bitsPerPixel is the depth of the grey plane (8 for NV21); doubleMode is passed on by
     * ReadThread and has no effect here. Returns the card, or null when the frame holds none.
     */
    public static Answer read(int bitsPerPixel, int width, int height, byte[] data, boolean doubleMode) {
        int grey = Math.min(data.length, width * height * bitsPerPixel / 8);
        int end = 0;
        while (end < grey && data[end] != 0) {
            end++;
        }
        if (end == grey) {
            return null;
        }
        String text = new String(data, 0, end, Charset.forName("US-ASCII"));
        if (!text.startsWith(PREFIX)) {
            return null;
        }
        int colon = text.indexOf(':', PREFIX.length());
        if (colon < 0) {
            return null;
        }
        LinkedList<String> answers = new LinkedList<>();
        for (char c : text.substring(colon + 1).toCharArray()) {
            answers.add(String.valueOf(c));
        }
        return new Answer(text.substring(PREFIX.length(), colon), answers);
    }
}
