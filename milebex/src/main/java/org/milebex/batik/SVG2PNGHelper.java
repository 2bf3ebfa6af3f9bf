/*
 * Renders an SVG document given as a string into PNG bytes with Batik's PNGTranscoder, reading
 * through a StringReader and writing into an in-memory ByteArrayOutputStream.
 */
package org.milebex.batik;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;

/**
 * SVG Helper
 *
 */
public class SVG2PNGHelper {

    /* SVG to PNG using batik.
     * Transcoding errors are logged; the bytes written so far are returned.
     */
    public static byte[] convert(String svgString) {
        // A new transcoder is made on each call, so no hints or state carry over between
        // conversions.
        PNGTranscoder transcoder = new PNGTranscoder();
        TranscoderInput input = new TranscoderInput(new StringReader(svgString));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        TranscoderOutput output = new TranscoderOutput(baos);
        try {
            transcoder.transcode(input, output);
        } catch (TranscoderException ex) {
            // Logged at SEVERE with a null message, so only the exception's own text shows in the
            // log.
            Logger.getLogger(SVG2PNGHelper.class.getName()).log(Level.SEVERE, null, ex);
        }

        return baos.toByteArray();
    }
}
